/*
 * Shows a scrollable list of circles for the user whose id arrives in the launching intent, and
 * lets the user search that list by circle name. On creation a background task posts the user id
 * to the SearchCirclePost web service, parses the reply into CircleBean objects and installs a
 * CircleMoreAdapter on the RecyclerView. The search button runs a second task that posts the same
 * request plus the typed name, builds a fresh SearchCircleBean list and swaps in a
 * SearchCircleAdapter. Both tasks do network and parsing in doInBackground and touch views only in
 * onPostExecute, on the UI thread.
 */
package com.garviro.cyvod.net.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.garviro.cyvod.net.adapter.CircleMoreAdapter;
import com.garviro.cyvod.net.adapter.SearchCircleAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.SearchCircleBean;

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

public class CircleMoreActivity extends AppCompatActivity {
public static final String TAG ="CircleMoreActivity";
    RecyclerView recyclerView;
    ImageView ivBack;
    EditText etsearchcircle;
    TextView tvsearchcircle,tvcancel;
    /**
     * Content type sent with both POST bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    CircleMoreAdapter circlemoreAdapter;
    CircleBean mBeans;
    String cyvodurl ="http://www.circle-portal.example/";
    /**
     * Filled only by parseMediaJSON and never cleared, so each call appends to what is already
     * there; the first task returns this same list object.
     */
    ArrayList<CircleBean> dynamicList = new ArrayList<>();

    /**
     * Replaced with a new list at the start of every search, so results from one search never mix
     * with the next.
     */
    ArrayList<SearchCircleBean> searchdynamicList = new ArrayList<>();

    /********************************/
    String userid;//获取的用户登录ID
    /**
     * Search text captured on the UI thread at click time and read later by the worker thread when
     * it builds the request body.
     */
    String commcontent;
    /**
     * Used only by the cancel button to test whether the search box is empty.
     */
    String commcontent1;
    SearchCircleBean smBean;
    Handler handler;
    /****************************/
    SearchCircleAdapter searchCircleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay ahead
        // of it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the guard.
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
        setContentView(R.layout.activity_circle_more);
        initView();

        // The user id must be set before the task starts, because doInBackground builds its
        // request body from it.
        userid = getIntent().getExtras().getString("myid");
        new CiecleAsyncTask().execute();

    }

    private void initView() {
        recyclerView=(RecyclerView)findViewById(R.id.recycler_circle_more);

        tvsearchcircle = (TextView) findViewById(R.id.tv_search_circle_enter);
        Log.v(TAG, "进来了获取的圈子名字，我在外面：：：");
        // This listener reads etsearchcircle, which is only assigned further down; that works
        // because no click can arrive before initView returns.
        tvsearchcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commcontent = etsearchcircle.getText().toString();
                Log.e("commcontent获取的圈子名字：", commcontent);
                Log.v(TAG, "进来了获取的圈子名字：：：");
                new SearchCiecleAsyncTask().execute();//按圈子名搜索
            }
        });
        etsearchcircle = (EditText)findViewById(R.id.et_search_circle);
        ivBack=(ImageView)findViewById(R.id.iv_more_back_circle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        tvcancel = (TextView)findViewById(R.id.tv_search_circle_distory);
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commcontent1 = etsearchcircle.getText().toString();
                // With an empty box, cancel closes the screen; otherwise it clears the box and
                // reruns the search with an empty name.
                if (commcontent1.equals("")) {
                    finish();

                } else {
                    etsearchcircle.setText("");
                    commcontent = "";
                    new SearchCiecleAsyncTask().execute();//清空搜索条件后重新搜索
                }
            }
        });

    }
    /**
     * The "d" field holds the array as a JSON string rather than as an array, so it is read with
     * getString and parsed a second time, e.g. {"d":"[{\"CircleId\":\"7\",...}]"}. A missing key
     * throws, the catch swallows it, and the loop stops with earlier items already added.
     */
    private void parseMediaJSON(String jsonData) {
        try {
            //首先，解析服务器返回的jsonData
            JSONObject jsonObject1 = new JSONObject(jsonData);
            String r = jsonObject1.getString("d");

            JSONArray jsonArray = new JSONArray(r);
            for (int i = 0; i < jsonArray.length(); i++) {
                //这里的jsonArray表示list
                mBeans = new CircleBean();

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jsonObject.toString());
                // getString also accepts numeric values and returns them as text, so counts such
                // as "counts" stay strings in the bean.
                mBeans.CircleId = jsonObject.getString("CircleId");
                mBeans.Circlename = jsonObject.getString("CircleName");
                mBeans.CircleDescription = jsonObject.getString("Description");
                mBeans.CircleStatus = jsonObject.getString("followstatus");
                mBeans.CircleFollowCount = jsonObject.getString("counts");
                mBeans.DemandCount = jsonObject.getString("demandcounts");
                mBeans.CircleTopicCount = jsonObject.getString("topiccounts");
                mBeans.CircleDynamicCount = jsonObject.getString("dynamiccounts");
                mBeans.CircleCreater = jsonObject.getString("CircleCreater");
                mBeans.PasswordTag = jsonObject.getString("PasswordTag");
                mBeans.CreaterId = jsonObject.getString("CreaterId");
                mBeans.CreatePassword = jsonObject.getString("CreatePassword");
                // Appends to the shared field rather than to a local list.
                dynamicList.add(mBeans);
                Log.e("动态信息获取：", mBeans.Circlename);
                Log.e(TAG, "mBeans.DemandCount" + mBeans.DemandCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two-step parse and same keys as parseMediaJSON, but filling searchdynamicList with
     * SearchCircleBean objects.
     */
    private void parsesearchcircleJSON(String jsonData) {
        try {
            //首先，解析服务器返回的jsonData
            JSONObject jsonObject1 = new JSONObject(jsonData);
            String r = jsonObject1.getString("d");

            JSONArray jsonArray = new JSONArray(r);
            for (int i = 0; i < jsonArray.length(); i++) {
                //这里的jsonArray表示list
                smBean = new SearchCircleBean();

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e(TAG, jsonObject.toString());
                smBean.CircleId = jsonObject.getString("CircleId");
                Log.e(TAG, "smBeans.CircleId:" + smBean.CircleId);
                smBean.Circlename = jsonObject.getString("CircleName");
                smBean.CircleDescription = jsonObject.getString("Description");
                smBean.CircleStatus = jsonObject.getString("followstatus");
                smBean.CircleFollowCount = jsonObject.getString("counts");
                smBean.DemandCount = jsonObject.getString("demandcounts");
                smBean.CircleTopicCount = jsonObject.getString("topiccounts");
                smBean.CircleDynamicCount = jsonObject.getString("dynamiccounts");
                smBean.CircleCreater = jsonObject.getString("CircleCreater");
                smBean.PasswordTag = jsonObject.getString("PasswordTag");
                smBean.CreaterId = jsonObject.getString("CreaterId");
                smBean.CreatePassword = jsonObject.getString("CreatePassword");
                // Appended to the list that the current search created in doInBackground.
                searchdynamicList.add(smBean);
                Log.e(TAG, "mBeans" + smBean.DemandCount);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**********************************************************************/

    class CiecleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {
        @Override
        protected List<CircleBean> doInBackground(String... strings) {
            //1.往服务器发送数据
            String postBody =
                    "{'info':{'MyStatus':'"+userid+"','SortType':'1'}"+"}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);

            //创建一个Request
            Request request = new Request.Builder()
                    .url("http://api.circle-portal.example/WebService.asmx/SearchCirclePost")
                    .post(body)
                    .build();

            try {
                //2.READ
                Response response = client.newCall(request).execute();
                // On a non-success status nothing is parsed, so the list comes back unchanged,
                // empty on first load, and the adapter shows no rows.
                if (response.isSuccessful()) {
                    //获得全部的结果
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the field itself, which also holds any items parsed before an exception.
            return dynamicList;
        }
        @Override
        protected void onPostExecute(List<CircleBean> ss) {
            super.onPostExecute(ss);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // Builds the adapter from the field rather than from ss; both name the same list.
            circlemoreAdapter = new CircleMoreAdapter(CircleMoreActivity.this,dynamicList,android.R.attr.width,userid);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(circlemoreAdapter);
        }
    }

    /**
     * Runs one name search per click; each click starts a new task.
     */
    class SearchCiecleAsyncTask extends AsyncTask<String, Void, List<SearchCircleBean>> {
        @Override
        protected List<SearchCircleBean> doInBackground(String... strings) {
            // Resetting here, on the worker thread, gives each search its own list; an adapter set
            // by an earlier search keeps the old one.
            searchdynamicList = new ArrayList<>();
            //1.往服务器发送数据
            String postBody =
                    "{'info':{'MyStatus':'"+userid+"','SortType':'1','CircleName':"+JSONObject.quote(commcontent)+"}"+"}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);

            //创建一个Request
            Request request = new Request.Builder()
                    .url("http://api.circle-portal.example/WebService.asmx/SearchCirclePost")
                    .post(body)
                    .build();

            try {
                //2.READ
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    //获得全部的结果
                    String responseData = response.body().string();
                    parsesearchcircleJSON(responseData);
                    // Logs the raw reply after parsing, so a parse failure is still followed by
                    // the body that caused it.
                    Log.e(TAG, responseData);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return searchdynamicList;
        }

        @Override
        protected void onPostExecute(List<SearchCircleBean> ss) {
            super.onPostExecute(ss);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // The cast holds because doInBackground returns the ArrayList field.
            searchCircleAdapter = new SearchCircleAdapter(CircleMoreActivity.this, (ArrayList<SearchCircleBean>) ss, android.R.attr.width, userid);
            recyclerView.setLayoutManager(layoutManager);
            // Replaces whichever adapter is showing, including the initial CircleMoreAdapter.
            recyclerView.setAdapter(searchCircleAdapter);



        }
    }

}
