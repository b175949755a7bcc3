/*
 * Shows a list of topics for the stored user, lets the user filter it by title, and opens a
 * circle's detail screen when a circle in a row is tapped. onCreate starts TopicAsyncTask, which
 * posts the user id, parses the "d" array into topicList and binds it to the RecyclerView. The
 * search and cancel buttons run SearchTopicAsyncTask, which does the same into searchtopicList.
 * Either adapter's circle callback stores the tapped name in interfaceCircleName and runs
 * CircleAsyncTask, whose parser fills circleBeans and sends message 1 to circlehandler, which
 * copies the fields into a Bundle for CircleShowActivity. Parsing writes these fields on
 * background threads, and the main thread reads them later in onPostExecute or handleMessage.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.TopicListAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.TopicBean;

import java.io.IOException;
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

public class TopicListActivity extends AppCompatActivity {

    /**
     * Content type for the request bodies of all three tasks; static, so one parsed instance
     * serves every request.
     */
    private static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");//JSON 请求体的 MediaType

    String cyvodurl = "http://www.circlehub.example/";
    /**
     * Holds the rows from the initial topic request; parseMediaJSON only appends, so it keeps the
     * entries of every parse this instance has run.
     */
    ArrayList<TopicBean> topicList = new ArrayList<>();
    /**
     * Rows from the latest search; the click handlers give it a fresh empty list before each
     * search, and the parser swaps in its own list when it finishes.
     */
    ArrayList<TopicBean> searchtopicList = new ArrayList<>();
    TopicListAdapter topiclistAdapter;
    RecyclerView recyclerView;
    ImageView ivBack;
    TextView tvcancel;

    /**
     * Shared by both topic parsers as the entry being built; each loop pass points it at a new
     * TopicBean before adding it, so earlier rows are not overwritten.
     */
    TopicBean mBeans;
    /**
     * Read from preferences in onCreate; it is null when no id is stored, and then the request
     * bodies carry the text null.
     */
    String userid;
    /**
     * Sent as TopicTitle; set from the input on a search click and cleared to empty on cancel.
     */
    String commcontent;
    String commcontent1;

    TextView tvsearchtopic;
    EditText etsearchtopic;
    /**
     * Name from the last tapped row; CircleAsyncTask reads it when it builds its request, so both
     * click callbacks set it before starting that task.
     */
    private String interfaceCircleName;

    /**
     * Last circle parsed by parseCircleJSON; handleMessage reads it, and a message is sent only
     * after at least one entry was parsed.
     */
    CircleBean circleBeans;
    //设计handler 来传递消息
    private Handler circlehandler = new Handler();
    public static final String TAG = "TopicListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor and setNavigationBarColor need API 21 or later, so older devices keep
        // the default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            //状态栏和导航栏设置为透明，内容延伸到系统栏下面
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 改变背景颜色 改变为透明样式
            window.setStatusBarColor(Color.TRANSPARENT);
            // 设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_topic_list);

        userid = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
        initView();//调用了下面的initview()函数
        new TopicAsyncTask().execute();//启动TopicAsyncTask异步请求话题列表，得到响应结果后，在异步里进行解析

        // Assigned after TopicAsyncTask has started, which still works: circle lookups only begin
        // from a row click, handled on the main thread after onCreate returns.
        circlehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Created on the main thread, so this runs there and may start an activity even
                // though the message was sent from a background parse.
                if (msg.what == 1) {
                    //跳转到圈子详情
                    Intent intent = new Intent(TopicListActivity.this, CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid", circleBeans.CircleId);
                    bundle.putString("circlename", circleBeans.Circlename);
                    bundle.putString("circledes", circleBeans.CircleDescription);
                    bundle.putString("circlestatus", circleBeans.CircleStatus);
                    bundle.putString("count", circleBeans.CircleFollowCount);
                    bundle.putString("topicCount", circleBeans.CircleTopicCount);
                    bundle.putString("dynamicCount", circleBeans.CircleDynamicCount);
                    bundle.putString("demandCount", circleBeans.DemandCount);
                    bundle.putString("circleCreater", circleBeans.CircleCreater);
                    bundle.putString("passwordTag", circleBeans.PasswordTag);
                    bundle.putString("createrId", circleBeans.CreaterId);
                    bundle.putString("createPassword", circleBeans.CreatePassword);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

        };
    }
    //初始化控件，并设置搜索、返回和取消的点击事件
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_topic_more);

        tvsearchtopic = (TextView) findViewById(R.id.tv_search_topic_enter);  // 点击搜索按钮搜索对应的推荐话题
        Log.v(TAG, "进来了获取的话题名字，我在外面：：：");
        // The listener reads etsearchtopic, which is assigned a few lines below; that works
        // because a click can only come after initView returns.
        tvsearchtopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commcontent = etsearchtopic.getText().toString();
                Log.e("commcontent获取的话题名字：", commcontent);
                Log.v(TAG, "进来了获取的话题名字：：：");
                // A fresh list is assigned before the task runs, so if the request or parse fails
                // the list shown is empty rather than the previous results.
                searchtopicList = new ArrayList<>();
                new SearchTopicAsyncTask().execute();
            }
        });
        etsearchtopic = (EditText) findViewById(R.id.et_search_topic);
        ivBack = (ImageView) findViewById(R.id.iv_more_back_topic);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvcancel = (TextView) findViewById(R.id.tv_search_topic_distory); //取消的点击事件
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commcontent1 = etsearchtopic.getText().toString();
                // Cancel acts in two ways: with an empty input it closes the screen; otherwise it
                // clears the input and reruns the search, so typed "abc" leads to a request with
                // TopicTitle "" instead of closing.
                if (commcontent1.equals("")){
                    finish();
                }else {
                    etsearchtopic.setText("");
                    commcontent = "";
                    searchtopicList = new ArrayList<>();
                    new SearchTopicAsyncTask().execute();
                }

            }
        });
    }

    /**
     * Called from TopicAsyncTask on the background thread. A missing key makes getString throw,
     * which stops the loop but keeps the rows already appended.
     */
    private void parseMediaJSON(String responseData) {
        try {
            JSONObject jsonObject1 = new JSONObject(responseData);
            // The array arrives as the string value of "d", so it is parsed a second time on the
            // next line.
            String jsonStr = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new TopicBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);//这里是将获取的json数组里的数据转为json对象，
                Log.e("动态信息获取：", jsonObject.toString());
                mBeans.TopicId = jsonObject.getString("TopicId");
                mBeans.TopicTitle = jsonObject.getString("TopicTitle");
                mBeans.TopicContent = jsonObject.getString("TopicContent");
                mBeans.CircleId = jsonObject.getString("CircleId");
                mBeans.CircleName = jsonObject.getString("CircleName");
                mBeans.Contents = jsonObject.getString("Contents");
                mBeans.DiscussionCounts = jsonObject.getString("DiscussionCounts");
                mBeans.TopicFollowStatus = jsonObject.getString("followTopicstatus");
                topicList.add(mBeans);
                Log.e("话题id信息获取：", mBeans.TopicId);
                Log.e(TAG, "mBeans.TopicTitle" + mBeans.TopicTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析搜索推荐话题到对应的, Json数据被解析成了Java实体对象：
    private void parsesearchtopicJSON(String responseData) {
        // Unlike parseMediaJSON, rows go into a local list that replaces searchtopicList only
        // after every entry parses; a bad entry leaves the empty list set by the click handler.
        try {
            JSONObject jsonObject1 = new JSONObject(responseData);
            String jsonStr = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(jsonStr);
            ArrayList<TopicBean> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new TopicBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jsonObject.toString());
                mBeans.TopicId = jsonObject.getString("TopicId");
                mBeans.CircleId = jsonObject.getString("CircleName");
                mBeans.TopicTitle = jsonObject.getString("TopicTitle");
                mBeans.TopicContent = jsonObject.getString("TopicContent");
                mBeans.CircleId = jsonObject.getString("CircleId");
                mBeans.CircleName = jsonObject.getString("CircleName");
                mBeans.Contents = jsonObject.getString("Contents");
                mBeans.DiscussionCounts = jsonObject.getString("DiscussionCounts");
                mBeans.TopicFollowStatus = jsonObject.getString("followTopicstatus");
                list.add(mBeans);
                Log.e("话题id信息获取：", mBeans.TopicId);
                Log.e(TAG, "mBeans.TopicTitle" + mBeans.TopicTitle);
            }
            searchtopicList = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //解析圈子信息，然后通过handler跳转到CircleShowActivity显示点击的圈子
    private void parseCircleJSON(String responseData) {
        // Each entry overwrites circleBeans, so with several matches the last one is the circle
        // that opens.
        try {
            JSONObject jsonObject1 = new JSONObject(responseData);
            String jsonStr = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                circleBeans = new CircleBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jsonObject.toString());
                circleBeans.CircleId = jsonObject.getString("CircleId");
                circleBeans.Circlename = jsonObject.getString("CircleName");
                circleBeans.CircleDescription = jsonObject.getString("Description");
                circleBeans.CircleStatus = jsonObject.getString("followstatus");
                Log.e(TAG,"CircleStatus:===" + circleBeans.CircleStatus);
                circleBeans.CircleFollowCount = jsonObject.getString("counts");
                circleBeans.DemandCount = jsonObject.getString("demandcounts");
                circleBeans.CircleTopicCount = jsonObject.getString("topiccounts");
                circleBeans.CircleDynamicCount = jsonObject.getString("dynamiccounts");
                circleBeans.CircleCreater = jsonObject.getString("CircleCreater");
                circleBeans.PasswordTag = jsonObject.getString("PasswordTag");
                circleBeans.CreaterId = jsonObject.getString("CreaterId");
                circleBeans.CreatePassword = jsonObject.getString("CreatePassword");
            }
            // An empty array sends no message, so nothing opens and circleBeans keeps whatever it
            // held before.
            if (jsonArray.length() == 0) {
                return;
            }
            // Navigation goes through circlehandler because this runs on the CircleAsyncTask
            // background thread.
            Message msg = new Message();
            msg.what = 1;
            circlehandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //再次回到此页面时，重新启动Activity来刷新页面
    @Override
    public void onResume() {
        Log.e("MainActivity", "onResume is running");
        super.onResume();
        // False on the first resume after creation, so only later returns restart. The restarted
        // instance starts with false again, which keeps it from restarting in a loop: open, leave,
        // come back, and the second onResume sees true and relaunches.
        if (firstLanuch) {
            restartActivity(this);
        }
        firstLanuch = true;
    }
    private boolean firstLanuch = false;

    /**
     * Starts a new instance of the same activity class without extras and finishes this one; the
     * zero transitions hide the swap, and the new instance reloads its topics in onCreate.
     */
    public static void restartActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, activity.getClass());
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0); //取消动画
        activity.finish();
    }


    /**
     * Looks up the circle named interfaceCircleName for the stored user and leaves navigation to
     * parseCircleJSON; it has no onPostExecute and always returns null.
     */
    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {

        @Override //doInBackground方法是在后台进行的请求数据的操作，不用做UI的操作，后台的操作都写在这里
        protected List<CircleBean> doInBackground(String... params) //params 表示当前的参数值
        {
            // 这里执行具体的请求操作，然后调用parseCircleJSON()方法
            String postBody;
            try {
                // String.valueOf turns a null id or name into the text null instead of failing.
                postBody = new JSONObject().put("info", new JSONObject()
                        .put("MyStatus", String.valueOf(userid))
                        .put("CircleName", String.valueOf(interfaceCircleName))).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            String url_post = "http://api.circlehub.example/WebService.asmx/SearchCirclePost";
            OkHttpClient client = new OkHttpClient();//创建一个OkHttpClien对象
            RequestBody requestBody = RequestBody.create(TopicListActivity.JSON, postBody);
            Request request = new Request.Builder()
                    .url(url_post)
                    .post(requestBody)
                    .build();//创建一个Request，可以设置请求网址、请求方式、请求参数

            try {
                // A non-success status or IO error is only logged; nothing is parsed, no message
                // is sent and the screen stays as it is.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();//调用response.body()，然后调用其string()获取返回的内容，
                    // 并赋值到responseData变量中，然后执行parseCircleJSON函数进行数据解析
                    parseCircleJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Posts the user id and commcontent to the same endpoint that TopicAsyncTask uses, adding
     * TopicTitle to filter.
     */
    class SearchTopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {

        @Override
        protected List<TopicBean> doInBackground(String... params) //params 表示当前的参数值
        {
            String postBody;
            try {
                // Example: user id 42 and text abc give
                // {"info":{"UserId":"42","TopicTitle":"abc"}}.
                postBody = new JSONObject().put("info", new JSONObject()
                        .put("UserId", String.valueOf(userid))
                        .put("TopicTitle", String.valueOf(commcontent))).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return searchtopicList;
            }
            String url_post = "http://api.circlehub.example/WebService.asmx/SearchTopic";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(url_post)
                    .post(requestBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parsesearchtopicJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return searchtopicList; //返回解析后的搜索话题列表
        }

        @Override
        protected void onPostExecute(List<TopicBean> result) {//onPostExecute方法在主线程执行，用于UI操作
            super.onPostExecute(result);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // Binds searchtopicList, the field the parser replaced and doInBackground returned; a
            // new adapter and layout manager are created on each run.
            topiclistAdapter = new TopicListAdapter(TopicListActivity.this, searchtopicList, android.R.attr.width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(topiclistAdapter);
            // The tapped name is stored before CircleAsyncTask starts so that its request carries
            // it; the id is only logged.
            topiclistAdapter.setOnClickMyCircleView((name, id) -> {
                Log.e(TAG, "name:" + name + "id:" + id);
                interfaceCircleName = name;
                new CircleAsyncTask().execute();
            });
        }
    }

    /**
     * Loads the user's topics once per activity instance; its body holds only UserId, with no
     * TopicTitle.
     */
    class TopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {

        @Override //doInBackground方法是在后台进行的请求数据的操作，不用做UI的操作，后台的操作都写在这里
        protected List<TopicBean> doInBackground(String... params) //params 表示当前的参数值
        {
            // 这里执行具体的请求操作，然后调用parseMediaJSON()方法
            String postBody = "{'info':{'UserId':'"+userid+"'}}";
            String url_post = "http://api.circlehub.example/WebService.asmx/SearchTopic";
            OkHttpClient client = new OkHttpClient();//创建一个OkHttpClien对象
            RequestBody requestBody = RequestBody.create(TopicListActivity.JSON, postBody);
            Request request = new Request.Builder()
                    .url(url_post)
                    .post(requestBody)
                    .build();//创建一个Request，可以设置请求网址、请求方式、请求参数

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();//调用response.body()，然后调用其string()获取返回的内容，
                    // 并赋值到responseData变量中，然后执行parseMediaJSON函数进行数据解析
                    parseMediaJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned even after a failed request, in which case it gained no rows from this
            // call.
            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicBean> result) {//onPostExecute方法在主线程执行，用于UI操作
            super.onPostExecute(result);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // Binds topicList directly rather than result, though both refer to the same list.
            topiclistAdapter = new TopicListAdapter(TopicListActivity.this, topicList, android.R.attr.width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(topiclistAdapter);
            topiclistAdapter.setOnClickMyCircleView((name, id) -> {
                Log.e(TAG, "name:" + name + "id:" + id);
                interfaceCircleName = name;
                new CircleAsyncTask().execute();
            });
        }
    }

}
