/*
 * Shows a shared web page in a WebView and lets the user pass it on to social platforms. onCreate
 * reads the link, title, picture and item ids from the launching Intent and starts a background
 * fetch of the same page with Jsoup. That fetch picks a display title from the host, the passed
 * title and the page's own tags, then hands it to the main thread through a Handler. The share
 * button opens a popup in which each platform icon builds a Umeng or ShareSDK share. For a
 * logged-in user most icons also post a behavior record, with event ids chosen by Obj and the last
 * known location, and several post a score request whose reply is parsed and passed to
 * shareHandler. The fields act as shared state between the fetch thread, the click handlers and
 * the location callback.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.HtmlUtil;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.view.MyWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Implements the location listener so the one-shot fixes started by initLocation arrive in
 * onLocationChanged, which fills latitude and longitude for initBehavior2 to send.
 */
public class ShareWebActivity extends AppCompatActivity implements AMapLocationListener {

    private static final String TAG = "ShareWebActivity";

    /**
     * Icon views are looked up again from a freshly inflated layout each time the popup opens, so
     * they always refer to the popup now on screen.
     */
    ImageView ivBack, ivShare, ivWeChat, ivWeChatCicle, ivQQ, ivQZone, ivSina, ivLinkedin,ivMyCicle;

    /**
     * Content type for the body of the score request sent by ShareAsyncTask.
     */
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * shareurl, sharetitle, sharepicture and dynamicid come from Intent extras. url is later
     * reused for the behavior endpoint, and picture holds cyvodurl joined to sharepicture.
     */
    String url,userid,shareurl, picture, sharetitle, sharepicture,dynamicid;

    /**
     * Boxed Doubles stay null until the first successful fix, so the behavior record sends the
     * text "null" for them until then.
     */
    Double longitude, latitude;
    /**
     * onCreate narrows Obj to "3" or "4". The click handlers set eventid, purposeid and TargetId
     * just before each behavior record.
     */
    private String Obj,ObjId,clienttype,TargetId,eventid,purposeid;

    /**
     * One map is reused for every behavior record, so each put replaces the earlier value under
     * the same key.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    MyWebView wView;
    TextView tvTitle;

    TextView tvdiamiss;

    UMWeb web;
    URL pictUrl;

    /**
     * handler shows the fetched title in tvTitle, and shareHandler receives what 1 or 0 from
     * parseThirdShareJSON. Both are created in onCreate with the no-arg constructor, so they run
     * their messages on the main thread.
     */
    Handler handler,shareHandler,myhandler;
    /**
     * title is the display title set by networkTask. title2 is the text of all h2 elements in the
     * body, and title3 is the head title from the second parse.
     */
    String title,title2,title3;

    /**
     * Holds the "d" field of the score reply and is also what ShareAsyncTask returns.
     */
    String sharevalue;

    /**前端地址**/
    String cyvodurl = "http://www.webportal.example/";
    String htmltitle;
    String htmlpicture;

    String htmlString;
    String parseDescible,describle;

    /**
     * Umeng callbacks for platform shares. Success is only logged, while an error or a cancel
     * shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) { }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享成功");
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
            Log.e(TAG,"进到了分享失败");
            // The ternary keeps the toast from ending in the word null when no Throwable is given.
            Toast.makeText(ShareWebActivity.this, "分享失败" + (t != null ? t.getMessage() : ""), Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享取消");
            Toast.makeText(ShareWebActivity.this, "取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web);


        // userid stays null when the "info" preferences hold no "id". Every login check below then
        // skips the behavior record.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id", null);

        Intent intent = getIntent();
        shareurl = intent.getStringExtra("url");
        sharetitle = intent.getStringExtra("title");
        sharepicture = intent.getStringExtra("image");
        dynamicid = intent.getStringExtra("dynamicid");
        Obj = intent.getStringExtra("Obj");
        Log.e("Obj","Obj类型："+Obj);
        // Any Obj other than "3" is stored as "4", so "5" becomes "4". This limits the event-id
        // choice in the click handlers to two cases.
        if(Obj.equals("3")){
        }else{
            Obj = "4";
        }
        // Starts a location fix early so coordinates may already be set by the time a share icon
        // is tapped.
        initLocation();
        Log.e("Htmlshareurl","shareurl："+shareurl);
        Log.e("Htmlsharetitle","sharetitle："+sharetitle);
        Log.e("Htmlsharepicture","sharepicture："+sharepicture);

        Log.e("Htmltitle","title内容："+title);
        // initView binds tvTitle and wView, which loadUrl and the title handler use below, so it
        // has to run before them.
        initView();


        // Jsoup and URL streams block on the network, so the page fetch runs on its own thread.
        // Its result comes back through handler.
        new Thread(networkTask).start();

        // Reads the title under the "value" key that networkTask puts in its Bundle.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b= msg.getData();

                String val = b.getString("value");

                tvTitle.setText(val);

            }
        };

        shareHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        break;
                    case 1:
                        break;

                }
            }
        };


        wView.loadUrl(shareurl);
        wView.setWebViewClient(new WebViewClient() {
            // 当在webview中跳转网页时 会回调此方法 这里return true 表示不去调用系统的浏览器 而是使用本地webview跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the new URL into the same view and returning true keeps links inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Logs the rendered content height, the content height times the scale, and then
                // the cookies stored for the finished URL.
                Log.e("HEHE", "" + (wView.getContentHeight() * wView.getScale()));
                CookieManager cookieManager = CookieManager.getInstance();
                String CookieStr = cookieManager.getCookie(url);
                Log.e("HEHE", "Cookies = " + CookieStr);
                super.onPageFinished(view, url);
            }
        });
        WebSettings setting = wView.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setJavaScriptEnabled(true); //设置webview支持javascript脚本
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setAppCacheEnabled(true);
        /*设置适应屏幕，内容将自动缩放*/
        setting.setSupportZoom(true);
        setting.setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();

    }

    /**
     * @description 获取HTML页面的回调函数
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作

            try {
                //获取HTML页面的网页源码，打印输出
                org.jsoup.nodes.Document doc = Jsoup.connect(shareurl).timeout(50000).get();//.get()的作用是请求网页，并将网页的所有内容返回到Document这个对象中。
                Log.e("Document","标题："+doc);
                // The page is fetched a second time, here as a raw stream decoded as UTF-8, and
                // title3 is read from this copy.
                org.jsoup.nodes.Document doc2 = Jsoup.parse(new URL(shareurl).openStream(), "UTF-8", shareurl);
                Log.e("ShareWebActivity","Documenthtml22："+doc2);


                title = doc.head().getElementsByTag("title").text();//首先选取head标签，然后选取title标签，最后获取其text内容。
                Log.e("Newhtmltitle","标题："+title);

                title2 = doc.body().getElementsByTag("h2").text();//获取body下面的h2的内容。
                Log.e("Newhtmltitle2","标题："+title2);

                title3 = doc2.head().getElementsByTag("title").text();
                Log.e("ShareWebActivity","Newhtmltitle3标题："+title3);


                // title starts as the passed title, and the chain below may replace it. Only the
                // first matching branch applies. For example, if sharetitle is "null" on a host
                // matched by the last two checks, the page's head title is used, not title3.
                title = sharetitle;
                URL url = new URL(shareurl);
                String host = url.getHost();//获取链接的域名
                Log.e("host","链接域名："+host);

                if(host.equals("piyao.kepuchina.cn")){
                    // Drops the first three characters of the h2 text, so "abcHeadline" becomes
                    // "Headline". Text shorter than three keeps the passed title, and text of
                    // exactly three gives an empty title.
                    String str=title2.length()>=3?title2.substring(3):title;
                    title=str;
                }else if(host.equals("mp.weixin.qq.com")){
                    title = title2;
                }else if(sharetitle.equals("科普中国-辟谣文章")){
                    String str=title2.length()>=3?title2.substring(3):title;
                    title=str;
                }else if(sharetitle.equals("null")){
                    title = doc.head().getElementsByTag("title").text();
                }else if(sharetitle.equals("")){
                    title = doc.head().getElementsByTag("title").text();
                }else if(sharetitle.equals("?????????????\u0439?????????????????????--???--??????")){
                    title = doc.head().getElementsByTag("title").text();
                }else if(host.equals("weibo.com")){
                    title = title3;
                }else if(host.equals("card.weibo.com")){
                    title = title3;
                }


                //将值回传给UI线程
                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("value", title);
                m.setData(b);
                handler.sendMessage(m);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    Thread th;


    /**
     * Binds the title bar views. Back closes the activity, and the share icon opens a new popup on
     * each tap.
     */
    private void initView() {

        tvTitle = (TextView) findViewById(R.id.tv_web_title);
        wView = (MyWebView)findViewById(R.id.wView);

        ivBack = (ImageView) findViewById(R.id.ib_title_back_web);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare = findViewById(R.id.iv_webview_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopWindow(v);
            }
        });
    }

    /**
     * Inflates and shows a full-screen popup, then builds one UMWeb from the share link, the
     * current title and a thumbnail. It then wires each platform icon. web takes title as it
     * stands when the popup opens, so a title that networkTask sets later does not reach this
     * share.
     */
    private void initPopWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows, null, false);
        ivWeChat = view.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = view.findViewById(R.id.iv_share_wxcircle);
        ivQQ = view.findViewById(R.id.iv_share_qq);
        ivQZone = view.findViewById(R.id.iv_share_qzone);
        ivSina = view.findViewById(R.id.iv_share_sina);
        ivLinkedin = view.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = view.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = view.findViewById(R.id.tv_share_dismiass);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置PopupWindow是否响应触摸事件
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // A touch outside the popup closes it and is consumed. Other touches pass through to the
        // popup's views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow.setOutsideTouchable(true);
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        // The color has alpha zero, so the background is transparent. Setting a background
        // drawable lets outside touches and Back dismiss the popup on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        Log.e(TAG,"shareurl:"+shareurl);
        web = new UMWeb(shareurl);
        web.setTitle(title);

        try {
            // The picture path is joined to the front-end base. For example "img/a.png" becomes
            // the base address followed by "img/a.png". UMImage below takes the string even if URL
            // parsing failed.
            picture = cyvodurl +sharepicture;
            Log.e("ShareWebpicture","picture内容："+picture);
            pictUrl = new URL(picture);
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }
        //参数1为当前Activity，参数2为图片URL地址
        UMImage image = new UMImage(this,picture);
        web.setThumb(image);

        final HtmlUtil htmlUtil = new HtmlUtil();

        // The share description is the link itself. An empty link is replaced by a single space.
        parseDescible = shareurl;
        Log.e(TAG,"parseDescible:"+parseDescible);
        if(parseDescible .equals("")){
            web .setDescription(" ");
        }else{
            web .setDescription(parseDescible);
        }

        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share starts first, and the behavior record is sent right on click whatever
                // the share's result. For WeChat, Obj "3" gives event 85 with purpose 75, and Obj
                // "4" gives 107 with 98. TargetId is "2".
                new ShareAction(ShareWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                if(userid!=null){
                    if(Obj.equals("3")){
                        Obj="3";
                        eventid="85";
                        purposeid="75";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="107";
                        purposeid="98";
                    }
                    ObjId = dynamicid;
                    TargetId = "2";
                    // The fix started here arrives asynchronously. initBehavior2 therefore sends
                    // coordinates left by an earlier fix, or null if none has arrived yet.
                    initLocation();
                    initBehavior2();
                    // The score request runs only for logged-in users on this path.
                    new ShareAsyncTask().execute();
                }
            }
        });

        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat Moments uses event 87 for Obj "3" and 110 for Obj "4", with TargetId "3".
                new ShareAction(ShareWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                if(userid!=null){
                    if(Obj.equals("3")){
                        Obj="3";
                        eventid="87";
                        purposeid="75";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="110";
                        purposeid="98";
                    }
                    ObjId = dynamicid;
                    TargetId = "3";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                }
            }
        });

        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ uses event 84 for Obj "3" and 108 for Obj "4", with TargetId "2", the same
                // target as WeChat.
                new ShareAction(ShareWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                if(userid!=null){
                    if(Obj.equals("3")){
                        Obj="3";
                        eventid="84";
                        purposeid="75";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="108";
                        purposeid="98";
                    }
                    ObjId = dynamicid;
                    TargetId = "2";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                }
            }
        });

        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QZone uses event 86 for Obj "3" and 109 for Obj "4", with TargetId "3".
                new ShareAction(ShareWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                if(userid!=null){
                    if(Obj.equals("3")){
                        Obj="3";
                        eventid="86";
                        purposeid="75";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="109";
                        purposeid="98";
                    }
                    ObjId = dynamicid;
                    TargetId = "3";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                }
            }
        });

        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sina records no behavior event but always sends the score request. With no login
                // the JSON carries the text null as UserId.
                new ShareAction(ShareWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                new ShareAsyncTask().execute();
            }
        });

        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedIn goes through ShareSDK instead of Umeng. The score request is sent only
                // after ShareSDK reports completion.
                doShare();
            }
        });

        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the item to the in-app sharing screen. The literal "null" picture is
                // replaced by a default client image path, and Obj is passed as "Tag".
                Intent intent = new Intent(ShareWebActivity.this,MyShareActivity.class);
                intent.putExtra("userid",userid);
                intent.putExtra("title",title);
                intent.putExtra("url",shareurl);
                if(sharepicture.equals("null")){
                    intent.putExtra("picture","NewWeb/img/Ckclient.png");
                }else{
                    intent.putExtra("picture",sharepicture);
                }
                intent.putExtra("contents",title);
                intent.putExtra("Tag",Obj);
                startActivity(intent);

                // In-app sharing records behavior with TargetId "1": event 83 for Obj "3" and 106
                // for Obj "4". No score request is sent.
                if(userid!=null){
                    if(Obj.equals("3")){
                        Obj="3";
                        eventid="83";
                        purposeid="75";
                    }else if(Obj.equals("4")){
                        Obj="4";
                        eventid="106";
                        purposeid="98";
                    }
                    ObjId = dynamicid;
                    TargetId = "1";
                    initLocation();
                    initBehavior2();
                }

            }
        });

    }

    /**
     * Shares plain text made of the title followed at once by the link, with no separator. A title
     * T and link L give "TL", and a null title gives "null" before the link.
     */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(title + shareurl);
        sp.setShareType(Platform.SHARE_TEXT);
        Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);

        linkedIn.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Score credit for LinkedIn is requested only from this completion callback.
                new ShareAsyncTask().execute();
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
                String message = throwable.getMessage();
                throwable.printStackTrace();
            }
            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        // 执行分享
        linkedIn.share(sp);

    }

    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * 初始化定位
     */

    private void initLocation(){
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();

        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);//设置连续定位的间隔时间
        mLocationOption.setOnceLocation(true);//仅单次定位
        mLocationOption.setOnceLocationLatest(true);//true 即单次定位和获取最近一次的high locaiton

        mlocationClient.setLocationOption(mLocationOption);

        mlocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null){

            // Error code 0 marks a usable fix. Any other code is logged and leaves the earlier
            // coordinates unchanged.
            if (amapLocation.getErrorCode() == 0){
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e(TAG,"经纬度,来了" + latitude + "," + longitude);
            }else{
                Log.e(TAG,"错误代码:" + amapLocation.getErrorCode());
            }
        }else {
            Log.e(TAG,"经纬度------------------null");
        }
    }

    /**
     * Posts one behavior record as JSON through NetRequest, with empty success and failure
     * callbacks so the reply is ignored. ObjId is read from dynamicid directly, the same value the
     * click handlers copy into the ObjId field.
     */
    private void initBehavior2(){
        initLocation();
        clienttype="android";
        url = "http://api.webportal.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Obj", Obj);
        params.put("ObjId", dynamicid);
        params.put("TargetId", TargetId);
        // String concatenation turns a null coordinate into "null" and 116.4 into "116.4".
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Sends the score request off the main thread. The result is delivered through
     * parseThirdShareJSON and shareHandler, since onPostExecute only calls through.
     */
    class ShareAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The body is built by string concatenation with single quotes. UserId "42" gives
            // {'info':{'UserId':'42'}}.
            String json = "{'info':{'UserId':'"+userid+"'}}";
            // 申明给服务端传递一个json串
            // 创建一个OkHttpClient对象

            OkHttpClient okHttpClient = new OkHttpClient();
            //创建一个RequestBody(参数1：数据类型 参数2传递的json串)
            RequestBody requestBody = RequestBody.create(JSON, json);
            //创建一个请求对象
            Request request = new Request.Builder()
                    .url("http://api.webportal.example/WebService.asmx/ThirdshareingScore")

                    .post(requestBody)
                    .build();

            try {
                // This call blocks, which the background thread allows. The body is read only for
                // a 2xx response, so other status codes leave sharevalue unchanged.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseThirdShareJSON(responseData);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the "d" value set during parsing, or the previous value if the request
            // failed.
            return sharevalue;
        }
    }

    /**
     * 解析分享积分接口返回的JSON并通知shareHandler
     */
    public void parseThirdShareJSON(final String responseData) {

        // Runs on the AsyncTask thread, and sendMessage moves the result to the main-thread
        // shareHandler. The "d" text must include its own quote marks, as in {"d":"\"True\""}, to
        // give what 1. Any other value gives 0, and invalid JSON or a missing "d" throws, is
        // caught and sends nothing.
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            sharevalue = jsonObject.getString("d");

            Message msg = new Message();

            if(sharevalue.equals("\"True\"")){

                msg.what = 1;
                shareHandler.sendMessage(msg);

            }else{
                msg.what = 0;
                shareHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
