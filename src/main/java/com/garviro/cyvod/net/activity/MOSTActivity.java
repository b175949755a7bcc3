/*
 * Shows a paged, pull-to-refresh list of entries filtered by a fixed source name, fetched from a
 * web service. ZztAsyncTask posts PageNo, PageSize and Source to SearchZhengCeList on a worker
 * thread. parseZztJSON turns the "d" array into ZztBean items and sends them to zztHandler, which
 * appends to zztList and updates zztAdapter on the main thread. Pull-to-refresh clears the list
 * and reloads page 0, and reaching the last visible item schedules the next page after one second,
 * guarded by isLoading.
 */
package com.garviro.cyvod.net.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MOSTActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.videoportal.example/WebService.asmx/";
    private static final String TAG = "MOSTActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    RecyclerView recyclerZzt;//展现政策列表的RecyclerView
    TextView tvTagname;     //标签名字
    ZztListAdapter zztAdapter;   //自定义适配器
    ZztBean mBeans;
    int width ;
    String source,tagname;
    /**
     * Prefix joined to each item's home_img value to form its picture URL.
     */
    String cyvodurl = "http://www.videoportal.example/NewWeb/img/News/";
    /**
     * Same list the adapter displays; it is appended to in zztHandler and cleared in the refresh
     * listener, both on the main thread.
     */
    ArrayList<ZztBean> zztList = new ArrayList<ZztBean>();
    Handler zztHandler;
    ImageView ivBack;
    SwipeRefreshLayout mRefeshLayout;
    private int pagenum = 0;
    /**
     * Sent as PageSize; after pages 0 and 1 come back full the list holds 14 items and the next
     * load asks for PageNo 2.
     */
    private int pagesize = 7;
    Handler handler = new Handler();
    /**
     * Set while a delayed load is pending, so repeated onScrolled calls at the list end queue only
     * one.
     */
    boolean isLoading;  //是否正在加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_most);
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width less 10 pixels, passed to the adapter; a 720-pixel display gives 710.
        width = outMetrics.widthPixels - 10;
        initView();
        tagname = "国家科技部";
        tvTagname.setText(tagname);
        // The request filters by Source, so source must be set before the first ZztAsyncTask reads
        // it.
        source = tagname;
        //将layoutManager放置于recyclerView,,指定方向 纵向
        recyclerZzt.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), OrientationHelper.VERTICAL,false));
        zztAdapter = new ZztListAdapter(getApplicationContext(), zztList, width);
        recyclerZzt.setAdapter(zztAdapter);

        initRefresh();
        // Created on the main thread, so pages posted by the worker-thread parse are applied on
        // the UI thread.
        zztHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //更新适配器
                if (msg.what == 1) {
                    zztList.addAll((List<ZztBean>) msg.obj);
                    zztAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    zztAdapter.notifyItemRemoved(zztAdapter.getItemCount() - 1);
                }
            }
        };
        //调用AsyncTask访问数据加载
        new ZztAsyncTask().execute();
    }

    //下拉刷新
    private void initRefresh(){
        //初始化组件
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh_more);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        //设置刷新的回调监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before resetting pagenum lets page 0 replace the current items rather
                // than follow them.
                zztList.clear();
                zztAdapter.notifyDataSetChanged();
                pagenum = 0;
                new ZztAsyncTask().execute();//调用AsyncTask访问数据加载
                // The spinner is hidden right after the task starts, without waiting for its data.
                mRefeshLayout.setRefreshing(false); //取消圆形进度条的状态
            }
        });
        // 设置属性
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());// 自定义的LinearLayoutManager
        recyclerZzt.setLayoutManager(layoutManager);
        recyclerZzt.setAdapter(zztAdapter);
        recyclerZzt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 最后一个可见的条目位置
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //此处还可以用layoutManager.findFirstVisibleItemPosition()获取第一个可见条目的位置
                final int itemCount = zztAdapter.getItemCount();
                // With seven items, position 6 being visible meets this test.
                if (lastVisibleItemPosition + 1 == itemCount) {
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a refresh is still showing, only re-notify the adapter on the next
                    // frame and queue no load.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                zztAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }

                    if (!isLoading) {
                        isLoading = true;
                        Log.e(TAG, "loding.................");
                        // After 1000 ms, pagenum is advanced on the main thread before the new
                        // task reads it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {    //延时操作
                                Log.e(TAG, ""+pagenum);
                                pagenum = pagenum + 1;
                                new ZztAsyncTask().execute();
                                // Cleared as soon as the task starts, so a later scroll to the end
                                // can queue another page while this request still runs.
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void initView() {
        recyclerZzt = (RecyclerView) findViewById(R.id.recycler_view_more);
        tvTagname = (TextView) findViewById(R.id.tv_tagname_MOST);
        ivBack = (ImageView) findViewById(R.id.iv_show_back_MOST);
        //返回上一页面:点击事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //将JSON数据解析为键值对
    private void parseZztJSON(String responseData) {
        // Runs on the worker thread; a missing key or malformed JSON lands in the catch and drops
        // the whole page without sending a message.
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            String zhengceData = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(zhengceData);
            ArrayList<ZztBean> pageList = new ArrayList<ZztBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new ZztBean();
                JSONObject reader = jsonArray.getJSONObject(i);
                mBeans.ZztId = reader.getString("id");
                mBeans.ZztTitle = reader.getString("title");
                // Type "0" and "1" each get a fixed label, and any other value falls through to
                // the third label.
                if (reader.getString("type").toString().equals("0")) {
                    mBeans.ZztType = "政策";
                } else if (reader.getString("type").toString().equals("1")) {
                    mBeans.ZztType = "指南";
                } else {
                    mBeans.ZztType = "通知";
                }
                mBeans.ZztLaiyuan = reader.getString("laiyuan");
                mBeans.ZztTime = reader.getString("fabu_time");
                // Picture URL is cyvodurl followed by the home_img value.
                mBeans.ZztPicture = cyvodurl + reader.getString("home_img");

                pageList.add(mBeans);
                Log.e(TAG,reader.getString("type"));
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = pageList;
            // what=1 is the only code zztHandler acts on.
            zztHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //访问数据工具类
    class ZztAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {
        /**
         * Sends a blocking POST to SearchZhengCeList with the current pagenum, pagesize and
         * source; results reach the UI only through parseZztJSON's message.
         */
        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            String page = String.valueOf(pagenum);
            String responseData = null;
            // Single-quoted JSON body; page 0 gives
            // {'info':{'PageNo':'0','PageSize':'7','Source':'...'}} with the source name in place
            // of the dots.
            final String postBody = "{'info':{'PageNo':'" + page + "','PageSize':'" + pagesize + "','Source':'" + source + "'}}";
            // A new OkHttpClient is built for every page request.
            OkHttpClient mok = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchZhengCeList")
                    .post(requestBody)
                    .build();
            try {
                Response response = mok.newCall(request).execute();
                // A non-2xx response is skipped, leaving zztList unchanged.
                if (response.isSuccessful()) {
                    responseData = response.body().string();
                    parseZztJSON(responseData); //将数据转为Bean对象
                }
            } catch (IOException e) {
                // A network failure is only logged; no message reaches zztHandler.
                e.printStackTrace();
            }
            // Returns the shared zztList; onPostExecute does nothing with it.
            return zztList;
        }
        @Override
        protected void onPostExecute(List<ZztBean> newsBeen) {
            super.onPostExecute(newsBeen);
        }
    }
}
