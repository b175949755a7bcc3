/*
 * Shows one demand record, fetched by the id passed in the launching intent, and lets a logged-in
 * user share it or open a follow-up screen. onCreate reads the user id from preferences, and two
 * AsyncTasks then each POST a JSON body shaped {"info":{...}}. Each reply is unwrapped from its
 * "d" string and parsed on the worker thread into shared fields. The parsers pass results to the
 * main thread through Handlers: demandHandler renders the title, tags and HTML body, and
 * handlerDuijie copies the trade status. The follow-up button uses the raw duijie reply, and the
 * share popup uses the title and picture set during parsing.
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
import android.widget.Button;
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

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.DemandBean;
import com.garviro.cyvod.net.bean.DuijieBean;
import com.garviro.cyvod.net.utils.HtmlUtil;
import com.garviro.cyvod.net.utils.MImageGetter;
import com.garviro.cyvod.net.utils.MImageGetterFull;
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
 * Description:需求详情界面
 */
public class DemandShowActivity extends AppCompatActivity {

    /**
     * Log tag used by most of the log calls in this class.
     */
    private static final String TAG = "DemandShowActivity";

    /**
     * Base address of the web service; DemandAsyncTask appends the method name "SearchDemandList"
     * to it.
     */
    private static final String APIURL = "http://www.mediaportal.example:8080/WebService.asmx/";

    ImageView ivBack;
    TextView tvTitle;
    TextView tvBiaoqian1;
    TextView tvBiaoqian2;
    TextView tvContent;
    ImageView ivShare;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Content type used for the request bodies of both AsyncTasks.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");//数据类型
    /**
     * Null when the "info" preferences hold no "id", which blocks sharing and the follow-up
     * button; DuijieAsyncTask sends it through String.valueOf, so a null id goes out as the text
     * "null".
     */
    String userid;//用户ID
    /**
     * Read from the "DemandId" extra; sent as Id to the demand service and as MusicId to the
     * duijie service, and appended to the share link.
     */
    String demandId;
    Button btduijie;
    /**
     * Set by handlerDuijie from the last parsed duijie record; stays null until that message is
     * handled and is then passed on to ChengguoJieduanActivity.
     */
    String TradeStatus;
    /**
     * Holds the last element of the parsed demand array; it is null until the first successful
     * parse, which initPopWindow checks before building a share.
     */
    DemandBean mBeans;//需求详情的实体类
    //弹出popWindow后，popWindow的控件
    PopupWindow popupWindow;
    /**
     * Share buttons of the popup; they are rebound each time initPopWindow inflates a new popup
     * view.
     */
    ImageView ivWeChat;
    ImageView ivWeChatCicle;
    ImageView ivQQ;
    ImageView ivQZone;
    ImageView ivSina;
    ImageView ivLinkedin;
    TextView tvdiamiss;
    //分享需要的数据源
    URL pictUrl;
    /**
     * Rebuilt on every popup open and shared by the five Umeng share buttons.
     */
    UMWeb web;
    /**
     * Share link, built from demandId when the popup opens; doShare also reads it.
     */
    String url;
    /**
     * Set during parsing to the demand name plus a fixed suffix; used as the share title.
     */
    String title;
    /**
     * Absolute image address: cyvodurl followed by the record's img_url.
     */
    String picture;
    /**
     * Plain text taken from the demand HTML, used as the share description.
     */
    String parseDescible;

    /**
     * Site root that the relative img_url values are appended to.
     */
    String cyvodurl = "http://www.tradeportal.example/";
    /**
     * Collects every parsed demand bean; the refresh listener clears it before fetching again so
     * records are not duplicated.
     */
    List<DemandBean> demandList = new ArrayList<>();
    /**
     * Last parsed duijie record; written on the worker thread and read by handlerDuijie on the
     * main thread.
     */
    DuijieBean duijieBeans;//对接详情的实体类

    /**
     * Passed unchanged as the "SecondId" extra to both follow-up activities.
     */
    String SecondId = "65";//二级分类固定ID

    /**
     * Both Handlers are created on the main thread in onCreate, so their handleMessage runs there
     * and can touch views.
     */
    Handler demandHandler;
    Handler handlerDuijie;

    /**
     * Every parsed duijie record is appended here; the list is never cleared.
     */
    private List<DuijieBean> duijiedetailList = new ArrayList<>();

    /**
     * Raw "d" string of the duijie reply. Null means no reply has been parsed yet, so the button
     * does nothing; "[]" means the service returned no record.
     */
    private String duijievalue;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Umeng share API so it can handle results returned by the
        // platform apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing so its window does not outlive the activity.
        if (popupWindow!=null){
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
        popupWindow = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_show);
        //先获取用户ID和需求ID
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info",MODE_PRIVATE);
        userid = sp.getString("id",null);
        // Precondition: the launching intent must carry a "DemandId" extra, because getExtras() is
        // dereferenced directly.
        demandId = getIntent().getExtras().getString("DemandId");
        initView();
        //开启线程，请求数据
        new DemandAsyncTask().execute();
        initRefresh();

        //判断对接状态的handler
        handlerDuijie = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    TradeStatus = duijieBeans.DuijieTradeStatus;
                }
            }
        };


        // Receives what=1 from parseDemandJSON and fills the views from mBeans.
        demandHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==1){
                    // Rendering is skipped when either the name or the HTML text is null.
                    if (mBeans.DemandName!=null&&mBeans.DemandText!=null){
                        tvTitle.setText(mBeans.DemandName);
                        tvBiaoqian1.setText(mBeans.DemandForm);
                        tvBiaoqian2.setText(mBeans.DemandTagName.trim());
                        // API 24 and later use the flag-taking fromHtml with MImageGetter; older
                        // versions use the two-argument form with MImageGetterFull. The image
                        // getter is called for each img tag in the HTML.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Spanned text = Html.fromHtml(mBeans.DemandText, Html.FROM_HTML_MODE_LEGACY, new MImageGetter(tvContent,getApplicationContext()), null);
                            //设置html代码
                            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                            // The parsed text is shown first; below it is replaced by a copy
                            // carrying MyClickSpan links.
                            tvContent.setText(text);
                            CharSequence htmlCharSequence = text;
                            // An empty body keeps the plain text and skips the link pass.
                            if (htmlCharSequence.toString().equals("")){
                                return;
                            }
                            // Each URLSpan gets a MyClickSpan over the same range. For example,
                            // with "see site" linked on "site", the URLSpan covers 4 to 8 and a
                            // MyClickSpan is added at 4 to 8.
                            if (htmlCharSequence instanceof Spannable) {
                                int end = htmlCharSequence.length();
                                Spannable sp = (Spannable) htmlCharSequence;
                                URLSpan[] sps = sp.getSpans(0, end, URLSpan.class);
                                // The builder copies the text and its existing spans, so the new
                                // spans go on the copy and the parsed text is left as it was.
                                SpannableStringBuilder style = new SpannableStringBuilder(htmlCharSequence);
                                for (URLSpan url : sps) {
                                    MyClickSpan myClickSpan = new MyClickSpan(url.getURL());
                                    // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is
                                    // inserted at either edge.
                                    style.setSpan(myClickSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                tvContent.setText(style);
                            }
                        } else {
                            Log.e(TAG, "MImageGetter进来了");
                            // Same link rewrapping as the branch above, using the older fromHtml
                            // signature.
                            Spanned text = Html.fromHtml(mBeans.DemandText, new MImageGetterFull(tvContent,getApplicationContext()), null);
                            //设置html代码
                            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                            tvContent.setText(text);
                            CharSequence htmlCharSequence = text;
                            if (htmlCharSequence.toString().equals("")){
                                return;
                            }
                            if (htmlCharSequence instanceof Spannable) {
                                int end = htmlCharSequence.length();
                                Spannable sp = (Spannable) htmlCharSequence;
                                URLSpan[] sps = sp.getSpans(0, end, URLSpan.class);
                                SpannableStringBuilder style = new SpannableStringBuilder(htmlCharSequence);
                                for (URLSpan url : sps) {
                                    MyClickSpan myClickSpan = new MyClickSpan(url.getURL());
                                    style.setSpan(myClickSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                tvContent.setText(style);
                            }
                        }
                    }else {
                        return;
                    }
                }
            }
        };
    }
    /**
     * Binds the views, wires the back, share and follow-up handlers, and starts the duijie
     * request.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_demand_back_show);
        tvTitle = (TextView) findViewById(R.id.tv_demand_show_title);
        tvContent = (TextView) findViewById(R.id.tv_demand_show_content);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvBiaoqian1 = (TextView) findViewById(R.id.tv_demand_biaoqian1);
        tvBiaoqian2 = (TextView) findViewById(R.id.tv_demand_biaoqian2);
        ivShare = (ImageView) findViewById(R.id.iv_demand_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a logged-in user; otherwise a toast asks the user to log in.
                if (userid!=null){
                    initPopWindow(v);
                }else {
                    Toast.makeText(getApplicationContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btduijie = (Button) findViewById(R.id.bt_gongxu_duijie);

        //开启线程，请求对接详情
        new DuijieAsyncTask().execute();
        btduijie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid!=null){
                    if (duijievalue == null) {
                        return;
                    }
                    // An exact "[]" reply means no duijie record exists, so ChengguoduijieActivity
                    // opens with the demand id and the releaser id taken from the loaded demand.
                    if(duijievalue.equals("[]")){
                        Intent intent = new Intent(DemandShowActivity.this,ChengguoduijieActivity.class);
                        intent.putExtra("demandId",demandId);// 用来获取对接详情的时候用到的ID
                        Log.e("DemandShowActivity","demandId"+demandId);
                        intent.putExtra("releaserid",mBeans.ReleaserId);//用来获取对接详情的时候用到的ID
                        Log.e("DemandShowActivity","releaserid"+mBeans.ReleaserId);
                        intent.putExtra("SecondId",SecondId);
                        startActivity(intent);
                    }else {
                        // Otherwise a record exists and its trade status is forwarded; it can
                        // still be null if handlerDuijie has not run yet.
                        Intent intent = new Intent(DemandShowActivity.this, ChengguoJieduanActivity.class);
                        intent.putExtra("TradeStatus", TradeStatus);
                        Log.e("DemandShowActivity", "TradeStatus" + TradeStatus);
                        intent.putExtra("SecondId", SecondId);
                        startActivity(intent);
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * 弹出popwindow
     * @param v
     */
    private void initPopWindow(final View v) {
        // The share data comes from the loaded demand, so nothing happens until parseDemandJSON
        // has produced a bean.
        if (mBeans == null) {
            return;
        }
        // A fresh popup view and PopupWindow are created on each open, replacing the previous
        // field values.
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows,null,false);
        ivWeChat = (ImageView) view.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) view.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) view.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) view.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) view.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) view.findViewById(R.id.iv_share_linkedin);
        tvdiamiss = (TextView) view.findViewById(R.id.tv_share_dismiass);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // Consumes a touch outside the popup by dismissing it; every other event returns false and
        // is handled normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The 0x00 alpha byte makes the background fully transparent while still giving the window
        // a background drawable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        // Shown at the bottom of the window that contains the tapped view, with zero offset.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //装填分享的数据包
        url = new StringBuilder("http://www.tradeportal.example/newweb/web/Viewdemand.aspx?id=").append(demandId).toString();
        Log.e(TAG,"url:"+url);
        web = new UMWeb(url);
        web.setTitle(title);
        try {
            // A malformed picture address is only logged; UMImage below uses the same string
            // anyway.
            pictUrl = new URL(picture);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.e(TAG,"picture:"+picture);
        UMImage image = new UMImage(this,picture);
        web.setThumb(image); // 缩略图
        //从html数据里面解析出显示的描述文字
        new HtmlUtil();
        // HtmlUtil strips the markup; an empty result is replaced with a single space so the
        // description is never an empty string.
        parseDescible = HtmlUtil.getTextFromHtml(mBeans.DemandText);
        Log.e(TAG,"parseDescible:"+parseDescible);
        if (parseDescible.equals("")){
            web.setDescription(" ");
        }else {
            web.setDescription(parseDescible);
        }

        //创建一个实现包，装填微信分享平台
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            }
        });
        //创建一个实现包，装填微信朋友圈分享平台
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
            }
        });
        //创建一个实现包，装填QQ分享平台
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
            }
        });
        //创建一个实现报，装填QQ空间分享平台
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
            }
        });
        //创建一个实现包，装填新浪微博分享平台
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandShowActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();
            }
        });
        //LinkedIn分享平台
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedIn goes through ShareSDK instead of Umeng; see doShare.
                doShare();
            }
        });
    }

    //初始化下拉刷新的方法
    private void initRefresh(){
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_demand_show_refresh);
        // Clears the list and starts a new demand request, then stops the spinner at once without
        // waiting for the reply.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                demandList.clear();
                new DemandAsyncTask().execute();
                mRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * 解析需求post json 返回的数据
     * @param responseData
     */
    private void parseDemandJSON(String responseData) {
        try {

            //因为返回回来的json有一层"d",所以先除去第一层"d"
            JSONObject jsonResponse = new JSONObject(responseData);
            String datavalue = jsonResponse.getString("d");
            JSONArray jsonArray = new JSONArray(datavalue);
            Message msg = new Message();
            for (int i = 0;i<jsonArray.length();i++){
                mBeans = new DemandBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mBeans.DemandName = jsonObject.getString("demandname");
                title = jsonObject.getString("demandname")+"|演示站";
                mBeans.DemandaAuthor = jsonObject.getString("author");
                mBeans.ReleaserId = jsonObject.getString("releaserId");
                mBeans.DemandText = jsonObject.getString("text");
                mBeans.DemandForm = jsonObject.getString("resultform");
                mBeans.DemandTagName = jsonObject.getString("tagname");
                mBeans.DemandImages = jsonObject.getString("img_url");
                // For example, an img_url of "upload/a.jpg" becomes cyvodurl followed by
                // "upload/a.jpg".
                picture = new StringBuilder(cyvodurl).append(jsonObject.getString("img_url")).toString();
                demandList.add(mBeans);
            }
            // Sends the render message whenever mBeans is non-null; after an earlier load this
            // includes an empty array, which re-renders the previous bean.
            if (mBeans != null) {
                msg.what = 1;
                demandHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Link span that opens its target in a browser, but only for http and https addresses.
     */
    private class MyClickSpan extends ClickableSpan {
        private String mUrl;

        MyClickSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            //用浏览器打开链接
            Uri uri = Uri.parse(mUrl);
            String scheme = uri.getScheme();
            // Other schemes are ignored: "mailto:x" has scheme mailto, and a relative "/a" has no
            // scheme at all.
            if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // BROWSABLE restricts the handling activities to those that accept links opened from a
            // browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        }
    }

    /**
     * Posts {"info":{"PageNo":"0","PageSize":"1","Id":demandId}} to SearchDemandList; the list it
     * returns is not used by anything.
     */
    class DemandAsyncTask extends AsyncTask<String,Void,List<DemandBean>>{

        @Override
        protected List<DemandBean> doInBackground(String... params) {
            //下面开启线程，进行post数据的发送与返回
            String postBody;
            try {
                JSONObject info = new JSONObject();
                info.put("PageNo", "0");
                info.put("PageSize", "1");
                info.put("Id", String.valueOf(demandId));
                postBody = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // If the body cannot be built, no request is made and the current list is
                // returned.
                return demandList;
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON,postBody);
            Request request = new Request.Builder()
                    .url(new StringBuilder(APIURL).append("SearchDemandList").toString())
                    .post(requestBody)
                    .build();
            try {
                // Blocking call, acceptable because doInBackground runs off the main thread; a
                // non-2xx reply is skipped without notice.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()){
                    // Reads the whole body as a string before parsing.
                    String responseData = response.body().string();//返回的数据
                    parseDemandJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return demandList;
        }
    }




    /**
     * 分享返回的页面处理
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
            Log.e(TAG,"进到了分享失败");
            // The error text is appended to the message, or the word "null" when no Throwable was
            // given.
            Toast.makeText(DemandShowActivity.this, "分享失败" + (t != null ? t.getMessage() : null), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享取消");
            Toast.makeText(DemandShowActivity.this, "取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * LinkedIn分享
     */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.e(TAG,"url:"+url);
        sp.setText(title+url);
        sp.setShareType(Platform.SHARE_TEXT);//纯文本分享

        Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);
        linkedIn.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d( "ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d( "ShareSDK", "onError ---->  分享失败"+throwable.getStackTrace().toString() );
                Log.d( "ShareSDK", "onError ---->  分享失败"+throwable.getMessage() );
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d( "ShareSDK", "onCancel ---->  分享取消" );
            }
        });
        linkedIn.share(sp);
    }

    /**
     * 解析对接详情post json 返回的数据
     * @param responseData
     */

    private void parseDuijieJSON(String responseData) {
        try {

            //因为返回回来的json有一层"d",所以先除去第一层"d"
            JSONObject jsonObject = new JSONObject(responseData);
            duijievalue = jsonObject.getString("d");
            Log.e(TAG,"duijievalue::::"+duijievalue);
            JSONArray jsonArray = new JSONArray(duijievalue);
            if (userid!=null){
                for (int i =0;i<jsonArray.length();i++){
                    duijieBeans = new DuijieBean();
                    //解析数据
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Log.e(TAG,"parseDuijieJSONjsonObject:"+jsonObject1);
                    // The service key "musicId" is stored in DuijieDemandId.
                    duijieBeans.DuijieDemandId = jsonObject1.getString("musicId");
                    duijieBeans.DuijieReleaserId = jsonObject1.getString("releaserId");
                    duijieBeans.DuijieDemanderId = jsonObject1.getString("demanderId");
                    duijieBeans.DuijieTradeStyle = jsonObject1.getString("tradeStyle");
                    duijieBeans.DuijieDemanderWorkPlace = jsonObject1.getString("demanderWorkPlace");
                    duijieBeans.DuijieDemanderTelPhone = jsonObject1.getString("demanderTelPhone");
                    duijieBeans.DuijieDemanderEmail = jsonObject1.getString("demanderEmail");
                    duijieBeans.DuijieTradeStatus = jsonObject1.getString("tradeStatus");
                    duijieBeans.DuijieDemanderName = jsonObject1.getString("demanderName");
                    duijieBeans.DuijieSecondId = jsonObject1.getString("SecondId");
                    duijiedetailList.add(duijieBeans);
                    Log.e(TAG,"duijieBeans.DuijieTradeStatus"+duijieBeans.DuijieTradeStatus);
                    Message msg = new Message();
                    msg.what = 1;
                    handlerDuijie.sendMessage(msg);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"info":{"MusicId":demandId,"DemanderId":userid}} to the trade search service; the
     * reply is handled by parseDuijieJSON.
     */
    class DuijieAsyncTask extends AsyncTask<String,Void,List<DuijieBean>>{

        @Override
        protected List<DuijieBean> doInBackground(String... params) {
            //下面开启线程，进行post数据的发送与返回
            String postBody;
            try {
                JSONObject info = new JSONObject();
                info.put("MusicId", String.valueOf(demandId));
                info.put("DemanderId", String.valueOf(userid));
                postBody = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return duijiedetailList;
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON,postBody);
            Request requestFlow = new Request.Builder()
                    .url("http://api.tradeportal.example/WebService.asmx/SearchTechnologyTrade")
                    .post(requestBody)
                    .build();
            try {
                Response responseFlow = client.newCall(requestFlow).execute();
                if (responseFlow.isSuccessful()){
                    String responseData = responseFlow.body().string();//返回的数据
                    Log.e(TAG,"对接详情responseData:"+responseData);
                    parseDuijieJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return duijiedetailList;
        }

        @Override
        protected void onPostExecute(List<DuijieBean> result) {
            super.onPostExecute(result);
        }
    }
}
