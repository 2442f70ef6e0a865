package com.ellaza.yijia.android.mapbarmap.share;

/**
 * <b>功能：</b>分享到其他类型 <br>
 */
public enum ShareType {
    /**
     * 新浪微博
     */
    Sina,
    /**
     * 人人网
     */
    Renren,
    /**
     * 微信
     */
    Wechat,
    /**
     * 短信
     */
    Msm,
    /**
     * 自定义的第三方
     */
    Other;
}
