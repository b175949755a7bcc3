/*
 * Recovers account details through a web service: one form posts an email and a username to
 * request a password, and another posts only an email to look up the user name. Each request runs
 * in an AsyncTask background thread, reads the response's "d" field as a JSON array, and reports
 * back through the Handler with a code from 0 to 4. The main thread then shows a toast, toggles
 * the submit button or fills the username field. The email, username and nameResult fields are
 * shared by the click listeners, the background tasks and the handler.
 */
package com.garviro.cyvod.net.activity;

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

import com.garviro.cyvod.net.R;

import java.io.IOException;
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

public class ForgetPasswordActivity extends AppCompatActivity {
    public static final String TAG = "ForgetPasswordActivity";
    /**
     * Content type used for the request bodies of both tasks.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String username;
    String email;
    String password;
    EditText etfpemail, etfpmail, etfpusername;
    Button btfptj, btfpusername;
    ImageView ivfpclose;
    /**
     * Written on the background thread by parseJSONFindName and read on the main thread by the
     * handler for code 1.
     */
    String nameResult;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The handler is assigned inside onCreate, so it exists before any click can start a task,
        // because clicks are only dispatched after onCreate returns.
        initView();
        initBack();
    }

    private void initBack() {
        // A Handler built without a Looper argument binds to the creating thread's looper, which
        // here is the main thread, so handleMessage may touch views. Codes: 0 empty result, 1 name
        // found, 2 password response not understood, 3 password sent, 4 network failure.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Codes 0, 2 and 4 re-enable the submit button so the user can try again.
                    btfptj.setEnabled(true);
                    Toast.makeText(ForgetPasswordActivity.this, "邮箱未注册", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    //设置结果到EditText中
                    etfpusername.setText(nameResult.toString());
                } else if (msg.what == 2) {
                    btfptj.setEnabled(true);
                    Toast.makeText(ForgetPasswordActivity.this, "用户名或邮箱错误！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 3) {
                    // After a successful password request the button stays disabled.
                    btfptj.setEnabled(false);
                    Toast.makeText(ForgetPasswordActivity.this, "密码已发至您的邮箱或手机，请注意查收！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 4) {
                    btfptj.setEnabled(true);
                    Toast.makeText(ForgetPasswordActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    private void initView() {
        etfpemail = findViewById(R.id.et_fp_email);
        etfpmail = findViewById(R.id.et_fp_mail);
        etfpusername = findViewById(R.id.et_fp_username);
        btfptj = findViewById(R.id.bt_fp_tijiao);
        btfpusername = findViewById(R.id.bt_fp_tijiaoun);
        ivfpclose = findViewById(R.id.iv_forgetpassword_close);

        ivfpclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btfptj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password form reads et_fp_email, while the lookup form reads et_fp_mail;
                // both store into the same email field.
                email = etfpemail.getText().toString();
                Log.e(TAG, "email1111来了" + email);
                Log.e(TAG, "nameResulteeeres:" + nameResult);
                username = etfpusername.getText().toString();
                Log.e(TAG, "Usernamel1111来了" + username);
                // Checks run in order: empty email, empty username, then format. For example,
                // email "a@b" with username "amy" passes the first two checks and fails the format
                // check.
                if (email.equals("")) {
                    Toast.makeText(getApplicationContext(), "您的邮箱地址或用户名不能为空！", Toast.LENGTH_SHORT).show();
                }else if (username.equals("")){
                    Toast.makeText(getApplicationContext(), "您的用户名不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!isEmail(email)) {
                    Toast.makeText(getApplicationContext(), "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
                } else {
                    new SearchPasswordAsyncTask().execute();
                    // Disabling the button right after starting the task keeps a second tap from
                    // sending another request until the handler re-enables it.
                    btfptj.setEnabled(false);
                }
            }
        });
        btfpusername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = etfpmail.getText().toString();
                if (email.equals("")) {
                    Toast.makeText(getApplicationContext(), "您的邮箱地址不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!isEmail(email)) {
                    Toast.makeText(getApplicationContext(), "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the password form, this button is not disabled while the lookup runs.
                    new SearchUserNameAsyncTask().execute();
                }
            }
        });
    }

    public static boolean isEmail(String string) {
        if (string == null)
            return false;
        String regEx1 = "^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p;
        Matcher m;
        // The pattern is compiled again on every call.
        p = Pattern.compile(regEx1);
        m = p.matcher(string);
        if (m.matches())
            return true;
        else
            return false;
    }


    //=======================================================================================
    //异步获取用户名
    class SearchUserNameAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The body holds only the email, under info.Email, and is posted to the same endpoint
            // as the password request.
            String postBody = "{'info':{'Email':'" +
                    email + "'}}";
            Log.e(TAG, "Email" + email);

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(ForgetPasswordActivity.JSON, postBody);
            Request requestFlow = new Request.Builder()
                    .url("http://api.videoservice.example/WebService.asmx/SearchUserPassword")
                    .post(requestBody)
                    .build();
            Response responseFlow;
            // An IOException here only prints the stack trace, and no message is sent to the
            // handler.
            try {
                responseFlow = client.newCall(requestFlow).execute();
                if (responseFlow.isSuccessful()) {
                    String responseData = responseFlow.body().string();
                    parseJSONFindName(responseData);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return nameResult;
        }
    }

    //解析返回的用户名
    private void parseJSONFindName(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            // "d" is expected to hold a string that is itself a JSON array. For example,
            // {"d":"[{\"UserName\":\"amy\"}]"} sets nameResult to "amy" and sends code 1.
            String value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Log.e("ForgetPasswordActivity", "valueeeeejson:" + dataJson);
            Log.e(TAG, "valueeeee" + value);
            Message msg = new Message();
            // The "[]" test compares the raw text. With several entries, the loop keeps the last
            // UserName.
            if (value.equals("[]")) {
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    nameResult = jsonObject.getString("UserName");
                    Log.e(TAG, "nameResulteee" + nameResult);
                }
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // A missing "d" or "UserName" key ends here with no handler message.
            e.printStackTrace();
        }
    }


    //=======================================================================================
    //异步找回密码
    class SearchPasswordAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String postBody = "{'info':{'Email':" +
                    JSONObject.quote(email) + ",'Username':" + JSONObject.quote(username) + "}}";

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(ForgetPasswordActivity.JSON, postBody);
            Request request = new Request.Builder().url("http://api.videoservice.example/WebService.asmx/SearchUserPassword")
                    .post(requestBody)
                    .build();
            Response response;
            try {
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                    Log.e(TAG, "123:" + responseData);
                }
            } catch (IOException e) {
                // Code 4 re-enables the submit button that the click handler disabled.
                handler.sendEmptyMessage(4);
                e.printStackTrace();
            }
            //返回一个字符串
            return nameResult;
        }

        //解析用户信息返回处理结果
        private void parseMediaJSON(String responseData) {
            // A single Message is filled in by whichever branch runs, including the catch block.
            Message msg = new Message();
            try {
                JSONObject dataJson = new JSONObject(responseData);
                Log.e(TAG, "value:" + "==dataJson" + dataJson);
                String value = dataJson.getString("d");
                JSONArray handle = new JSONArray(value);
                Log.e(TAG, "value:" + "====" + value);
                // An empty array sends code 0. Otherwise every element must have a "True" key:
                // getString throws when it is missing, which sends code 2. For example,
                // {"d":"[{\"True\":\"1\"}]"} reaches code 3.
                if (value.equals("[]")) {
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    Log.e(TAG, "object.....");
                    for (int i = 0; i < handle.length(); i++) {
                        JSONObject object = handle.getJSONObject(i);
                        object.getString("True");
                    }
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

            } catch (Exception e) {
                // Malformed JSON or a missing "d" key also ends here, with code 2.
                msg.what = 2;
                handler.sendMessage(msg);
                e.printStackTrace();
            }

        }

    }


}
