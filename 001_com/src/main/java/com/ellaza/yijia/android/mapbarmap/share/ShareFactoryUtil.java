/*
 * Shares a map screenshot plus text to Sina or Tencent weibo, SMS, or the system share chooser.
 * shareImage is the entry point: it lazily builds one shared Share4SinaOrTencent with a
 * CallbackHandler, writes the bitmap to SHAREPIC_PATH, stores type, context and text in static
 * fields, then dispatches on ShareType. A weibo path either sends at once when the account is
 * bound or requests a token first, and the handler resumes sending after binding succeeds and
 * closes the progress dialog when a send result arrives. All state is static, so each new call
 * overwrites the arguments saved by the previous one.
 */
package com.ellaza.yijia.android.mapbarmap.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.share.Share4SinaOrTencent;
import com.ellaza.android.share.beans.Result;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <b>功能：</b>分享工厂类 <br>
 */
public class ShareFactoryUtil {
    /** 分享的图片的存储 */
    public static final String SHAREPIC_PATH = SdcardExtendUtil.getSdcardMapbarPath() + "share/mapBarMapShare.png";
    public static final String SHAREPIC_TEMP_PATH = SdcardExtendUtil.getSdcardMapbarPath()
            + "share/mapBarMapShareTemp.png";
    /**
     * Created together with mShareSinaOrTencent on the first shareImage call and handed to every
     * weibo request, so all binding and send results arrive in CallbackHandler.
     */
    private static Handler mResultHandler;
    private static Share4SinaOrTencent mShareSinaOrTencent;
    private static ProgressDialog mDialogForSina;
    private static ProgressDialog mDialogForQQ;

    /**
     * These saved arguments let sendSinaWeibo and sendQQWeibo run later from the handler after
     * token authorisation, when the original call's parameters are no longer available; they must
     * be set before either send method runs.
     */
    private static ShareType mLastType;
    private static Context mLastContext;
    private static String mLastContent;
    private static String mLastImagePath;

    private static final String APP_ID="YOUR_WECHAT_APP_ID";
    /**
     * @param type
     * @param context
     * @param content
     * @param aBitmap
     */
    public static boolean shareImage(final ShareType type, final Context context, final String content,
            final Bitmap aBitmap) {

        // 几种分享的数据共享
        if (mShareSinaOrTencent == null) {
            // The handler is built only once and keeps the context of the first call, so later
            // toasts use that first context even when a different one is passed.
            mResultHandler = new CallbackHandler(context);
            mShareSinaOrTencent = new Share4SinaOrTencent(mResultHandler);
        }

        // 保存图片至sdcard
        sharePicInfo(context, content, aBitmap);

        /** 全局临时变量，因为在回调中不能接受分享的数据所以临时保存 */
        mLastType = type;
        mLastType = type;
        mLastContext = context;
        mLastContent = content;
        // The stored image path is always the fixed share file written just above, not a per-call
        // file.
        mLastImagePath = SHAREPIC_PATH;

        // 分享至指定的平台
        boolean isSuccess = false;
        // Renren and Other have no case of their own and fall to the default branch, which opens
        // the system chooser.
        switch (type) {
        case Sina:
            isSuccess = shareImageToSina(context, content, aBitmap);
            break;
        case Wechat:
            isSuccess = shareImageToWechat(context, content, aBitmap);
            break;
        case Msm:
            isSuccess = shareImageToMsm(context, content, aBitmap);
            break;
        default:
            isSuccess = shareImageToOther(context, content, aBitmap);
            break;
        }

        return isSuccess;
    }

    /**
     * 分享至新浪微博
     * 
     * @param context
     * @param content
     * @param aBitmap
     */
    public static boolean shareImageToSina(final Context context, final String content, final Bitmap aBitmap) {
        // When bound, the post goes out now; otherwise the token request starts authorisation, and
        // a later message 11 from the handler triggers the send.
        boolean isBind = mShareSinaOrTencent.hasSinaBinded(context);
        if (isBind) {
            sendSinaWeibo();
        } else {
            // The cast requires the caller's context to be an Activity; any other Context throws
            // ClassCastException here.
            mShareSinaOrTencent.getSinaWeiboRequestToken((Activity) context);
        }
        // Always false, even when a send starts; the real outcome is shown later as a toast by
        // CallbackHandler.
        return false;
    }

    /**
     * 分享至腾讯微博
     * 
     * @param context
     * @param content
     * @param aBitmap
     */
    public static boolean shareImageToWechat(final Context context, final String content, final Bitmap aBitmap) {
        // Despite the method name, this checks the Tencent binding and posts through the Tencent
        // weibo path, with the same bind-then-send flow as the Sina method.
        boolean isBind = mShareSinaOrTencent.hasTencentBinded(context);
        if (isBind) {
            sendQQWeibo();
        } else {
            mShareSinaOrTencent.getQQWeiboRequestToken((Activity) context);
        }
        return false;
    }

    /**
     * 分享至短信
     * 
     * @param context
     * @param content
     * @param aBitmap
     */
    public static boolean shareImageToMsm(final Context context, final String content, final Bitmap aBitmap) {
        // Returns true once the compose screen is launched; that does not mean a message was sent.
        openSms(context, content, SHAREPIC_PATH);
        return true;
    }

    /**
     * 分享至其他分享平台，系统自带
     * 
     * @param context
     * @param content
     * @param aBitmap
     */
    public static boolean shareImageToOther(final Context context, final String content, final Bitmap aBitmap) {
        // Returns true once the chooser is launched, independent of whether the user completes a
        // share.
        toShareSysType(context, content, "分享", SHAREPIC_PATH);
        return true;
    }

    /**
     * 分享
     * 
     * @param aContent
     * @param aTitle
     * @param aFilePath
     */
    public static void toShareSysType(Context aContext, String aContent, String aTitle, String aFilePath) {
        // A null aContent becomes an empty string, so both text extras are always present.
        StringBuilder content = new StringBuilder("");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, aTitle);
        if (null != aContent) {
            content.append(aContent);
        }
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        // The same text goes into both EXTRA_TEXT and sms_body, so apps that read either key
        // receive it.
        intent.putExtra("sms_body", content.toString());
        if (aFilePath != null) {
            // With a null aFilePath no stream is attached and only text is offered.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(aFilePath)));
        }
        intent.setType("image/png");
        // The chooser makes the user pick a target each time instead of using a remembered default
        // app.
        aContext.startActivity(Intent.createChooser(intent, "分享方式"));
    }

    /**
     * 短信直接打开短信编辑框
     * 
     * @param aContext
     * @param aContent
     */
    public static void openSms(Context aContext, String aContent, String file_path) {
        try {
            // 构建自动分享的Intent
            Intent sendMSGIntent = new Intent(Intent.ACTION_SEND);
            // Targets the stock messaging compose activity explicitly; if starting it throws, the
            // catch block repeats the same intent without a class name so the system can resolve
            // any handler.
            sendMSGIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
            sendMSGIntent.putExtra("sms_body", aContent);
            sendMSGIntent.putExtra("compose_mode", false);
            sendMSGIntent.putExtra("exit_on_sent", true);
            if (!StringUtil.isNull(file_path)) {
                File _file = new File(file_path);
                if (_file.exists()) {
                    sendMSGIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file_path)));
                } else {
                    // A missing file only shows a toast; the compose screen still opens with text
                    // alone.
                    Toast.makeText(aContext, "图片不存在", Toast.LENGTH_SHORT).show();
                }
            }
            sendMSGIntent.setType("image/jpeg");
            aContext.startActivity(sendMSGIntent);
        } catch (Exception e) {
            // 构建自动分享的Intent
            Intent sendMSGIntent = new Intent(Intent.ACTION_SEND);
            sendMSGIntent.putExtra("sms_body", aContent);
            sendMSGIntent.putExtra("compose_mode", false);
            sendMSGIntent.putExtra("exit_on_sent", true);
            if (!StringUtil.isNull(file_path)) {
                File _file = new File(file_path);
                if (_file.exists()) {
                    sendMSGIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file_path)));
                } else {
                    Toast.makeText(aContext, "图片不存在", Toast.LENGTH_SHORT).show();
                }
            }
            sendMSGIntent.setType("image/jpeg");
            aContext.startActivity(sendMSGIntent);
        }
    }

    /**
     * <b>方法描述：</b>设置截图分享的信息 <br>
     * <b>使用注意：</b><br>
     * <b>示例：</b>
     * 
     * @param aContext
     *            上下文参数
     * @param aText
     *            分享文字内容
     * @param aBitmap
     *            截图内容
     */
    public static void sharePicInfo(final Context aContext, final String aText, final Bitmap aBitmap) {
        // 统计分享事件
        MapNaviAnalysis.onEvent(aContext, "share_event", "分享截图");

        // An IOException is only printed, so dispatch in shareImage continues even when the image
        // was not written.
        try {
            saveShareBitmap(aBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private static void saveShareBitmap(Bitmap aBitmap) throws IOException {
        File path = new File(SHAREPIC_PATH.substring(0, SHAREPIC_PATH.lastIndexOf(".")));
        if (!path.exists()) {
            path.mkdirs();
        }
        File f = new File(SHAREPIC_PATH);
        // createNewFile just returns false when the file exists; the FileOutputStream below then
        // truncates it, so each share overwrites the previous image.
        f.createNewFile();
        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a failure to open the stream reaches the caller; flush and close errors below
            // are printed and swallowed.
            throw e;
        }
        // Writes the bitmap as PNG; the quality value of 100 is ignored by Android for lossless
        // PNG.
        aBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 用于打印截屏图片到文件的功能 */
    public static void saveBitmap(Bitmap aBitmape, String fileName) throws IOException {
        // Makes the directory holding SHAREPIC_PATH, not the parent of fileName, so fileName is
        // expected to point into a directory that already exists.
        File path = new File(SHAREPIC_PATH.substring(0, SHAREPIC_PATH.lastIndexOf("/")));
        if (!path.exists()) {
            path.mkdirs();
        }
        File f = new File(fileName);
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        aBitmape.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmap(Bitmap aBitmape) throws IOException {
        File path = new File(SHAREPIC_PATH.substring(0, SHAREPIC_PATH.lastIndexOf("/")));
        if (!path.exists()) {
            path.mkdirs();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());

        // The name is a 14-digit timestamp from the pattern above, so two saves in the same second
        // reuse one file and the second overwrites the first.
        File f = new File(path.getPath() + "/" + formatter.format(curDate) + ".png");
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        aBitmape.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void sendSinaWeibo() {
        // Built on mLastContext, so shareImage must have run first; the cancel and dismiss
        // listeners clear the field so the handler's null check skips a dialog that is already
        // gone.
        mDialogForSina = new ProgressDialog(mLastContext);
        mDialogForSina.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialogForSina = null;
            }
        });
        mDialogForSina.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialogForSina = null;
            }
        });
        mDialogForSina.setMessage("新浪微博分享中，请稍候。。。");
        mDialogForSina.show();
        // The result of this send comes back to mResultHandler as message 200 or 201.
        mShareSinaOrTencent.releaseSinaWeibo(mLastContext, mLastContent, SHAREPIC_PATH, mResultHandler);
    }

    private static void sendQQWeibo() {
        mDialogForQQ = new ProgressDialog(mLastContext);
        mDialogForQQ.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialogForQQ = null;
            }
        });
        mDialogForQQ.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialogForQQ = null;
            }
        });
        mDialogForQQ.setMessage("腾讯微博分享中，请稍候。。。");
        mDialogForQQ.show();
        // The result of this send comes back to mResultHandler as message 198 or 199.
        mShareSinaOrTencent.releaseTencelWeibo(mLastContent, SHAREPIC_PATH, mResultHandler);
    }

    /**
     * 绑定与分享结果的回调
     */
    private static class CallbackHandler extends Handler {
        private Context mContext;

        private CallbackHandler(Context aContext) {
            mContext = aContext;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 11 means binding succeeded and 12 that it failed, with Result.getMime telling the
            // platform apart; 198 to 201 are Tencent and Sina send results.
            switch (msg.what) {
            // 授权成功后继续发送微博
            case 11:
                Result result = (Result) msg.obj;
                switch (result.getMime()) {
                // Mime 0 resumes the Sina send and 2 the Tencent send, both using the arguments
                // saved by the last shareImage call; other values are ignored.
                case 0:
                    sendSinaWeibo();
                    break;
                case 2:
                    sendQQWeibo();
                    break;
                default:
                    break;
                }
                break;
            case 12:
                Result res = (Result) msg.obj;
                switch (res.getMime()) {
                case 0:
                    Toast.makeText(mContext, "新浪绑定失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mContext, "腾讯绑定失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
                }
                break;
            // Each send result dismisses the matching progress dialog if it is still showing,
            // which also nulls the field through its dismiss listener, then shows a toast.
            case 198:
                if (mDialogForQQ != null) {
                    mDialogForQQ.dismiss();
                }
                Toast.makeText(mContext, "腾讯微博分享成功！", Toast.LENGTH_SHORT).show();
                break;
            case 199:
                if (mDialogForQQ != null) {
                    mDialogForQQ.dismiss();
                }
                Toast.makeText(mContext, "腾讯微博分享失败，请稍候重试。。。", Toast.LENGTH_SHORT).show();
                break;
            case 200:
                if (mDialogForSina != null) {
                    mDialogForSina.dismiss();
                }
                Toast.makeText(mContext, "新浪微博分享成功！", Toast.LENGTH_SHORT).show();
                break;
            case 201:
                if (mDialogForSina != null) {
                    mDialogForSina.dismiss();
                }
                Toast.makeText(mContext, "新浪微博分享失败，请稍候重试。。。", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    }
}
