/*
 * Completes a sign-up for the user id passed in the launching intent by collecting an email and a
 * mobile number. The send-code button checks both fields, locks the phone field, starts a
 * 60-second button countdown on a worker thread and asks the server for an SMS code, which is kept
 * in memory. The register button compares the typed code with that stored code before posting the
 * email and phone. Background tasks parse each reply and signal the main-thread handler by code: 0
 * or 4 for an existing email or phone, 2 for failure, 1 to fetch the user record, and 3 once that
 * record has an email.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.utils.BroadCastManager;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.view.MyFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThirdActivity extends AppCompatActivity implements AMapLocationListener {
    private static final String TAG = "RegisterThirdActivity";
    /**
     * Each request appends an endpoint name to this base: SendYanZhengMa, InsertMoreUser,
     * SearchUserInfo and RecordBehavior.
     */
    private static final String APIURL = "http://api.register.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private EditText etEmail;
    private EditText etPhone;
    private EditText etYanZhengMa;
    String Email;
    String userType;
    private String email;
    private String telphone;
    private String yanzhengma;
    private Button btYanZhengMa;
    private String yanzhengmaResult;
    private Button btRegister;
    private ImageView ivClose;
    String userName;
    String respassword;
    String telePhone;
    String userId;
    String url;
    private String eventid;
    private String purposeid;
    private String clienttype;
    Double latitude;
    Double longitude;
    /**
     * Shared map that initBehavior refills on each call, so every key is overwritten rather than
     * accumulated.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * 验证码60秒倒计时
     */
    private int T = 60;
    /**
     * Created while the activity is constructed on the main thread, so countdown runnables posted
     * from the worker thread update the button on the UI thread.
     */
    private Handler mHandler = new Handler();
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_third);
        initView();
        // The id from the previous screen is the key sent in every request here, and it is what
        // gets stored and broadcast on success.
        userId = getIntent().getStringExtra("userId");
        Log.e(TAG, "userid:" + userId);
        // The handler only has to exist before a task posts to it, and tasks start only from
        // button clicks, which come after onCreate returns.
        initBack();
    }

    Handler handler;

    private void initBack() {
        // A no-argument Handler binds to the current thread's Looper, which here is the main
        // thread, so the toasts and view changes below are safe even though the messages come from
        // doInBackground.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    //邮箱已存在
                    Toast.makeText(getApplicationContext(), "邮箱已存在！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 4) {
                    //电话号已存在
                    Toast.makeText(getApplicationContext(), "电话号已存在！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // Code 1 means the email and phone were accepted, so the email is frozen and
                    // the stored user record is fetched; parseJSON then sends code 3.
                    etEmail.setEnabled(false);
                    etEmail.setFocusableInTouchMode(false);
                    new SerchUserInfoAsyncTask().execute();
                } else if (msg.what == 3) {
                    //提交成功
                    initBehavior();
                    Log.e(TAG, "用户名：" + userName);
                    Log.e(TAG, "邮箱：" + Email);
                    Log.e(TAG, "类型：" + userType);
                    Toast.makeText(getApplicationContext(), "提交成功,请登录桌面网站,完善个人详情!", Toast.LENGTH_SHORT).show();
                    // Saves the fields parsed from SearchUserInfo under the keys id, UserName,
                    // email and userType in the "info" preferences.
                    SharedPreferences perferences = getSharedPreferences("info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = perferences.edit();
                    Log.e(TAG, "id:" + userId);
                    editor.putString("id", userId);
                    editor.putString("UserName", userName);
                    editor.putString("email", Email);
                    editor.putString("userType", userType);
                    editor.apply();
                    editor.commit();
                    // respassword comes from the SearchUserInfo reply, not from anything typed on
                    // this screen.
                    Common.storeLoginInfo(userId, respassword, RegisterThirdActivity.this);
                    Common.imLogin(RegisterThirdActivity.this);
                    Intent intent2 = new Intent(RegisterThirdActivity.this, MyFragment.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("id", userId);
                    intent2.putExtra("bundle2", bundle2);
                    // Result code 0 carries the id in a bundle stored under the extra name
                    // "bundle2".
                    RegisterThirdActivity.this.setResult(0, intent2);
                    Intent it = new Intent();
                    it.putExtra("yonghuid", userId);
                    // Receivers registered for this action get the id under the extra "yonghuid".
                    it.setAction("tell_fragment_id");
                    BroadCastManager.getInstance().sendBroadCast(RegisterThirdActivity.this, it);
                    finish();
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(), "提交失败！", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Requests a single high-accuracy fix, and the latest one if several arrive; the fix is
     * delivered to onLocationChanged because this activity is the registered listener.
     */
    private void initLocation() {
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode
                .Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //单次定位，并取最近的定位结果
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    //  定位回调函数
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means the fix is valid, and only then are the coordinates replaced;
            // otherwise they keep their previous values, which start as null.
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                //定位失败时记录错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /**
     * 记录用户行为
     */

    private void initBehavior() {
        // Fixed event and purpose ids of "25" tag this event as completed supplementary
        // registration.
        eventid = "25";
        purposeid = "25";
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userId);
        params.put("ClientType", clienttype);
        // Concatenating a null Double with "" gives the text "null", so without a location fix the
        // server receives the word null for both coordinates.
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        Log.e(TAG, "经度,login纬度" + latitude + "," + longitude);
        // Fire-and-forget: both callbacks only log, so a failed behavior record does not stop the
        // success flow in the handler.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Log.e(TAG, "成功-----------" + eventid);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                Log.e(TAG, "失败-----------" + eventid);
            }
        });
    }

    /**
     * 初始化控件
     */

    private void initView() {
        //邮箱 电话号不能为空
        etEmail = (EditText) findViewById(R.id.et_register_third_email);
        etPhone = (EditText) findViewById(R.id.et_register_third_telphone);
        //验证码
        etYanZhengMa = (EditText) findViewById(R.id.et_register_third_code);
        //发送验证码
        btYanZhengMa = (Button) findViewById(R.id.bt_send_third_code);
        // Both checks run before the && test, so an invalid phone shows its toast even when the
        // email is also invalid; isEmail itself shows nothing.
        btYanZhengMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telphone = etPhone.getText().toString();
                email = etEmail.getText().toString();
                Boolean b2 = isEmail(email);
                Boolean b = isTelPhone(telphone);
                if (b && b2) {
                    etPhone.setFocusableInTouchMode(false);
                    etPhone.setEnabled(false);
                    // The countdown and the code request start together and do not wait for each
                    // other.
                    new Thread(new MyCountDownTimer()).start();
                    new YanZhengMaAsyncTask().execute();
                }
            }
        });
        //注册按钮
        btRegister = (Button) findViewById(R.id.bt_register_third);
        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, empty email, email format, phone, empty code,
                // then code match, and only the first failing check shows a toast.
                email = etEmail.getText().toString();
                telphone = etPhone.getText().toString();
                yanzhengma = etYanZhengMa.getText().toString();
                Log.e(TAG, "email:" + email);
                Log.e(TAG, "telphone:" + telphone);
                Log.e(TAG, "yanzhengma:" + yanzhengma);
                if (email.equals("")) {
                    Toast.makeText(getApplicationContext(), "您的邮箱地址不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!isEmail(email)) {
                    Toast.makeText(getApplicationContext(), "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
                } else if (telphone == null) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (yanzhengma == null || yanzhengma.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
                } else if (!yanzhengma.equals(yanzhengmaResult)) {
                    Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // The server reply decides what follows, through parseThirdMoreJSON and the
                    // handler.
                    new thirdLoginMoreAsyncTask().execute();
                    Log.e(TAG, "可以跳转了 成功了");
                }
            }
        });
        //关闭按钮
        ivClose = (ImageView) findViewById(R.id.iv_register_third_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //邮箱地址的合法性
    public static boolean isEmail(String string) {
        if (string == null)
            return false;
        String regEx1 = "^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(string);
        if (m.matches())
            return true;
        else
            return false;
    }

    //验证手机号正确
    public boolean isTelPhone(String s) {
        // Example: "13812345678" has prefix 138, which matches 13[0-9], followed by eight digits,
        // so it passes. "12345678901" has 11 digits but the prefix 12 is not listed, so a toast is
        // shown and false is returned.
        String regex = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$";
        // The length is checked before the regex, so any input that is not exactly 11 characters
        // fails without compiling a pattern.
        if (s.length() != 11) {
            Toast.makeText(this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(s);
            boolean isMatch = m.matches();
            if (isMatch) {
                return true;
            } else {
                Toast.makeText(this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * 解析获取的验证码
     *
     * @param responseData
     */
    private void parseJSONYanZhengMa(String responseData) {
        try {
            // The outer object's "d" value is itself JSON text, so it is parsed a second time to
            // reach "code".
            String value = new JSONObject(responseData).getString("d");
            //将字符串转化为JSON对象
            yanzhengmaResult = new JSONObject(value).getString("code");
        } catch (JSONException e) {
            // On a parse error the previously stored code stays in place.
            e.printStackTrace();
        }
    }

    /**
     * 解析补充注册结果（邮箱或电话号是否已注册）
     *
     * @param responseData
     */
    private void parseThirdMoreJSON(String responseData) {
        try {
            // "d" is compared as raw text, quotes included; for example, a reply whose d is
            // "\"True\"" produces code 1.
            String value = new JSONObject(responseData).getString("d");
            Message msg = new Message();
            //邮箱已存在
            if (value.equals("[]")) {
                // An empty-array reply is handled the same way as "EXISTS".
                msg.what = 0;
                handler.sendMessage(msg);
            } else if (value.equals("\"EXISTS\"")) {//邮箱已存在
                msg.what = 0;
                handler.sendMessage(msg);
            } else if (value.equals("\"TelEXISTS\"")) {//电话号已存在
                msg.what = 4;
                handler.sendMessage(msg);
            } else if (value.equals("\"True\"")) {//成功
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                // Any other reply text counts as a failed submission.
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // A malformed reply sends no message, so the user sees no toast at all.
            e.printStackTrace();
        }
    }

    /**
     * 解析数据
     *
     * @param responseData
     */
    private void parseJSON(String responseData) {
        try {
            // "d" holds a JSON array as a string, which is parsed again as an array.
            String user = new JSONObject(responseData).getString("d");
            //将字符串转化为JSON数组
            JSONArray jsonArray = new JSONArray(user);
            Message msg = new Message();
            // With several records the loop keeps the last one's values, and a missing key throws
            // JSONException, so no message is sent.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e(TAG, "jsonObject:" + jsonObject.toString());
                userName = jsonObject.getString("UserName");
                userType = jsonObject.getString("UserType");
                respassword = jsonObject.getString("Password");
                Email = jsonObject.getString("Email");
                Log.e(TAG, "userName:" + userName);
                Log.e(TAG, "userType:" + userType);
                Log.e(TAG, "Email:" + Email);
            }
            // Code 3 is sent only when an email was found; an empty array leaves Email at its
            // earlier value, which is null before the first successful fetch.
            if (Email != null && !Email.equals("")) {
                msg.what = 3;
                Log.e(TAG, "what:" + msg.what);
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询用户信息  邮箱 密码 类型
     */
    class SerchUserInfoAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Only the user id is sent; the reply provides the name, type, password and email.
            String postBody = "{'info':{'UserId':'" + userId + "'}}";
            final OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            final Request requestFlow = new Request.Builder().url(APIURL + "SearchUserInfo").post(requestBody).build();
            try {
                Response responseFlow = null;
                responseFlow = client.newCall(requestFlow).execute();
                // A non-2xx status or an IOException is only logged, with no message to the
                // handler, so the screen gives no feedback.
                if (responseFlow.isSuccessful()) {
                    final String responseData = responseFlow.body().string();
                    parseJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * 提交邮箱和手机号，补充注册信息
     */

    class thirdLoginMoreAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Sends the values captured in the register click, which means the current field
            // contents at the time of the click.
            String postBody = "{'info':{'UserId':'" + userId + "','Email':'" + email + "','RegPhone':'" + telphone + "'}}";
            final OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            final Request requestFlow = new Request.Builder().url(APIURL + "InsertMoreUser").post(requestBody).build();
            try {
                Response responseFlow = null;
                responseFlow = client.newCall(requestFlow).execute();
                if (responseFlow.isSuccessful()) {
                    final String responseData = responseFlow.body().string();
                    parseThirdMoreJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 获取验证码
     */

    class YanZhengMaAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Uses the phone number captured by the send-code click.
            String postBody = "{'info':{'Tel':'" + telphone + "'}}";
            final OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            final Request requestFlow = new Request.Builder().url(APIURL + "SendYanZhengMa").post(requestBody).build();
            try {
                Response responseFlow = null;
                responseFlow = client.newCall(requestFlow).execute();
                if (responseFlow.isSuccessful()) {
                    final String responseData = responseFlow.body().string();
                    parseJSONYanZhengMa(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The code is passed back through the yanzhengmaResult field, which the register click
            // reads.
            return yanzhengmaResult;
        }
    }

    /**
     * 一分钟倒计时类
     */
    class MyCountDownTimer implements Runnable {
        @Override
        public void run() {
            // T is shared with the posted runnables and the reset below; each pass shows the
            // remaining seconds, sleeps one second, then decrements, so a full run lasts about 60
            // seconds.
            while (T > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        btYanZhengMa.setClickable(false);
                        btYanZhengMa.setText("倒计时" + T + "秒");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                T--;
            }
            // Posted after the loop ends, so the button becomes clickable again only once the
            // count reaches 0.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    btYanZhengMa.setClickable(true);
                    btYanZhengMa.setText("发送验证码");
                }
            });
            // Resets the counter so the next valid send-code click starts again from 60.
            T = 60;
        }
    }

}
