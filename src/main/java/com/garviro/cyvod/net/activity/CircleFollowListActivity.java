/*
 * Shows the members of one circle in a pull-to-refresh list and lets the user remove a member.
 * Startup reads the logged-in id from the "info" preferences and the circle and creator ids from
 * the intent, then runs CircleFollowAsyncTask. That task posts the CircleId to the
 * SearchCircleUser service off the main thread and parses the reply into beans, which dynaHandler
 * puts into FollowList on the UI thread. Each finished load attaches a new adapter whose remove
 * click stores the member id in Userid and runs CancelUserAsyncTask; its reply reaches
 * cancelhandler through parseResultJSON, and on success the list is cleared and loaded again.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleFollowListAdapter;
import com.garviro.cyvod.net.bean.CircleFollowBean;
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

public class CircleFollowListActivity extends AppCompatActivity {
public static final String TAG ="CircleFollowList";
    RecyclerView recyclerView;
    ImageView ivBack;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    CircleFollowListAdapter circleFollowListAdapter;
    CircleFollowBean mBeans;
    String cyvodurl ="http://www.circle-portal.example/";
    ArrayList<CircleFollowBean> FollowList = new ArrayList<>();
    /********************************/
    String userid;//获取的用户登录ID
    String circleid;
    String createrid;//圈子创建者ID
    String Userid;//要从圈子中移除的用户ID

    /**
     * Holds the raw "d" value of the last remove reply; it is written on the background thread and
     * keeps its old value when a request fails.
     */
    String resultShow;

    SwipeRefreshLayout mRefeshLayout;
    /**
     * Page counter: refresh and a successful removal set it back to 0, and each scroll-to-end load
     * adds one before fetching.
     */
    private int pagenum = 0;
    private int pagesize = 5;
    /**
     * Set while a delayed load is pending, so repeated scroll events at the end of the list queue
     * at most one extra fetch.
     */
    boolean isLoading;
    private Handler handlershow = new Handler();

    /****************************/
  Handler cancelhandler,dynaHandler;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, which is why it comes first here.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep the default bars.
        if(Build.VERSION.SDK_INT >= 21){
            //设置标题栏背景透明,状态栏背景透明,内容页面全屏显示
            Window window = getWindow();
            // 清除旗标
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 内容布局延伸到状态栏和导航栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 添加新旗标，允许改变你所有的系统条的背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏背景透明
            window.setStatusBarColor(Color.TRANSPARENT);
            // 设置navigation电池条的颜色
            window.setNavigationBarColor(Color.TRANSPARENT);//状态栏背景完全透明
        }
        setContentView(R.layout.activity_circle_follow_list);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Null when no "id" key is stored; the value is passed to the adapter as it is.
        userid = sp.getString("id",null);
        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent must carry extras with circleid and createrid,
        // because getExtras() returning null would throw here.
        circleid = bundle.getString("circleid");
        createrid = bundle.getString("createrid");
        initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        circleFollowListAdapter = new CircleFollowListAdapter(getApplicationContext(), FollowList, android.R.attr.width,userid);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circleFollowListAdapter);
        initRefresh();

        /****************************/
        cancelhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "移除好友失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "移除好友成功", Toast.LENGTH_SHORT).show();
                        // The list is emptied and pagenum reset before the fetch, so the removed
                        // member disappears at once and the reload starts from page 0.
                        FollowList.clear();
                        circleFollowListAdapter.notifyDataSetChanged();
                        pagenum = 0;
                        new CircleFollowAsyncTask().execute();
                        Log.e(TAG, "移除好友成功lllll");
                        break;

                }
            }
        };
        /****************************/
        dynaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // each reply is the whole member list, so it replaces the rows shown
                        FollowList.clear();
                        FollowList.addAll((List<CircleFollowBean>) msg.obj);
                        circleFollowListAdapter.notifyDataSetChanged();//1.notifyDataSetChanged
                        mRefeshLayout.setRefreshing(false);
                        Log.e(TAG, "CircleShowActivityItem:" + circleFollowListAdapter.getItemCount());
                        //通知适配器最后一项已移除
                        circleFollowListAdapter.notifyItemRemoved(circleFollowListAdapter.getItemCount() - 1);
                        break;
                }
            }
        };
        new CircleFollowAsyncTask().execute();
    }
    private void initView() {
        recyclerView=(RecyclerView)findViewById(R.id.recycler_follow_more);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }
    /**
     * Sets up swipe refresh and a scroll listener that starts another fetch when the last row
     * becomes visible.
     */
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_circle_follow_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared before the request goes out, so a failed fetch leaves the
                // list empty rather than showing old rows.
                FollowList.clear();
                circleFollowListAdapter.notifyDataSetChanged();//1.notifyDataSetChanged
                pagenum = 0;//把当前加载的页数置为0
                // The spinner is hidden straight away, before the fetch returns; dynaHandler also
                // hides it when data arrives.
                mRefeshLayout.setRefreshing(false);
                new CircleFollowAsyncTask().execute();
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circleFollowListAdapter);
        //滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "CircleShowActivityonScrolled");
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires when the last row is on screen: with 5 rows, the last visible index 4 plus
                // 1 equals the count of 5. With an empty list, RecyclerView.NO_POSITION (-1) plus
                // 1 also equals 0.
                if (lastVisibleItem + 1 == circleFollowListAdapter.getItemCount()) {
                    Log.e("test：", "CircleShowActivity执行加载……" + lastVisibleItem);


                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a pull-to-refresh is running, the adapter is only redrawn and no extra
                    // page is requested.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                circleFollowListAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        //采用Handler.postDelayed()延迟1000ms加载下一页数据
                        handlershow.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pagenum++;
                                new CircleFollowAsyncTask().execute();//加载更多的网络访问
                                Log.e("test", "加载更多完成！");
                                isLoading = false;
                            }
                        }, 1000);  }
                }
            };
        });
    }
    /**
     * Runs on the background thread. It turns the reply into beans and hands them to the UI thread
     * instead of touching FollowList itself.
     */
    private void parseMediaJSON(String jsonData) {
        try {
            //首先，解析服务器返回的jsonData
            JSONObject jsonObject1 = new JSONObject(jsonData);
            // The "d" field holds the member array as a JSON string, so it is parsed a second time
            // as an array. For example, {"d":"[{...}]"} gives one element.
            String r = jsonObject1.getString("d");

            JSONArray jsonArray = new JSONArray(r);
            ArrayList<CircleFollowBean> loaded = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                //这里的jsonArray表示list
                mBeans = new CircleFollowBean();

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取aaa：", jsonObject.toString());
                mBeans.FollowUserId = jsonObject.getString("UserId");
                // imageName is a relative path, so the base address is put in front of it: "a.jpg"
                // becomes cyvodurl + "a.jpg".
                mBeans.FollowimageName = cyvodurl + jsonObject.getString("imageName");
                mBeans.FollowUserName = jsonObject.getString("UserName");

                loaded.add(mBeans);
                Log.e(TAG, "mBeans.FollowUserName" + mBeans.FollowUserName);
            }
            Message message = new Message();
            message.what = 1;//为1的时候，执行加载逻辑
            message.obj = loaded;
            dynaHandler.sendMessage(message);//告诉主线程UI可以刷新了
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Maps the delete reply to a message code: 2 when "d" equals the quoted text "True" including
     * its quote characters, and 0 for any other value.
     */
    private void parseResultJSON(String jsonData) {
        try {
            //首先，解析服务器返回的jsonData
            JSONObject jsonObject1 = new JSONObject(jsonData);
            resultShow = jsonObject1.getString("d");

            Message message = new Message();
            // For a reply of {"d":"\"True\""}, resultShow holds "True" with quotes, so it matches
            // and code 2 is sent. A bare True without quotes sends 0.
            if (resultShow.equals("\"True\"")) {
                message.what = 2;//为2的时候，移除好友成功
                cancelhandler.sendMessage(message);
            } else {
                message.what = 0;//为0的时候，移除好友失败
                cancelhandler.sendMessage(message);//告诉主线程UI可以刷新了
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Removes the member whose id is in Userid from the circle. The result is reported through
     * cancelhandler, and onPostExecute does no work.
     */
    class CancelUserAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        @Override
        protected String doInBackground(String... strings) {
            // The JSON body is built by joining strings with single quotes, so a null field is
            // sent as the text null.
            String postBody =
                    "{'info':{'UserId':'" + Userid + "','CircleId':'" + circleid + "','CreaterId':'" + createrid + "'}" + "}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            //创建一个Request
            Request request = new Request.Builder()
                    .url("http://api.circle-portal.example/WebService.asmx/DeleteCircleUser")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A non-success HTTP status skips parsing, so no message is sent and the user gets
                // no toast.
                if (response.isSuccessful()) {
                    //获得全部的结果
                    String responseData = response.body().string();
                    parseResultJSON(responseData);
                    Log.e(TAG, responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the stored resultShow, which may be left over from an earlier call;
            // onPostExecute ignores it.
            return resultShow;
        }
    }



    /**
     * Fetches the circle's member list. The rows reach FollowList through dynaHandler, and
     * onPostExecute rebinds the view to that list.
     */
    class CircleFollowAsyncTask extends AsyncTask<String, Void, List<CircleFollowBean>> {
        @Override
        protected List<CircleFollowBean> doInBackground(String... strings) {
            //1.往服务器发送数据
            String postBody =
                    "{'info':{'CircleId':'" + circleid + "'}" + "}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);

            //创建一个Request
            Request request = new Request.Builder()
                    .url("http://api.circle-portal.example/WebService.asmx/SearchCircleUser")
                    .post(body)
                    .build();

            try {
                //2.READ
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    //获得全部的结果
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared FollowList itself; the parsed rows reach it only through
            // dynaHandler on the UI thread.
            return FollowList;
        }

        @Override
        protected void onPostExecute(List<CircleFollowBean> ss) {
            super.onPostExecute(ss);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // Each load creates a new adapter with the activity as its context and stores it in
            // the field, so the refresh, scroll and handler code all use the latest one.
            circleFollowListAdapter = new CircleFollowListAdapter(CircleFollowListActivity.this, FollowList, android.R.attr.width,userid);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(circleFollowListAdapter);
            //给“移除好友”设置触发事件即可

            circleFollowListAdapter.deleteOnClick(new CircleFollowListAdapter.MyClickListener() {
                @Override
                public void clickListener(View v, int id) {
                    // The id is the clicked row's position in FollowList. Userid must be set
                    // before execute, because the remove task reads it in doInBackground.
                    Userid = FollowList.get(id).FollowUserId;
                    Log.e(TAG, "用户姓名");
                    new CancelUserAsyncTask().execute();//修改网络数据
                }

            });

        }

    }
}
