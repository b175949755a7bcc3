/*
 * Signs a user in through UserLogin. On success it stores the account in the info preferences,
 * hands the credentials to the IM helper, broadcasts the new id and leaves. The button starts
 * LoginAsyncTask, which fills the userId, resUserName, email and userType fields and sends one
 * code to the Handler. Code 1 runs saveLogin; code 2 sends accounts lacking both email and phone
 * to RegisterThirdActivity, whose result returns through onActivityResult. Both paths end in
 * loginDone, which returns a result to a caller or opens MainActivity.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.utils.BroadCastManager;
import com.garviro.cyvod.net.view.MyFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面：成功后写入"info"偏好、通知各页面刷新，再回到主页（或把id返回给MyFragment）
 */
public class LoginActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.register.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int REQUEST_REGISTER_THIRD = 1;
    EditText etUserName, etPassword;
    Button btLogin;
    String userName, password;
    /**
     * Filled on the background thread before the message is sent, then read on the main thread by
     * saveLogin and the registration branch.
     */
    String userId, resUserName, email, userType;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUserName = (EditText) findViewById(R.id.et_login_username);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        btLogin = (Button) findViewById(R.id.bt_login);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = etUserName.getText().toString().trim();
                // Only the user name is trimmed; the password is sent exactly as typed.
                password = etPassword.getText().toString();
                if (userName.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "用户名和密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    btLogin.setEnabled(false);
                    new LoginAsyncTask().execute();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_login_forget)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
        ((TextView) findViewById(R.id.tv_login_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Re-enabled for every outcome, since each code either leaves this screen or lets
                // the user try again.
                btLogin.setEnabled(true);
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "用户名或密码错误！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    saveLogin();
                } else if (msg.what == 2) {
                    //邮箱和手机号都没有的账号，先去补充注册信息
                    Intent intent = new Intent(LoginActivity.this, RegisterThirdActivity.class);
                    intent.putExtra("userId", userId);
                    startActivityForResult(intent, REQUEST_REGISTER_THIRD);
                } else {
                    // Code 3 is the task's default, kept when the request fails, the status is not
                    // 2xx, or the reply cannot be parsed as an array.
                    Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * 保存登录信息，与RegisterThirdActivity完成注册后的处理相同
     */
    private void saveLogin() {
        SharedPreferences.Editor editor = getSharedPreferences("info", MODE_PRIVATE).edit();
        editor.putString("id", userId);
        editor.putString("UserName", resUserName);
        editor.putString("email", email);
        editor.putString("userType", userType);
        editor.putString("info", infoOf(userType));
        // commit writes synchronously, so the stored values are in place before the IM login and
        // broadcast below run.
        editor.commit();
        Common.storeLoginInfo(userId, password, LoginActivity.this);
        Common.imLogin(LoginActivity.this);
        Intent it = new Intent();
        it.putExtra("yonghuid", userId);
        // Receivers registered for this action get the new id under yonghuid.
        it.setAction("tell_fragment_id");
        BroadCastManager.getInstance().sendBroadCast(LoginActivity.this, it);
        // This intent is never started; it only carries bundle2 with the id back to a calling
        // activity through loginDone.
        Intent intent2 = new Intent(LoginActivity.this, MyFragment.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("id", userId);
        intent2.putExtra("bundle2", bundle2);
        loginDone(intent2);
    }

    /**
     * "info"：用户类型按数据库char(10)字段补齐空格（ChooseCircleActivity与"3         "比较）
     */
    private static String infoOf(String type) {
        // Left-justified to 10 characters after trimming, e.g. " 3 " becomes "3" followed by nine
        // spaces; a null type is stored as an empty string.
        return type == null ? "" : String.format("%-10s", type.trim());
    }

    private void loginDone(Intent result) {
        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
        // getCallingActivity is non-null only when this screen was started for a result; then the
        // intent goes back with result code 0, otherwise MainActivity is opened, and either way
        // this screen finishes.
        if (getCallingActivity() != null) {
            setResult(0, result);
        } else {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //RegisterThirdActivity成功时已写入偏好并发出广播，只带回bundle2
        if (requestCode == REQUEST_REGISTER_THIRD && data != null && data.getBundleExtra("bundle2") != null) {
            // resultCode is not checked; the presence of bundle2 in the returned data is what
            // marks success. The padded info value is rebuilt from the userType already stored
            // before finishing through loginDone.
            SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
            sp.edit().putString("info", infoOf(sp.getString("userType", null))).commit();
            loginDone(data);
        }
    }

    class LoginAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Values are escaped with JSONObject.quote, so quotes or backslashes in the name or
            // password stay inside their strings.
            String postBody = "{'info':{'UserName':" + JSONObject.quote(userName) + ",'Password':" + JSONObject.quote(password) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder().url(APIURL + "UserLogin").post(requestBody).build();
            Message msg = new Message();
            msg.what = 3;
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String d = new JSONObject(response.body().string()).getString("d");
                    JSONArray jsonArray = new JSONArray(d);
                    // Once the reply parses as an array, the code becomes 0, wrong credentials,
                    // and an empty array leaves it there.
                    msg.what = 0;
                    if (jsonArray.length() > 0) {
                        JSONObject user = jsonArray.getJSONObject(0);
                        userId = user.getString("UserId");
                        resUserName = user.getString("UserName");
                        email = user.optString("Email");
                        userType = user.getString("UserType");
                        // optString makes a missing Email or RegPhone count as empty; both empty
                        // gives 2, anything else 1.
                        msg.what = email.equals("") && user.optString("RegPhone").equals("") ? 2 : 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendMessage(msg);
            return null;
        }
    }
}
