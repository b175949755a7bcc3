/*
 * Loads one item by the id from the intent's "zztid" extra with a JSON POST, renders its title,
 * source, category, picture and HTML body, and shows and toggles the user's subscription state. A
 * share panel shares a web link through the UMeng and ShareSDK libraries; for a logged-in user it
 * also records behavior events and requests a share score. Background AsyncTasks make the network
 * calls and parse the replies, then post Messages to Handlers created in onCreate, so views change
 * on the main thread. Parsing writes shared fields (title, picture, describle, Obj, eventid) that
 * the share panel reads later. A one-shot location request supplies the coordinates sent with each
 * behavior record.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.ZztBean;
import com.garviro.cyvod.net.utils.HtmlUtil;
import com.garviro.cyvod.net.utils.MImageGetter;
import com.garviro.cyvod.net.utils.MImageGetterFull;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so that each initLocation call registers this activity to
 * receive its fix in onLocationChanged.
 */
public class ZztShowActivity extends AppCompatActivity implements AMapLocationListener{

    private static final String TAG = "ZztShowActivity";
    /**
     * Base address for behavior recording: initBehavior and initBehavior2 append RecordBehavior to
     * it. The detail, subscription and share-score tasks write their full endpoint addresses
     * inline instead.
     */
    private static final String APIURL = "http://api.newsportal.example/WebService.asmx/";

    /**
     * Content type for every OkHttp POST here; the bodies come from buildInfoBody.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    TextView tvTitle;
    TextView tvLaiyuan;
    TextView tvMenlei;
    TextView tvdiamiss;
    TextView tvSubs;
    TextView tvContent;

    ImageView ivBack;
    ImageView ivShare;
    ImageView ivWeChat;
    ImageView ivWeChatCicle;
    ImageView ivQQ;
    ImageView ivQZone;
    ImageView ivSina;
    ImageView ivLinkedin;
    ImageView ivMyCicle;


    /**
     * Prefix joined with the home_img name in parseZztJSON to build the absolute picture address.
     */
    String cyvodurl = "http://www.newsportal.example/NewWeb/img/News/";
    ImageView ivPicture;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Gets one ZztBean per parsed entry. The refresh listener clears it before reloading, and
     * ZztShowAsyncTask returns it, but the views are filled from mBeans.
     */
    List<ZztBean> zztList = new ArrayList<>();
    /**
     * Last bean built by parseZztJSON; zztHandler reads it, so with several entries only the last
     * one is shown.
     */
    ZztBean mBeans;
    /**
     * Request map shared by initBehavior and initBehavior2. It is reused across calls, so a key
     * put once, such as TargetId, stays in later requests until it is overwritten.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    /**
     * eventid and purposeid are chosen per object type in parseZztJSON and per share target in the
     * panel, then sent by the behavior methods.
     */
    private String eventid;
    private String purposeid;
    /**
     * Read from the "info" preferences in onCreate. Null means no login: the status query is
     * skipped, and subscribing and opening the share panel only show a toast.
     */
    String userid;
    /**
     * Object type code "0", "1" or "2", set from the detail's type field; the share listeners use
     * it to pick their event ids.
     */
    private String Obj;
    private String ObjId;
    String zid;
    String picture;
    String picture2;
    String describle;
    String title;
    /**
     * Share page address, rebuilt from zid each time the panel opens.
     */
    String url;
    /**
     * Raw "d" value from the share-score reply, returned by ShareAsyncTask.
     */
    String sharevalue;
    private String TargetId;
    String subsvalue;
    /**
     * Last subscription status read by parseZztSubsJSON.
     */
    String stateresult;
    CharSequence parseDescible;

    /**
     * Set asynchronously by onLocationChanged. Both stay null until a fix arrives, and the
     * behavior requests then send the text "null".
     */
    Double longitude;
    Double latitude;
    private String clienttype;
    URL pictUrl;
    UMWeb web;

    /**
     * Each Handler is created in onCreate on the main thread, so Messages sent from background
     * parsing run handleMessage there, where views may be changed.
     */
    Handler zztHandler;
    Handler subsHandler;
    Handler shareHandler;
    Handler stateHandler;

    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzt_show);

        // Preferences named "info" hold the logged-in user's id under the key "id".
        SharedPreferences mPerferences = getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        userid=mPerferences.getString("id",null);
        // initView must run first: the handlers, initSubs and the refresh listener all use the
        // views it looks up.
        initView();

        initLocation();

        Log.e("","111");
        // The extra is required: getExtras() returns null when the intent carries no extras, and
        // the chained call would then throw.
        zid = getIntent().getExtras().getString("zztid");
        // Starts loading the detail in the background; its reply reaches the views through
        // zztHandler.
        new ZztShowAsyncTask().execute();

        // The subscription status needs a user id, so it is only queried when logged in.
        if (userid!=null){
            new ZztSubsStatusAsyncTask().execute();
        }else {
            Log.e(TAG, "您还没有登录！");
        }

        initSubs();
        initRefresh();


        // Receives the share-score result from parseThirdShareJSON, with what 1 for a "True" reply
        // and 0 otherwise. Only nonzero values are read, and no view changes.
        shareHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what!=0){
                    int shareState = msg.what;
                }
            }
        };


        zztHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // parseZztJSON sends what 1 once it has gone through all entries.
                if (msg.what==1){
                    Log.e(TAG, "--------------0" );
                    // All four text fields must be present; if any is null, the views keep their
                    // earlier content.
                    if (mBeans.ZztTitle!=null &&mBeans.ZztLaiyuan!=null && mBeans.ZztMenlei!=null && mBeans.ZztContent!=null){
                        Log.e(TAG, "--------------" );
                        tvTitle.setText(mBeans.ZztTitle);
                        tvLaiyuan.setText(mBeans.ZztLaiyuan);
                        tvMenlei.setText(mBeans.ZztMenlei);
                        // A category of "0" is shown as an empty label.
                        if (mBeans.ZztMenlei.toString().equals("0")){
                            tvMenlei.setText("");
                        }else {
                            tvMenlei.setText(mBeans.ZztMenlei);
                        }

                        // The view's tag holds the picture address; Picasso loads the picture
                        // scaled to 100 by 100 pixels.
                        ivPicture.setTag(mBeans.ZztPicture);
                        Picasso.with(getBaseContext()).load(mBeans.ZztPicture).resize(100,100).into(ivPicture);

                        Log.e(TAG, "内容：" + mBeans.ZztContent);

                        // The four-argument Html.fromHtml with a flags argument exists from API 24
                        // on, and flag 0 is the legacy mode. Older releases use the three-argument
                        // form. Both branches then do the same link processing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Log.e(TAG, "MImageGetterFull进来了" );
                            CharSequence charSequence = Html.fromHtml(mBeans.ZztContent,
                                    0, new MImageGetterFull(tvContent, getApplicationContext()),null);
                            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                            tvContent.setText(charSequence);
                            // Only non-empty Spannable results get the extra link spans; otherwise
                            // the text set just above stays.
                            if (!charSequence.toString().equals("") && charSequence instanceof Spannable) {

                                int end = charSequence.length();
                                Spannable sp = (Spannable) charSequence;
                                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                                // The builder copies the text with its spans, so each URLSpan
                                // stays and a MyClickSpan is added over the same range. Example: a
                                // link covering characters 10 to 18 gets a MyClickSpan from 10 to
                                // 18 that opens its URL with ACTION_VIEW.
                                SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
                                for (URLSpan url : urls) {
                                    MyClickSpan myClickSpan = new MyClickSpan(url.getURL());
                                    style.setSpan(myClickSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                // Replaces the text set above with the copy that carries the added
                                // spans; the LinkMovementMethod set earlier makes them react to
                                // taps.
                                tvContent.setText(style);
                            }

                        }else {
                            Log.e(TAG, "MImageGetter进来了" );
                            // Same steps as the branch above, with MImageGetter loading the
                            // embedded images.
                            CharSequence charSequence = Html.fromHtml(mBeans.ZztContent,new MImageGetter(tvContent, getApplicationContext()),null);
                            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                            tvContent.setText(charSequence);
                            if (!charSequence.toString().equals("") && charSequence instanceof Spannable) {

                                int end = charSequence.length();
                                Spannable sp = (Spannable) charSequence;
                                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                                SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
                                for (URLSpan url : urls) {
                                    MyClickSpan myClickSpan = new MyClickSpan(url.getURL());
                                    style.setSpan(myClickSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                tvContent.setText(style);
                            }
                        }
                    }
                }

            }
        };

        // Sent by parseZztSubsJSON: what 0 shows the subscribe label, and any other value shows
        // the subscribed label.
        stateHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==0){
                    tvSubs.setText("订阅");
                }else{
                    tvSubs.setText("已订阅");
                }
            }
        };

        // Result of the subscribe toggle from parseSubsJSON: 0 for an empty "[]" reply, 1 for
        // success and 2 for any other reply.
        subsHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==0){
                    Toast.makeText(getApplicationContext(), "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }else if ( msg.what==1) {
                    Log.e(TAG, tvSubs.getText().toString());
                    // The new state comes from flipping the label text, not from the reply. It
                    // relies on the label being exactly the subscribe text set by stateHandler or
                    // by this handler.
                    if (tvSubs.getText().toString().equals("订阅")){
                        tvSubs.setText("已订阅");
                    }else {
                        tvSubs.setText("订阅");
                    }
                }else if ( msg.what==2) {
                    Toast.makeText(getApplicationContext(), "订阅失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void initRefresh() {
        // Pulling down reloads the detail and, when logged in, the subscription status.
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_zzt_show_refresh);
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                zztList.clear();
                new ZztShowAsyncTask().execute();
                if (userid!=null){
                    new ZztSubsStatusAsyncTask().execute();
                }else {
                    Log.e(TAG, "您还没有登录！");
                }
                // The spinner stops at once; the tasks keep running and update the views through
                // the handlers when they finish.
                mRefeshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Looks up the main views. Back finishes the activity, and share opens the panel only when a
     * user id exists.
     */
    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_zzt_back_list);
        ivShare = (ImageView) findViewById(R.id.iv_zzt_share);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid !=null){
                    initPopWindow(v);
                }else {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_zzt_show_title);
        tvLaiyuan = (TextView) findViewById(R.id.tv_zzt_show_laiyuan);
        tvMenlei = (TextView) findViewById(R.id.tv_zzt_show_menlei);
        tvSubs = (TextView) findViewById(R.id.tv_zzt_show_subs);
        tvContent = (TextView) findViewById(R.id.tv_zzt_show_content);

        ivPicture = (ImageView) findViewById(R.id.civ_zzt_show_picture);
    }

    /**
     * Inflates a new share panel on each call and shows it full screen at the bottom of the
     * window. It then builds the UMWeb content and sets one listener per share target. title,
     * picture and describle come from parseZztJSON, so they are still null if the detail has not
     * loaded.
     */
    private void initPopWindow(View v) {
        View view = LayoutInflater.from(ZztShowActivity.this).inflate(R.layout.item_share_popupwindows, null, false);

        ivWeChat = (ImageView) view.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) view.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) view.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) view.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) view.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) view.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView) view.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = (TextView) view.findViewById(R.id.tv_share_dismiass);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        // Touches outside the panel dismiss it through this interceptor, and setOutsideTouchable
        // below lets the window receive those outside events.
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
        // Focusable lets the panel take key events such as back while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The share link is the notice page for zid. It is kept in url for doShare and for the
        // intent to MyShareActivity.
        url = "http://www.newsportal.example/newweb/web/ViewNotice.aspx?id="+zid;
        Log.e(TAG, "url:" + url);
        web = new UMWeb(url);
        web.setTitle(title); //网页标题

        try {
            pictUrl = new URL(picture);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "picture:"+picture);
        // UMImage takes the absolute picture address as the thumbnail.
        UMImage image = new UMImage(ZztShowActivity.this,picture);
        web.setThumb(image); //缩略图

        HtmlUtil htmlUtil = new HtmlUtil();
        // The summary is HTML, so fromHtml strips the tags and the description becomes plain text.
        // A null summary becomes an empty string.
        parseDescible = Html.fromHtml(describle == null ? "" : describle);

        web.setDescription(parseDescible.toString());//描述
        Log.e(TAG, "parseDescible:"+parseDescible);

        // Each platform listener first starts a UMeng share that reports to shareListener. For a
        // logged-in user it then picks eventid and purposeid from Obj, sets TargetId, restarts
        // location, records the behavior and requests the share score. If Obj matches none of the
        // three codes, the earlier eventid and purposeid are sent.
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ZztShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
                if (userid !=null){
                    if (Obj=="0"){
                        eventid="80";
                        purposeid = "74";
                    }else if (Obj=="1"){
                        eventid="95";
                        purposeid = "93";
                    }else if (Obj=="2"){
                        eventid="99";
                        purposeid = "94";
                    }
                    // TargetId is "2" for this target and for QQ, "3" for WEIXIN_CIRCLE and QZONE,
                    // and "1" for the in-app circle below.
                    TargetId = "2";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                }
            }
        });

        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ZztShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).share();
                if (userid !=null){
                    if (Obj=="0"){
                        eventid="82";
                        purposeid = "74";
                    }else if (Obj=="1"){
                        eventid="97";
                        purposeid = "93";
                    }else if (Obj=="2"){
                        eventid="102";
                        purposeid = "94";
                    }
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
                new ShareAction(ZztShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener).share();
                if (userid !=null){
                    if (Obj=="0"){
                        eventid="79";
                        purposeid = "74";
                    }else if (Obj=="1"){
                        eventid="94";
                        purposeid = "93";
                    }else if (Obj=="2"){
                        eventid="100";
                        purposeid = "94";
                    }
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
                new ShareAction(ZztShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener).share();
                if (userid !=null){
                    if (Obj=="0"){
                        eventid="81";
                        purposeid = "74";
                    }else if (Obj=="1"){
                        eventid="96";
                        purposeid = "93";
                    }else if (Obj=="2"){
                        eventid="101";
                        purposeid = "94";
                    }
                    TargetId = "3";
                    initLocation();
                    initBehavior2();
                    new ShareAsyncTask().execute();
                }
            }
        });

        // SINA and LinkedIn record no behavior and request the share score without checking
        // userid; the panel itself only opens when a user id exists.
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ZztShowActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener).share();
                new ShareAsyncTask().execute();
            }
        });

        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedIn is shared as text through ShareSDK rather than through UMeng.
                doShare();
                new ShareAsyncTask().execute();
            }
        });

        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyShareActivity with the share data: picture2 is the relative picture
                // path, contents is the stripped summary and Tag is "0". This target records a
                // behavior but requests no share score.
                Intent intent = new Intent(ZztShowActivity.this,MyShareActivity.class);
                intent.putExtra("userid",userid);
                intent.putExtra("zid",zid);
                intent.putExtra("title",title);
                intent.putExtra("url",url);
                intent.putExtra("picture",picture2);
                intent.putExtra("contents",parseDescible);
                intent.putExtra("Tag","0");
                startActivity(intent);
                if (userid !=null){
                    if (Obj=="0"){
                        eventid="78";
                        purposeid = "74";
                    }else if (Obj=="1"){
                        eventid="93";
                        purposeid = "93";
                    }else if (Obj=="2"){
                        eventid="98";
                        purposeid = "94";
                    }
                    TargetId = "1";
                    initLocation();
                    initBehavior2();
                }
            }
        });

    }

    /**
     * Shares title followed directly by url as plain text through ShareSDK's LinkedIn platform,
     * and only logs the outcome. url is set when the panel opens, which happens before this runs.
     */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.e(TAG, "url:" + url);
        sp.setText(title+url);
        sp.setShareType(Platform.SHARE_TEXT);
        Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);
        linkedIn.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
                String m = throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        linkedIn.share(sp);
    }


    /**
     * Tapping the label sends the toggle request when logged in; the reply updates the label
     * through subsHandler.
     */
    private void initSubs() {
        tvSubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid !=null){
                    new SubAsyncTask().execute();
                }else {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Runs on the ShareAsyncTask worker thread. The "d" field holds JSON text, so success is the
     * quoted string including its quotes: d equal to "True" in quotes gives what 1. A missing
     * field or bad JSON is caught, and then no message is sent.
     */
    public void parseThirdShareJSON(String responseData){

        JSONObject jsObjSub ;
        try {
            jsObjSub = new JSONObject(responseData);
            sharevalue = jsObjSub.getString("d");
            Message msg = new Message();
            if (sharevalue.equals("\"True\"")){
                msg.what = 1;
                shareHandler.sendMessage(msg);
            }else {
                msg.what=0;
                shareHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the arguments as key, value and wraps them in an "info" object. Example:
     * buildInfoBody("UserId", "7") returns {"info":{"UserId":"7"}}. A trailing key without a value
     * is dropped, and a null value becomes the text "null" through String.valueOf(Object). A
     * JSONException, thrown for a null key, is rethrown unchecked.
     */
    private static String buildInfoBody(String... keyValues) {
        JSONObject info = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                info.put(keyValues[i], String.valueOf(keyValues[i + 1]));
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Runs on the worker thread. "d" holds a JSON array as text, so it is parsed a second time.
     * Each entry overwrites mBeans, the share fields and the type fields, and records one view
     * behavior. After the loop, a single what 1 message lets zztHandler show the last bean. A
     * missing key throws and is caught, so no message is sent, while entries added earlier stay in
     * zztList.
     */
    private void parseZztJSON(String responseData) {
        JSONObject jsObjSub ;
        JSONObject jsonObject ;
        try {
            jsObjSub = new JSONObject(responseData);
            String value = jsObjSub.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Message msg = new Message();
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new ZztBean();
                jsonObject = jsonArray.getJSONObject(i);
                // 获取标题
                mBeans.ZztTitle = jsonObject.getString("title");
                // The share title gets a fixed site suffix, while the shown title uses the raw
                // value.
                title = jsonObject.getString("title")+" | 示例网";
                describle = jsonObject.getString("summary");
                // Type "0" and "1" map to themselves, and any other value becomes "2". Each branch
                // sets its event ids and records one behavior through initBehavior, with ObjId set
                // to zid.
                if (jsonObject.getString("type").toString().equals("0")){
                    Obj = "0";
                    ObjId = zid;
                    eventid="89";
                    purposeid = "89";
                    initBehavior();
                }else if(jsonObject.getString("type").toString().equals("1")){
                    Obj = "1";
                    ObjId = zid;
                    eventid="90";
                    purposeid = "90";
                    initBehavior();
                }else {
                    Obj = "2";
                    ObjId = zid;
                    eventid="91";
                    purposeid = "91";
                    initBehavior();
                }

                // 获取门类
                mBeans.ZztMenlei = jsonObject.getString("menlei");
                // 获取来源
                mBeans.ZztLaiyuan = jsonObject.getString("laiyuan");
                // 获取图片

                mBeans.ZztPicture = cyvodurl + jsonObject.getString("home_img");//图片地址
                // picture2 is a relative path: home_img "a.jpg" gives "NewWeb//img//News//a.jpg".
                // picture is cyvodurl followed by the same name.
                picture2 = "NewWeb//img//News//" +jsonObject.getString("home_img");//图片地址
                picture = cyvodurl + jsonObject.getString("home_img");//图片地址
                // 获取内容
                mBeans.ZztContent = jsonObject.getString("text");

                // 解析结果加入List
                zztList.add(mBeans);
            }
            // Sent once after the loop, also when the array is empty.
            msg.what=1;
                zztHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the status worker thread. For each entry, a "dingyuestatus" of "0" sends what 0 and
     * any other value sends what 1 to stateHandler, so the last entry decides the label. Errors
     * are caught and leave the label unchanged.
     */
    private void parseZztSubsJSON(String responseData){
        JSONObject jsObjSub ;
        JSONObject jsonObject ;
        try {
            jsObjSub = new JSONObject(responseData);
            String value = jsObjSub.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Message msg = new Message();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // 获取订阅状态
                stateresult = jsonObject.getString("dingyuestatus");

                if (stateresult.toString().equals("0")){
                    msg.what = 0;
                    stateHandler.sendMessage(msg);
                }else {
                    msg.what = 1;
                    stateHandler.sendMessage(msg);
                }
                Log.e(TAG, stateresult.toString());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The reply's "d" text decides the code: "[]" gives 0, the quoted True gives 1 and anything
     * else gives 2. No message is sent when parsing throws, so the label stays as it is.
     */
    private void parseSubsJSON(String responseData){
        JSONObject jsObjSub ;
        try {
            jsObjSub = new JSONObject(responseData);
            subsvalue = jsObjSub.getString("d").toString();
            Message msg = new Message();
            Log.e(TAG, "values:" + subsvalue.toString());
            Log.e(TAG, "values:------------------" );
            if (subsvalue.equals("[]")){
                msg.what=0;
                subsHandler.sendMessage(msg);
            }else if (subsvalue.equals("\"True\"")){
                Log.e(TAG, "values:-------------true-----" );
                msg.what=1;
                subsHandler.sendMessage(msg);
            }else {
                msg.what=2;
                subsHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts PageNo 0, PageSize 1 and Id zid to SearchZhengCeList, then parses the reply on the
     * worker thread. A non-success status or an IOException leaves the views unchanged.
     * onPostExecute does nothing with the returned list.
     */
    class ZztShowAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {

        @Override
        protected List<ZztBean> doInBackground(String... params) {
            // 使用OkHttp请求详情
            String postBody = buildInfoBody("PageNo", "0", "PageSize", "1", "Id", zid);

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder().url("http://api.newsportal.example/WebService.asmx/SearchZhengCeList").post(requestBody).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseZztJSON(responseData);
                    Log.e(TAG, responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return zztList;
        }
        //后台任务执行完之后被调用，在ui线程执行
        @Override
        protected void onPostExecute(List<ZztBean> result) {
            super.onPostExecute(result);
        }
    }

    class ZztSubsStatusAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Same endpoint and paging as the detail load, with MyStatus set to userid;
            // parseZztSubsJSON reads the dingyuestatus field of the reply.
            String postBody = buildInfoBody("PageNo", "0", "PageSize", "1", "Id", zid, "MyStatus", userid);

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder().url("http://api.newsportal.example/WebService.asmx/SearchZhengCeList").post(requestBody).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseZztSubsJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stateresult;
        }
        //后台任务执行完之后被调用，在ui线程执行
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    class SubAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            Log.e(TAG, "zid:" +zid+"---userid:"+userid);
            // Posts NoticeId and UserId to SetDingYueZhengCe. The client flips the label itself
            // when the reply reports success.
            String postBody = buildInfoBody("NoticeId", zid, "UserId", userid);

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder().url("http://api.newsportal.example/WebService.asmx/SetDingYueZhengCe").post(requestBody).build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseSubsJSON(responseData);
                    Log.e(TAG, "responseData:" + responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return  subsvalue;
        }
        //后台任务执行完之后被调用，在ui线程执行
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    class ShareAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Posts only UserId to ThirdshareingScore after a share; the reply goes to
            // parseThirdShareJSON.
            String postBody = buildInfoBody("UserId", userid);

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder().url("http://api.newsportal.example/WebService.asmx/ThirdshareingScore").post(requestBody).build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseThirdShareJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sharevalue;
        }
    }

    /**
     * Callback for each UMeng share started in the panel. Start and success only log; error and
     * cancel also show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享成功" );

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
            Log.e(TAG, "进到了分享失败" );
            Toast.makeText(ZztShowActivity.this, "分享失败"+t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享取消" );
            Toast.makeText(ZztShowActivity.this, "取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds a new location client on every call, set to a single high-accuracy fix that takes the
     * latest result, and starts it. The fix arrives later in onLocationChanged, so coordinates
     * read right after this call come from an earlier fix or are null.
     */
    private void initLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        //设置单次定位
        mLocationOption.setOnceLocation(true);
        //单次定位时取最近的高精度结果
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means a valid fix, and only then do latitude and longitude change; on any
        // other code the earlier values stay.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();

                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude );
            }else {
                //定位失败
                Log.e(TAG, "错误代码:"+ aMapLocation.getErrorCode());
            }
        }else {
            Log.e(TAG, "经纬度------------------null" );
        }
    }

    /**
     * Records a view behavior by posting the shared params map through NetRequest.postJsonRequest,
     * and ignores both reply and failure. It calls initLocation but reads the coordinates at once,
     * so a request sent before any fix carries the text "null".
     */
    private void initBehavior() {

        initLocation();
        clienttype = "android";

        String url = APIURL+"RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Obj",Obj);
        params.put("ObjId",zid);
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");
        Log.e(TAG, "经纬度zztshow,来了" + latitude + "," + longitude );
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
     * Same as initBehavior with TargetId added; the share listeners call it after setting
     * TargetId.
     */
    private void initBehavior2() {

        initLocation();
        clienttype = "android";

        String url = APIURL+"RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Obj",Obj);
        params.put("ObjId",zid);
        params.put("TargetId",TargetId);
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");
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
     * 自定义ClickSpan
     **/
    private class MyClickSpan extends ClickableSpan {

        /**
         * Link address from the URLSpan this span covers; onClick hands it to the system with
         * ACTION_VIEW.
         */
        private String mUrl;

        MyClickSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下划线
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            // The address is parsed as given, and startActivity lets the system pick an app for
            // it.
            Uri uri = Uri.parse(mUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
