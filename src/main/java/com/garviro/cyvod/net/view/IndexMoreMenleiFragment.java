/*
 * Shows a paged list of media items for one industry category, with pull-to-refresh, load-more on
 * scroll and a share popup. onCreateView reads the category name from the host activity's intent,
 * takes its first character as the category id and starts MediaAsyncTask, which posts a page
 * request and passes the reply to parseMediaJSON. The parsed page goes as message 1 to
 * mediaHandler, which appends it to mediaList on the main thread and redraws the adapter, while
 * onPostExecute clears isLoading so the scroll listener may ask for the next page. pagenum is
 * shared state: refresh resets it to 0 and each load-more adds one. When a user id is stored, the
 * share button opens a popup whose targets share a page link built by searchUrl.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.adapter.IndexMediaAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.ui.ViewFlow;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;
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

public class IndexMoreMenleiFragment extends Fragment implements IndexMediaAdapter.OnItemClickListener {
    private static final String TAG = "IndexMoreMenleiFragment";
    View view;
    private ViewFlow viewFlow;
    private String clienttype;
    private String eventid;
    private String purposeid;
    private String userid;
    RecyclerView recyclerView;
    IndexMediaAdapter adapterIndex;
    /**
     * Backing list handed to the adapter at creation; it is only changed on the main thread, by
     * the refresh listener and by mediaHandler, so background tasks never touch it directly.
     */
    private List<MediaBean> mediaList = new ArrayList<>();
    Handler mediaHandler;
    private static final String APIURL = "http://api.sciencevideo.example/WebService.asmx/";
    String cyvodurl = "http://www.sciencevideo.example/";
    /**
     * Zero-based page index sent as PageNo; the task reads it when it runs, so the value at
     * execution time, not at scheduling time, decides which page is fetched.
     */
    private int pagenum = 0;
    /**
     * Rows asked for per request, sent as PageSize.
     */
    private int pagesize = 4;
    private Handler handler = new Handler();
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Set by the scroll listener before a load-more is scheduled and cleared in onPostExecute, so
     * one end-of-list visit starts at most one request.
     */
    boolean isLoading;
    /**
     * Content type of the request body built in MediaAsyncTask.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Single-character category id sent as MenLeiId, taken from the first character of menleiname.
     */
    private String menlei;
    String url1;
    /**
     * Share content rebuilt each time the popup opens; the platform click handlers read this field
     * when clicked.
     */
    UMWeb web;
    TextView tvMenleiname;
    ImageView ivShare;
    ImageView ivWeChat;
    ImageView ivWeChatCicle;
    ImageView ivQQ;
    ImageView ivQZone;
    ImageView ivSina;
    ImageView ivLinkedin;
    ImageView ivMyCicle;
    ImageView ivBack;
    TextView tvdiamiss;
    String picture;
    String picture2;
    private String menleiname;
    MediaBean mBeans;
    String id;
    String title;
    String describle;
    String url;
    String parseDescible;
    URL pictUrl;
    /**
     * Reused request map; each call to initBehavior overwrites the same four keys.
     */
    HashMap<String,String> params = new HashMap<String,String>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before the intent is read, because the category name is written into
        // tvMenleiname right after.
        view = inflater.inflate(R.layout.view_index_more_menlei, container, false);
        initView();
        Intent intent = getActivity().getIntent();
        // The host activity's intent is expected to carry a bundle under this key holding a
        // menleiname string.
        Bundle mBundle = intent.getBundleExtra("行业门类");
        menleiname = mBundle.getString("menleiname");
        tvMenleiname.setText(menleiname);
        // For example, "C制造业" gives menlei "C", the id sent with every page request.
        menlei = menleiname.substring(0, 1);
        recyclerView = view.findViewById(R.id.recycler_view_more);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Item width passed to the adapter is the screen width less 10 pixels.
        int width = outMetrics.widthPixels - 10;
        // The adapter must exist before initRefresh, which attaches it to recyclerView and
        // registers the scroll listener that calls getItemCount.
        adapterIndex = new IndexMediaAdapter(getActivity(), this.mediaList, width);
        //3.刷新
        initRefresh();
        //4.点击事件
        adapterIndex.setOnItemClickListener(this);
        //5.数据加载完成后刷新列表
        mediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1, a page of parsed rows, is handled; the page is appended, so page
                // 0 followed by page 1 gives eight rows when each holds four.
                if (msg.what == 1) {
                    mediaList.addAll((List<MediaBean>) msg.obj);
                    adapterIndex.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    adapterIndex.notifyItemRemoved(adapterIndex.getItemCount() - 1);

                }
            }
        };
        MediaAsyncTask task = new MediaAsyncTask();
        task.execute();
        //6.初始化行为分析
        userid=getContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id",null);
        if (userid != null){
            initBehavior();
        }
        return view;
    }
    //3.刷新
    private void initRefresh() {
        mRefeshLayout = view.findViewById(R.id.layout_refresh_more);
        // The posted runnable is empty, so this post has no effect on the refresh spinner.
        mRefeshLayout.post(new Runnable() {
        @Override
        public void run() {
        }
    });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The list is cleared and the adapter is told at once, so it holds no stale rows
            // until the next load posts message 1.
            mediaList.clear();
            adapterIndex.notifyDataSetChanged();
            // Resetting to 0 makes the new task fetch the first page again, which fills the
            // cleared list from the start.
            pagenum =0; //分页
            // The spinner is stopped at once rather than when data arrives, so the scroll
            // listener's refreshing branch is left only briefly.
            mRefeshLayout.setRefreshing(false);
            MediaAsyncTask task = new MediaAsyncTask();
            task.execute();
        }
    });
        /**
         * 2.添加分页
         */
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterIndex);
        //添加自动加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "onScrolled");
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last row is visible: with four rows, a last visible position of 3
                // gives 3 + 1 == 4 and starts a load.
                if (lastVisibleItemPosition + 1 == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + lastVisibleItemPosition);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a pull-to-refresh is showing, no page is requested; the list is only
                    // redrawn.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // isLoading blocks further triggers during the 1000 ms delay and the request.
                    // It is cleared when the task has finished.
                    if (!isLoading) {
                        isLoading = true;
                        // After the 1000 ms delay the page index is advanced and a new task
                        // started; isLoading stays true until that task's onPostExecute.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 添加更多
                                pagenum += 1;
                                MediaAsyncTask taskAdd = new MediaAsyncTask();
                                taskAdd.execute();
                                Log.e("test", "加载更多完成！");
                            }
                        }, 1000);
                    }
                }
            }
        });
        return;
    }
    private void initView() {
        //1、首先，获取layout中的TextView控件
        tvMenleiname = (TextView) view.findViewById(R.id.tv_menleiname);
        //2、首先，获取layout中的ImageView控件
        ivShare = (ImageView) view.findViewById(R.id.iv_indexmore_menlei_share);
        //3.点击分享按钮的监听
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored user id the popup is never shown.
                if (userid != null) {
                    initPopWindow(view);
                }
            }
        });
        //4.点击返回，关闭当前Activity
        ivBack = (ImageView) view.findViewById(R.id.iv_show_back_indexmore_menlei);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }
    private void initPopWindow(View v) {
        Log.e("TAG","++++++++pop-------");
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.item_share_popupwindows, null,false);
        //2.2 给每个分享到X平台按钮设置事件监听
        ivWeChat = (ImageView) popupView.findViewById(R.id.iv_share_wechat);
        ivWeChatCicle = (ImageView) popupView.findViewById(R.id.iv_share_wxcircle);
        ivQQ = (ImageView) popupView.findViewById(R.id.iv_share_qq);
        ivQZone = (ImageView) popupView.findViewById(R.id.iv_share_qzone);
        ivSina = (ImageView) popupView.findViewById(R.id.iv_share_sina);
        ivLinkedin = (ImageView) popupView.findViewById(R.id.iv_share_linkedin);
        ivMyCicle =  (ImageView) popupView.findViewById(R.id.iv_share_mycicle);
        tvdiamiss= (TextView) popupView.findViewById(R.id.tv_share_dismiass);
        // Full-screen popup; the touch interceptor closes it on ACTION_OUTSIDE, and the
        // transparent background with outside-touchable and focusable set lets touches outside and
        // the back key dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        // Anchored to the bottom of the window that holds the tapped share button.
        popupWindow.showAtLocation(v, Gravity.BOTTOM,0,  0);
        //点击取消关闭弹窗
        tvdiamiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The link is chosen from the category name; a name not listed in searchUrl gives null.
        url1=searchUrl(menleiname);
        Log.e("IndexMoreMenleiFragment", "url:"+url1 );
        web = new UMWeb(url1);
        Log.e("IndexMoreMenleiFragment", "menleiname4444:"+menleiname);
        web.setTitle(menleiname+"  | 晒科网");
        // Relative image path passed to MyShareActivity; it is not attached to web.
        picture="NewWeb/img/Ckclient.png";
        web.setDescription(" ");
        Log.e("IndexMoreMenleiFragment", "picture:"+picture);
        ivWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // Each platform button shares the same web link through ShareAction, with results
                // reported to shareListener.
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
            }
        });

        ivWeChatCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
            }
        });
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
            }
        });
        ivQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
            }
        });
        ivSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
            }
        });
        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This target uses ShareSDK instead of ShareAction, so shareListener is not called
                // for it.
                doShare();
            }
        });
        ivMyCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到分享界面
                Intent intent = new Intent(getContext(), MyShareActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("title", menleiname+"  | 晒科网");
                intent.putExtra("url", url1);
                intent.putExtra("picture",picture);
                intent.putExtra("Tag", "0");
                startActivity(intent);
            }
        });
    }
    /**
     * Shared callback for all ShareAction targets: results are logged, and errors and cancels are
     * also shown as toasts.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

         }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.e(TAG, "进到了分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if(throwable!=null){
               Log.e("throw","throw:"+throwable.getMessage());
            }
            Log.e(TAG, "进到了分享失败");
            Toast.makeText(getContext(), "分享失败"+throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.e(TAG, "进到了分享取消");
            Toast.makeText(getContext(), "取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shares plain text built from title and url1 through ShareSDK; the listener only logs the
     * outcome.
     */
    private void doShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        Log.e("IndexMoreMenleiFragment", "url:"+url1);
        sp.setText(title+url1);
        sp.setShareType(Platform.SHARE_TEXT);

        Platform platform = ShareSDK.getPlatform(LinkedIn.NAME);
        // 设置分享事件回调
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK","onError ---->  分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK","onError ---->  分享失败"+throwable.getMessage());
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        // 执行分享
        platform.share(sp);
    }
    /**
     * The reply is a JSON object whose "d" field is a string holding the array text, so it is
     * parsed twice: once as an object, then as an array. Any missing key or bad JSON throws, the
     * exception is caught and logged, and no message is sent, so that page adds nothing to the
     * list.
     */
    private void parseMediaJSON(String mediaData) {
        try {

            //1，  解析含有d的json字符串
            JSONObject json = new JSONObject(mediaData);
            String newString = json.getString("d");
            JSONArray array = new JSONArray(newString);
            List<MediaBean> pageList = new ArrayList<>();
            // 2.循环，获取解析数据并存到集合mediaList
            for (int i = 0; i < array.length(); i++) {
                mBeans = new MediaBean();
                JSONObject obj = array.getJSONObject(i);
                mBeans.MediaTitle = obj.getString("MusName");
                mBeans.MediaTag = obj.getString("tagsname");
                mBeans.MediaTimeslice = obj.getString("Timeslice");
                mBeans.MediaScore = obj.getString("ComentScore");
                // Image holds a path that is appended to the site root in cyvodurl to make a full
                // picture address.
                mBeans.MediaPicture = cyvodurl + obj.getString("Image");
                mBeans.MediaAuthor = obj.getString("MusSinger");
                mBeans.MediaSource = obj.getString("Source");
                mBeans.MediaUpLoadTime = obj.getString("Time");
                mBeans.MediaCollect = obj.getString("collect");
                mBeans.MediaLike = obj.getString("likeme");
                mBeans.MediaInform = obj.getString("inform");
                mBeans.MediaId = obj.getString("MusId");
                mBeans.MediaType = obj.getString("SecondId");
                mBeans.MediaBrowse = obj.getString("clicks");
                // Rows are collected here and added to the shared list on the main thread,
                // through message 1.
                pageList.add(mBeans);
            }
            // The whole page is sent in one message, so mediaHandler appends it and redraws once
            // per page instead of once per row.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = pageList;
            mediaHandler.sendMessage(msg);
            Log.e("IndexMoreMenleiFragment", "-----111:" + pageList.toString());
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
    private void initBehavior() {
        this.eventid="34";
        this.purposeid="34";
        this.clienttype="android";
        // Posts a RecordBehavior call with fixed event and purpose ids, the stored user id and the
        // client type; both callbacks are empty, so the outcome is ignored.
        url = APIURL + "RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);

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
     * Matches the full category name exactly and returns the search link whose id is the name's
     * leading letter; for example "C制造业" returns the link ending id=C. Any other name, including
     * one with extra spaces, returns null.
     */
    public String searchUrl(String menleiname){
        if (menleiname.equals("A农林牧渔业")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=A";
        } else if (menleiname.equals("B采矿业")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=B";
        } else if(menleiname.equals("C制造业")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=C";
        }else if(menleiname.equals("D电力热力燃气")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=D";
        }else if(menleiname.equals("E建筑业")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=E";
        }else if(menleiname.equals("F批发和零售业")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=F";
        }else if(menleiname.equals("G交通运输仓储")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=G";
        }else if(menleiname.equals("H住宿和餐饮业")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=H";
        }else if(menleiname.equals("I信息传输软件")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=I";
        }else if(menleiname.equals("J金融业")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=J";
        }else if(menleiname.equals("K房地产业")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=K";
        }else if(menleiname.equals("L租赁和商务")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=L";
        }else if(menleiname.equals("M科学研究技术")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=M";
        }else if(menleiname.equals("N水利环境公共")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=N";
        }else if(menleiname.equals("O居民服务修理")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=O";
        }else if(menleiname.equals("P教育")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=P";
        }else if(menleiname.equals("Q卫生社会工作")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=Q";
        }else if(menleiname.equals("R文化体育娱乐")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=R";
        }else if(menleiname.equals("S公共管理保障")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=S";
        }else if(menleiname.equals("T国际组织")){
            return "http://www.sciencevideo.example/newweb/web/search.aspx?id=T";
        }
        return null;
    }
     /**
      * Inner task that reads pagenum, pagesize and menlei from the fragment when it runs and
      * fetches one page on a background thread.
      */
     class MediaAsyncTask extends AsyncTask<String, Void,  List<MediaBean>> {

        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            String page = String.valueOf(pagenum);
            //3.下面代码用来Json请求服务端的代码
            OkHttpClient client = new OkHttpClient();
            // With pagenum 0, pagesize 4 and menlei "C" the body is
            // {'info':{'PageNo':'0','PageSize':'4','MenLeiId':'C'}}.
            String jsonstr = "{'info':{'PageNo':'" + page + "','PageSize':'" + pagesize + "','MenLeiId':'" + menlei + "'}}";
            RequestBody body = RequestBody.create(JSON, jsonstr);
            Request request = new Request.Builder().url("http://api.sciencevideo.example/WebService.asmx/SearchIndexSortList").post(body).build();
            try {
                // Blocking call, allowed here because doInBackground runs off the main thread; a
                // non-success status skips parsing, so no rows are added.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String mediaResponse = response.body().string();
                    //初始化解析
                    parseMediaJSON(mediaResponse);
                    Log.e("IndexMoreMenleiFragment", mediaResponse);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("IndexMoreMenleiFragment", "111111111111111111mediaList:" + mediaList.size());
            // The return value is not used for display; rows reach the list only through
            // mediaHandler, and onPostExecute only clears isLoading.
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> indexMoreResults) {
            super.onPostExecute(indexMoreResults);
            // Runs after success, failure or a parse error alike, so load-more is always
            // re-enabled once a request ends.
            isLoading = false;
        }
    }
}
