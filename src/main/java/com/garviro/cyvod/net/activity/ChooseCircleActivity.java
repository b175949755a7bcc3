/*
 * Lets the user pick one circle and hands its id and name back to the calling screen as an
 * activity result. onCreate reads the user id and role value from the "info" SharedPreferences,
 * wires the views in initView and starts CircleAsyncTask, which posts the user id to the
 * SearchCircle endpoint. CircleChooseAsyncTask posts the same call with a typed circle name. Both
 * tasks fill the one shared circleList through parseMediaJSON on a background thread, then bind a
 * fresh adapter on the UI thread and attach the click rule that accepts or refuses a circle. Every
 * resume after the first recreates the activity, which loads the list again.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleFollowAdapter;
import com.garviro.cyvod.net.bean.CircleBean;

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

public class ChooseCircleActivity extends AppCompatActivity {
    public static final String TAG = "ChooseCircleActivity";

    CircleFollowAdapter adapter;
    CircleBean mBeans;
    /**
     * Single list shared by both tasks, parseMediaJSON and every adapter; parsing only appends, so
     * callers must clear it before a new request or the new rows land after the old ones.
     */
    List<CircleBean> circleList = new ArrayList<>();
    RecyclerView recycler;
    ImageView ivBack;
    /**
     * False until the first onResume finishes; from then on each onResume restarts the activity.
     */
    private boolean firstLanuch = false;
    private final static int CHOOSE_CIRCLE = 1;
    /**
     * Value stored under the "info" preference key, compared in the click rule to decide whether a
     * circle whose Administration is "1" may be chosen.
     */
    String info;
    private final static String APIURL = "http://api.circlehub.example/WebService.asmx/";

    String userid, usertype;
    TextView tvsearchcircle;
    TextView tvsearchdistory;
    String commcontent;
    String commcontent1;
    /**
     * Created on the main thread in onCreate, so a message sent from the background parser runs
     * handleMessage on the UI thread, where a Toast can be shown.
     */
    Handler handler;
    Handler myhandler;
    ImageView ivMore;
    EditText etsearchcircle;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, which is why the window setup comes ahead
        // of the layout.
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
        setContentView(R.layout.activity_choose_circle);

        //接收传递过来的userid
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        //获取SharedPreferences对象
        Context ctx = getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("info",
                Context.MODE_PRIVATE);
        //读取数据
        usertype= sp.getString("userType", null);
        info = sp.getString("info", null);
        // Since this read runs after the intent extra, userid ends up as the stored "id"; that is
        // the id sent in both requests and passed on to CircleMoreActivity.
        userid = sp.getString("id", null);
        Log.e(TAG,"在SharedPreferences语句中的info："+info);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // 3 is the only code sent, by parseMediaJSON when the server returns an empty
                // array.
                if(msg.what==3){
                    Toast.makeText(getApplicationContext(),"查询不到任何相关圈子",Toast.LENGTH_SHORT).show();
                }
            }
        };
        circleList.clear();
        initView();
        // Both search buttons stay off until CircleAsyncTask's onPostExecute turns them on, so a
        // search cannot append into circleList while the first load is still filling it.
        tvsearchcircle.setEnabled(false);
        tvsearchdistory.setEnabled(false);
        //调用异步加载
        new CircleAsyncTask().execute();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler_publish_circle_myfollow);
        ivBack = findViewById(R.id.iv_choose_circle_back);
        tvsearchcircle = findViewById(R.id.tv_choosecircle_searchenter);
        tvsearchcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commcontent = etsearchcircle.getText().toString();
                Log.e("commcontent获取的圈子名字：",commcontent);
                Log.v(TAG, "进来了获取的圈子名字：：：");
                // Cleared first because parseMediaJSON only appends; without this the search
                // matches would follow the earlier rows.
                circleList.clear();
                new CircleChooseAsyncTask().execute();
            }
        });

        tvsearchdistory = findViewById(R.id.tv_choosecircle_distpry);

        tvsearchdistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//判断输入栏里是否输入东西了
                commcontent1 = etsearchcircle.getText().toString();
                // An empty box closes the screen with no result. A non-empty one is emptied and a
                // search with an empty name is sent: typing "abc" then pressing this button clears
                // the box and reloads with CircleName ''.
                if(commcontent1.equals("")){//如果是空的，则返回上一层页面
                    finish();

                }else{
                    //如果不是空的，则置空
                    etsearchcircle.setText("");
                    commcontent = "";
                    circleList.clear();
                    new CircleChooseAsyncTask().execute();
                }
            }
        });
        // Looked up after the listeners above are attached, which works because they read it only
        // when clicked.
        etsearchcircle =findViewById(R.id.et_choosecircle_search);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击更多按钮跳转
        ivMore = findViewById(R.id.iv_choose_more);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseCircleActivity.this, CircleMoreActivity.class);
                //封装传递过去的用户id
                Bundle bundle = new Bundle();
                bundle.putString("myid", userid);
                intent.putExtras(bundle);
                // Request code 6; when this screen returns to the front, onResume restarts it and
                // the list is fetched again.
                startActivityForResult(intent, 6);
            }
        });

    }

    class CircleAsyncTask extends AsyncTask<String, Void,List<CircleBean>> {
        @Override
        protected List<CircleBean> doInBackground(String... params) {
            // Carries only the user id, with no CircleName, unlike the body of the search task.
            String circleText ="{'info':{'UserId':'"+userid+"'}}";
            //创建一个OkHttpClient对象
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, circleText);
            // 创建一个Request
            Request request = new Request.Builder()
                    .url(APIURL+ "SearchCircle")
                    .post(body)
                    .build();
            try {
                // 执行请求，拿到Response
                Response response = okHttpClient.newCall(request).execute();
                // On a non-2xx reply or an IOException, circleList is left as it was and no toast
                // is shown; onPostExecute still binds whatever the list holds.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared list itself; onPostExecute reads circleList directly, which is
            // the same object as result.
            return circleList;
        }

        @Override
        protected void onPostExecute(List<CircleBean> result) {
            super.onPostExecute(result);
            //创建瀑布流布局对象
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            //创建适配器对象
            adapter = new CircleFollowAdapter(getApplicationContext(), circleList, android.R.attr.width);
            //完成相关的绑定
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(adapter);
            // Turned on only here, once the first load's rows are in circleList.
            tvsearchcircle.setEnabled(true);
            tvsearchdistory.setEnabled(true);
            /**
             * 监听添加点击事件
             * */
            adapter.ChooseOnClick(new CircleFollowAdapter.ClickListener() {
                @Override
                public void ClickListener(View v, int position) {

                // A circle whose Administration is "1" is refused unless info equals this exact
                // padded string, trailing spaces included. Otherwise a circle with id "183" is
                // refused. Any other circle is returned.
                if (circleList.get(position).Administration.toString().equals("1") &&  //需要管理员身份的圈子
                    !info.equals("3         ")){
                    Log.e(TAG,"在jsonArray判断与语句中的info："+info);
                    Log.e(TAG,"在jsonArray判断与语句中的圈子id："+circleList.get(position).CircleId.toString());
                    Toast.makeText(getApplicationContext(),"您不是管理员，不能选择该圈子，请关注其它圈子再选择！",Toast.LENGTH_SHORT).show();
                }else if(circleList.get(position).CircleId.toString().equals("183")){
                    //不能选择供给需求圈子
                    Toast.makeText(getApplicationContext(),"不能选择供给需求圈子！",Toast.LENGTH_SHORT).show();
                }else{
                    Intent i = new Intent();
                    //向意图对象存入圈子id和名字
                    i.putExtra("circleid", circleList.get(position).CircleId);
                    i.putExtra("circlename", circleList.get(position).Circlename);
                    // setResult must come before finish so the result is delivered. After a
                    // restart from onResume, the FLAG_ACTIVITY_FORWARD_RESULT set in
                    // restartActivity carries it to the screen that first opened this one.
                    setResult(Activity.RESULT_OK, i);
                    finish();

                }

                }
            });
        }
    }

    class CircleChooseAsyncTask extends AsyncTask<String, Void,List<CircleBean>> {
        @Override
        protected List<CircleBean> doInBackground(String... params) {
            // Backslashes are escaped before quotes so the backslash added in front of a quote is
            // not doubled: O'Brien becomes O\'Brien, and a\b becomes a\\b.
            String addCircleUrl = "{'info':{'UserId':'"+userid+"','CircleName':'"+commcontent.replace("\\", "\\\\").replace("'", "\\'")+"'}}";
            //创建一个OkHttpClient对象
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,addCircleUrl);
            // 创建一个Request
            Request request = new Request.Builder()
                    .url(APIURL+ "SearchCircle")
                    .post(body)
                    .build();
            try {
                // 执行请求，拿到Response
                Response response = okHttpClient.newCall(request).execute();
                // As in the first load, a failed reply leaves circleList as cleared by the click
                // handler, so an empty grid is bound.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return circleList;
        }

        @Override
        protected void onPostExecute(List<CircleBean> result) {
            super.onPostExecute(result);
            //创建瀑布流布局对象
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            //创建适配器对象
            adapter = new CircleFollowAdapter(getApplicationContext(), circleList, android.R.attr.width);
            //完成相关的绑定
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(adapter);
            /**
             * 监听添加点击事件
             * */
            adapter.ChooseOnClick(new CircleFollowAdapter.ClickListener() {
                @Override
                public void ClickListener(View v, int position) {
                    // Same admin, id and return rule as in CircleAsyncTask's listener, applied to
                    // the search matches.
                    if(circleList.get(position).Administration.toString().equals("1") &&
                                    !info.equals("3         ")){
                        Log.e(TAG,"在jsonArray判断与语句中的info："+info);
                        Log.e(TAG,"在jsonArray判断与语句中的圈子id："+circleList.get(position).CircleId.toString());
                        Toast.makeText(getApplicationContext(),"您不是管理员，不能选择该圈子，请关注其它圈子再选择！",Toast.LENGTH_SHORT).show();

                    }else if(circleList.get(position).CircleId.toString().equals("183")){
                        //不能选择供给需求圈子
                        Toast.makeText(getApplicationContext(),"不能选择供给需求圈子！",Toast.LENGTH_SHORT).show();
                    }else{
                        Intent i = new Intent();
                        //向意图对象存入圈子id和名字
                        i.putExtra("circleid", circleList.get(position).CircleId);
                        i.putExtra("circlename", circleList.get(position).Circlename);
                        setResult(Activity.RESULT_OK, i);
                        finish();


                    }
                }
            });
        }
    }
    /**
     * Parses the service reply into CircleBean rows appended to circleList; runs on the background
     * thread of whichever task called it.
     */
    private void parseMediaJSON(String jsonData){

        try {

            JSONObject jsonObject = new JSONObject(jsonData);
            // The reply wraps the list as a string under "d", so it is parsed twice: first the
            // outer object, then this string as an array.
            String p = jsonObject.getString("d");
            Message msg = new Message();


            // Only the exact text "[]" triggers the toast; another empty form such as "[ ]"
            // reaches the loop, which adds nothing and shows no message.
            if(p.equals("[]")){//当所搜结果为空的时候
                msg.what = 3;
                handler.sendMessage(msg);//提示查询不到任何相关圈子

            }else{
                JSONArray jsonArray = new JSONArray(p);
                for (int i=0;i<jsonArray.length();i++) {
                    // A new bean for each row, so each list entry is a separate object even though
                    // the field is reused.
                    mBeans= new CircleBean();
                    jsonObject = jsonArray.getJSONObject(i);
                    Log.e("111===","CircleId:"+jsonObject.getString("CircleId"));
                    Log.e("111===","CircleName:"+jsonObject.getString("CircleName"));

                    mBeans.CircleId =jsonObject.getString("CircleId");
                    mBeans.Circlename= jsonObject.getString("CircleName");
                    //管理员字段
                    mBeans.Administration=jsonObject.getString("Administration");
                    circleList.add(mBeans);

                }
            }
        } catch (Exception e) {
            // Any JSON error, such as a missing CircleId, ends the loop: rows added before it stay
            // in circleList and no toast appears.
            e.printStackTrace();
        }
    }


    //重新加载页面
    @Override
    public void onResume() {
        Log.e("MainActivity", "onResume is running");
        super.onResume();
        // The first resume, right after onCreate, only sets the flag. Each later one, such as
        // returning from CircleMoreActivity, replaces this instance with a fresh one that loads
        // again.
        if (firstLanuch) {
            ChooseCircleActivity.restartActivity(this);
        }
        firstLanuch = true;
    }

    //Activity的重启方法：
    public static void restartActivity(Activity act) {
        // Starts a new instance of the same class with the old intent's extras, then finishes the
        // old one; overridePendingTransition(0, 0) removes the switch animation so the swap looks
        // like an in-place reload.
        Intent intent = new Intent();
        intent.setClass(act, act.getClass());
        intent.putExtras(act.getIntent());
        // Passes the pending result target on to the new instance, so its setResult reaches the
        // original caller and not this finishing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        act.startActivity(intent);
        //配置动画效果
        act.overridePendingTransition(0, 0);
        //销毁当前活动
        act.finish();
    }
}
