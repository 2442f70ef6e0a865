/*
 * Sends a JSON body by POST, optionally deflate-compressed, or issues a plain GET, both through a
 * StaticsHttpHandler, and reports each response asynchronously to the caller's Handler as a
 * Message. For the POST only dataType 5 gets a reply: what 5 carrying [context, data, statusText,
 * statusCode] on status 200, otherwise what 6 carrying [context, data, statusText]. Any other
 * dataType response is dropped. The GET replies with what equal to the given dataType and the
 * four-element array on 200, or an empty message 8 otherwise.
 */
package com.ellaza.android.statistics.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.statistics.MapbarStatistic;
import com.ellaza.android.statistics.transmit.StaticsHttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

import org.json.JSONObject;

/**
 * 用以获取反馈中心返回的结果
 * 
 */
public class HttpGetResult {

    private Context context;
    private static String accept = "applicatioin/json";

    private FeedbListener feedbListener;

    public HttpGetResult(FeedbListener listener, Context context) {
        super();
        // The stored context is used both to build each handler and as the first element of every
        // message sent back.
        this.context = context;
        this.feedbListener = listener;
    }

    /**
     * param must be non-null, since its toString() is called before the handler runs. If UTF-8
     * encoding throws, the exception is only printed and the request is never executed.
     */
    public void getDataFromNet(String urlNet, JSONObject param, final int dataType, boolean igzip, final Handler mHandler) {
        HttpHandler httpHandler = new StaticsHttpHandler(context);
        httpHandler.setRequest(urlNet, HttpHandler.HttpRequestType.POST);
        // The same igzip flag chooses the body encoding below, so the flag given to the handler
        // and the bytes actually posted stay in step.
        httpHandler.setGzip(igzip);
        byte[] data = null;
        try {
            if (igzip == false) {
                data = param.toString().getBytes("UTF-8");
            } else {
                data = getByte(param.toString());
            }
            httpHandler.setPostData(data);
            httpHandler.setHeader("Accept", accept);

            httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                @Override
                public void onResponse(int statusCode, String statusText, byte[] data) {
                    // dataType is captured as a final value, so the switch sees the value passed
                    // to this call; only case 5 sends a message.
                    switch (dataType) {
                        case 5:

                            Message msg = new Message();
                            if (statusCode == 200) {
                                msg.what = dataType;
                                msg.obj = new Object[] { context, data, statusText, statusCode };

                            } else {
                                if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "Failed to send message.");
                                // The failure array has three elements with no statusCode, so a
                                // receiver handling what 6 must not read index 3.
                                msg.what = 6;
                                msg.obj = new Object[] { context, data, statusText };
                            }
                            mHandler.sendMessage(msg);
                            break;

                        default:
                            break;
                    }
                }
            });
            // The listener is registered before execute, so no response can arrive without it.
            httpHandler.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private static int length = 0;

    /**
     * Produces zlib-format deflate output at the default level from the UTF-8 bytes of str. For
     * example, a 20000-byte compressed result comes out in three passes of 8192, 8192 and 3616
     * bytes.
     */
    private static byte[] getByte(String str) {
        length = 0;
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Without finish() the deflater keeps waiting for more input, finished() never turns true
        // and the loop below would not end.
        deflater.finish();
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            length += count;

            baos.write(buffer, 0, count);
        }
        // end() releases the deflater's native memory once all output has been copied.
        deflater.end();
        return baos.toByteArray();
    }

    /** 发送http get 请求 **/
    public static void sendGetMessage(final Context de, String url, final Handler mHandler, final int dataType) {

        if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "Send GET start");

        HttpHandler httpHandler = new StaticsHttpHandler(de);

        httpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
        httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
        httpHandler.setHeader("Accept", accept);
        httpHandler.setGzip(false);

        httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

            @Override
            public void onResponse(int statusCode, String statusText, byte[] data) {
                if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "GET \u6769\u65bf\u6d16\u942e\ufffd" + statusText);

                if (statusCode == 200) {
                    Message msg = new Message();
                    msg.what = dataType;
                    msg.obj = new Object[] { de, data, statusText, statusCode };
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(8);
                }

            }
        });

        httpHandler.execute();

    }

}
