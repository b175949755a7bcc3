/*
 * Shows a paged list of policy items for one tag passed in the launching intent, and offers a
 * share popup for a link tied to that tag. onCreate reads the stored user id and the tag, sets up
 * the RecyclerView and pull-to-refresh, then starts ZztAsyncTask. That task posts PageNo, PageSize
 * and Source to the web service on a background thread, and parseZztJSON turns the reply into
 * ZztBean objects and hands them to zztHandler, which appends them to zztList on the main thread.
 * Scrolling to the last row bumps pagenum and fetches the next page, while a pull clears the list
 * and restarts at page 0. Each share button both shares through a social SDK and starts
 * ShareAsyncTask, which posts the user id to a share-score endpoint.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import com.garviro.cyvod.net.bean.ZztBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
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
import org.json.JSONObject;

public class SearchZCZNActivity extends AppCompatActivity {
    RecyclerView recyclerZzt;
    TextView tvTagname;
    ImageView ivShare;
    ImageView ivBack;
    ImageView ivSharenull;

    ImageView ivWeChat, ivWeChatCicle, ivQQ, ivQZone, ivSina;
    ImageView ivLinkedin, ivMyCicle;
    TextView tvdiamiss;

    SwipeRefreshLayout mRefeshLayout;

    /**
     * Set while a next-page load is scheduled, so that repeated onScrolled calls at the end of the
     * list schedule only one delayed fetch; it is cleared in that same runnable right after the
     * task starts.
     */
    boolean isLoading;
    /**
     * Zero-based page index sent as PageNo; reset to 0 on pull-to-refresh and raised by one before
     * each scroll-triggered fetch.
     */
    private int pagenum = 0;
    /**
     * Rows requested per page, sent as PageSize with every list request.
     */
    private int pagesize = 7;
    String userid;
    String tagname;
    String title;
    String url1;
    String picture;

    Handler zztHandler;
    Handler shareHandler;
    /**
     * Copy of the tag name, sent as the Source field so the server filters the list by this tag.
     */
    String source;
    /**
     * Last d value from the share-score reply; written on a background thread and returned by
     * ShareAsyncTask.
     */
    String sharevalue;

    ZztBean mBeans;
    ZztListAdapter zztAdapter;
    /**
     * Backing list shared with zztAdapter; only zztHandler appends to it and only the refresh
     * listener clears it, both on the main thread.
     */
    ArrayList<ZztBean> zztList = new ArrayList<>();

    /**
     * Main-thread handler used to delay the next-page fetch by one second.
     */
    Handler handler=new Handler();
    URL pictUrl;
    int width;
    public static final String TAG = "SearchZCZNActivity";

    private static final String APIURL = "http://api.newsportal.example/WebService.asmx/";  //api接口
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Prefix joined to each item's home_img value to form its full picture address.
     */
    String cyvodurl = "http://www.newsportal.example/NewWeb/img/News/";

    UMWeb web;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_zczn);

        //获取userid
        SharedPreferences pref = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Null when no id has been stored, in which case the share button does nothing.
        userid = pref.getString("id", null);

        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width less 10 pixels, passed to the adapter; for example, a 1080-pixel-wide
        // screen gives 1070.
        width = outMetrics.widthPixels - 10;

        // Views must be bound before the tag is shown in tvTagname and before initRefresh uses
        // recyclerZzt.
        initView();

        //标签名显示
        tagname = getIntent().getBundleExtra("标签名").getString("tagsname");
        tvTagname.setText(tagname);
        source = tagname;

        //加载网络请求
        recyclerZzt.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), RecyclerView.VERTICAL, false));
        // The adapter must exist before initRefresh, which reattaches it and reads its item count
        // while scrolling.
        zztAdapter = new ZztListAdapter(getApplicationContext(), zztList,width);
        recyclerZzt.setAdapter(zztAdapter);
        initRefresh();

        // Runs on the main thread, so the list and adapter are changed only there; parseZztJSON
        // sends it what 1 with one page of beans from the background thread.
        zztHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    zztList.addAll((List<ZztBean>) msg.obj);
                    zztAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    zztAdapter.notifyItemRemoved(zztAdapter.getItemCount() - 1);
                }
            }
        };
        // Loads page 0 only after zztHandler is assigned, because the background parse posts to
        // it.
        new ZztAsyncTask().execute();
        // parseThirdShareJSON posts what 1 here when the score reply's d equals the quoted True
        // string, and what 0 otherwise.
        shareHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                }
                else if(msg.what==1){
                }
            }
        };
    }

    //刷新功能实现
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_zzt_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        //设置监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                zztList.clear();
                zztAdapter.notifyDataSetChanged();
                pagenum = 0;
                new ZztAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });

        //设置RecyclerView滚动事件
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerZzt.setLayoutManager(layoutManager);
        recyclerZzt.setAdapter(zztAdapter);
        recyclerZzt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //滚动时一直会调用，到达最后一项时加载下一页
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的ItemPosition
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = zztAdapter.getItemCount();
                //lastVisibleItemPosition到达最后一项
                if (lastVisibleItemPosition + 1 == itemCount) {
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a pull refresh is running, no page is fetched; the adapter is only
                    // refreshed after the current layout pass, through post.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                zztAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // Schedules one fetch one second later. On the first scroll to the end,
                    // pagenum goes from 0 to 1, so the request asks for page 1.
                    if (!isLoading) {
                        isLoading = true;
                        Log.e(TAG,"loding.................");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG,""+pagenum);
                                pagenum++;
                                new ZztAsyncTask().execute();
                                isLoading = false;
                            }
                        },1000);
                    }
                }
            }
        });
    }

    private void initView() {
        recyclerZzt = (RecyclerView) findViewById(R.id.recycler_zztsearchlist);
        tvTagname = (TextView) findViewById(R.id.tv_zzsearch);
        ivShare = (ImageView) findViewById(R.id.iv_zztsearch_share);
        ivBack = (ImageView) findViewById(R.id.iv_zztsearch_back_home);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when a user id is stored, since the share-score request
                // sends that id.
                if (userid != null) {
                    initPopWindow(v);
                }
            }
        });
        ivSharenull=(ImageView)findViewById(R.id.iv_zztsearch_share_null);
    }

    private void initPopWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows, null, false);
        ivWeChat = (ImageView) view.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) view.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) view.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) view.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) view.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) view.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView) view.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = (TextView) view.findViewById(R.id.tv_share_dismiass);
        //实例化PopupWindow
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        // Consumes touches outside the popup window and closes it; other touches pass through to
        // the popup's views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final int color = 0x00ffffff;
        Drawable drawable = new ColorDrawable(color);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //初始化分享内容
        url1 = searchUrl(tagname);
        Log.e(TAG, "url:" + url1);

        // web is shared by all the SDK share buttons below, so its title and url are fixed when
        // the popup opens.
        web = new UMWeb(url1);
        title = tagname +"  | 样例站点";
        web.setTitle(title);
        Log.e(TAG,"tagname4444:" + tagname);
        // Relative picture path that is sent only to MyShareActivity; the SDK web object carries
        // no image.
        picture="NewWeb/img/Ckclient.png";
        Log.e(TAG,"picture:"+picture);
        web.setDescription(" ");

        //实现各种分享,微信好友
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
                new ShareAsyncTask().execute();
            }
        });
        //微信朋友圈
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).share();
                new ShareAsyncTask().execute();
            }
        });
        //QQ分享
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener).share();
                new ShareAsyncTask().execute();
            }
        });
        //QQ空间分享
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener).share();
                new ShareAsyncTask().execute();
            }
        });
        //新浪微博
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(SearchZCZNActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener).share();
                new ShareAsyncTask().execute();
            }
        });
        //领英分享
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            // LinkedIn goes through ShareSDK as plain text in doShare instead of through the web
            // object.
            @Override
            public void onClick(View v) {
                doShare();
                new ShareAsyncTask().execute();
            }
        });
        //转发自己圈子
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchZCZNActivity.this, MyShareActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("title", tagname+"  | 样例站点");
                intent.putExtra("url", url1);
                intent.putExtra("picture", picture);
                intent.putExtra("Tag", "0");
                startActivity(intent);
            }
        });
    }

    //友盟分享回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
            Log.e(TAG, "进到了分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG, "进到了分享取消");
        }
    };

    /**
     * Builds a text-only share whose text is the title directly followed by the link, and sends it
     * to LinkedIn with a listener that only logs.
     */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.e(TAG, "url:" + url1);
        sp.setText(title + url1);
        sp.setShareType(Platform.SHARE_TEXT);
        Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);
        linkedIn.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // 失败的回调，platform:平台对象，action:表示当前的动作，throwable:异常信息
                Log.d("ShareSDK", "onError ----> " + "分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ----> " + "分享失败" + throwable.getMessage());
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // 操作成功的回调，platform:平台对象，action:表示当前的动作，result:平台返回的信息
                Log.d("ShareSDK", "onComplete ----> " + "分享成功");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 取消操作的回调，platform:平台对象，action:表示当前的动作
                Log.d("ShareSDK", "onCancel ----> " + "分享取消");
            }

        });

        linkedIn.share(sp);
    }

    /**
     * The reply wraps the item array as a string in field d, so it is parsed twice: first as an
     * object, then d as an array. Any missing field or bad JSON jumps to the catch, so no message
     * is sent and the list stays unchanged for that page.
     */
    private void parseZztJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String dd = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(dd);
            ArrayList<ZztBean> page = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new ZztBean();
                JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                mBeans.ZztId = jsonObjectData.getString("id");
                mBeans.ZztTitle = jsonObjectData.getString("title");
                // type 0 and type 1 each map to their own label; every other value gets the third
                // label.
                if (jsonObjectData.getString("type").toString().equals("0")) {
                    mBeans.ZztType = "政策";
                } else if (jsonObjectData.getString("type").toString().equals("1")) {
                    mBeans.ZztType = "指南";
                } else {
                    mBeans.ZztType = "通知";
                }
                mBeans.ZztLaiyuan = jsonObjectData.getString("laiyuan");
                mBeans.ZztTime = jsonObjectData.getString("fabu_time");
                mBeans.ZztPicture = cyvodurl + jsonObjectData.getString("home_img");
                page.add(mBeans);
                Log.e(TAG, jsonObjectData.getString("type"));
            }
            // The whole page goes to zztHandler in one message, because zztList and the adapter
            // are touched only on the main thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = page;
            zztHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on ShareAsyncTask's background thread. It compares d with True wrapped in double
     * quotes, so d must hold that quoted text for the handler to get what 1.
     */
    public void parseThirdShareJSON(String jsonData){
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            sharevalue=jsonObject.getString("d");
            Message msg=new Message();
            if(sharevalue.equals("\"True\"")){
                msg.what=1;
                shareHandler.sendMessage(msg);
            }
            else {
                msg.what=0;
                shareHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a known tag name to a fixed site address by exact string match; unmatched tags give
     * null. tag must not be null, or the first equals call throws.
     */
    public String searchUrl(String tag) {
        String url = null;
        if (tag.equals("国家科技部")) {
            url = "http://www.most.gov.cn/index.htm";
        } else if (tag.equals("国家工信部")) {
            url = "http://www.miit.gov.cn/";
        } else if (tag.equals("国家教育部")) {
            url = "http://www.moe.gov.cn/";
        } else if (tag.equals("国家基金委")) {
            url = "http://www.nsfc.gov.cn/";
        } else if (tag.equals("国务院信息公开")) {
            url = "http://www.gov.cn/";
        } else if (tag.equals("科技部信息公开")) {
            url = "http://www.most.gov.cn/mostinfo/";
        } else if (tag.equals("北京市科技委")) {
            url = "http://kw.beijing.gov.cn/";
        } else if (tag.equals("上海市科技委")) {
            url = "http://stcsm.sh.gov.cn/";
        } else if (tag.equals("广东省科技厅")) {
            url = "http://gdstc.gd.gov.cn/";
        } else if (tag.equals("浙江省科技厅")) {
            url = "http://kjt.zj.gov.cn/";
        } else if (tag.equals("江苏省科技厅")) {
            url = "http://std.jiangsu.gov.cn/";
        } else if (tag.equals("河南省科技厅")) {
            url = "http://www.hnkjt.gov.cn/";
        } else if (tag.equals("河南省工信厅")) {
            url = "http://gxt.henan.gov.cn/";
        } else if (tag.equals("郑州市科技局")) {
            url = "http://zzkj.zhengzhou.gov.cn/";
        } else if (tag.equals("洛阳市科技局")) {
            url = "http://kxjs.ly.gov.cn/";
        } else if (tag.equals("新乡市科技局")) {
            url = "http://www.xxkj.gov.cn/";
        } else if (tag.equals("河南省科协")) {
            url = "http://www.hast.net.cn/";
        } else if (tag.equals("洛阳市科协")) {
            url = "http://www.lyskx.org.cn/";
        } else if (tag.equals("CCF")) {
            url = "https://www.ccf.org.cn/";
        } else if (tag.equals("CAAI")) {
            url = "http://www.caai.cn/";
        }
        return url;
    }

    //分页请求政策列表
    class ZztAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {

        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            // pagenum is read only when the background work starts, so scroll and refresh code set
            // it before calling execute.
            String pagenummm = String.valueOf(pagenum);
            // The body is JSON-like text with single quotes, holding PageNo, PageSize and Source
            // inside an info object.
            String body = "{'info':{'PageNo':'" + pagenummm + "','PageSize':'" + pagesize + "','Source':'" + source + "'}}";
            OkHttpClient client1 = new OkHttpClient();
            RequestBody body_request1 = RequestBody.create(JSON, body);
            Request request1 = new Request.Builder().url(APIURL + "SearchZhengCeList").post(body_request1).build();
            try {
                Response response = client1.newCall(request1).execute();
                // A failed status or an IOException sends no message, so no rows are added for
                // that page.
                if (response.isSuccessful()) {
                    //得到服务返回的具体内容
                    String jsonData = response.body().string();
                    parseZztJSON(jsonData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> zztBeans) {
            super.onPostExecute(zztBeans);
        }
    }

    //点击分享后请求分享积分
    class ShareAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            String body = "{'info':{'UserId':'" + userid + "'}}";
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, body);
            Request request = new Request.Builder().url(APIURL + "ThirdshareingScore")
                    .post(requestBody).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String jsonData = response.body().string();
                    parseThirdShareJSON(jsonData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null if no reply has been parsed yet in this activity; otherwise the latest d value,
            // possibly from an earlier tap.
            return sharevalue;
        }
    }

}
