/*
 * Shows a web article in an in-app WebView, fills the title bar with a title scraped from the same
 * page, and offers a bottom sheet that shares the page through several social platforms. onCreate
 * reads the login id and the launch extras, starts a worker thread that parses the page and posts
 * the title to the main-thread handler, then loads the page into the WebView. Tapping a platform
 * icon hands the page to the Umeng ShareAction, or to ShareSDK for LinkedIn. For logged-in users
 * it also sets event, purpose and target codes in shared fields, asks AMap for a one-shot location
 * and posts a behaviour record. Every platform button except the own-circle one can also start
 * ShareAsyncTask, which posts the user id to a scoring endpoint and reports the reply through
 * shareHandler. The fields are shared state between click handlers, the location callback and
 * background work, so the values sent depend on which of these ran last.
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
import com.garviro.cyvod.net.utils.StreamTool;
import com.garviro.cyvod.net.view.MyWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/*
* 网页H5文章分享界面
* */
public class HtmlWebActivity extends AppCompatActivity implements AMapLocationListener {

    private static final String TAG = "HtmlWebActivity";
    TextView tvTitle;
    Handler handler;
    Handler shareHandler;
    MyWebView wView;
    ImageView ivBack;
    ImageView ivShare;
    ImageView ivWeChat;
    ImageView ivWeChatCicle;
    ImageView ivQQ;
    ImageView ivQZone;
    ImageView ivSina;
    ImageView ivLinkedin;
    ImageView ivMyCicle;
    String htmlString;
    String picture;
    String url;
    TextView tvdiamiss;
    URL pictUrl;
    String htmlpicture;
    UMWeb web;
    String describle;
    String parseDescible;
    String shareurl;
    String dynamicid;
    String userid;
    String text;
    private String ObjId;
    private String TargetId;
    private String eventid;
    private String purposeid;
    private String clienttype;
    /**
     * Holds the raw "d" value of the last scoring reply; parseThirdShareJSON writes it on the
     * worker thread and ShareAsyncTask returns it, so after a failed request it can still hold an
     * earlier reply.
     */
    String sharevalue;
    private String Obj;
    String cyvodurl = "http://www.portal.example/";//站点Url
    /**
     * Starts as the text "null" rather than a null reference; the own-circle button compares
     * against that text to decide whether to send a default picture path.
     */
    String sharepicture = "null";
    Handler myhandler;
    String htmltitle;
    String title;
    String title2;
    String title3;
    Thread th;

    //公用类
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    //定位初始化
    private AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Assigned only in onLocationChanged after a successful fix, so both coordinates stay null
     * until the first fix arrives.
     */
    Double latitude;
    Double longitude;
    //用于传递参数的Map
    HashMap<String, String> params = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_web);

        //取出用来判断用户是否登录
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // A null id means no one is logged in; each share button skips its behaviour-record branch
        // in that case.
        userid = sp.getString("id", null);

        //接收传入的url地址
        Intent intent = getIntent();
        // The same URL is loaded into the WebView, fetched again by networkTask for its title, and
        // used as both the share link and the share description.
        shareurl = intent.getStringExtra("url");
        Log.e("ShareWebshareurl", "shareurl：" + shareurl);
        //接收传入的动态id
        dynamicid = intent.getStringExtra("dynamicid");
        Log.e("dynamicid", "html动态id：" + dynamicid);
        //接收传入的Obj类型
        Obj = intent.getStringExtra("Obj");
        Log.e("Obj", "Obj类型：" + Obj);
        //判断传入的Obj类型从而改变成相对应的Obj
        if (Obj.equals("0") || Obj.equals("1") || Obj.equals("2") || Obj.equals("4")) {
            Obj = "4";
        } else if (Obj.equals("3")) {
            Obj = "3";
        } else if (Obj.equals("5")) {
            Obj = "5";
        }

        //初始化定位
        initLocation();
        //初始化标题栏
        initView();

        //解析Html
        new Thread(networkTask).start();
        //Handler判断
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //标题赋值
                Bundle bundle = msg.getData();
                // Runs on the main thread because this Handler is created in onCreate and binds to
                // the main looper. That is why networkTask hands the title over here instead of
                // setting the TextView itself.
                String val = bundle.getString("value");
                tvTitle.setText(val);
            }
        };
        //分享积分Handler
        shareHandler = new Handler() {
            @Override
            public void handleMessage( Message msg) {
                // what is 1 when the scoring reply was "True" and 0 otherwise, as set by
                // parseThirdShareJSON; neither case takes any action.
                switch (msg.what) {
                    case 1:
                        break;
                    case 0:
                        break;

                }
            }
        };

        //webview加载HTML
        wView.loadUrl(shareurl);
        //联网用
        wView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView instead of handing it to an external browser.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Logs the rendered height, which is the content height in CSS pixels times the
                // current scale, and then the cookies stored for the URL that finished loading.
                Log.e("HEHE", wView.getContentHeight() * wView.getScale() + "");

                CookieManager cm = CookieManager.getInstance();
                //使用Cookie同步
                String cookieStr = cm.getCookie(url);
                Log.e("HEHE", "Cookies = " + cookieStr);
                super.onPageFinished(view, url);
            }
        });

        //适配H5
        WebSettings webSettings = wView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen. Built-in zoom with the on-screen controls hidden leaves pinch zoom as
        // the only way to zoom.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);

        CookieManager.getInstance();

    }

    //初始化标题栏
    private void initView() {
        // Must run before onCreate calls wView.loadUrl, because wView is only assigned here.
        tvTitle = (TextView) findViewById(R.id.tv_html_title);
        wView = (MyWebView) findViewById(R.id.wView_html);
        //返回按钮
        ivBack = (ImageView) findViewById(R.id.ib_title_back_html);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享按钮
        ivShare = (ImageView) findViewById(R.id.iv_htmlview_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup, with a fresh set of click listeners, is built on every tap of the
                // share icon.
                initPopWindow(v);
            }
        });
    }

    private void initPopWindow(View v) {
        //取到布局文件
        View contentView1 = LayoutInflater.from(HtmlWebActivity.this).inflate(R.layout.item_share_popupwindows, null, false);
        //添加按键事件监听
        ivWeChat = (ImageView) contentView1.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) contentView1.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) contentView1.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) contentView1.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) contentView1.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) contentView1.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView) contentView1.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = (TextView) contentView1.findViewById(R.id.tv_share_dismiass);
        //初始化PopupWindow
        final PopupWindow popupWindow = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //点击事件外部取消
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // Catches touches that land outside the popup content and dismisses the sheet; every other
        // touch returns false so it passes through to the icons.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Outside-touchable and focusable, together with a background drawable (here fully
        // transparent), let a tap outside the sheet close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        // Anchored to the bottom of the window that holds the share icon; because both dimensions
        // are MATCH_PARENT, it covers the whole screen.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //点击消失
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //其他分享事件
        web = new UMWeb(shareurl);
        // The share title is whatever the title bar shows at tap time, so it is the scraped title
        // only if networkTask has already finished.
        web.setTitle(tvTitle.getText().toString());
        new HtmlUtil();
        // The description is the page URL itself; an empty URL is replaced by a single space so
        // the description is never empty.
        parseDescible = shareurl;
        Log.e("HtmlWebActivity", "parseDescible:" + parseDescible);
        if (parseDescible.equals("")) {
            web.setDescription(" ");
        } else {
            web.setDescription(parseDescible);
        }
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction share = new ShareAction(HtmlWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener);
                share.share();


                // Only logged-in users get a behaviour record. Obj 3 and Obj 4 each choose their
                // own event and purpose codes. Any other Obj, such as 5, leaves eventid and
                // purposeid at whatever an earlier click set, or at null.
                if (userid != null) {
                    if (Obj.equals("3")) {
                        Obj = "3";
                        eventid = "85";
                        purposeid = "75";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "107";
                        purposeid = "98";
                    }
                    ObjId = dynamicid;
                    // TargetId depends on the platform: the WEIXIN and QQ buttons send 2, the
                    // circle and QZONE buttons send 3, and the own-circle button sends 1.
                    TargetId = "2";
                    // initLocation asks for a fresh fix, but the result arrives later through
                    // onLocationChanged, so initBehavior2 sends the coordinates from an earlier
                    // fix, or null.
                    initLocation();
                    initBehavior2();
                    // Started right after the share sheet opens rather than after the platform
                    // reports success, so the score request does not wait for the share result.
                    new ShareAsyncTask().execute();
                }
            }
        });
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction share = new ShareAction(HtmlWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener);
                share.share();


                if (userid != null) {
                    if (Obj.equals("3")) {
                        Obj = "3";
                        eventid = "87";
                        purposeid = "75";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "110";
                        purposeid = "98";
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
                ShareAction share = new ShareAction(HtmlWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener);
                share.share();


                if (userid != null) {
                    if (Obj.equals("3")) {
                        Obj = "3";
                        eventid = "84";
                        purposeid = "75";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "108";
                        purposeid = "98";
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
                ShareAction share = new ShareAction(HtmlWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener);
                share.share();


                if (userid != null) {
                    if (Obj.equals("3")) {
                        Obj = "3";
                        eventid = "86";
                        purposeid = "75";
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "109";
                        purposeid = "98";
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
                ShareAction share = new ShareAction(HtmlWebActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener);
                share.share();


                // The Sina path requests the score for any user, logged in or not, and records no
                // behaviour.
                new ShareAsyncTask().execute();
            }
        });
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedIn goes through ShareSDK instead of the Umeng ShareAction; its score
                // request runs only from the completion callback set in doShare.
                doShare();
            }
        });
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HtmlWebActivity.this, MyShareActivity.class);
                intent.putExtra("userid", userid);
                // The title comes from the title field that networkTask fills; the own-circle
                // screen receives it with a fixed site suffix, and it also goes out unchanged as
                // the contents.
                intent.putExtra("title", title + " | 示例网");
                intent.putExtra("url", shareurl);
                Log.e("HtmlWebActivity", "shareurl" + shareurl);
                // While sharepicture still holds the text "null", a fixed relative image path is
                // sent; any other value is passed on as it is.
                if (sharepicture.equals("null")) {
                    intent.putExtra("picture", "NewWeb/img/Ckclient.png");
                } else {
                    intent.putExtra("picture", sharepicture);
                }
                intent.putExtra("contents", title);
                intent.putExtra("Tag", Obj);
                startActivity(intent);

                // This button records behaviour for logged-in users but starts no ShareAsyncTask,
                // so it never requests a score.
                if (userid != null) {
                    if (Obj.equals("3")) {
                        Obj = "3";
                        eventid = "83";
                        purposeid = "75";
                        Log.e("HtmlWebActivity", "ivMyCicleObj=3进来了:" + Obj);
                    } else if (Obj.equals("4")) {
                        Obj = "4";
                        eventid = "106";
                        purposeid = "98";
                    }
                    Log.e("HtmlWebActivity", "Obj进来了:" + Obj);
                    ObjId = dynamicid;
                    TargetId = "1";
                    initLocation();
                    initBehavior2();
                }
            }
        });
    }

    //友盟分享回调
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {}
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share only logs here; the score and behaviour requests were already
            // sent when the button was tapped.
            Log.e("HtmlWebActivity", "进到了分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
            Log.e("HtmlWebActivity", "进到了分享失败");
            // Shows the platform's error text to the user in a short toast.
            Toast.makeText(HtmlWebActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("HtmlWebActivity", "进到了分享取消");
            // A cancelled share only produces a short toast; requests already sent at tap time are
            // not undone.
            Toast.makeText(HtmlWebActivity.this, "取消了", Toast.LENGTH_SHORT).show();

        }
    };



    Runnable networkTask=new Runnable() {
        @Override
        public void run() {


            try {


                Log.e("HtmlWebActivity", "进来了" );
                // Runs on a worker thread because Android forbids network access on the main
                // thread. This first fetch allows up to 50000 ms.
                org.jsoup.nodes.Document doc = Jsoup.connect(shareurl).timeout(50000).get();
                Log.e("HtmlWebActivity", "Documenthtml：" + doc);
                // A second copy is fetched through a plain URL stream, decoded as UTF-8, with
                // shareurl as the base URI; only its head title is used, as title3.
                org.jsoup.nodes.Document doc2= Jsoup.parse(new URL(shareurl).openStream(),"UTF-8",shareurl);
                Log.e("HtmlWebActivity", "Documenthtml22：" + doc2);
                title=doc.head().getElementsByTag("title").text();
                Log.e("HtmlWebActivity", "Newhtmltitle标题：" + title );
                // text() joins the text of all matching elements, so a page with several h2
                // elements gives their text run together with spaces between them.
                title2=doc.body().getElementsByTag("h2").text();
                Log.e("HtmlWebActivity", "Newhtmltitle2标题：" + title2 );
                title3=doc2.head().getElementsByTag("title").text();
                Log.e("HtmlWebActivity", "Newhtmltitle3标题：" + title3 );

                URL url = new URL(shareurl);// hostname：url.getHost()；protocol:url.getProtocol()
                String host = url.getHost();
                Log.e("HtmlWebActivity", "host链接域名：" + host );
                //根据域名来判断具体，走了以下if语句的不用判断

                if(host.equals("piyao.kepuchina.cn")){//辟谣平台链接
                    // For this host the first three characters of the h2 text are cut off, so
                    // "abcHeadline" becomes "Headline".
                    String s= title2.substring(3);
                    title=s;
                }
                else if (host.equals("mp.weixin.qq.com")){//微信的链接
                    // For this host the body's h2 text is used instead of the head title.
                    title= title2;
                }
                else if (host.equals("weibo.com")){//微博的链接
                    // For both of these hosts the head title from the second fetch is used.
                    title= title3;
                }
                else if (host.equals("card.weibo.com")){//微博长的链接
                    title= title3;
                }
                // Hosts not listed keep the head title from the first fetch. The chosen title goes
                // to the main-thread handler under the key "value", which handleMessage reads.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("value", title);
                msg.setData(bundle);
                handler.sendMessage(msg);
            } catch (IOException e) {
                // On an IOException no message is sent and the title bar keeps its layout text.
                // title keeps whatever was assigned before the failure.
                e.printStackTrace();
            }
        }
    };


    /*
    * 分享到领英
    * */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Title and URL are joined with no separator: title "News" and URL "u" give "Newsu".
        sp.setText(title+shareurl);
        sp.setShareType(Platform.SHARE_TEXT);
        // Shares plain text to LinkedIn through ShareSDK; the listener set below decides what
        // happens afterwards.
        Platform qqspace = ShareSDK.getPlatform(LinkedIn.NAME);
        qqspace.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {
                //失败的回调,platform:平台对象,action:表示当前的动作,throwable:异常信息
                Log.d("ShareSDK","onError ---->  "+"分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK","onError ---->  "+"分享失败"+throwable.getMessage());

                throwable.getMessage();
                throwable.printStackTrace();
            }

            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> hashMap) {

                // Only a completed LinkedIn share requests the score, unlike the other platforms,
                // which request it as soon as the share sheet opens.
                new ShareAsyncTask().execute();
                Log.d("ShareSDK","onComplete ---->  "+"分享成功");
            }

            public void onCancel(Platform platform, int action) {
                //取消的回调,platform:平台对象,action:表示当前的动作
                Log.d("ShareSDK","onCancel ---->  "+"分享取消");
            }
        });
        qqspace.share(sp);
    }


    //声明定位回调监听器
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 单次定位
        mLocationOption.setOnceLocation(true);
        // 设置是否返回最新数据
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Called by AMapLocationClient after startLocation; initLocation asks for a single
        // high-accuracy fix that is the latest available. Error code 0 means success. Any other
        // code, or a null location, leaves latitude and longitude unchanged.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //解析定位结果，
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e("HtmlWebActivity", "经纬度,来了"+latitude + "," + longitude);
            } else {
                Log.e("HtmlWebActivity", "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e("HtmlWebActivity", "经纬度------------------null");
        }
    }

    private void initBehavior2() {
        // Starts yet another one-shot location request. Like the one started just before by the
        // click handler, it cannot change the coordinates read a few lines below.
        initLocation();
        //访问接口将定位发送到服务器，记录分享行为
        clienttype = "android";
        url = "http://api.portal.example/WebService.asmx/RecordBehavior";
        //向params中赋值
        params.put("EventId", eventid);
        Log.e("HtmlWebActivity", "EventId进来了222222:" + eventid);
        params.put("PurposeId", purposeid);
        Log.e("HtmlWebActivity", "PurposeId进来了222222:" + purposeid);
        params.put("UserId", userid);
        Log.e("HtmlWebActivity", "userid进来了222222:" + userid);
        params.put("ClientType", clienttype);
        Log.e("HtmlWebActivity", "clienttype进来了222222:" + clienttype);
        params.put("Obj", Obj);
        Log.e("HtmlWebActivity", "Obj进来了222222:" + Obj);
        params.put("ObjId", dynamicid);
        Log.e("HtmlWebActivity", "dynamicid进来了222222:" + dynamicid);
        params.put("TargetId", TargetId);
        Log.e("HtmlWebActivity", "TargetId进来了222222:" + TargetId);
        // Concatenating with an empty string turns a null Double into the text "null", which is
        // what is sent before any successful fix.
        params.put("Longitude", longitude + "");
        Log.e("HtmlWebActivity", "longitude进来了222222:" + longitude);
        params.put("Latitude", latitude + "");
        Log.e("HtmlWebActivity", "latitude进来了222222:" + latitude);
        //联网访问行为记录接口
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Log.e("HtmlWebActivity", "成功-----------" + eventid);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                Log.e("HtmlWebActivity", "失败-----------" + eventid);
            }
        });
    }

    /**
     * Reads a whole page over a plain GET with a 5000 ms connect timeout and decodes the bytes
     * returned by StreamTool.read as UTF-8.
     */
    public static String getHtml(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // Only status 200 yields a body; any other status returns null, and a connection failure
        // is thrown to the caller.
        if (conn.getResponseCode() == 200) {
            InputStream inStream = conn.getInputStream();
            byte[] data = StreamTool.read(inStream);
            String sourceCode = new String(data, "UTF-8");
            return sourceCode;
        }
        return null;
    }


    /*
        * 从服务器端解析转换回来的字符串JSON
        * */
    public void parseThirdShareJSON(String jsonData) {
        try {
            // The reply wraps its result under "d", and the comparison expects that value to be a
            // quoted string: {"d":"\"True\""} gives what=1, while "True" without the inner quotes,
            // or any other value, gives 0.
            String Share = new JSONObject(jsonData).getString("d");
            sharevalue = Share;
            final Message msg = new Message();
            if (sharevalue.equals("\"True\"")) {
                msg.what = 1;
                // shareHandler is bound to the main looper, so it can be posted to from
                // ShareAsyncTask's worker thread.
                shareHandler.sendMessage(msg);
            } else {
                msg.what = 0;
                shareHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Unparseable JSON or a missing "d" key ends up here, and no message is sent.
            e.printStackTrace();
        }


    }

    /*
    * 分享积分
    * */
    class ShareAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The body is built by string concatenation with single quotes. A user id of 42 gives
            // {'info':{'UserId':'42'}}, and a null id is written as null inside the quotes.
            String requestBody = "{'info':{'UserId':'" + userid + "'}}";

            //创建一个OkHttpClient对象来执行操作
            OkHttpClient okHttpClient = new OkHttpClient();
            //创建RequestBody对进行封装
            RequestBody body = RequestBody.create(JSON, requestBody);
            //创建一个请求的Request对象
            Request request = new Request.Builder()
                    .url("http://api.portal.example/WebService.asmx/ThirdshareingScore")
                    .post(body)
                    .build();

            try {
                //发起请求，同步得到响应
                final Response response = okHttpClient.newCall(request).execute();
                // Non-2xx replies are dropped without any handler message.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    //解析当前服务器端返回Json数据的方法
                    parseThirdShareJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the field, not a local value, so after a failed request it reports the value
            // from an earlier task, or null.
            return sharevalue;
        }

        @Override
        protected void onPostExecute(String object) {
            // The result is not used beyond the default AsyncTask behaviour.
            super.onPostExecute(object);
        }


    }
}
