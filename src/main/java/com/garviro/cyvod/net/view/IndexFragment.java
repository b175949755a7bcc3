/*
 * Builds the home screen: a banner carousel, a scrolling "policy recommendation" ticker and a
 * paged video list, all filled from POST calls to the web service. The banner is fetched on a
 * plain thread and the other two lists through AsyncTasks; each request runs synchronously off the
 * main thread. Parsed data reaches the views either through a Handler message, which is handled on
 * the main thread, or through onPostExecute. The video list grows one page at a time as the user
 * scrolls to its end and starts again from page 0 on pull-to-refresh. Every main-thread callback
 * checks getView() so that late results are dropped once the view is gone.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.SearchActivity;
import com.garviro.cyvod.net.activity.ZztListActivity;
import com.garviro.cyvod.net.adapter.IndexMediaAdapter;
import com.garviro.cyvod.net.adapter.ViewFlowAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.bean.ZztBean;
import com.garviro.cyvod.net.ui.ViewFlow;
import com.garviro.cyvod.net.ui.viewflow.CircleFlowIndicator;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetState;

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
* menu下主页界面
*/
public class IndexFragment extends Fragment implements IndexMediaAdapter.OnItemClickListener{
    private static final String TAG = "IndexFragment";
    /**
     * Base address for the service calls; each request appends a method name such as
     * SearchIndexSortList.
     */
    private static final String APIURL = "http://api.videoportal.example/WebService.asmx/";
    /**
     * Content type for every request body, including the empty banner body and the single-quoted
     * bodies built in the tasks.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String userid;
    private String eventid;
    private String clienttype;
    private String purposeid;
    private String tagname;
    View view;
    View header;
    RelativeLayout llSearch;
    TextView tv_search;
    ImageView iv_morenew; // 右上角查看更多
    RecyclerView recyclerView;                   // 首页多媒体列表视图
    SwipeRefreshLayout mRefeshLayout;            // 刷新布局
    IndexMediaAdapter adapterIndex;              // 适配器对象
    /**
     * Set when a load-more is scheduled and cleared in MediaAsyncTask.onPostExecute, so each
     * scroll to the end starts at most one page request at a time.
     */
    boolean isLoading;                           // 标记是否处于加载状态
    private ViewFlow viewFlow;                   // 轮播图ViewFlow
    private CircleFlowIndicator mFlowIndicator;  // 轮播图点指示器
    ViewFlipper viewFlipper;                     // 正策推荐自动播放控件
    Handler viewflowHandler;                     // 异步加载轮播图

    /**
     * The same list object is handed to the adapter, so appending here and notifying is what
     * updates the screen; it is only appended on the main thread and only cleared on refresh.
     */
    private List<MediaBean> mediaList = new ArrayList<>();   // 所有最新视频集合
    MediaBean mBeans;                                        // 多媒体对象
    Handler mediaHandler;                                    // 异步加载数据
    /**
     * Filled together with viewurlList and viewtitleList from the same banner entry, so index i in
     * all three lists describes one slide.
     */
    ArrayList<String> viewimgList = new ArrayList<>();       // 加载轮播图图片链接集合
    ArrayList<String> viewurlList = new ArrayList<>();
    ArrayList<String> viewtitleList = new ArrayList<>();
    ZztBean zztBean;
    /**
     * Prefix for the relative "pic" and "Image" paths returned by the service.
     */
    String cyvodurl = "http://www.videoportal.example/";
    double longitude,latitude;
    String url;

    /**
     * Zero-based page index sent as PageNo; load-more raises it by one and refresh resets it to 0.
     */
    private int pagenum = 0;
    private int pagesize = 4;
    /**
     * Used only to delay load-more requests by one second; onDestroyView drops any request still
     * waiting.
     */
    private Handler handler = new Handler();
    HashMap<String,String> params = new HashMap<>();
    /**
     * Number of recommendation titles requested, sent as the Num value.
     */
    String zztnum = "30";
    ArrayList<ZztBean> zztList = new ArrayList<>();
    /**
     * Recommendation titles in response order; setView turns each into one ViewFlipper child.
     */
    List<String> list = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_index,container,false);
        // initView starts the banner thread, which later posts to viewflowHandler.
        initView();
        //轮播图异步加载 viewflowHandler
        viewflowHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(msg.what == 1 && getView() != null){
                    initBanner(viewimgList);  //初始化轮播图
                }
            }
        };
        recyclerView = view.findViewById(R.id.recycler_view);
        // initRefresh installs a second layout manager on this RecyclerView; the scroll listener
        // reads positions from that one.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.VERTICAL, false));
        WindowManager manager = this.getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // A 1080-pixel-wide screen gives a width of 1070, which is handed to the adapter.
        int width = outMetrics.widthPixels - 10;
        adapterIndex = new IndexMediaAdapter(getActivity(), mediaList,width);  //初始化视频列表适配器
        // The adapter must exist before this call, because initRefresh attaches it to the
        // RecyclerView and setHeaderView gives the header to it.
        initRefresh();
        setHeaderView(recyclerView); //初始化头部视图
        adapterIndex.setOnItemClickListener(this);  //条目监听

        //初始化刷新效果 mediaHandler
        mediaHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(msg.what == 1 && getView() != null){
                    // msg.obj is the page list built in parseMediaJSON; appending keeps the
                    // earlier pages.
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    adapterIndex.notifyItemRemoved(adapterIndex.getItemCount() - 1);
                }
            }
        };
        // Starts page 0; it has to run after mediaHandler is assigned, since parsing the response
        // sends a message to that handler.
        new MediaAsyncTask().execute();

        // Reads the stored user id from the "info" preferences; it stays null when no "id" entry
        // exists.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("info",Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id",null);
        if(NetState.isNetworkConnected(getActivity())){ //判断是否有网络连接

            // Only warns; loading goes ahead whether the connection is mobile, Wi-Fi or absent.
            if(!NetState.getConnectedType(getActivity())){  //判断网络不是wifi连接
                Toast.makeText(getActivity(), "当前为移动网络，会消耗较多流量，土豪请继续！", Toast.LENGTH_SHORT).show();
            }

        }else { //如果没有网络连接
            Toast.makeText(getActivity(), "当前网络未连接", Toast.LENGTH_SHORT).show();
        }

        //加载政策推荐
        new ZztAsyncTask().execute();
        return view;
    }

    /**
     * 初始化刷新效果
     */
    private  void initRefresh(){
        mRefeshLayout = view.findViewById(R.id.layout_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // 下滑刷新监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the shared list and resets the page index, so the reload
                // below starts again from page 0.
                adapterIndex.notifyDataSetChanged();
                mediaList.clear();
                pagenum = 0;
                // The spinner is stopped before the reload starts, so the scroll listener does not
                // treat this reload as a refresh in progress.
                mRefeshLayout.setRefreshing(false);
                new MediaAsyncTask().execute(); //重新加载第一页
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterIndex);

        // 滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "onScrolled");
                // Positions count the header, so the header view takes position 0.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The list is at its end when the last visible position is the final adapter item.
                // With a header, 4 videos and the footer, itemCount is 6, so this fires at position 5.
                if (lastVisibleItemPosition + 1 == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + lastVisibleItemPosition);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // During a pull-to-refresh no next page is requested. Nothing is inserted; the
                    // list is only redrawn.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // isLoading blocks further requests during the 1000 ms delay and while the
                    // task runs. It is cleared when the task has finished.
                    if (!isLoading) {
                        isLoading = true;
                        // The one-second delay runs on the main thread; onDestroyView removes the
                        // runnable if it has not fired yet.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The new value is read by doInBackground when it builds PageNo.
                                pagenum++;
                                new MediaAsyncTask().execute(); //加载更多
                                Log.e("test", "加载更多完成！");
                            }
                        },1000);
                    }

                }
            }
        });
    }

    /**
     * 初始化视图，控件
     */
    private void initView() {

        //轮播图线程
        new Thread(){
            public void run(){
                getViewFlow();
            }
        }.start();

        // 搜索框drawable
        tv_search = view.findViewById(R.id.tv_search);
        // setCompoundDrawables draws with the drawable's current bounds, so without setBounds the
        // search icon would have no size.
        Drawable drawable = getResources().getDrawable(R.drawable.search);
        drawable.setBounds(0, 0, 40, 40);
        tv_search.setCompoundDrawables(drawable, null, null, null);

        llSearch = (RelativeLayout)view.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

        iv_morenew = view.findViewById(R.id.iv_more_new);
        iv_morenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoreClassificationActivity.class);
                // FLAG_ACTIVITY_NEW_TASK replaces any earlier flags on this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     *获取轮播图
     */
    private void getViewFlow() {

        // The call below blocks the calling thread, so this method must run off the main thread;
        // initView runs it on its own thread.
        String url = "http://api.videoportal.example/WebService.asmx/SearchBanner";
        String postBody="";

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON,postBody);
        Request request1 = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response1 = null;
        try {
            response1 = client.newCall(request1).execute();
            // A response that is not successful is ignored, so the banner is simply never built.
            if (response1.isSuccessful()) {
                String responseData1 = response1.body().string();
                parseJSON(responseData1); //解析json，
                Log.e(TAG,"轮播图："+responseData1);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 轮播图解析json
     *
     * @param responseData1
     */
    private void parseJSON(String responseData1) {
        try {
            // The "d" member is itself a JSON string holding the array, so the response is parsed
            // twice.
            String d = new JSONObject(responseData1).getString("d");
            Log.e(TAG,"-----1"+d);
            JSONArray jsonArray = new JSONArray(d);
            Message msg = new Message();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // If a key is missing the loop throws; entries already added stay in the lists and
                // no message is sent, so the banner is not shown.
                viewimgList.add(cyvodurl+json.getString("pic"));
                viewtitleList.add(json.getString("text"));
                viewurlList.add(json.getString("links"));
            }
            // The message is only reached when every entry parsed, and it carries no data because
            // initBanner reads the shared lists.
            msg.what = 1;
            viewflowHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析视频列表json，拿到视频所有信息
     *
     * @param responseData
     */
    private void parseMediaJSON(String responseData) {
        try {
            // Any missing key in any entry throws before the message is sent, so that whole page
            // is dropped while isLoading is still cleared afterwards.
            String d = new JSONObject(responseData).getString("d");

            List<MediaBean> page = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(d);
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new MediaBean();
                JSONObject json = jsonArray.getJSONObject(i);

                mBeans.MediaTitle = json.getString("MusName");
                mBeans.MediaTag = json.getString("tagsname");
                mBeans.MediaTimeslice = json.getString("Timeslice");
                mBeans.MediaScore = json.getString("ComentScore");
                mBeans.MediaPicture = cyvodurl + json.getString("Image");
                mBeans.MediaAuthor = json.getString("MusSinger");
                mBeans.MediaSource = json.getString("Source");
                mBeans.MediaUpLoadTime = json.getString("Time");
                mBeans.MediaCollect = json.getString("collect");
                mBeans.MediaLike = json.getString("likeme");
                mBeans.MediaInform = json.getString("inform");
                mBeans.MediaId = json.getString("MusId");
                mBeans.MediaType = json.getString("SecondId");
                mBeans.MediaBrowse = json.getString("clicks");
                // The new page is collected here and appended to mediaList on the main thread, so
                // mediaList grows across pages until a refresh clears it.
                page.add(mBeans);
            }

            // Hands the page to the main thread, since mediaList and the adapter must not be
            // changed from the task thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = page;
            mediaHandler.sendMessage(msg);
            Log.e(TAG, "-----111:"+ page.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 条目点击回调，替换为空的点击监听
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // After the first item click the fragment is no longer the adapter's listener, and later
        // clicks reach an empty handler.
        adapterIndex.setOnItemClickListener(new IndexMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

    }


    /**
     * 设置头部视图（轮播图，正策推荐）
     * @param view
     */
    private void setHeaderView(RecyclerView view) {
        // Inflated with the RecyclerView as the layout parent but not attached to it; the adapter
        // decides where the header is shown.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.view_header, view, false);

        viewFlow = header.findViewById(R.id.viewflow);
        mFlowIndicator = header.findViewById(R.id.viewflowindic);

        viewFlipper = header.findViewById(R.id.viewflipper);

        adapterIndex.setHeaderView(header); //添加头部视图

        // 正策推荐 内容点击
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ZztListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化轮播图
     * @param viewimgList
     */
    private void initBanner(ArrayList<String> viewimgList) {

        // The adapter receives all three parallel lists, so links and titles line up with the
        // images by index.
        viewFlow.setAdapter(new ViewFlowAdapter(getActivity(),viewurlList,viewtitleList,viewimgList).setInfiniteLoop(true)); //设置适配器
        // The side buffer is set to the real number of images.
        viewFlow.setmSideBuffer(viewimgList.size()); //实际图片数量
        viewFlow.setFlowIndicator(mFlowIndicator); //点指示器
        viewFlow.setTimeSpan(4500); //轮播间隔
        // With 5 images the carousel starts at position 5000, a multiple of the image count and
        // far from position 0.
        viewFlow.setSelection(viewimgList.size()*1000); //设置初始位置
        viewFlow.startAutoFlowTimer(); //启动自动播放
    }

    /**
     * 解析政策推荐json
     * @param responseData
     */
    private void parsezZztJSON(String responseData) {
        try {
            // Same "d" wrapping as the other responses: a string that holds a JSON array.
            String d = new JSONObject(responseData).getString("d");

            JSONArray jsonArray = new JSONArray(d);
            for (int i = 0; i < jsonArray.length(); i++) {
                zztBean = new ZztBean();
                JSONObject json = jsonArray.getJSONObject(i);

                zztBean.ZztTitle = json.getString("title");
                // Titles are appended without clearing the list, in response order.
                list.add(zztBean.ZztTitle.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置正策推荐视图文字
     */
    private void setView() {
            // Inflates one item layout per title, with no parent, and adds it to the flipper in
            // list order.
            for (int i = 0; i < list.size(); i++) {
            LinearLayout mView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_home_zzzt, null);

            TextView tvTitle = (TextView)mView.findViewById(R.id.tv_vfcontent);

            tvTitle.setText(list.get(i).toString());
            viewFlipper.addView(mView);
        }

    }


    @Override
    public void onDestroyView() {
        // Stops the carousel timer and drops queued load-more runnables and parse messages so none
        // of them touch the destroyed views.
        viewFlow.stopAutoFlowTimer();
        handler.removeCallbacksAndMessages(null);
        viewflowHandler.removeCallbacksAndMessages(null);
        mediaHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 正策推荐异步加载
     */
    class ZztAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {
        @Override
        protected List<ZztBean> doInBackground(String... strings) {


            String pageNum = String.valueOf(pagenum);
            // With zztnum "30" the body is {'info':{'Num':'30'}}.
            String postBody="{'info':{'Num':'"+zztnum+"'}}";


            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,postBody);
            Request request = new Request.Builder()
                    .url(APIURL+"SearchZhengCeRecommend")
                    .post(body)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();

                if (response.isSuccessful()){
                    String responeData = response.body().string();

                    parsezZztJSON(responeData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> zztBeans) {
            super.onPostExecute(zztBeans);
            // setView runs on the main thread after parsing, and only while the fragment still has
            // a view.
            if (getView() != null) {
                setView();
            }

        }
    }

    /**
     * 首页初始视频列表异步加载
     */
    class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        @Override
        protected List<MediaBean> doInBackground(String... voids) {

            String pageNum = String.valueOf(pagenum);
            // For the first page the body is {'info':{'PageNo':'0','PageSize':'4'}}.
            String postBody = "{'info':{'PageNo':'"+pageNum+"','PageSize':'"+pagesize+"'}}";

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL+"SearchIndexSortList")
                    .post(body)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responeData = response.body().string();
                    parseMediaJSON(responeData);
                    Log.e(TAG,responeData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG,"111111111111111111"+"mediaList:"+mediaList);
            // The shared mediaList is returned; the new page itself travels through mediaHandler.
            return mediaList;

        }

        @Override
        protected void onPostExecute(List<MediaBean> mediabeans) {
            super.onPostExecute(mediabeans);
            // The page message was queued before this callback, so it has already been handled
            // here and the next scroll to the end can schedule the following page.
            isLoading = false;
        }
    }

}
