/*
 * Displays a user profile fetched from the SearchUserInfo endpoint. If the logged-in id from the
 * "info" preferences equals the "releaseid" extra, the current user's record is requested;
 * otherwise the record for releaseid is requested. The background task parses the response into
 * UserBean objects on its worker thread, keeps the last one in mBeans and sends code 1 (or 0 when
 * none) to a main-thread Handler. That Handler fills the text views, picks a star level from the
 * score, maps the role code to a label and loads the avatar. Every resume after the first
 * recreates the activity with the same extras, so coming back to the screen fetches the profile
 * again.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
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
import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationActivity extends AppCompatActivity {
    /**
     * Base address of the web service; endpoint names such as "SearchUserInfo" are appended to it.
     */
    private static final String APIURL = "http://api.platform.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String TAG = "UserInformationActivity";
    private ImageView ivBack;
    private ImageView ivUserface;
    private ImageView ivName;
    private ImageView ivUserStar;
    private Button btSend;
    private Button btdelete;
    // 昵称，注册时间，邮箱，角色，积分
    private TextView tvName;
    private TextView tvName1;
    private TextView tvRegistTime;
    private TextView tvEmail;
    private TextView tvRole;
    private TextView tvScore;
    private Handler handler;
    private Handler handlerDelete;
    private Handler turnToChatingHandler;
    private String useremail;

    String userid;
    String friendid;
    String releaseid;
    String result;
    String url;
    String userType;
    /**
     * Holds the most recently parsed bean. It stays null until a record is parsed, and
     * parseInfoJSON relies on that to choose message code 0.
     */
    UserBean mBeans = null;
    /**
     * Only ever appended to, so it grows with each parsed record across requests.
     */
    List<UserBean> userList = new ArrayList<UserBean>();
    private String deletedetail;

    Intent intentChat = null;
    /**
     * Prefix joined with the server's relative imageName to form the avatar URL.
     */
    String cyvodurl = "http://www.platform.example/";

    /**
     * Starts false so the first onResume does not restart the activity; see onResume.
     */
    private boolean firstLanuch = false; // 是否第一次启动Activity


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, otherwise Android throws once the
        // content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and up the status and navigation bars become transparent, and the content is
        // laid out behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //21表示5.0
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView(). setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window .setStatusBarColor(android.graphics.Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_user_information);
        initView();
        // The launching intent must carry extras; getString returns null when the "releaseid" key
        // is absent.
        releaseid = getIntent().getExtras().getString("releaseid");
        Log.e(TAG,"releaseid:"+releaseid);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = sp.getString("id", null);
        // TextUtils.equals treats two nulls as equal. A logged-out user opening a profile with no
        // releaseid gets the login toast, while a logged-out user with a releaseid goes to the
        // else branch and still fetches that profile.
        if (TextUtils.equals(userid, releaseid)){
            if(userid != null){
                new InfoAsyncTask().execute();
            }else{
                Toast.makeText(getApplicationContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
            }
        }else {
            Log.e(TAG,"releaseid222222:"+releaseid);
            new UserInfoAsyncTask().execute();
        }
        // Creates the Handler that parseInfoJSON reports to from either task.
        initShow();
    }
    // 初始化消息处理
    private void initShow() {

        // Bound to the main thread's Looper, so the view updates below run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    tvName1.setText(mBeans.userName);
                    tvRegistTime.setText(mBeans.userRegistTime);
                    tvEmail.setText(mBeans.userEmail);
                    tvScore.setText(mBeans.userScore);

                    // The score string is parsed and truncated, then mapped to drawable levels
                    // 0–5. For example, "1234.5" becomes 1234, which falls in 700–1499 and gives
                    // level 2; 399 gives 0, 400 gives 1 and 5000 gives 5.
                    int score = (int) Double.parseDouble(mBeans.userScore);
                    if (score < 400) {
                        ivUserStar.getDrawable().setLevel(0);
                    } else if (400 <= score && score <= 699) {
                        ivUserStar.getDrawable().setLevel(1);
                    } else if (700 <= score && score <= 1499) {
                        ivUserStar.getDrawable().setLevel(2);
                    } else if (1500 <= score && score <= 2999) {
                        ivUserStar.getDrawable().setLevel(3);
                    } else if (3000 <= score && score <= 4999) {
                        ivUserStar.getDrawable().setLevel(4);
                    } else if (5000 <= score) {
                        ivUserStar.getDrawable().setLevel(5);
                    }

                    // trim() tolerates padded codes. A role outside "0"–"3" leaves the view's
                    // previous text unchanged.
                    if (mBeans.userRole.trim().equals("0")) {
                        tvRole.setText("个人用户");
                    } else if (mBeans.userRole.trim().equals("1")) {
                        tvRole.setText("企业用户");
                    } else if (mBeans.userRole.trim().equals("2")) {
                        tvRole.setText("专家用户");
                    }else if (mBeans.userRole.trim().equals("3")) {
                        tvRole.setText("管理员用户");
                    }
                    System.out.println("mBeans.userPicture:" + mBeans.userPicture.toString());
                    url = mBeans.userPicture;
                    Log.e("用户头像url：", url);
                    // Both no-cache policies make Picasso skip its memory cache and the HTTP
                    // cache, so a changed avatar at the same URL is downloaded again. The image is
                    // scaled to 100×100 pixels.
                    Picasso.with(getBaseContext())
                            .load(url)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .resize(100, 100)
                            .into(ivUserface);
                } else if (msg.what == 0) {
                    // Looks up the same tv_userinfo_name view that tvName1 refers to, and blanks
                    // it when no record was parsed.
                    tvName = (TextView) findViewById(R.id.tv_userinfo_name);
                    tvName.setText(" ");
                    System.out.println("------------------ooo");
                }
            }
        };
    }

    private void initView() {
        ivUserface = (ImageView) findViewById(R.id.iv_userinfo_head);
        tvName1= (TextView) findViewById(R.id.tv_userinfo_name);
        tvRegistTime= (TextView) findViewById(R.id.tv_userinfo_time);
        tvEmail= (TextView) findViewById(R.id.tv_userinfo_email);
        tvRole= (TextView) findViewById(R.id.tv_userinfo_role);
        tvScore= (TextView) findViewById(R.id.tv_userinfo_score);
        ivUserStar = (ImageView) findViewById(R.id.iv_user_star);
        ivBack = (ImageView) findViewById(R.id.iv_back_to_user);
        ivBack.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
    }

    // 当前用户信息
    class InfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            Log.e(TAG, "------------01");
            // Requests the logged-in user's own record; the blocking OkHttp call is allowed
            // because it runs on the AsyncTask worker thread.
            String postBody = userIdBody(userid);
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchUserInfo")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseInfoJSON(responseData);
                    Log.e(TAG, responseData);
                } else {
                    Log.e(TAG, "------------3");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The UI is updated through the Handler message sent by parseInfoJSON, not through
            // this return value.
            return userList;
        }

        @Override
        protected void onPostExecute(List<UserBean> result) {
            super.onPostExecute(result);

        }
    }


    // 发布者用户信息
    class UserInfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            Log.e(TAG, "------------01");
            Log.e(TAG,"releaseid11111111:"+releaseid);
            // Requests the publisher's record by releaseid, the id passed in the launching intent.
            String postBody = userIdBody(releaseid);
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchUserInfo")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseInfoJSON(responseData);
                    Log.e(TAG, responseData);
                } else {
                    Log.e(TAG, "------------3");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return userList;
        }

        @Override
        protected void onPostExecute(List<UserBean> result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Builds the request body, e.g. id "42" gives {"info":{"UserId":"42"}}; JSONException is
     * rethrown unchecked so callers need no try block.
     */
    private static String userIdBody(String id) {
        try {
            return new JSONObject().put("info", new JSONObject().put("UserId", String.valueOf(id))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void parseInfoJSON(String responseData) {

        Log.e(TAG, "------------1");
        try {
            JSONObject dataJson = new JSONObject(responseData);
            // The payload is a JSON array serialized as a string inside "d", so it is parsed a
            // second time on the next line.
            String value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Log.e(TAG, "-----value:" + value);
            Message msg = new Message();
            for (int i = 0; i < jsonArray.length(); i++) {
                mBeans = new UserBean();
                // getString throws if any expected key is missing. The catch below then swallows
                // it, so no message is sent and the views keep their layout defaults.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mBeans.userId = jsonObject.getString("UserId");
                mBeans.userName = jsonObject.getString("UserName");
                mBeans.userScore = jsonObject.getString("Score");
                mBeans.userPostCount = jsonObject.getString("postcount");
                // Trims trailing zeros only when the score contains a decimal point, e.g. "100.00"
                // → "100." → "100" and "12.50" → "12.5". Without the indexOf check, a whole number
                // such as "100" would be cut to "1".
                if (mBeans.userScore.indexOf(".") > 0) {
                    //正则表达
                    mBeans.userScore = mBeans.userScore.replaceAll("0+?$", "");//去掉后面无用的零
                    mBeans.userScore = mBeans.userScore.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
                }
                mBeans.userEmail = jsonObject.getString("Email");
                mBeans.userRegistTime = jsonObject.getString("registerTime");
                mBeans.userRole = jsonObject.getString("UserType");
                // An empty imageName falls back to the site's default avatar path. Otherwise the
                // relative name is appended to cyvodurl.
                if (jsonObject.getString("imageName").isEmpty()) {
                    mBeans.userPicture = cyvodurl + "NewWeb/img/default.png";
                } else {
                    mBeans.userPicture = cyvodurl + jsonObject.getString("imageName");
                }
                Log.e(TAG, "昵称:" + mBeans.userName);
                userList.add(mBeans);
            }
            // mBeans is not reset before the loop, so an empty array yields code 0 only when no
            // earlier parse has set it.
            msg.what = mBeans != null ? 1 : 0;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.e("MainActivity", "onResume is running");
        super.onResume();
        // The first resume only sets the flag. Each later resume, for example returning from
        // another screen, recreates the activity so the profile is fetched again.
        if (firstLanuch) {
            restartActivity(this);
        }
        firstLanuch = true;
    }

    public static void restartActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, activity.getClass());
        // Copies all extras from the current intent so the new instance receives the same
        // releaseid.
        intent.putExtras(activity.getIntent());
        activity.startActivity(intent);
        // Passing 0 for both animations suppresses the transition, so the restart is not visible
        // as a screen change.
        activity.overridePendingTransition(0, 0);
        // Removes the old instance; the new one starts with firstLanuch false, so its own first
        // onResume does not restart it again.
        activity.finish();
    }
}
