/*
 * Shows a paged list of media rows for one tag, passed in by the host activity, with
 * pull-to-refresh, load-more on scroll, a share popup and optional behaviour tracking. Each
 * MediaAsyncTask posts one page request to the web service on a worker thread. parseMediaJSON
 * turns the reply into a fresh page list and sends it as message 1 to mediaHandler, which appends
 * it to the shared mediaList on the main thread and redraws the adapter. Refresh clears the list
 * and resets pagenum to 0, and reaching the last row raises pagenum before the next task is
 * created. When a stored user id exists, the fragment starts a single-shot location request and
 * posts a tracking record.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.adapter.IndexMoreMediaAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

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
 * Implements the adapter's item-click callback and the location listener, so this instance is
 * registered as the listener both in onCreateView and in initLocation.
 */
public class IndexMoreFragment extends Fragment implements IndexMoreMediaAdapter.OnItemClickListener , AMapLocationListener{
    /**
     * Base address of the web service; the page query appends the method name SearchIndexSortList
     * to it.
     */
    private static final String APIURL = "http://api.videosite.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    View view;
    ImageView ivBack;
    IndexMoreMediaAdapter adapterIndex;
    TextView tvTagname;
    RecyclerView recyclerView;
    private String tagname;
    /**
     * The same list object is handed to the adapter, so rows appended here appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();
    /**
     * Zero-based page index sent as PageNo; refresh resets it to 0, and each load-more step raises
     * it by one before the next task is created.
     */
    private int pagenum = 0;
    /**
     * Number of rows requested per page and sent as PageSize.
     */
    private int pagesize = 4;
    /**
     * Created with the fragment and used for the one-second delayed load-more, so its runnables
     * run on the looper of the thread that constructed the fragment.
     */
    private Handler handler = new Handler();
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Stops a second delayed load from being scheduled while one is pending; it is cleared inside
     * the delayed runnable right after the task starts, not when the page arrives.
     */
    boolean isLoading;
    /**
     * Screen width less 10 pixels, handed to the adapter.
     */
    int width;
    // 建立一个Handler用于接收信息,更新列表显示
    Handler mediaHandler;
    /**
     * url holds the tracking endpoint and url1 the share link returned by searchUrl.
     */
    String url,url1;
    private String userid,clienttype,eventid,purposeid;
    ImageView ivWeChat, ivWeChatCicle, ivQQ, ivQZone, ivSina, ivSharenull, ivMyCicle, ivShare, ivLinkedin;
    TextView tvdiamiss;
    private static final String TAG="IndexMoreFragment";
    String title;
    String picture;
    /**
     * Prefix joined to each row's Image path in parseMediaJSON.
     */
    String cyvodurl="http://www.videosite.example/";
    UMWeb web;
    MediaBean mBeans;
    /**
     * Reused map; initBehavior puts the same six keys, so a repeated call overwrites the earlier
     * values.
     */
    HashMap<String, String> params = new HashMap<>();
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Boxed so the fields stay null until the first successful location fix.
     */
    Double latitude,longitude;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated first because initView looks up its children through this view.
        view = inflater.inflate(R.layout.view_index_more, container, false);
        initView();
        // 获取传递来的标签名
        tagname = getActivity().getIntent().getBundleExtra("标签名").getString("tagsname");
        Log.e(TAG, "tagName:" + tagname);
        tvTagname.setText(tagname);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_more);
        // initRefresh later replaces this layout manager with its own instance.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        // 获取屏幕宽度
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Example: a screen 1080 pixels wide gives a width of 1070.
        width = (int) (outMetrics.widthPixels - 10);
        // The first task starts once mediaHandler is set, so the list is still empty here.
        Log.e("=========", "mediaList:" + mediaList);
        adapterIndex = new IndexMoreMediaAdapter(getContext(), mediaList, width);
        adapterIndex.setOnItemClickListener(this);
        // Must run after the adapter exists, because it attaches adapterIndex to the recycler view
        // and its listeners call it.
        initRefresh();
        // Created here on the main thread, so handleMessage runs there; it must exist before any
        // task finishes, since parseMediaJSON sends its page to this handler.
        mediaHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Message 1 carries a parsed page, which is appended here on the main
                        // thread before the adapter is told the data changed.
                        mediaList.addAll((List<MediaBean>) msg.obj);
                        adapterIndex.notifyDataSetChanged();
                        break;
                }
            }
        };
        // 异步加载Media列表
        new MediaAsyncTask().execute();
        // Tracking and sharing depend on the "id" entry of the "info" preferences; without one,
        // userid stays null and both are skipped.
        SharedPreferences pref = getContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // 获取userid
        userid = pref.getString("id", null);
        if(userid != null){
            // Event and purpose ids sent in the tracking record.
            eventid = "34";
            purposeid = "34";
            // 行为跟踪
            initLocation();
            initBehavior();
        }
        return view;
    }
    // 下拉刷新
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh_more);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Refresh clears the rows, resets paging to 0 and starts a new first-page task.
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapterIndex.notifyDataSetChanged();
                //刷新从第一条开始
                mediaList.clear();
                pagenum = 0;
                new MediaAsyncTask().execute();
                // The spinner is hidden right after the task starts rather than when the page
                // arrives, so the scroll listener's isRefreshing check sees false from then on.
                mRefeshLayout.setRefreshing(false);
            }
        });
        // Replaces the manager set in onCreateView; the scroll listener reads the last visible
        // position from this same instance.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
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
                Log.e("test：", "onScrolled");
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // 滑动到最后一个item时加载更多
                if (lastVisibleItemPosition + 1 == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + lastVisibleItemPosition);
                    // While the pull-to-refresh spinner shows, no page is requested; the list is
                    // only redrawn.
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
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
                        isLoading = true;
                        // onScrolled fires many times while the user is at the end; isLoading lets
                        // only one delayed load be scheduled in that one-second window.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 加载更多
                                pagenum++;
                                new MediaAsyncTask().execute();
                                Log.e("=========12", "mediaList:" + mediaList);
                                Log.e("test", "加载更多完成！");
                                // Cleared right after execute, so a later scroll to the end can
                                // queue the next page even before this page has returned.
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void initView() {
        tvTagname = (TextView) view.findViewById(R.id.tv_tagname);
        ivBack = (ImageView) view.findViewById(R.id.iv_show_back_indexmore);
        // 分享
        ivShare = (ImageView)view.findViewById(R.id.iv_indexmore_share);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the whole host activity.
                getActivity().finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share popup opens only when onCreateView read a user id.
                if(userid != null){
                    Log.e("TAG","++++++++pop++++++");
                    initPopWindow(v);
                }
            }
        });
        ivSharenull = (ImageView)view.findViewById(R.id.iv_indexmore_share_null);
    }

    /**
     * Builds a full-screen popup anchored at the bottom and binds every share icon; the UMWeb
     * built below is shared by the five platform buttons.
     */
    private void initPopWindow(final View v) {
        Log.e("TAG","++++++++pop-------");
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_share_popupwindows,null,false);
        ivWeChat = (ImageView) view.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) view.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) view.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) view.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) view.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView)view.findViewById(R.id.iv_share_linkedin);
        ivMyCicle = (ImageView) view.findViewById(R.id.iv_share_mycicle);
        tvdiamiss = (TextView) view.findViewById(R.id.tv_share_dismiass);
        final PopupWindow popupWindow = new PopupWindow(view , /**窗口宽和高*/ ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // 点击popupwindow外部时关闭
        popupWindow.setTouchInterceptor(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return  true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A transparent background drawable is set together with setOutsideTouchable and
        // setFocusable so that outside touches reach the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        // 设置popWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // 点击消失
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 获取分享的url、title
        url1 = searchUrl(tagname);
        Log.e(TAG,"url:"+url1);
        // UMWeb是友盟+版的URL分享库
        web = new UMWeb(url1); //Url跳转网页
        Log.e(TAG,"tagname111111:"+tagname);
        web.setTitle(tagname + "  | 示例站点"); //标题
        // A relative path that is not joined to cyvodurl; it is not attached to web, and only the
        // MyShareActivity intent carries it.
        picture = "NewWeb/img/Ckclient.png";//缩略图
        web.setDescription(" "); //描述
        Log.e(TAG,"picture:"+picture);
        //微信点击
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
            }
        });
        // 微信朋友圈点击
        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
            }
        });
        // QQ点击
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
            }
        });
        // QQzone点击
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
            }
        });
        // 微博点击
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
            }
        });
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                doShare();
            }
        });
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将媒资标题和url传递给发布动态页面
                Intent intent = new Intent(getContext(), MyShareActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("title", tagname + "  | 示例站点");
                intent.putExtra("url", url1);
                intent.putExtra("picture", picture);
                intent.putExtra("Tag", "0");
                startActivity(intent);
            }
        });
    }

    /**
     * Shares to LinkedIn through ShareSDK as plain text: the title, a newline, then url1; for the
     * tag 黑科技 the text ends with the Search.aspx link for three=146.
     */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.e(TAG,"url:"+url1);
        sp.setText(tagname+"  | 示例站点"+"\n"+url1);
        sp.setShareType(Platform.SHARE_TEXT);
        Platform linkedIn = ShareSDK.getPlatform(LinkedIn.NAME);
        // The listener callbacks only log; no message is shown to the user.
        linkedIn.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败"+throwable.getMessage());
                String messgage = throwable.getMessage();
                throwable.printStackTrace();
            }
            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        linkedIn.share(sp);
    }

    // 对返回的多个json对象进行数据解析，并封装进实体类集合中
    private void parseMediaJSON(String responseData) {
        try {
            // 获取返回值中的 d 值
            JSONObject jsonObjectD = new JSONObject(responseData);
            String sInfo = jsonObjectD.getString("d");
            JSONArray jsonArray = new JSONArray(sInfo);
            // A new list is built for each page so the worker thread never touches mediaList; the
            // main thread appends it when the message arrives.
            List<MediaBean> pageList = new ArrayList<MediaBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // mBeans is a field reassigned for each row, so after the loop it refers to the
                // last row parsed.
                mBeans = new MediaBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // 获取返回值中每个对象的标题、标签、时长、评分等信息
                mBeans.MediaTitle = jsonObject.getString("MusName");
                mBeans.MediaTag = jsonObject.getString("tagsname");
                mBeans.MediaTimeslice = jsonObject.getString("Timeslice");
                mBeans.MediaScore = jsonObject.getString("ComentScore");
                mBeans.MediaPicture = cyvodurl + jsonObject.getString("Image");
                mBeans.MediaAuthor = jsonObject.getString("MusSinger");
                mBeans.MediaSource = jsonObject.getString("Source");
                mBeans.MediaUpLoadTime = jsonObject.getString("Time");
                mBeans.MediaCollect = jsonObject.getString("collect");
                // 点赞
                mBeans.MediaLike = jsonObject.getString("likeme");
                // 举报
                mBeans.MediaInform = jsonObject.getString("inform");
                mBeans.MediaId = jsonObject.getString("MusId");
                mBeans.MediaType =jsonObject.getString("SecondId");
                mBeans.MediaBrowse = jsonObject.getString("clicks");
                Log.e(TAG, "-----111:" + mBeans.MediaTag+"MediaTitle:"+mBeans.MediaTitle);
                Log.e(TAG, "消息：" + mBeans.toString());
                pageList.add(mBeans);
            }
            // what = 1 is the only code that mediaHandler acts on.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = pageList;
            mediaHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 实现Item的监听事件
    @Override
    public void onItemClick(View view, int position) {
        adapterIndex.setOnItemClickListener(new IndexMoreMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }
    // 定位
    public void initLocation() {
        // Each call builds a new client, sets this fragment as its listener and starts a
        // high-accuracy single-shot request.
        mlocationClient = new AMapLocationClient(getContext());
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 定位间隔2000毫秒，只定位一次
        mLocationOption.setInterval(2000);
        // Single-shot mode is set together with the 2000 ms interval.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    // 获取定位结果
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The coordinates are stored only when the error code is 0; otherwise they keep their
        // previous values, which are null before the first fix.
        if (null != amapLocation) {
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();// 获取纬度
                longitude = amapLocation.getLongitude(); //获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                // 定位失败
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }
    // 行为跟踪
    private void initBehavior() {
        initLocation();
        clienttype = "android";
        url = "http://api.videosite.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // String concatenation turns an unset coordinate into the text "null".
        params.put("Longitude", ""+longitude);
        params.put("Latitude", ""+latitude);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
            }
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    // 分享
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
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
            // t is checked for null so the toast falls back to the plain failure text.
            Toast.makeText(getContext(),"分享失败"+(t != null ? t.getMessage() : ""),Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG,"进到了分享取消");
            Toast.makeText(getContext(),"取消了",Toast.LENGTH_SHORT).show();
        }
    };
    // 标签页跳转方法
    public String searchUrl(String tagname) {
        // 院士论坛
        if(tagname.equals("院士论坛")){
            return "http://www.videosite.example/mobileweb/web/academicianBBS.aspx";
        }
        // 未来科技
        else if(tagname.equals("未来科技")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=50&three=145";
        }
        // 尖端科技
        else if(tagname.equals("尖端科技")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=50&three=143";
        }
        // 现代科技
        else if(tagname.equals("现代科技")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=50&three=144";
        }
        // 生活科技
        else if(tagname.equals("生活科技")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=50&three=61";
        }
        // 黑科技
        else if(tagname.equals("黑科技")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=50&three=146";
        }
        // 科学普及
        else if(tagname.equals("科学普及")){
            return "http://www.videosite.example/newweb/web/SearchNotice.aspx?id=M7591";
        }
        // 科技发明
        else if(tagname.equals("科技发明")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=50&three=148";
        }
        // 科技制作
        else if(tagname.equals("科技制作")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=50&three=149";
        }
        // 国内企业
        else if(tagname.equals("国内企业")){
            return "http://www.videosite.example/mobileweb/web/enterprise.aspx";
        }
        // 国外企业
        else if(tagname.equals("国外企业")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=51&three=152";
        }
        // 科技论坛
        else if(tagname.equals("科技论坛")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=51&three=154";
        }
        // 学术组织
        else if(tagname.equals("学术组织")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=51&three=155";
        }
        // 科技演讲
        else if(tagname.equals("科技演讲")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=52&three=147";
        }
        // 创新创业
        else if(tagname.equals("创新创业")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=52&three=159";
        }
        // 科学实验室
        else if(tagname.equals("科学实验室")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=52&three=160";
        }
        // 开放课程
        else if(tagname.equals("开放课程")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=52&three=162";
        }
        // 国内资讯
        else if(tagname.equals("国内资讯")){
            return "http://www.videosite.example/mobileweb/web/Zixun.aspx";
        }
        // 国外资讯
        else if(tagname.equals("国外资讯")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=53&three=157";
        }
        // 校·园快报
        else if(tagname.equals("校·园快报")){
            return "http://www.videosite.example/newweb/web/Search.aspx?two=53&three=158";
        }
        // 成果动态
        else if(tagname.equals("成果动态")){
            return "http://www.videosite.example/mobileweb/web/evaluation.aspx";
        }
        // 供给列表
        else if(tagname.equals("供给列表")){
            return "http://www.videosite.example/mobileweb/web/demand.aspx";
        }
        else {
            return null;
        }
    }

    /**
     * One instance per page request; a task runs only once, so every load creates a new task.
     */
    class MediaAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        private final int pageNo = pagenum;
        @Override
        protected List<MediaBean> doInBackground(String... params) {
            // pagenum is captured when the task is created, so each queued task keeps its own
            // page.
            String page = String.valueOf(pageNo);
            Log.e(TAG, "异步加载tagname" + tagname);
            // Example: page 2 of the tag 黑科技 sends
            // {'info':{'PageNo':'2','PageSize':'4','TagName':'黑科技'}}, with single quotes and every
            // value sent as a string.
            String postBody = "{'info':" +
                    "{'PageNo':" + "'" + page + "'," +
                    "'PageSize':" + "'" + pagesize + "'," +
                    "'TagName':" + "'" + tagname + "'" +
                    "}}";
            // A new OkHttp client is built for each task.
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchIndexSortList")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // Replies that are not successful are skipped without a message, so the list stays
                // unchanged.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    // The parse runs here on the AsyncTask worker thread into a page list. The
                    // rows reach mediaList and the adapter through the message that parseMediaJSON
                    // posts to mediaHandler on the main thread.
                    parseMediaJSON(responseData);
                    Log.e(TAG, responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "11112222221111mediaList:" + mediaList +tagname);
            return mediaList;
        }
        @Override
        protected void onPostExecute(List<MediaBean> result) {
            super.onPostExecute(result);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared list when the fragment is destroyed.
        mediaList.clear();
    }
}
