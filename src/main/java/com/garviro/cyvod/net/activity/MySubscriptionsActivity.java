/*
 * Shows a paged list of policy, guide and notice articles for the stored user, under a title
 * passed in by the launching screen. onCreate reads the user id and screen width, finds the views,
 * builds zztAdapter over zztList, installs zztHandler and starts the first ZztSubAsyncTask. Each
 * task posts PageNo, PageSize and MyStatus to SubZhengCeList on a background thread.
 * parseZztSubJSON turns the reply into ZztBean rows and sends them to zztHandler, which appends
 * them on the main thread and stops the refresh spinner. Pull-to-refresh clears the list and
 * resets pagenum to 0, while scrolling to the last row raises pagenum and loads again after one
 * second.
 */
package com.garviro.cyvod.net.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import com.garviro.cyvod.net.bean.ZztBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySubscriptionsActivity extends AppCompatActivity {
    //全局常量
    public static final String TAG = "SearchZCZNActivity";
    /**
     * Base address of the web service; ZztSubAsyncTask appends SubZhengCeList.
     */
    private static final String APIURL = "http://api.media-service.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //全局变量
    String tagname;
    ZztListAdapter zztAdapter;
    boolean isLoading;
    ZztBean mBeans;
    /**
     * Rows shown by zztAdapter; only zztHandler and the refresh listener change it, both on the
     * main thread.
     */
    ArrayList<ZztBean> zztList = new ArrayList<ZztBean>();
    Handler zztHandler;
    /**
     * Prefix joined to each row's home_img path to form the picture address.
     */
    String cyvodurl = "http://www.media-service.example/NewWeb/img/News/";
    /**
     * Zero-based page index sent as PageNo; the refresh listener resets it to 0 and each load-more
     * raises it by one.
     */
    private int pagenum = 0;
    /**
     * Seven rows are asked for per page.
     */
    private int pagesize = 7;
    Handler handler = new Handler();
    String source;
    String userid;
    int width;
    //控件
    RecyclerView recyclerZzt;
    TextView tvTagname;
    ImageView ivBack;
    SwipeRefreshLayout mRefeshLayout;
    ImageView ivShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除 title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 让应用的主体内容占用系统状态栏的空间
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //StatusBar就是当前手机最上面的一条 StatusBar颜色设为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // 导航栏颜色也可以正常设置
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_my_subscriptions);
        //获取sharedPreferences对象
        SharedPreferences preferences =
                getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);//拿出userid
        //取出数据
        userid = preferences.getString("id", null);
        //获取屏幕尺寸
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int mWidth = outMetrics.widthPixels;
        int margin = 10;
        // Example: a 720-pixel-wide screen gives width 710 for the adapter.
        width = mWidth - margin;
        // Must come before setText and setLayoutManager below, because it assigns tvTagname and
        // recyclerZzt.
        initView();
        //获取传递过来的参数
        Bundle extras = getIntent().getBundleExtra("标签名");
        tagname = extras.getString("tagsname");
        tvTagname.setText(tagname);
        //初始化RecyclerView
        LinearLayoutManager mLayoutManager = new LinearLayoutManagerWrapper(getApplicationContext(), OrientationHelper.VERTICAL, false);
        recyclerZzt.setLayoutManager(mLayoutManager);
        //实例化Adapter,OkHttp异步
        zztAdapter = new ZztListAdapter(getApplicationContext(), zztList,width);
        recyclerZzt.setAdapter(zztAdapter);
        // initRefresh sets another layout manager and the adapter again; the scroll listener reads
        // positions from its manager.
        initRefresh();
        //2.初始化handler获取线程中的数据
        zztHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        zztList.addAll((List<ZztBean>) msg.obj);
                        //通知适配器更新数据
                        zztAdapter.notifyDataSetChanged();
                        //停止刷新
                        mRefeshLayout.setRefreshing(false);
                        zztAdapter.notifyItemRemoved(zztAdapter.getItemCount() - 1);//更改提示
                        break;
                    case 0:
                        break;
                    default:
                        break;
                }
            }
        };
        // Loads the first page, with pagenum still 0.
        new ZztSubAsyncTask().execute();

    }
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_mysubsvriptions_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        //设置下拉刷新监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               /*
                更新数据
                 */
                zztList.clear();
                zztAdapter.notifyDataSetChanged();
                pagenum = 0;
                // Refresh empties the rows and reloads from page 0; the spinner is also stopped
                // again when zztHandler receives the page.
                new ZztSubAsyncTask().execute();
                //更新完后调用该方法结束刷新
                mRefeshLayout.setRefreshing(false);
            }
        });
        //设置为线性管理，显示形式默认DEFAULT为上下
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerZzt.setLayoutManager(layoutManager);
        //设置Adapter
        recyclerZzt.setAdapter(zztAdapter);
        recyclerZzt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //屏幕滚动时调用
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
                // Example: with 7 rows loaded, a last visible position of 6 gives 6 + 1 == 7, so
                // the next page is requested.
                if (lastVisibleItem + 1 == zztAdapter.getItemCount()) {
                    //判断是否下拉刷新
                    boolean refreshing = mRefeshLayout.isRefreshing();
                    if (refreshing) {//如果在刷新
                        //通知适配器刷新显示
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                zztAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    } else {//不在刷新
                        if (!isLoading) {
                            // isLoading limits scheduling to one load per one-second wait; it is
                            // cleared once the task starts, not when its page arrives.
                            isLoading = true;
                            Log.e(TAG, "loding.................");
                            //延时一秒加载更多
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, pagenum + "");
                                    pagenum++;
                                    new ZztSubAsyncTask().execute();
                                    isLoading = false;
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
    }
    private void initView() {
        recyclerZzt = findViewById(R.id.recycler_mysubsvriptions);
        tvTagname = findViewById(R.id.tv_mysubsvriptions);
        ivBack = findViewById(R.id.iv_mysubsvriptions_back_home);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySubscriptionsActivity.this.finish();
            }
        });
    }
    /**
     * Runs on the task's background thread. The "d" field holds the array as a string and is
     * parsed again, and each element becomes a ZztBean. Rows are sent to zztHandler instead of
     * being added here, so zztList changes only on the main thread. Any missing key or bad JSON is
     * caught and drops the whole page without a message.
     */
    private void parseZztSubJSON(String jsondata) {
        try {
            JSONObject data = new JSONObject(jsondata);
            String array = data.getString("d");
            JSONArray zstArray = new JSONArray(array);
            ArrayList<ZztBean> page = new ArrayList<ZztBean>();
            for (int i = 0; i < zstArray.length(); i++) {
                mBeans = new ZztBean();
                JSONObject obj = zstArray.getJSONObject(i);
                mBeans.ZztId = obj.getString("id");
                mBeans.ZztTitle = obj.getString("title");
                // Type "0" maps to 政策, "1" to 指南, and every other value to 通知.
                if (obj.getString("type").toString().equals("0")) {
                    mBeans.ZztType = "政策";
                } else if (obj.getString("type").toString().equals("1")) {
                    mBeans.ZztType = "指南";
                } else {
                    mBeans.ZztType = "通知";
                }
                mBeans.ZztLaiyuan = obj.getString("laiyuan");
                mBeans.ZztTime = obj.getString("fabu_time");
                mBeans.ZztPicture = cyvodurl + obj.getString("home_img");
                page.add(mBeans);
                Log.e(TAG, obj.getString("type"));
            }
            Message msg = new Message();
            // The raw text "[]" means no rows, which sends what 0 so the list stays as it is.
            if (array.equals("[]")) {
                msg.what = 0;
                zztHandler.sendMessage(msg);
            } else {
                msg.what = 1;
                msg.obj = page;
                zztHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches one page using pagenum as it is when doInBackground starts. Parsing and the hand-off
     * to zztHandler happen inside doInBackground, so onPostExecute does nothing further.
     */
    class ZztSubAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {
        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            String num = String.valueOf(pagenum);
            // Example: pagenum 1, pagesize 7 and userid "7" give
            // {'info':{'PageNo':'1','PageSize':'7','MyStatus':'7'}}.
            String pagebody = "{" +
                    "'info':{'PageNo':'" + num + "'," +
                    "'PageSize':'" + pagesize +
                    "','MyStatus':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, pagebody);
            Request request = new Request.Builder()
                    .url(APIURL + "SubZhengCeList")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // On a non-success status nothing is parsed and no message is sent.
                if (response.isSuccessful()) {
                    String jsondata = response.body().string();
                    parseZztSubJSON(jsondata);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The returned list is not used by onPostExecute.
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> zztList) {
            super.onPostExecute(zztList);
        }
    }
}
