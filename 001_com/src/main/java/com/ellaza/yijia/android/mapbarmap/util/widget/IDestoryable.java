/*
 * Declares the single release method for objects that hold system resources.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

public interface  IDestoryable {

    /**
     * 销毁，解除该对象对系统资源的占用
     */
    void destory();
}
