/*
 * Wraps the RMConnectCenter singleton to log in, log out and send four kinds of share requests.
 * The constructor sets client credentials and the auth listener; each request method builds an SDK
 * request object and passes it to mRm.request with a listener. Listener callbacks report back
 * through the caller's Handler as a Message whose what field differs for each request type and for
 * success versus RRException, with the response or exception as obj. The caller's Handler must
 * therefore switch on those codes.
 */
package com.ellaza.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.photos.UploadBinPhotoRequest;
import com.meltavex.mobile.rmsdk.photos.UploadBinPhotoResponse;
import com.meltavex.mobile.rmsdk.profile.GetProfileInfoRequest;
import com.meltavex.mobile.rmsdk.profile.GetProfileInfoResponse;
import com.meltavex.mobile.rmsdk.share.PublishLinkShareRequest;
import com.meltavex.mobile.rmsdk.share.PublishLinkShareResponse;
import com.meltavex.mobile.rmsdk.status.SetStatusRequest;
import com.meltavex.mobile.rmsdk.status.SetStatusResponse;

import java.io.File;

public class Share4Renren {
    private static final String TAG = "Share4Renren";

    private Context mContext;
    private RMConnectCenter mRm;
    private Handler mHandler;

    public Share4Renren(Context context, RMConnectCenter.AuthVerifyListener listener, Handler handler) {
        mContext = context;

        // RMConnectCenter.getInstance returns a shared instance, so the client info and auth
        // listener set here apply to that instance.
        mRm = RMConnectCenter.getInstance(context);
        mRm.setClientInfo("YOUR_API_KEY", "YOUR_SECRET_KEY", "YOUR_APP_ID");
        mRm.setAuthVerifyListener(listener);

        mHandler = handler;
    }

    public boolean hasLogin() {
        if (mRm == null){
            Log.e(TAG, "UNINIT");
            return false;
        }
        return mRm.hasLogin();
    }

    public void initFromLauncher(Activity ac) {
        // unInitLog only logs when mRm is null; it does not stop the call that follows.
        unInitLog();
        mRm.initFromLauncher(ac);
    }

    /*
    * 启动授权界面，进行授权操作。
    * 参数：ac授权导引的Activity。
    */
    public void login(Activity ac) {
        unInitLog();
        mRm.login(ac);
    }

    /*
     * 注销当前用户。
     */
    public void logout() {
        unInitLog();
        mRm.logout();
    }

    /*
     * 上传一张照片到用户相册中，结果通过mHandler发送。
     * 参数：description照片描述信息，file_path图片文件路径
     */
    public void uploadPhoto(String description, String file_path) {
        unInitLog();
        File uploadImage = new File(file_path);
        // A missing file shows a toast and sends nothing to mHandler, so a caller waiting for a
        // message gets none.
        if (!uploadImage.exists()) {
            Toast.makeText(mContext, "图片不存在", Toast.LENGTH_LONG).show();
        } else {
            UploadBinPhotoRequest request = new UploadBinPhotoRequest(uploadImage);
            request.setCaption(description);

            mRm.request(request, new ResponseListener<UploadBinPhotoResponse>() {
                @Override
                public void onComplete(UploadBinPhotoResponse response) {
                    // A null response is dropped silently; the other request methods forward the
                    // response even when it is null.
                    if (response != null) {
                        mHandler.obtainMessage(220, response).sendToTarget();
                    }
                }

                @Override
                public void onRRException(RRException e) {
                    // Upload failures use a different what code from success (219 versus 220), and
                    // obj carries the RRException.
                    mHandler.obtainMessage(219, e).sendToTarget();
                }
            });
        }
    }

    /*
     * 用户更新新鲜事
     * 描述： 更新用户状态
     * 参数：新鲜事的内容
     */
    public void publishStatus(String status) {
        unInitLog();
        SetStatusRequest request = new SetStatusRequest(status);
        mRm.request(request, new ResponseListener<SetStatusResponse>() {
            @Override
            public void onComplete(SetStatusResponse response) {
                // Success and failure codes are 221 and 222; unlike uploadPhoto, the response is
                // forwarded without a null check.
                mHandler.obtainMessage(221, response).sendToTarget();
            }

            @Override
            public void onRRException(RRException e) {
                mHandler.obtainMessage(222, e).sendToTarget();
            }
        });
    }

    /*
     * 发布链接分享到人人网。
     * 参数：link - 要分享的链接，必填。 title - 链接标题，必填。
     * thumbUrl、desc、comment - 缩略图地址、链接描述、评论，选填。
     */
    public void publishLinkShare(String link, String title, String thumbUrl, String desc, String comment) {
        unInitLog();

        // Link and title are the only required fields; when either is missing, a toast is shown
        // and no request or message is sent.
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(title)) {
            Toast.makeText(mContext, "链接或标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        PublishLinkShareRequest request = new PublishLinkShareRequest(link, title);
        // The optional fields are passed through as given, including null or empty values.
        request.setThumbUrl(thumbUrl);
        request.setDesc(desc);
        request.setComment(comment);
        mRm.request(request, new ResponseListener<PublishLinkShareResponse>() {
            @Override
            public void onComplete(PublishLinkShareResponse response) {
                mHandler.obtainMessage(240, response).sendToTarget();
            }

            @Override
            public void onRRException(RRException e) {
                mHandler.obtainMessage(241, e).sendToTarget();
            }
        });
    }

    /*
     * 获取用户个人信息
     */
    public void getProfileInfo() {
        unInitLog();
        GetProfileInfoRequest request = new GetProfileInfoRequest();
        request.setType(7);

        mRm.request(request, new ResponseListener<GetProfileInfoResponse>() {
            @Override
            public void onComplete(GetProfileInfoResponse response) {
                // Profile results arrive as 232 for success and 233 for an RRException.
                mHandler.obtainMessage(232, response).sendToTarget();
            }

            @Override
            public void onRRException(RRException e) {
                mHandler.obtainMessage(233, e).sendToTarget();
            }
        });
    }

    private void unInitLog() {
        // Only logs, leaving the public methods to go on and call mRm.
        if (mRm == null)
            Log.e(TAG, "UNINIT");
    }
}
