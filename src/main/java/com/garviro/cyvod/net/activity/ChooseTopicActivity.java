/*
 * Lets the user pick one topic and returns its id and title to the calling screen as an activity
 * result. onCreate takes the user id from the intent, wires the views in initview and starts
 * TopicAsyncTask, which posts the user id to the SearchTopic endpoint and fills topicList through
 * parsetopicJSON. Searching runs SearchTopicAsyncTask against the same endpoint with a typed
 * title, filling a separate searchtopicList through parsesearchtopicJSON. Each task's
 * onPostExecute binds a new adapter over its own list, so the last task to finish decides what is
 * shown. Any tapped row is returned without further checks.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.TopicFollowAdapter;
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
import org.json.JSONObject;

public class ChooseTopicActivity extends AppCompatActivity {
    public static final String TAG = "ChooseTopicActivity";

    TopicFollowAdapter adapter;
    TopicBean mBeans;
    /**
     * Rows of the first load only; filled by parsetopicJSON and read by the first-load adapter and
     * its click listener.
     */
    ArrayList<TopicBean> topicList = new ArrayList<>();
    /**
     * Rows of the latest search. Each search assigns a new list rather than clearing this one, so
     * the adapter from an earlier search keeps its own list while the new one fills.
     */
    ArrayList<TopicBean> searchtopicList = new ArrayList<>();


    RecyclerView recycler;
    ImageView ivBack;

    /**
     * User id from the "userid" intent extra, sent in both requests.
     */
    String useid, usertype;
    TextView tvsearchcircle;
    TextView tvsearchdistory;
    String commcontent;
    String commcontent1;
    Handler handler;
    ImageView ivMore;
    EditText etsearchcircle;
    private final static String APIURL = "http://api.circlehub.example/WebService.asmx/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上修改状态栏
            Window window = getWindow();
            //取消设置透明状态栏和导航栏,使内容充满整个屏幕
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //需要设置这个标志来表明你要自己画系统的背景框
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个标志来对系统的每个区域进行绘制
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏和导航栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_choose_topic);
        //接收传递过来的userid
        Intent intent = getIntent();
        useid = intent.getStringExtra("userid");
        //获取SharedPreferences对象
        Context ctx = getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("info",
                Context.MODE_PRIVATE);
        //读取数据
        usertype= sp.getString("userType", null);

        // Built on the main thread so a message from either background parser shows its toast on
        // the UI thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==3){
                    Toast.makeText(getApplicationContext(),"查询不到任何相关话题",Toast.LENGTH_SHORT).show();
                }
            }
        };
        topicList.clear();
        initview();
        // The search buttons stay enabled during this load; since the two tasks fill different
        // lists, a search started now does not mix rows with it.
        new TopicAsyncTask().execute();
    }

    private void initview() {
        recycler = findViewById(R.id.recycler_publish_topic);
        ivBack = findViewById(R.id.iv_choose_topic_back);
        tvsearchcircle = findViewById(R.id.tv_choosetopic_searchenter);
        tvsearchcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commcontent = etsearchcircle.getText().toString();
                Log.e("commcontent获取的圈子名字：",commcontent);
                Log.v(TAG, "进来了获取的圈子名字：：：");
                // A fresh list is needed because parsesearchtopicJSON only appends; reusing the
                // old one would put new matches after the earlier ones.
                searchtopicList = new ArrayList<>();
                new SearchTopicAsyncTask().execute();

            }
        });

        tvsearchdistory = findViewById(R.id.tv_choosetopic_distpry);

        tvsearchdistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//判断输入栏里是否输入东西了
                commcontent1 = etsearchcircle.getText().toString();
                // An empty box closes the screen with no result. Otherwise the box is emptied and
                // a search with TopicTitle '' is sent: typing "news" then pressing this button
                // gives that blank search.
                if(commcontent1.equals("")){//如果是空的，则返回上一层页面
                    finish();

                }else{
                    //如果不是空的，则置空
                    etsearchcircle.setText("");
                    commcontent = "";
                    searchtopicList = new ArrayList<>();
                    new SearchTopicAsyncTask().execute();
                }
            }
        });
        // Found after the listeners above are attached, which works because they read it only when
        // clicked.
        etsearchcircle =findViewById(R.id.et_choosetopic_search);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class SearchTopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {
        @Override
        protected List<TopicBean> doInBackground(String... params) {
            // Backslashes are escaped before quotes so the backslash put in front of a quote is
            // not doubled: it's becomes it\'s, and c:\x becomes c:\\x.
            String addCircleUrl = "{'info':{'UserId':'"+useid+"','TopicTitle':'"+commcontent.replace("\\", "\\\\").replace("'", "\\'")+"'}}";
            //创建一个OkHttpClient对象
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,addCircleUrl);
            // 创建一个Request
            Request request = new Request.Builder()
                    .url(APIURL+ "SearchTopic")
                    .post(body)
                    .build();
            try {
                // 执行请求，拿到Response
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parsesearchtopicJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return searchtopicList;
        }

        @Override
        protected void onPostExecute(List<TopicBean> result) {
            super.onPostExecute(result);
            //创建线性布局对象
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            //创建适配器对象
            adapter = new TopicFollowAdapter(getApplicationContext(), searchtopicList, android.R.attr.width);
            //完成相关的绑定
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(adapter);
            /**
             * 监听添加点击事件
             * */
            adapter.ChooseOnClick(new TopicFollowAdapter.ClickListener() {
                @Override
                public void ClickListener(View v, int position) {

                    // No filtering here: the tapped row's topicid and topictitle are returned with
                    // RESULT_OK and the screen closes.
                    Intent i = new Intent();
                    //向意图对象存入话题id和标题
                    i.putExtra("topicid", searchtopicList.get(position).TopicId);
                    i.putExtra("topictitle",searchtopicList.get(position).TopicTitle);
                    setResult(Activity.RESULT_OK, i);
                    finish();


                }
            });
        }

    }
    /**
     * Appends the parsed rows to searchtopicList; runs on SearchTopicAsyncTask's background
     * thread.
     */
    private void parsesearchtopicJSON(String jsonData){

        try {

            JSONObject jsonObject = new JSONObject(jsonData);
            // The array arrives as a string under "d", so it is parsed again below as a JSONArray.
            String p = jsonObject.getString("d");
            Message msg = new Message();


            // Only the exact text "[]" shows the toast; any other empty array adds nothing and
            // stays silent.
            if(p.equals("[]")){//当所搜结果为空的时候
                msg.what = 3;
                handler.sendMessage(msg);//提示查询不到任何相关话题

            }else{
                JSONArray jsonArray = new JSONArray(p);
                for (int i=0;i<jsonArray.length();i++) {
                    // A new bean for each row, so the list holds separate objects even though the
                    // field is reused.
                    mBeans= new TopicBean();
                    jsonObject = jsonArray.getJSONObject(i);
                    mBeans.TopicId =jsonObject.getString("TopicId");
                    mBeans.TopicTitle= jsonObject.getString("TopicTitle");

                    searchtopicList.add(mBeans);

                }
            }
        } catch (Exception e) {
            // A missing TopicId or TopicTitle ends the loop; rows already added stay in the list.
            e.printStackTrace();
        }
    }
    class TopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {
        @Override
        protected List<TopicBean> doInBackground(String... params) {
            // Carries only the user id; unlike the search body, it has no TopicTitle.
            String circleText ="{'info':{'UserId':'"+useid+"'}}";
            //创建一个OkHttpClient对象
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, circleText);
            // 创建一个Request
            Request request = new Request.Builder()
                    .url(APIURL+ "SearchTopic")
                    .post(body)
                    .build();
            try {
                // 执行请求，拿到Response
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parsetopicJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns topicList, which onPostExecute binds directly.
            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicBean> result) {
            super.onPostExecute(result);
            //创建线性布局对象
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            //创建适配器对象
            adapter = new TopicFollowAdapter(getApplicationContext(), topicList, android.R.attr.width);
            //完成相关的绑定
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(adapter);
            /**
             * 监听添加点击事件
             * */
            adapter.ChooseOnClick(new TopicFollowAdapter.ClickListener() {
                @Override
                public void ClickListener(View v, int position) {

                    // As with the search list, any tapped row is returned with RESULT_OK and the
                    // screen closes.
                    Intent i = new Intent();
                    //向意图对象存入话题id和标题
                    i.putExtra("topicid", topicList.get(position).TopicId);
                    i.putExtra("topictitle",topicList.get(position).TopicTitle);
                    setResult(Activity.RESULT_OK, i);
                    finish();


                }
            });
        }

    }

    /**
     * Same parsing as parsesearchtopicJSON, but it appends to topicList and is called only from
     * TopicAsyncTask.
     */
    private void parsetopicJSON(String jsonData){

        try {

            JSONObject jsonObject = new JSONObject(jsonData);
            String p = jsonObject.getString("d");
            Message msg = new Message();


            // Only the exact text "[]" shows the "no topic" toast; any other empty array adds
            // nothing.
            if(p.equals("[]")){//当所搜结果为空的时候
                msg.what = 3;
                handler.sendMessage(msg);//提示查询不到任何相关话题

            }else{
                JSONArray jsonArray = new JSONArray(p);
                for (int i=0;i<jsonArray.length();i++) {
                    mBeans= new TopicBean();
                    jsonObject = jsonArray.getJSONObject(i);
                    mBeans.TopicId =jsonObject.getString("TopicId");
                    mBeans.TopicTitle= jsonObject.getString("TopicTitle");

                    topicList.add(mBeans);

                }
            }
        } catch (Exception e) {
            // Any JSON error ends the loop; rows already added to topicList stay and are shown.
            e.printStackTrace();
        }
    }


}
