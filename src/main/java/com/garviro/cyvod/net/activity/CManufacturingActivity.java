/*
 * Shows a paged, pull-to-refresh vertical list of media items for the fixed category "C", loaded
 * by POST requests to a web service. MediaAsyncTask sends the request off the main thread, and
 * parseMediaJSON turns the reply into MediaBean objects. Those objects go through mediaHandler
 * back to the main thread, which appends them to mediaList, the list the adapter shows. Scrolling
 * to the last item raises pagenum after a one-second delay and starts another task, while
 * pull-to-refresh clears the list and resets pagenum to 0. If a stored user id exists, onCreate
 * also posts a behavior record to the service.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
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

/**
 * Acts as the adapter's item click listener and is registered in onCreate.
 */
public class CManufacturingActivity extends AppCompatActivity implements IndexMediaAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    IndexMediaAdapter adapterIndex;
    /**
     * Stops a second load-more from being scheduled while a delayed one is pending; it is cleared
     * when the delayed runnable starts the task, not when the response arrives.
     */
    boolean isLoading;
    SwipeRefreshLayout mRefeshLayout;
    private ViewFlow viewFlow;
    TextView  tvTagname;
    ImageView ivBack;
    private String menleiname;
    private String menlei;

    /**
     * Shared with the adapter and changed only on the main thread, by mediaHandler and the refresh
     * listener; the background task only reads its size and returns it.
     */
    private List<MediaBean> mediaList = new ArrayList<>();

    private static final String TAG = "CManufacturingActivity";
    /**
     * Base for the RecordBehavior URL; the search request uses its own full literal URL.
     */
    private static final String APIURL = "http://api.media-portal.example/WebService.asmx/";
    String url;
    private static final MediaType JSON  = MediaType.parse("application/json; charset=utf-8");
    MediaBean mBeans;
    /**
     * Prefix joined to each item's "Image" value to build MediaPicture.
     */
    String cyvodurl = "http://www.media-portal.example/";//图片地址
    View view;

    /**
     * Must exist before the first MediaAsyncTask runs, because parseMediaJSON sends to it from the
     * background thread.
     */
    Handler mediaHandler;

    /**
     * Page index sent as PageNo, starting at 0; after two load-more scrolls it is 2, always with a
     * PageSize of 4.
     */
    private int pagenum = 0;
    private int pagesize = 4;

    /**
     * Main-thread handler used only to delay load-more by 1000 ms.
     */
    private Handler handler = new Handler();

    //用户点击行为数据
    private String purposeid;
    private String userid;
    /**
     * Reused across calls; initBehavior puts the same four keys, so a later call overwrites the
     * earlier values.
     */
    HashMap<String, String> params = new HashMap<>();
    List<String> list = new ArrayList<>();
    private String eventid;
    private String clienttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmanufacturing);
        initView();
        menleiname = "C制造业";
        menlei = "C";
        tvTagname.setText(menleiname);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_more);
        // initRefresh later replaces this manager with the one its scroll listener queries.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        WindowManager windowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Each item is the screen width minus 10 px, so a 1080 px wide screen gives 1070.
        int itemWidth = (outMetrics.widthPixels) - 10;
        adapterIndex = new IndexMediaAdapter(getApplicationContext(), mediaList,itemWidth);

        // Must come after the adapter is built, because initRefresh attaches adapterIndex to the
        // RecyclerView.
        initRefresh();
        adapterIndex.setOnItemClickListener(this);
        //主线程通过handler和子线程通信
        mediaHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                // Type 1 is the only message sent, by parseMediaJSON, carrying one page's items.
                if(msg.what==1){
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    adapterIndex.notifyItemRemoved(adapterIndex.getItemCount() - 1);
                }
            }

        };
        // Starts the first page load with pagenum still 0.
        new MediaAsyncTask().execute();
        // Behavior is recorded only when the "info" preferences hold an id; eventid and purposeid
        // have no assignment in this class, so they are sent as null.
        userid = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
        if(userid!=null){
            initBehavior();
        }
    }

    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout)findViewById(R.id.layout_refresh_more);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and resetting pagenum before the task starts means page 0 is requested
                // and appended to an empty list.
                mediaList.clear();
                adapterIndex.notifyDataSetChanged();
                pagenum = 0;
                // The spinner stops right away rather than when data arrives; the handler stops it
                // again after appending.
                mRefeshLayout.setRefreshing(false);
                new MediaAsyncTask().execute();
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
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
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position is the final item; with 4 items, position 3
                // plus 1 equals the count of 4.
                if(lastVisibleItemPosition+1 == adapterIndex.getItemCount()){
                    Log.e("test：","执行加载……"+lastVisibleItemPosition);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // During a refresh no page is requested; the adapter is only re-notified after
                    // the current layout pass.
                    if(isRefreshing){
                        recyclerView.post(new Runnable(){
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    if(!isLoading){
                        isLoading = true;
                        // isLoading resets as soon as the task is started, so another load can be
                        // scheduled before the previous response arrives.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pagenum++;
                                new MediaAsyncTask().execute();
                                Log.e("test","加载更多完成！");
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void initView() {
        tvTagname = (TextView) findViewById(R.id.tv_tagname_Cmanufacturing);
        ivBack = (ImageView) findViewById(R.id.iv_show_back_Cmanufacturing);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            // Reads pagenum and menlei from the activity when the task runs, on the background
            // thread.
            String pageno = String.valueOf(pagenum);
            String pagesize1 = String.valueOf(pagesize);
            // The body is built by string concatenation, with single-quoted keys and every value
            // sent as a string.
            String requestBody1 = "{'info':{'PageNo':'" + pageno + "','PageSize':'" + pagesize1 + "','MenLeiId':'" + menlei + "'}}";
            //创建一个ClientOkHttpClient实例
            OkHttpClient clientOkHttpClient = new OkHttpClient();
            //得到一个json请求体(post请求方式)
            RequestBody requestBody = RequestBody.create(JSON, requestBody1);
            //得到一个Request请求对象，post请求方式
            Request request = new Request.Builder().url("http://api.media-portal.example/WebService.asmx/SearchIndexSortList").post(requestBody).build();
            Response response = null;
            //得到一个Call
            try {
                response = clientOkHttpClient.newCall(request).execute();
                //通过response.isSuccessful()，判断返回的请求是不是成功的，只有成功才解析json
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                    Log.e(TAG,responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "111111111111111111mediaList:" + String.valueOf(mediaList.size()));
            // Returns the shared list, but onPostExecute ignores it; the UI updates only through
            // mediaHandler.
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediaTab) {
            super.onPostExecute(mediaTab);
        }
    }

    /**
     * The reply is an object whose "d" field is itself a JSON string holding an array, so it is
     * parsed twice. A missing key in any item throws, the catch swallows it, and the whole page is
     * dropped with no message sent.
     */
    private void parseMediaJSON(String jsonData) {
        try {
            JSONObject jsonObject1 = new JSONObject(jsonData);
            String jsonObject2 = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(jsonObject2);
            List<MediaBean> pageList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // The mBeans field is reused per item and ends up holding the last item parsed.
                mBeans = new MediaBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mBeans.MediaTitle = jsonObject.getString("MusName");
                mBeans.MediaTag = jsonObject.getString("tagsname");
                mBeans.MediaTimeslice = jsonObject.getString("Timeslice");
                mBeans.MediaScore = jsonObject.getString("ComentScore");
                mBeans.MediaPicture = cyvodurl + jsonObject.getString("Image");
                mBeans.MediaAuthor = jsonObject.getString("MusSinger");
                mBeans.MediaSource = jsonObject.getString("Source");
                mBeans.MediaUpLoadTime = jsonObject.getString("Time");
                mBeans.MediaCollect = jsonObject.getString("collect");
                mBeans.MediaLike = jsonObject.getString("likeme");
                mBeans.MediaInform = jsonObject.getString("inform");
                mBeans.MediaId = jsonObject.getString("MusId");
                mBeans.MediaType = jsonObject.getString("SecondId");
                mBeans.MediaBrowse = jsonObject.getString("clicks");
                pageList.add(mBeans);

            }
            // pageList is new on every call, so handing it over in a message gives the main thread
            // a list that no other code mutates.
            Message message = new Message();
            message.what = 1;
            message.obj = pageList;
            mediaHandler.sendMessage(message);
            Log.e(TAG, "-----111:" + pageList.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The first click replaces this activity as the listener with an empty one, so later
        // clicks do nothing here.
        adapterIndex.setOnItemClickListener(new IndexMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }

    //接口函数：记录用户行为
    private void initBehavior( ) {
        // Posts the four params as JSON through NetRequest; both callbacks ignore the result, so
        // failures are silent.
        clienttype = "android";
        url = APIURL+"RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);

        NetRequest. postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                //请求成功
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                //请求失败
            }
        });
    }


}
