/*
 * Shows one of several service pages in a WebView, picked by OptionMainWebView.WEBVIEW_TYPE. Each
 * page's HTML is requested through WebViewNetUtil, and onResponse renders it with
 * loadDataWithBaseURL against the requested address. init must run after the layout is inflated:
 * it binds the title bar and WebView, wires the reverse-geocode searcher, then calls loadWebView.
 * Position data is pushed into the page by calling its setposition function, either from onResult
 * or from message 0 on mHander. currentUrl, tempUrl and the static cityName are shared by loading,
 * resuming and response handling.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.search.util.Tools;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainWebView;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import java.util.HashMap;

/**
 * def 功能:主要的WebView
 * 
 */
public class OptionWebView extends LinearLayout implements HttpHandler.HttpHandlerListener,
        SearcherListener {
    /**
     * Null until init looks it up from the inflated layout.
     */
    public WebView mWebView;
    /** 不显示的项 */
    public static final String[] UNDESPLAY_ITEMS = { "samsung", "baoruan",
            "moto", "wo", "goapk", "appchina" };
    /**
     * Handed to the script interface inside loadWebView, so setViewEvent must be called before
     * init or the interface receives null.
     */
    private OptionWebViewEvent mWebViewEvent;
    private Context mContext;
    private TitleBar title;
    // 当前加载的链接
    String currentUrl;
    //最后一次链接
    String tempUrl = "";

    /**
     * Assigned in init; case 4 of loadWebView reads screen size and version from it.
     */
    private NaviApplication app;
    /**
     * Besides building app-recommendation URLs, its host is the reference that isOwnPage compares
     * against.
     */
    private String app_url = "http://life.navportal.example/app/";
    private String weather_url = "http://life.navportal.example/w/weather/weather.jsp?flag=sanheyi";
    private String accident_url = "http://life.navportal.example/w/accident.jsp";
	private String sos_url = "http://life.navportal.example/w/helpKey.jsp";
	/**
	 * A third-party page; case 4 appends query parameters to this field and removes the mapbar
	 * interface before loading it.
	 */
	private String calculator_url = "http://baoxian.163.com/m/tuba.html";
	private String egg_url = "http://life.navportal.example/w/newYearActivity.jsp";
	private String register_url = "http://life.navportal.example/w/protocol.html";

    // 城市数据
    private static String cityName;
    // 渠道数据
    private String channel = "";
    // 逆地理查询得到的城市
    public String cCity;
    // 逆地理查询
    public POISearcher inverseGeocodeSearcher;
    // 正在载入的页面地址, 脚本接口据此只向本站页面给出设备号
    volatile String pageUrl = "";
    /**
     * Only stores the context; no child view is bound until init runs.
     */
    public OptionWebView(Context context) {
        super(context);
        mContext = context;
    }

    public OptionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setViewEvent(OptionWebViewEvent webViewEvent) {
        mWebViewEvent = webViewEvent;
    }

    public void init() {
        RouteTools.isProgressVisible(mContext, true);
        title = (TitleBar) findViewById(R.id.option_top_layout);
        mWebView = (WebView) findViewById(R.id.option_webview);
        // Kept hidden, with the progress indicator shown, until mHander message 1 reveals it after
        // a response.
        mWebView.setVisibility(GONE);
        /******************逆地理编码*******************/
        inverseGeocodeSearcher = new POISearcherImpl(mContext);
        // Reverse-geocode results arrive in onResult.
        inverseGeocodeSearcher.setOnResultListener(this);
        app = (NaviApplication) mContext.getApplicationContext();
        channel = app.getChannel();
        loadWebView();

    }

    /**
     * <p/>
     * 功能:加载需要显示的页面<br>
     */
    private void loadWebView() {

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        // 设置JS支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 自定义JS接口
        mWebView.addJavascriptInterface(new MapbarJavaScript(mWebViewEvent,
                this, mContext), "mapbar");
        // Downloads are not rendered in the page; the URL goes to whichever activity resolves
        // ACTION_VIEW for it, and startActivity throws ActivityNotFoundException if none does.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new MyWebViewClient(mContext, this));

        // Only the listed types start a request here; case 7 and any unlisted value set at most
        // the title, so no response arrives to hide the progress indicator.
        switch (OptionMainWebView.WEBVIEW_TYPE) {
            /** 应用推荐  */
            case 0: {
                title.setTitle("应用推荐");
                // Channel "abc" gives app_url + "abc_mapbar"; an empty channel or "wwwmapbarcom"
                // gives app_url + "mapbar".
                if (!"".equals(channel) && !"wwwmapbarcom".equals(channel)) {
                    currentUrl = app_url + channel + "_mapbar";
                    WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
                } else {
                    currentUrl = app_url + "mapbar";
                    WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
                }
                break;
            }
            /** 天气预报 */
            case 1:
                title.setTitle("天气预报");
                // This is the only case that sets tempUrl, so only the weather page is reloaded
                // with a city parameter by onResume.
                title.setVisibility(GONE);
                WebViewNetUtil.loadServiceUrl(weather_url, mContext, this);
                currentUrl = weather_url;
                tempUrl = currentUrl;
                break;
           /** 事故认定 */
            case 2:
                title.setTitle("事故认定");
                currentUrl=accident_url;
                WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
                break;
          /** 一键救援 */
            case 3:
                title.setTitle("一键救援");
                currentUrl=sos_url;
                WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
                break;
          /** 车险计算器 */
            case 4:
                title.setTitle("车险计算器");
                // 第三方页面, 不开放 mapbar 接口
                mWebView.removeJavascriptInterface("mapbar");
              // The local copy keeps the bare address while the field is rebuilt, e.g. width 720
              // and height 1280 give
              // "?screenWidth=720&screenHeight=1280&enterLoc=chezhufuwu&versionId=" plus the
              // version.
              String calculator_url = this.calculator_url;        
                this.calculator_url = calculator_url+
        				"?screenWidth="+ app.getScreenWidth()+
        				"&screenHeight="+ app.getScreenHeight()+
        				"&enterLoc="+"chezhufuwu"+
        				"&versionId="+app.getVersion();
                currentUrl=this.calculator_url;
                WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
                break;
            /** 砸金蛋*/
            case 5:
                title.setTitle("砸金蛋");
            	// Extra values passed with the request; phoneToken is included only when the IMEI
            	// is non-empty.
            	HashMap<String, String> map = new HashMap<String, String>();
            	String IMEI=((NaviApplication) mContext.getApplicationContext()).
                getIMEI();
            	if (! StringUtil.isNull(IMEI)) {
            		map.put("phoneToken", IMEI);
    			}
            	map.put("production", "sanheyi");
            	// The current time as token makes each request address differ from the previous
            	// one.
            	currentUrl = egg_url + "?token=" + System.currentTimeMillis();
                WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this,map);
                break;
            /** 代驾 */
            case 7:
                title.setTitle("代驾");
                break;
            /** 服务条款 */
            case 9:
                title.setTitle("服务条款");
            	currentUrl=register_url;
                WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
                break;
        }
    }

    /**
     * refreshView:刷新界面     <br>
     *
     * @param type
     * @param obj 传过来的参数
     */
    public void refreshView(int type,ViewPara obj){
        // setCity must run first so onResume sees the newly chosen city.
        setCity(type,obj);
        onResume();
    }
    /**
     * 恢复当前界面时的代码  <br>
     */
    public void onResume() {
            // Reloads only when a city is pending and a tempUrl exists; cityName is cleared
            // afterwards so a later resume does not reload again.
            if (!StringUtil.isNull(cityName)&&!StringUtil.isNull(tempUrl)){
                WebViewNetUtil.sotpHttp();
                // Trace: "x.jsp?flag=sanheyi&c=old" loses "c=old", giving "x.jsp?flag=sanheyi&".
                // The second pattern then strips the trailing "&" or "?", and "&c=" plus the
                // encoded city is appended. This relies on the address already having a query.
                String reg = "(?<=[\\?&])c=[^&]*&?";
                tempUrl = tempUrl.replaceAll(reg, "").replaceAll("(\\?|&+)$",
                        "");
                tempUrl += "&c=" + StringUtil.encodeUTF8(cityName);
                WebViewNetUtil.loadServiceUrl(tempUrl, mContext, this);
                cityName = null;
            }
    }
    /**
     * setCity:设置城市名   <br>
     *
     * @param type
     * @param obj
     */
    public void setCity(int type, ViewPara obj) {
        // obj must be non-null; a null Intent leaves cityName unchanged.
        Intent i = (Intent)obj.getObj();
        if (i != null) {
            CityInfo cityInfo = (CityInfo)i.getSerializableExtra("cityResult");
            // Static, so the chosen city is shared by every instance until onResume consumes it.
            cityName=cityInfo.getName();
        }
    }
    /**
     * handleResponse:返回数据        <br>
     *
     * @param httpStatusCode
     * @param filePath
     * @param responseArray
     */
    @Override
    public void onResponse(int httpStatusCode, String filePath, byte[] responseArray) {
        // Sent for every status code, so the progress indicator is hidden and the WebView shown
        // one second later even on error.
        mHander.sendEmptyMessageDelayed(1,1000);
        if (httpStatusCode == 200) {
            String data = "";
            try {
                // If decoding fails, data stays empty and a blank page is rendered.
                data = new String(responseArray, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set before loading so isOwnPage sees the new page's address while that page runs.
            pageUrl = StringUtil.isNull(tempUrl) ? currentUrl : tempUrl;
            if (StringUtil.isNull(tempUrl))
            {
                mWebView.loadDataWithBaseURL(currentUrl, data, "text/html", "UTF-8", currentUrl);
            }
            else
            {
                mWebView.loadDataWithBaseURL(tempUrl, data, "text/html", "UTF-8", tempUrl);
            }
            // Cleared after use; tempUrl is kept so onResume can rebuild the weather address.
            currentUrl="";
        } else {
            // Reset before showing the bundled error page.
            MapbarJavaScript.useAndroidGoBack = 0;
            mWebView.loadUrl("file:///android_asset/error.html");
        }

        WebViewNetUtil.sotpHttp();
    }

    /** 正在载入的页面是否本站(与本类各页面同一主机)的页面 */
    boolean isOwnPage() {
        // Compares hosts only; an empty pageUrl has a null host, so the result is false.
        return Uri.parse(app_url).getHost().equals(Uri.parse(pageUrl).getHost());
    }

    /**
     * Plain handler on the constructing thread, used to run setposition calls.
     */
    public Handler handler = new Handler();

    /**
     * Message 1 ends the loading state; message 0 pushes the current position into the page.
     */
    public Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    RouteTools.isProgressVisible(mContext, false);
                    mWebView.setVisibility(VISIBLE);
                    break;
                }
                case 0: {
                    final NaviApplication app =
                            (NaviApplication) mContext.getApplicationContext();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Overwrites the pending city, so a later onResume reloads the weather
                            // page with this city.
                            cityName = app.getMyPosPoi().getCity();
                            String location = Tools.getEncryptNum(app.getMyPosPoi()
                                    .getLon()) +
                                    "," + Tools.getEncryptNum(app.getMyPosPoi().getLat());
                            // Every argument is escaped because it is placed inside single quotes
                            // in a javascript: URL.
                            mWebView.loadUrl("javascript:setposition('"
                                    + escapeJsString(app.getMyPosPoi().getAddress()) + "','" +
                                    escapeJsString(location)
                                    + "','" + escapeJsString(cityName)+"')");

                        }
                    });

                    break;
                }
            }
        }
    };

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028'
                    || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Only type 201 with a non-null result is handled; other types and a null result are ignored.
     */
    @Override
    public void onResult(Object result, int type, int errorCode) {
        switch (type) {
            // 逆地理查询结果
            case 201:
                if(result != null){
                    StringBuffer centerText = new StringBuffer();
                    final InverseGeocodeObject inverseDetail = (InverseGeocodeObject)result;

                    // With name "S", direction "东" and distance 50, the text becomes "S东方向50m附近";
                    // a blank direction or zero distance is left out.
                    centerText.append(inverseDetail.getPoiName());
                    if(inverseDetail.getPoiDirection() != null && inverseDetail.getPoiDirection().trim()
                            .length() > 0){
                        centerText.append(inverseDetail.getPoiDirection()).append("方向");
                    }
                    if(inverseDetail.getDistance() != 0){
                        centerText.append(inverseDetail.getDistance()).append("m");
                    }

                    centerText.append("附近");

                    // A blank city keeps the previous cCity, which is null if never set and is
                    // then sent as "null".
                    if(inverseDetail.getPoiCity() != null
                            && inverseDetail.getPoiCity().trim().length() > 0){
                        cCity = inverseDetail.getPoiCity();

                    }
                    final String address = centerText.toString();
                    // The searcher's callback thread may not be the WebView's, so the script call
                    // is posted to handler.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            String location = Tools.getEncryptNum(inverseDetail.getLon()) +
                                    "," + Tools.getEncryptNum(inverseDetail.getLat());
                            mWebView.loadUrl("javascript:setposition('"
                                    + escapeJsString(address) + "','" + escapeJsString(location)
                                    + "','" + escapeJsString(cCity)+"')");

                        }
                    });

                }
                break;
        }
    }
}
