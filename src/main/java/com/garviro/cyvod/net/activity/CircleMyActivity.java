/*
 * Shows the user's own posts in a paged, pull-to-refresh list, and lets the user delete a post,
 * open a poster's profile, or open a circle by its name. DynamicAsyncTask posts the page number,
 * page size and user id to SearchDynamic on a background thread. parseMediaJSON turns the reply
 * into DynamicBean objects and passes them to dynaHandler, which appends them on the main thread.
 * A confirmed delete goes through DynamicDeleteAsyncTask and parseDynamicDeleteJson, which makes
 * dynaHandler clear the list and reload from page 0. A circle tap runs CircleAsyncTask, and
 * parseCircleJSON fills circleBeans for circlehandler, which opens CircleShowActivity.
 */
package com.garviro.cyvod.net.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleMyAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleMyActivity extends AppCompatActivity{
    public static final String TAG = "CircleMyActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String APIURL = "http://api.circle-service.example/WebService.asmx/";
    SwipeRefreshLayout mRefeshLayout;
    RecyclerView recyclerView;
    ImageView ivBack;
    /**
     * Backing list handed to the adapter in onCreate; it is changed only on the main thread
     * (dynaHandler and the refresh listener), while the background parser builds each page into
     * its own list.
     */
    ArrayList<DynamicBean> dynamicList = new ArrayList<>();
    DynamicBean mBeans;
    CircleMyAdapter circleMyAdapter;
    CircleBean circleBeans;
    String cyvodurl = "http://www.circle-service.example/";
    String userid;
    Handler dynaHandler;
    /**
     * Id of the post chosen for deletion, set by the item click listener and read later by
     * DynamicDeleteAsyncTask when it runs.
     */
    String dynamicId;
    String responseResult;
    private String interfacereleaseid;
    /**
     * Circle name from the last circle tap, read by CircleAsyncTask as the CircleName search key.
     */
    private String interfaceCircleName;
    /**
     * Replaced in onCreate by the handler that opens the circle screen; parseCircleJSON sends to
     * whichever instance is stored here.
     */
    private Handler circlehandler = new Handler();
    /**
     * Zero-based page index sent as PageNo: incremented by the scroll-to-bottom loader, reset to 0
     * by pull-to-refresh and after a delete.
     */
    private int pagenum = 0;
    private int pagesize = 5;
    /**
     * Set while a delayed page load is pending, so scroll events that keep reporting the bottom do
     * not queue more loads.
     */
    boolean isLoading;
    private Handler handlershow = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView below, or Android throws when the title
        // feature is requested after the content is set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // From API 21 the bars are made transparent, and the layout flags let the content draw
        // behind the status and navigation bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏透明
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_circle_my);
        Bundle bund = this.getIntent().getExtras();
        // The launching intent must carry extras with a "myid" string; getExtras returns null when
        // there are no extras, and then this call throws.
        userid=bund.getString("myid");
        intView();
        LinearLayoutManager gridLayout = new LinearLayoutManager(getApplicationContext());
        Log.e(TAG, "dddddddddd" + dynamicList.toString());
        circleMyAdapter = new CircleMyAdapter(getApplicationContext(), dynamicList, android.R.attr.width);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setAdapter(circleMyAdapter);

        //点击删除判断需要获取点击那个内容

        circleMyAdapter.ChooseOnClick(new CircleMyAdapter.ClickListener() {
            @Override
            public void ClickListener(View v, int position) {

                // The adapter was built over dynamicList, so the click position indexes that list
                // directly.
                dynamicId = dynamicList.get(position).DynamicId.toString();
                duihuakuang();

            }
        });

        //进入我的页面

        circleMyAdapter.setonClickMyHeadView(new CircleMyAdapter.onClickMyHeadView() {
            @Override
            public void myHandTextViewClicl (String releaseid, int id) {

                Log.e(TAG,"releaseid:"+releaseid+"id:"+id);
                // Opens the profile screen for the poster whose header was tapped, passing that
                // poster's id as "releaseid".
                interfacereleaseid = releaseid;
                Intent intent = new Intent(CircleMyActivity.this, MyInformationActivity.class);
                intent.putExtra("releaseid", interfacereleaseid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //进入圈子页面

        circleMyAdapter.setOnClickMyCircleView(new CircleMyAdapter.onClickMyCircleView() {
            @Override
            public void myTextViewClicl(String circleName,int id) {

                Log.e(TAG,"name:"+circleName+"id:"+id);
                interfaceCircleName=circleName;
                // The circle lookup runs off the main thread; navigation happens only after
                // parseCircleJSON finds a match and signals circlehandler.
                new CircleAsyncTask().execute();
            }
        });

        initRefresh();

        //动态圈子信息加载
        dynaHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1) {
                    // obj is the per-page list built in parseMediaJSON; it is appended rather than
                    // swapped in, so pages add up until a refresh or a delete clears the list.
                    dynamicList.addAll((List<DynamicBean>) msg.obj);
                    circleMyAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    Log.e(TAG,"CircleShowActivityItem:"+circleMyAdapter.getItemCount());
                    circleMyAdapter.notifyItemRemoved(circleMyAdapter.getItemCount()-1);
                } else if (msg.what == 2) {
                    // a post was deleted: the list is loaded again from the first page
                    dynamicList.clear();
                    circleMyAdapter.notifyDataSetChanged();
                    pagenum = 0;
                    new DynamicAsyncTask().execute();
                }
            }
        };
        // First page load; it must come after dynaHandler is assigned, because the background
        // parser sends its result to that field.
        new DynamicAsyncTask().execute();

      /*进入圈子操作*/
       circlehandler = new Handler(){
           @Override
           public void handleMessage(Message msg) {
               if (msg.what == 1){
                   // Copies each field of the matched circle into named extras for
                   // CircleShowActivity; the keys here are the names that screen receives.
                   Intent circleintent = new Intent(CircleMyActivity.this, CircleShowActivity.class);
                   Bundle bundl = new Bundle();
                   bundl.putString("circleid", circleBeans.CircleId);
                   bundl.putString("circlename", circleBeans.Circlename);
                   bundl.putString("circledes", circleBeans.CircleDescription);
                   Log.e(TAG,"CircleStatus:"+circleBeans.CircleStatus);
                   bundl.putString("circlestatus", circleBeans.CircleStatus);
                   bundl.putString("count", circleBeans.CircleFollowCount);
                   bundl.putString("topicCount", circleBeans.CircleTopicCount);
                   bundl.putString("dynamicCount", circleBeans.CircleDynamicCount);
                   bundl.putString("demandCount", circleBeans.DemandCount);
                   bundl.putString("circleCreater", circleBeans.CircleCreater);
                   bundl.putString("passwordTag", circleBeans.PasswordTag);
                   bundl.putString("createrId", circleBeans.CreaterId);
                   bundl.putString("createPassword", circleBeans.CreatePassword);
                   circleintent.putExtras(bundl);
                   circleintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(circleintent);
               }
           }
       };
    }

     /**
      * Binds the list view and the back button; recyclerView must be set here before onCreate and
      * initRefresh configure it.
      */
     private void intView() {

         recyclerView = (RecyclerView) findViewById(R.id.recycler_circle_my);
         ivBack = (ImageView) findViewById(R.id.iv_my_back_circle);
         ivBack.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });
     }

    /**
     * Wires pull-to-refresh and scroll-to-bottom paging onto the list, both feeding
     * DynamicAsyncTask through the shared pagenum.
     */
    @SuppressLint("WrongConstant")
    private void initRefresh() {
        mRefeshLayout= (SwipeRefreshLayout) findViewById(R.id.layout_circle_my_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        //设置下拉刷新监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh drops all loaded posts and starts again from page 0, so the list shows
                // the newest first page only.
                dynamicList.clear();
                circleMyAdapter.notifyDataSetChanged();
                pagenum = 0;
                new DynamicAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });

                //给recyclerView设置一个lineLayoutManager
                final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
                // Replaces the layout manager set in onCreate; the scroll listener reads positions
                // from this same instance, so the two must stay one object.
                recyclerView.setLayoutManager(layoutManager);
                //为recyclerView设置数据适配器
                recyclerView.setAdapter(circleMyAdapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "CircleShowActivityonScrolled");
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the final adapter item is visible: with 5 posts loaded, position 4
                // plus 1 equals a count of 5, so the next page is scheduled.
                if (lastVisibleItemPosition + 1 == circleMyAdapter.getItemCount()) {
                    Log.e("test：", "CircleShowActivity执行加载……" + lastVisibleItemPosition);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While the refresh indicator is showing, no page is requested; the list is
                    // only redrawn.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                circleMyAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    if (!isLoading) {

                        isLoading = true;
                        // The load starts after a one-second delay on the main thread; pagenum is
                        // incremented there, before the task reads it.
                        handlershow.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pagenum++;
                                new DynamicAsyncTask().execute();
                                Log.e("test", "加载更多完成！");
                                // The flag is cleared as soon as the task is started, not when its
                                // reply arrives, so another bottom scroll after this point can
                                // schedule the next page.
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * Runs on DynamicAsyncTask's background thread; each post is parsed into a fresh DynamicBean,
     * and the page is handed to the main thread only at the end.
     */
    private void parseMediaJSON(String responseData) {
        try {
            JSONObject jsonObject1 = new JSONObject(responseData);
            // The reply wraps the post array as a JSON string under "d", so that string is parsed
            // a second time as an array.
            String circle = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(circle);
            List<DynamicBean> loaded = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                final List<String> murls = new ArrayList<>();
                mBeans = new DynamicBean();
                JSONObject jasonObject = jsonArray.getJSONObject(i);
                Log.e(TAG, "jasonObject:" + jasonObject);
                mBeans.DynamicId = jasonObject.getString("DynamicId");
                mBeans.DynamicUserName = jasonObject.getString("UserName");
                mBeans.DynamicUserID = jasonObject.getString("UserId");

                // Images holds relative paths separated by "|", each prefixed with the site base:
                // "a.jpg|b.jpg" gives two full image URLs, and "a.jpg" alone gives one.
                if (!jasonObject.isNull("Images") && !jasonObject.getString("Images").isEmpty()) {
                    if (jasonObject.getString("Images").toString().contains("|")) {
                        String[] path = jasonObject.getString("Images").toString().split("\\|");
                        for (String item:path) {
                            String murl = cyvodurl + item;
                            Log.e(TAG, "----1111--murl" + murl);
                            murls.add(murl);
                            mBeans.DynamicImages.add(murl);
                        }
                    } else {
                        mBeans.DynamicImages.add(cyvodurl + jasonObject.getString("Images"));
                    }
                } else if (jasonObject.getString("Images") == null) {
                    mBeans.DynamicImages.add(null);
                }
                // An empty imageName falls back to the site's default avatar path.
                if (jasonObject.getString("imageName").equals("")) {
                    mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                } else {
                    // Opens a connection to the avatar URL on this background thread and uses it
                    // only if the connection reports the same URL as requested, ignoring case; any
                    // exception falls back to the default avatar.
                    try {
                        URL url = new URL(cyvodurl + jasonObject.getString("imageName"));
                        URLConnection uc = url.openConnection();
                        InputStream input = uc.getInputStream();
                        if ((cyvodurl + jasonObject.getString("imageName")).equalsIgnoreCase(uc.getURL()
                                .toString())) {
                            mBeans.DynamicUserHead = cyvodurl + jasonObject.getString("imageName");
                        }
                        input.close();
                    } catch (Exception e) {
                        mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }
                }
                mBeans.DynamicFujian = jasonObject.getString("Fujian");
                mBeans.Tag = jasonObject.getString("Tag");
                mBeans.DynamicCircleName = jasonObject.getString("CircleName");
                mBeans.DynamicContent = jasonObject.getString("Contents");
                mBeans.DynamicComment = jasonObject.getString("commentnum");
                mBeans.DynamicLike = jasonObject.getString("likenum");
                mBeans.DynamicUpLoadTime = jasonObject.getString("ReleaseTime");
                mBeans.ShareTitle = jasonObject.getString("ShareTitle");
                // ShareImage is always prefixed with the site base, even when the field is empty.
                mBeans.ShareImage = cyvodurl + jasonObject.getString("ShareImage");
                mBeans.ShareUrl = jasonObject.getString("ShareUrl");
                mBeans.ShareCommentContent = jasonObject.getString("ShareCommentContent");
                mBeans.ShareId = jasonObject.getString("ShareId");
                mBeans.TopicId = jasonObject.getString("TopicId");
                mBeans.TopicTitle = jasonObject.getString("TopicTitle");
                loaded.add(mBeans);
                Log.e("动态信息获取：", mBeans.DynamicUserHead);
                Log.e("dongtai：", mBeans.DynamicUserName);
            }
            // The message is sent even when the array is empty, so the handler still stops the
            // refresh indicator; a parse exception sends nothing and leaves the list unchanged.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = loaded;
            dynaHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DynamicAsyncTask extends AsyncTask<String, Void, List<DynamicBean>> {
        @Override
        protected List<DynamicBean> doInBackground(String... strings) {

            // pagenum is read when the task runs: with pagenum 2, pagesize 5 and user id u1 the
            // body is {'info':{'PageNo':'2','PageSize':'5','UserId':'u1'}}.
            String page = String.valueOf(pagenum);
            String jsPostBody = "{'info':{'PageNo':'" + page + "','PageSize':'" + pagesize + "'," +
                    "'UserId':'" + userid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody jsRequestBody = RequestBody.create(JSON, jsPostBody);
            Request request = new Request.Builder().url(APIURL + "SearchDynamic").post(jsRequestBody).build();
            try {
                Response response = client.newCall(request).execute();
                // A non-success reply is dropped without a message, so the list and the refresh
                // indicator stay as they are.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Results reach the list through dynaHandler, not through this return value, which
            // onPostExecute does not use.
            return dynamicList;
        }

        @Override
        protected void onPostExecute(List<DynamicBean> strings) {
            super.onPostExecute(strings);
        }

    }
    /**
     * Asks for confirmation before deleting: the positive button starts DynamicDeleteAsyncTask for
     * the current dynamicId, and the negative button only closes the dialog.
     */
    private void duihuakuang() {
        //创建对话框
        AlertDialog.Builder bb = new AlertDialog.Builder(this);
        //事件监听器
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                new DynamicDeleteAsyncTask().execute();
            }
        };
        //确定
        bb.setPositiveButton("确定", listener);
        DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        //取消
        bb.setNegativeButton("取消", listener1);
        bb.setMessage("确定要删除吗");
        bb.setTitle("提示");
        bb.show();
    }

    class DynamicDeleteAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Sends the post id last stored by the item click listener.
            String jsPostBody1 = "{'info':{'DynamicId':'" + dynamicId + "'}}";
            OkHttpClient client1 = new OkHttpClient();
            RequestBody jsRequestBody = RequestBody.create(JSON, jsPostBody1);
            Request request1 = new Request.Builder().url(APIURL + "DeleteCircleDynamic").post(jsRequestBody)
                    .build();
            try {
                Response response = client1.newCall(request1).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseDynamicDeleteJson(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private void parseDynamicDeleteJson(String responseData) {
        try {
            JSONObject jsonObject1 = new JSONObject(responseData);
            // Only a "d" value that is the text True with its own double quotes, as in
            // {"d":"\"True\""}, counts as success; any other value leaves the list unchanged.
            if (jsonObject1.getString("d").equals("\"True\"")) {
                // Message 2 makes dynaHandler clear the list and reload from page 0, so the
                // deleted post disappears after the reload.
                dynaHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {
        @Override
        protected List<CircleBean> doInBackground(String... strings) {
            // The user id goes under MyStatus and the tapped circle name under CircleName.
            String jsPostBody = "{'info':{'MyStatus':'" + userid + "','CircleName':'" + interfaceCircleName + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody jsRequestBody = RequestBody.create(JSON, jsPostBody);
            Request request = new Request.Builder().url(APIURL + "SearchCirclePost").post(jsRequestBody).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCircleJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private void parseCircleJSON(String responseData) {
        try {
            JSONObject jsonObject1 = new JSONObject(responseData);
            String circlemyjson = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(circlemyjson);
            // Each pass replaces circleBeans, so when several circles match, only the last one in
            // the array is opened.
            for (int i = 0; i < jsonArray.length(); i++) {
                circleBeans = new CircleBean();
                JSONObject jasonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jasonObject.toString());
                circleBeans.CircleId = jasonObject.getString("CircleId");
                circleBeans.Circlename = jasonObject.getString("CircleName");
                circleBeans.CircleDescription = jasonObject.getString("Description");
                circleBeans.CircleStatus = jasonObject.getString("followstatus");
                Log.e("CircleMyActivity","CircleStatus:==="+circleBeans.CircleStatus);
                circleBeans.CircleFollowCount = jasonObject.getString("counts");
                circleBeans.DemandCount=jasonObject.getString("demandcounts");
                circleBeans.CircleTopicCount = jasonObject.getString("topiccounts");
                circleBeans.CircleDynamicCount = jasonObject.getString("dynamiccounts");
                circleBeans.CircleCreater = jasonObject.getString("CircleCreater");
                circleBeans.PasswordTag = jasonObject.getString("PasswordTag");
                circleBeans.CreaterId = jasonObject.getString("CreaterId");
                circleBeans.CreatePassword = jasonObject.getString("CreatePassword");
            }
            // With no match, nothing is sent and the screen stays where it is.
            if (jsonArray.length() == 0) {
                return;
            }
            Message msg = new Message();
            msg.what = 1;
            // circlehandler reads circleBeans on the main thread after this message, so the field
            // must be filled before sending.
            circlehandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
