/*
 * Shows the profile of another user, the one whose id arrives in the launching intent, and lets
 * the signed-in user send a friend request to them. The activity runs three background tasks that
 * each post a JSON body and parse the "d" field of the reply: one loads the profile, one loads the
 * friend list, and one inserts a friend. The parse methods write shared fields such as mBeans,
 * userBeanList and resultShow, then post a Message to one of three main-thread Handlers. Those
 * Handlers update the views: they fill in the profile, hide the add button when the user is
 * already a friend, or show the result of the request. Each Handler must exist before its task's
 * reply arrives.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.Picasso;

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

/**
 * 附近用户信息展示
 */
public class NearInfoActivity extends AppCompatActivity {
    private ImageView ivBack;
    private TextView tvName,tvName1, tvRegistTime, tvEmail, tvRole; //姓名 、注册时间、E-mail、会员级别
    private ImageView ivUserface; //用户头像
    String nearid;
    Button btaddFriend;
    private static final String TAG = "NearInfoActivity";
    /**
     * Holds the last profile parsed by parseInfoJSON on a background thread, and is read by
     * handler once what=1 is posted.
     */
    UserBean mBeans = null;
    List<UserBean> userList = new ArrayList<>();
    private Handler handler;
    Handler handlerFriend;
    Handler handlerAdd;
    /**
     * Base address that parseInfoJSON puts in front of the returned image name to build the avatar
     * URL.
     */
    String cyvodurl = "http://www.media-portal.example/";
    /**
     * Friend entries gathered by parseJSON; the list is never cleared, so each search adds to it.
     */
    private List<UserBean> userBeanList = new ArrayList<>();
    UserBean userBean = null;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * userid is the signed-in user read from preferences; resultShow holds the raw "d" value of
     * the last add-friend reply.
     */
    String userid,resultShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_info);
        // initView must run before the tasks start, because parseInfoJSON posts to handler, which
        // is created there.
        initView();
        SharedPreferences preferences=getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Falls back to null when no "id" was saved; escapeJson then sends the text "null".
        userid=preferences.getString("id",null);
        // Id of the user being viewed, and the target of both the profile query and the friend
        // request.
        nearid=getIntent().getExtras().getString("nearid");
        InfoAsyncTask infoAsyncTask= new InfoAsyncTask();
        infoAsyncTask.execute();
        FriendAsyncTask friendInfo= new FriendAsyncTask();
        friendInfo.execute();
        initFriend();
        initAdd();
    }

    private void initAdd() {
        btaddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task, so repeated clicks send repeated InsertFriend
                // requests.
                AddFriendAsyncTask friendInfo= new AddFriendAsyncTask();
                friendInfo.execute();
            }
        });
        // Created on the main thread without a Looper argument, so handleMessage runs on the UI
        // thread and can touch views and Toasts.
        handlerAdd = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // what=0 means the server did not answer "True", which is shown as a pending
                // request; what=1 closes the screen.
                if(msg.what==0){//失败
                    Toast.makeText(getApplicationContext(),
                            "等待对方同意", Toast.LENGTH_SHORT).show();
                }else if(msg.what==1){//成功
                    Toast.makeText(getApplicationContext(),
                            "添加成功", Toast.LENGTH_SHORT).show();
                    NearInfoActivity.this.finish();
                }

            }


        };
    }

    private void initFriend() {
        // Only what=0 is handled: the viewed user is already in the friend list, so the add button
        // is hidden.
        handlerFriend = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {//是好友
                    btaddFriend.setVisibility(View.GONE);
                }

            }


        };
    }
    private void initView() {
        ivBack = findViewById(R.id.iv_near_info_back);
        //后退
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearInfoActivity.this.finish();
            }
        });
        btaddFriend=findViewById(R.id.bt_add_friend);
        // Routes results from the background parsers onto the UI thread. what=1 fills the profile
        // from mBeans, what=0 blanks the name and shows the default head image, and what=2 and
        // what=3 show delete results.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {//用户

                    tvName = findViewById(R.id.tv_near_friend_info_name);
                    tvName.setText(mBeans.userName);
                    tvName1 = findViewById(R.id.tv_near_friend_myinfoname1);
                    tvName1.setText(mBeans.userName);


                    tvRegistTime = findViewById(R.id.tv_near_my_time);
                    tvRegistTime.setText(mBeans.userRegistTime);

                    tvEmail = findViewById(R.id.tv_near_my_info_email);
                    tvEmail.setText(mBeans.userEmail);

                    // UserType codes "0" to "3" are trimmed and mapped to role labels; any other
                    // value leaves tvRole with its layout text.
                    if (mBeans.userRole.trim().equals("0")) {
                        tvRole = findViewById(R.id.tv_near_my_role);
                        tvRole.setText("个人用户");
                    } else if (mBeans.userRole.trim().equals("1")) {
                        tvRole = findViewById(R.id.tv_near_my_role);
                        tvRole.setText("企业用户");
                    } else if (mBeans.userRole.trim().equals("2")) {
                        tvRole = findViewById(R.id.tv_near_my_role);
                        tvRole.setText("专家用户");
                    } else if (mBeans.userRole.trim().equals("3")) {
                        tvRole = findViewById(R.id.tv_near_my_role);
                        tvRole.setText("管理员用户");
                    }
                    //显示头像，得到图像的地址
                    System.out.println("mBeans.userPicture:" + mBeans.userPicture.toString());
                    String url = mBeans.userPicture;
                    //头像
                    ivUserface = findViewById(R.id.iv_near_friend_userface);
                    // The URL is stored as the view's tag, so the view records which image was
                    // requested.
                    ivUserface.setTag(url);
                    // Picasso loads the avatar off the main thread and crops it to 100x100 pixels.
                    Picasso.with(getBaseContext()).load(url).resize(100, 100).centerCrop().into(ivUserface);


                }else if (msg.what == 0) {//无用户
                    tvName = findViewById(R.id.tv_near_friend_myinfoname1);
                    tvName.setText(" ");
                    System.out.println("------------------ooo");
                    ivUserface = findViewById(R.id.iv_near_friend_userface);
                    ivUserface.setBackgroundResource(R.drawable.head_image);//设置头像

                } else if (msg.what == 2) {//消息删除成功
                    Toast.makeText(getApplicationContext(),
                            "删除成功", Toast.LENGTH_SHORT).show();
                    NearInfoActivity.this.finish();

                } else if (msg.what == 3) {//消息删除异常

                    Toast.makeText(getApplicationContext(),
                            "网络异常，稍后再试！", Toast.LENGTH_SHORT).show();
                }

            }


        };
    }

    //转义单引号字符串中的特殊字符，防止破坏请求体结构
    private static String escapeJson(String value) {
        // Backslashes are escaped before single quotes, so the backslash added for a quote is not
        // doubled: a'b becomes a\'b, and a\b becomes a\\b. String.valueOf turns a null value into
        // the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 查询好友（异步线程）
     */
    class FriendAsyncTask extends AsyncTask<String, Void,List<UserBean> > {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            List<UserBean>  userList = getFriend();
            return userList;
        }

        @Override
        protected void onPostExecute(List<UserBean>  result) {
            super.onPostExecute(result);


        }
    }

    private List<UserBean>   getFriend() {
        //UserId
        String userId = userid;
        // The body uses single-quoted JSON, for example {'info':{'UserId':'42'}}; a quote inside
        // the id is escaped so the quoted value stays closed.
        String postBody = "{'info':{'UserId':'"+escapeJson(userId)+"'}}";
        //新建一个OKHttpClient
        OkHttpClient clientFlow = new OkHttpClient();
        //发送数据
        RequestBody requestBodyFlow = RequestBody.create(JSON, postBody);
        //获取服务器数据
        Request requestFlow = new Request.Builder()
                .url("http://www.video-service.example/clientService.asmx/SearchFriend")

                .post(requestBodyFlow)
                .build();
        try {
            Response responseFlow = clientFlow.newCall(requestFlow).execute();
            // On a non-success status or an IOException, nothing is parsed and no Handler message
            // is sent.
            if (responseFlow.isSuccessful()) {
                String responseData = responseFlow.body().string();
                parseJSON(responseData);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the shared field, which holds entries from every search so far.
        return userBeanList;
    }


    //解析返回数据
    private void parseJSON(String responseData) {
        try {

            // "d" holds the array as a JSON string, so it is parsed a second time; "[]" means no
            // friends and nothing happens.
            String userinfo = (new JSONObject(responseData)).getString("d");
            JSONArray jArry = new JSONArray(userinfo);
            Message m = new Message();
            if (!userinfo.equals("[]")) {
                for (int i = 0; i < jArry.length(); i++) {
                    userBean = new UserBean();


                    JSONObject jObj = jArry.getJSONObject(i);
                    userBean.userId = jObj.getString("UserId");
                    userBean.userName = jObj.getString("UserName");
                    // An entry whose UserId equals nearid (the shown user is already a friend)
                    // posts what=0 to handlerFriend, which hides the add button.
                    if(userBean.userId.equals(nearid)){
                        m.what = 0;
                        handlerFriend.sendMessage(m);
                    }

                    //将用户对象添加到数据列表中
                    userBeanList.add(userBean);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询用户资料（异步线程）
     */
    class InfoAsyncTask extends AsyncTask<String, Void,List<UserBean> > {

        @Override
        protected List<UserBean> doInBackground(String... params) {
             // Writes the field userList directly as well as returning it.
             userList = NearInfoActivity.this.get();
            return userList;
        }

        @Override
        protected void onPostExecute(List<UserBean>  result) {
            super.onPostExecute(result);


        }
    }

    //获取服务器数据
    private List<UserBean> get() {
        //userid
        String userID = nearid;

        // Queries the viewed user (nearid), not the signed-in user.
        String postBody = "{'info':{'UserId':'" + escapeJson(userID) + "'}}";
        //新建一个OKHttpClient
        OkHttpClient clientFlow = new OkHttpClient();
        //发送数据
        RequestBody requestBodyFlow = RequestBody.create(JSON, postBody);

        //获取服务器数据
        Request requestFlow = new Request.Builder()
                .url("http://api.media-portal.example/WebService.asmx/SearchUserInfo")
                .post(requestBodyFlow)
                .build();
        try {
            Response responseFlow = clientFlow.newCall(requestFlow).execute();
            if (responseFlow.isSuccessful()) {
                String responseData1 = responseFlow.body().string();

                parseInfoJSON(responseData1);


            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the shared list; parseInfoJSON appends to it and never replaces it.
        return userList;
    }

    //解析返回数据
    private void parseInfoJSON(String responseData1) {
        try {

            // As in parseJSON, "d" is a string holding a JSON array and must be parsed again. A
            // parse error or a missing key drops into the catch, and no message is sent.
            String userinfo = (new JSONObject(responseData1)).getString("d");
            JSONArray jArry = new JSONArray(userinfo);
            Message m = new Message();
            if (!userinfo.equals("[]")) {
                for (int i = 0; i < jArry.length(); i++) {
                    // Each element replaces mBeans, so with several entries the last one is
                    // displayed.
                    mBeans = new UserBean();


                    JSONObject jObj = jArry.getJSONObject(i);
                    mBeans.userId = jObj.getString("UserId");
                    mBeans.userName = jObj.getString("UserName");
                    mBeans.userEmail = jObj.getString("Email");
                    mBeans.userRegistTime = jObj.getString("registerTime");
                    mBeans.userRole = jObj.getString("UserType");
                    //将得到的网络地址存入mBeans中
                    if (jObj.isNull("imageName")) {
                        mBeans.userPicture = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        mBeans.userPicture = cyvodurl + jObj.getString("imageName");

                    }
                    //将用户对象添加到数据列表中
                    userList.add(mBeans);

                }
                // Posted once after the loop, and only when the array is not "[]"; an empty result
                // leaves the views at their layout defaults.
                m.what = 1;
                handler.sendMessage(m);//发送到handler中
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 加好友（异步线程）
     */
    class AddFriendAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
             // Stores the reply in resultShow; the click task relies on handlerAdd, not on a
             // return value.
             resultShow = addFriend();
            return resultShow;
        }


    }
    private String addFriend() {
        String Beforeid = userid;
        String Afterid = nearid;
        // Sends the signed-in user as UserId and the viewed user as FriendId, with each value
        // escaped.
        String postBody = "{'info':{'UserId':'"+escapeJson(Beforeid)+"','FriendId':'"+escapeJson(Afterid)+"'}}";
        //新建一个OKHttpClient
        OkHttpClient clientFlow = new OkHttpClient();
        //发送数据
        RequestBody requestBodyFlow = RequestBody.create(JSON, postBody);
        //获取服务器数据
        Request requestFlow = new Request.Builder()
                .url("http://www.video-service.example/clientService.asmx/InsertFriend")
                .post(requestBodyFlow)
                .build();
        try {
            Response responseFlow = clientFlow.newCall(requestFlow).execute();
            if (responseFlow.isSuccessful()) {
                String responseData = responseFlow.body().string();
                parseResultJSON(responseData);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the value parseResultJSON stored; on a failed call it is whatever resultShow
        // held before, null at first.
        return resultShow;
    }

    //解析返回数据
    private void parseResultJSON(String responseData) {
        try {

            // Keeps the raw "d" text, so a string reply still carries its JSON quotes.
            resultShow = (new JSONObject(responseData)).getString("d");
            Message m = new Message();
            // Success requires the exact text "True" with its quotes. Any other value, including a
            // different case, is reported as what=0.
            if (resultShow.equals("\"True\"")) {//成功
                m.what = 1;
                handlerAdd.sendMessage(m);
            } else {//失败
                m.what = 0;
                handlerAdd.sendMessage(m);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
