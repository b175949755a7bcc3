/*
 * Shows a paged, pull-to-refresh list of media items for one fixed tag, fetched from a web
 * service. MediaAsyncTask requests each page on a worker thread with OkHttp. parseMediaJSON turns
 * the JSON string in the "d" field into MediaBean objects and hands them to mediaHandler, which
 * appends them to mediaList and updates the adapter on the main thread. Pull-to-refresh clears the
 * list and restarts at page 0, while scrolling to the last item schedules the next page after one
 * second, guarded by isLoading. When a user id is stored, one behaviour record is also posted at
 * start-up.
 */
package com.garviro.cyvod.net.activity;

import android.content.SharedPreferences;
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
import com.garviro.cyvod.net.adapter.IndexMediaAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.ui.ViewFlow;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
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

public class HighTechnologyActivity extends AppCompatActivity implements IndexMediaAdapter.OnItemClickListener{
    /**
     * Base address of the web service; SearchIndexSortList and RecordBehavior are appended to it
     * to form request URLs.
     */
    private static final String APIURL = "http://api.videoportal.example/WebService.asmx/";
    private static final String TAG = "HighTechnologyActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set while a delayed next-page load is pending, so repeated onScrolled calls at the list end
     * queue only one load; it is cleared inside the delayed runnable, not when the data arrives.
     */
    boolean isLoading;
    TextView tvTagname;
    ImageView ivBack;
    RecyclerView recyclerView;
    View view;
    private ViewFlow viewFlow;
    MediaBean mBeans;
    Handler mediaHandler;
    /**
     * Same instance the adapter displays; it is appended to in mediaHandler and cleared in the
     * refresh listener, both on the main thread.
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();
    IndexMediaAdapter adapterIndex;
    SwipeRefreshLayout mRefeshLayout;
    String url;
    /**
     * Prefix joined to each item's Image value to form the picture URL in parseMediaJSON.
     */
    String cyvodurl = "http://www.videoportal.example/";
    /**
     * Sent as PageNo; starts at 0, is reset to 0 on refresh and grows by one per scroll-triggered
     * load.
     */
    private int pagenum = 0;
    /**
     * Items requested per page, sent as PageSize.
     */
    private int pagesize = 4;
    /**
     * Main-thread handler used to delay the next-page load by 1000 ms.
     */
    private Handler handler = new Handler();
    private String eventid;
    private String purposeid;
    private String userid;
    private String clienttype;
    /**
     * Field-level map, so each put in initBehavior overwrites the same four keys.
     */
    HashMap<String,String> params = new HashMap<>();
    private String tagname;
    List<String> list = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_technology);
        initView();
        // Sent as TagName in every page request, so it must be set before the first MediaAsyncTask
        // reads it in doInBackground.
        tagname = "尖端科技";
        tvTagname.setText(tagname);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_more);
        // This layout manager is replaced in initRefresh by another one, whose reference the
        // scroll listener keeps for findLastVisibleItemPosition.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(),OrientationHelper.VERTICAL,false));
        //调用AsyncTask访问数据加载新闻
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width less 10 pixels, passed to the adapter; a 1080-pixel-wide display gives
        // 1070.
        int width = outMetrics.widthPixels - 10;
        // The adapter must exist before initRefresh, which attaches it to recyclerView and reads
        // it from the listeners.
        adapterIndex = new IndexMediaAdapter(getApplicationContext(), mediaList, width);

        initRefresh();
        adapterIndex.setOnItemClickListener(this);
        // Created in onCreate on the main thread, so messages posted by the worker-thread parse
        // are handled on the UI thread where mediaList and the adapter may be touched.
        mediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Appends the parsed page; if every page returns four items, page 2 fills
                    // positions 8 to 11.
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                    // Hides the refresh spinner once data has landed.
                    mRefeshLayout.setRefreshing(false);
                    adapterIndex.notifyItemRemoved(adapterIndex.getItemCount() - 1);
                }
            }
        };
        // Loads page 0; mediaHandler is assigned above because the task's parse step posts to it.
        new MediaAsyncTask().execute();//异步初始化新闻
        //获取登录时的用户名
        SharedPreferences pre = getApplicationContext().getSharedPreferences("info", 0);
        // Null when no id was stored, which skips the behaviour record.
        userid = pre.getString("id", null);
        if (userid != null) {
            //初始化行为
            initBehavior();
        }
    }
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
                // Clearing first makes the reloaded page 0 replace the current items instead of
                // following them.
                mediaList.clear();
                adapterIndex.notifyDataSetChanged();
                pagenum = 0;
                // The spinner is hidden before the reload starts, without waiting for its data.
                mRefeshLayout.setRefreshing(false); //取消圆形进度条的状态
                new MediaAsyncTask().execute();//调用AsyncTask访问数据加载
            }
        });
        // 设置属性
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());// 自定义的LinearLayoutManager
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterIndex);
         recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：","onScrolled");
                // 最后一个可见的条目位置
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //此处还可以用layoutManager.findFirstVisibleItemPosition()获取第一个可见条目的位置
                final int itemCount = adapterIndex.getItemCount();
                // True when the last adapter position is on screen; with 8 items, position 7 being
                // visible triggers this branch.
                if (lastVisibleItemPosition + 1 == itemCount) {
                    Log.e("test：", "执行加载……" +lastVisibleItemPosition);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a refresh is still showing, only re-notify the adapter on the next
                    // frame and load nothing more.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    if (!isLoading) {
                        isLoading=true;
                        // After 1000 ms, pagenum is advanced on the main thread before the new
                        // task reads it in doInBackground.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {    //延时操作
                                pagenum = pagenum + 1;
                                new MediaAsyncTask().execute();
                                Log.e("test", "加载更多完成！");
                                // isLoading is cleared as soon as the task is started, so another
                                // scroll to the end can queue one more page while this request is
                                // still running.
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }
    private void initView() {
        tvTagname = (TextView) findViewById(R.id.tv_tagname_hightechnology);
        ivBack = (ImageView) findViewById(R.id.iv_show_back_hightechnology);
        //返回上一页面:点击事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Runs on the worker thread: reads "d" as a JSON array string, builds one MediaBean per
     * element and posts the whole page as what=1 to mediaHandler. A missing key or malformed JSON
     * throws, is caught and drops the whole page, so no message is sent.
     */
    private void parseMediaJSON(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            String zhengceData = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(zhengceData);
            List<MediaBean> parsed = new ArrayList<MediaBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new MediaBean();
                JSONObject reader = jsonArray.getJSONObject(i);
                mBeans.MediaTitle = reader.getString("MusName");
                mBeans.MediaTag = reader.getString("tagsname");
                mBeans.MediaTimeslice = reader.getString("Timeslice");
                mBeans.MediaScore = reader.getString("ComentScore");
                // Picture URL is cyvodurl followed by the Image value.
                mBeans.MediaPicture = cyvodurl+reader.getString("Image");
                mBeans.MediaAuthor = reader.getString("MusSinger");
                mBeans.MediaSource = reader.getString("Source");
                mBeans.MediaUpLoadTime = reader.getString("Time");
                mBeans.MediaCollect = reader.getString("collect");
                mBeans.MediaLike = reader.getString("likeme");
                mBeans.MediaInform = reader.getString("inform");
                mBeans.MediaId = reader.getString("MusId");
                mBeans.MediaType = reader.getString("SecondId");
                mBeans.MediaBrowse = reader.getString("clicks");
                parsed.add(mBeans);
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = parsed;
            mediaHandler.sendMessage(msg);
            // Logs the parsed page after it has been posted.
            Log.e(TAG, "-----111:" + parsed.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(View view, int position) {
        adapterIndex.setOnItemClickListener(new IndexMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }
    /**
     * Posts one RecordBehavior call through NetRequest.postJsonRequest with the stored user id and
     * client type "android"; both callbacks ignore the outcome.
     */
    private void initBehavior() {
        clienttype = "android";
        url = APIURL + "RecordBehavior";

        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }
            @Override
            public void requestSuccess(String result) throws Exception {
            }
        });
    }
    //异步访问数据工具类
    class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        /**
         * Builds the body from the current pagenum, pagesize and tagname and sends a blocking POST
         * to SearchIndexSortList on the worker thread. Results reach the UI only through
         * parseMediaJSON's message; the returned value is the shared mediaList, and onPostExecute
         * does nothing with it.
         */
        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            String page = String.valueOf(pagenum);
            String responseData = null;
            // Body uses single-quoted JSON; page 0 gives
            // {'info':{'PageNo':'0','PageSize':'4','TagName':'...'}} with the tag name in place of
            // the dots.
            final String postBody = "{'info':{'PageNo':'" + page + "','PageSize':'" + pagesize + "','TagName':'" + tagname + "'}}";
            // A new OkHttpClient is built for every page request.
            OkHttpClient mok = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchIndexSortList")
                    .post(requestBody)
                    .build();
            try {
                Response response = mok.newCall(request).execute();
                // A non-2xx response is skipped, leaving the list unchanged and sending no
                // message.
                if (response.isSuccessful()) {
                    responseData = response.body().string();
                    parseMediaJSON(responseData); //将数据转为Bean对象
                    Log.e(TAG, responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "111111111111111111mediaList:" + String.valueOf(mediaList));
            return mediaList;
        }
        @Override
        protected void onPostExecute(List<MediaBean> newsBeen) {
            super.onPostExecute(newsBeen);
        }
    }
}
