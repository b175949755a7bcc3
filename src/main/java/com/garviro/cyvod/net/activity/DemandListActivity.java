/*
 * Shows a paged list of demands fetched from a web service, with pull-to-refresh, load-more on
 * scroll and a share popup. onCreate reads the tag name and link from the launching intent, binds
 * an adapter to demandList and starts DemandAsyncTask. The task posts the page number and size,
 * parseDemandJSON turns the reply into DemandBeans, and demandHandler appends them to demandList
 * on the main thread. pagenum is shared state: refresh resets it to 0 and clears the list, while
 * reaching the list end increments it after a one second delay. Sharing opens only when a user id
 * is stored, and it goes through UMeng, ShareSDK for LinkedIn, or the in-app MyShareActivity.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DemandListAdapter;
import com.garviro.cyvod.net.bean.DemandBean;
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

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandListActivity extends AppCompatActivity {

    public static final String TAG = "DemandListActivity";
    /**
     * Base address of the web service; DemandAsyncTask appends the method name SearchDemandList to
     * it.
     */
    private static final String APIURL = "http://api.demandhub.example/WebService.asmx/";
    /**
     * Content type for the request body built in DemandAsyncTask.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerDemand;
    DemandListAdapter demandAdapter;
    Handler demandHandler;
    ImageView ivBack;
    String postBody;
    URL pictUrl;

    /**
     * Zero-based page index sent as PageNo; refresh sets it back to 0 and the scroll listener
     * increments it before each load-more.
     */
    private int pagenum = 0;//当前页面
    /**
     * Sent as PageSize, so each request asks for 8 items.
     */
    private int pagesize = 8;//页面显示个数
    //用户上拉加载更多的时候，记录正在加载数据的状态
    boolean isLoading = false;
    /**
     * Created in a field initializer on the main thread, so the delayed load-more runnable also
     * runs on the main thread.
     */
    Handler handler = new Handler();

    /**
     * The adapter holds this same list, so appending or clearing it and then calling notify
     * updates the screen; it is changed only on the main thread.
     */
    ArrayList<DemandBean> demandList = new ArrayList<>();
    /**
     * Scratch reference reused by parseDemandJSON for each bean it builds.
     */
    DemandBean mBeans;
    ImageView ivShare;
    //分享
    String demandform;
    /**
     * Null means no stored login, and the share button then does nothing.
     */
    String userid;
    /**
     * Link that every share target sends, taken from the intent bundle.
     */
    String url1;
    String picture;
    String title;
    /**
     * Passed to the adapter; for a 1080 px wide screen it is 1070.
     */
    int width;//列表项宽度
    TextView tvdiamiss;
    ImageView ivWeChat, ivWeChatCicle, ivQQ, ivQZone, ivSina, ivLinkedin, ivMyCicle;
    /**
     * Rebuilt each time the share popup opens, from url1 and the current title.
     */
    UMWeb web;//分享链接


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_list);
        //获取传递过来的标签和链接
        Intent demandIntent = getIntent();
        // The intent must carry a bundle under this key with tagsname and url1; demandform must
        // not be null because DemandAsyncTask calls equals on it.
        Bundle demandBundle = demandIntent.getBundleExtra("标签名");
        demandform = demandBundle.getString("tagsname");
        url1 = demandBundle.getString("url1");
        // Reads the stored user id from the private "info" preferences; it is read once, so a
        // login made after this activity opens is not seen.
        userid = getSharedPreferences("info", MODE_PRIVATE).getString("id", null);//分享前判断是否登录
        /**
         * 控制宽度
         */
        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels - 10;//屏幕宽度减去边距

        // Must come before the next line, because initView is what assigns recyclerDemand.
        initView();
        //定义现行布局管理器
        recyclerDemand.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the shared demandList and the computed item width.
        demandAdapter = new DemandListAdapter(getApplicationContext(), demandList, width);
        //设置Adapter
        recyclerDemand.setAdapter(demandAdapter);
        //下拉刷新、设置上拉加载更多布局
        initRefresh();
        //数据加载完成后刷新列表
        demandHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 is the only message parseDemandJSON sends; obj is a fresh list for one
                // page, appended so page N follows page N-1.
                if (msg.what == 1) {
                    demandList.addAll((List<DemandBean>) msg.obj);
                    demandAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    demandAdapter.notifyItemRemoved(demandAdapter.getItemCount() - 1);
                    // Counted after the append, so this fires only when the list is still empty,
                    // for example when page 0 came back as an empty array.
                    if (demandAdapter.getItemCount() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        //定义异步任务，显示页面显示需求
        DemandAsyncTask demandAsyncTask = new DemandAsyncTask();
        // Initial load of page 0.
        demandAsyncTask.execute();

    }

    /**
     * Wires pull-to-refresh and load-more, and replaces the layout manager set in onCreate with
     * one the scroll listener can query.
     */
    private void initRefresh() {
        swipeRefreshLayout = findViewById(R.id.layout_demand_refresh);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and resetting pagenum before the fetch makes refreshed results replace
                // the old rows instead of being appended after them.
                demandList.clear();
                demandAdapter.notifyDataSetChanged();
                pagenum = 0;
                //定义异步任务，重新显示数据
                DemandAsyncTask demandAsyncTask = new DemandAsyncTask();
                demandAsyncTask.execute();
                // The spinner is hidden right away; the handler hides it again when data arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        //自己写的类，布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerDemand.setLayoutManager(layoutManager);
        recyclerDemand.setAdapter(demandAdapter);
        recyclerDemand.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // True when the last row is on screen: with 8 items, last visible index 7 gives 7
                // + 1 == 8.
                if (lastItemPosition + 1 == demandAdapter.getItemCount()) {
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    // While a refresh is running, no page is requested; the list is only
                    // re-notified on the next frame.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                demandAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // Stops the many onScrolled calls made while the last row stays visible from
                    // scheduling several loads in the one second window.
                    if (!isLoading) {
                        isLoading = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Incremented before the task starts, because doInBackground reads
                                // pagenum when it builds the body.
                                pagenum++;
                                DemandAsyncTask demandAsyncTask = new DemandAsyncTask();
                                demandAsyncTask.execute();
                                // Cleared as soon as the task is started, not when it finishes, so
                                // a later scroll to the end can schedule the next page.
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }


    private void initView() {
        recyclerDemand = findViewById(R.id.recycler_demandlist);
        ivBack = findViewById(R.id.iv_demand_back_home);//返回键
        ivShare = findViewById(R.id.iv_demand_share);//分享
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a stored user id the click is ignored and no popup appears.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录不能分享到个人
                if (userid != null) {//判断是否已经登录
                    initPopWindow(v);//分享
                }
            }
        });
    }

    //PopWindow分享
    private void initPopWindow(View v) {
        View shareView = LayoutInflater.from(this).inflate(R.layout.item_share_popupwindows, null, false);
        ivWeChat = shareView.findViewById(R.id.iv_share_wechat);//微信
        ivWeChatCicle = shareView.findViewById(R.id.iv_share_wxcircle);//微信朋友圈
        ivQQ = shareView.findViewById(R.id.iv_share_qq);//QQ
        ivQZone = shareView.findViewById(R.id.iv_share_qzone);//QQ空间
        ivSina = shareView.findViewById(R.id.iv_share_sina);//微博
        ivLinkedin = shareView.findViewById(R.id.iv_share_linkedin);//领英
        ivMyCicle = shareView.findViewById(R.id.iv_share_mycicle);//站内圈子
        tvdiamiss = shareView.findViewById(R.id.tv_share_dismiass);
        // The popup fills the window; the share buttons sit inside the inflated layout.
        final PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        //设置点击PopWindow窗口其他地方隐藏 dismiss PopWindow
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and consumes the event.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Background is a colour with zero alpha, so the popup itself is transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        //下面这句Android中指popupWindow在哪里显示
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //关闭分享
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //分享链接内容
        Log.e(TAG, "url:" + url1);
        // Built here, so the share buttons below always send the link and title current at popup
        // time.
        web = new UMWeb(url1);//分享链接
        Log.e(TAG, "tagname4444:" + demandform);
        // With tag name 设计 the title becomes "设计  | 示例平台"; doShare reuses this field.
        title = demandform + "  | 示例平台";
        web.setTitle(title);//分享标题
        // Relative image path, passed as-is to MyShareActivity.
        picture = "NewWeb/img/Ckclient.png";
        Log.e(TAG, "picture:" + picture);

        //分享
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each UMeng button shares the same web object with shareListener and differs only
                // in the target platform.
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
            }
        });
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
            }
        });
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
            }
        });
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
            }
        });
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(DemandListActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
            }
        });
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedIn goes through ShareSDK as a plain text share instead of through UMeng.
                doShare();
            }
        });
        //分享至站内圈子
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In-app share passes the user id, tag name, link, image path and a Tag of "0" to
                // MyShareActivity.
                Intent myShareIntent = new Intent(DemandListActivity.this, MyShareActivity.class);
                myShareIntent.putExtra("userid", userid);
                myShareIntent.putExtra("title", demandform);
                myShareIntent.putExtra("url", url1);//打开网址跳转所需
                myShareIntent.putExtra("picture", picture);//图片
                myShareIntent.putExtra("Tag", "0");
                startActivity(myShareIntent);
            }
        });
    }

    //分享到领英
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.e(TAG, "url:" + url1);
        // Title and link are joined with no separator, for example "设计  | 示例平台" followed directly
        // by url1.
        sp.setText(title + url1);
        sp.setShareType(Platform.SHARE_TEXT);//Text Message|Image|Web Page|Music|Video
        // Platform object looked up by name; its listener below only logs the outcome.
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
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        // Runs asynchronously; success, failure or cancel arrive in the listener.
        linkedIn.share(sp);//执行分享
    }

    //UM分享回调
    private UMShareListener shareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // UMeng callbacks only log; none of them changes the popup or the list.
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

    //异步任务解析JSON
    class DemandAsyncTask extends AsyncTask<String, Void, List<DemandBean>> {
        /**
         * Ignores its parameters and returns null; the parsed page reaches the list through
         * demandHandler, not onPostExecute.
         */
        @Override
        protected List<DemandBean> doInBackground(String... strings) {
            final String pageno = String.valueOf(pagenum);
            // An empty tag name sends only paging fields, for example
            // {'info':{'PageNo':'2','PageSize':'8'}} for the third page.
            if (demandform.equals("")) {
                postBody = "{'info':{'PageNo':'" + pageno + "','PageSize':'" + pagesize + "'}}";
            } else {
                //标签名需转义后再拼入请求体
                postBody = "{'info':{'PageNo':'" + pageno + "','PageSize':'" + pagesize + "','Demandform':" + JSONObject.quote(demandform) + "}}";
            }
            // A new client is built for every page request.
            OkHttpClient demandClient = new OkHttpClient();
            RequestBody demandBody = RequestBody.create(JSON, postBody);
            Request demandRequest = new Request.Builder().url(APIURL + "SearchDemandList").post(demandBody).build();
            //执行任务
            Call demandCall = demandClient.newCall(demandRequest);
            try {
                // Blocking call, fine here because doInBackground runs off the main thread.
                Response response = demandCall.execute();
                // On a non-2xx reply nothing is parsed and the list stays unchanged.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    //解析服务器返回来的JSON数据
                    parseDemandJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Parses one page and hands it to demandHandler; on a JSON error it sends nothing.
     */
    private void parseDemandJSON(String demand_Data) {
        try {
            JSONObject jsonData = new JSONObject(demand_Data);
            // The reply is an object whose "d" field is a string holding a JSON array, so that
            // string is parsed a second time below.
            String demandData = jsonData.getString("d");
            Log.e(TAG, "value;;;;;" + demandData);
            JSONArray jsonArray = new JSONArray(demandData);
            List<DemandBean> parsedList = new ArrayList<>();
            //循环赋值
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new DemandBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mBeans.DemandId = jsonObject.getString("id");
                mBeans.DemandName = jsonObject.getString("demandname");
                mBeans.DemandTime = jsonObject.getString("time");
                mBeans.DemandZhaiYao = jsonObject.getString("zhaiyao");
                mBeans.DemandText = jsonObject.getString("text");
                mBeans.DemandImgUrl = jsonObject.getString("img_url");
                // The key is read exactly as the service spells it.
                mBeans.DemandImages = jsonObject.getString("iamges");
                mBeans.DemandForm = jsonObject.getString("resultform");
                mBeans.DemandTagName = jsonObject.getString("tagname");
                parsedList.add(mBeans);
            }
            //通知hanler完成！
            Message msg = new Message();
            msg.what = 1;
            msg.obj = parsedList;
            // Sent from the background thread; the handler was created in onCreate on the main
            // thread, so the list change and notify happen there.
            demandHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
