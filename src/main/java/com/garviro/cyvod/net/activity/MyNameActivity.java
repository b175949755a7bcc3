/*
 * Lets the user edit their nickname and send it to the UpdateUserName service. onCreate reads the
 * stored user id and the name passed in the "username" extra, prefills the field and builds a
 * main-thread handler. The confirm button starts UpdateNameAsyncTask, which calls getUpdateName on
 * a worker thread; parseJSON then sends what = 1 or 0 to the handler, which shows a toast and
 * closes the screen on success.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *  修改用户名字
 */
public class MyNameActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.service-host.example/WebService.asmx/";
    public static final String TAG = "MyNameActivity";

    private static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * Result holds the raw "d" value of the last reply and is written from the worker thread.
     */
    String username1,userid,Result;
    String username;
    EditText etUserName;
    Handler handler;
    ImageView ivBack,ivYes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_name);
        SharedPreferences preferences1 = this.getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = preferences1.getString("id", null);
        username1 = getIntent().getStringExtra("username");
        initView();
        // Created on the main thread, so its toasts and finish run there even though parseJSON
        // runs in the background; finishing returns to the previous screen.
        handler = new Handler() {//重写handleMessage方法,根据msg中what的值判断是否执行后续操作
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "修改昵称失败！", Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "修改昵称成功!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
    }

    private void initView() {
        etUserName=(EditText)findViewById(R.id.et_myname);
        // Prefills the field with the name handed over by the caller; null leaves it empty.
        etUserName.setText(username1);
        ivYes=(ImageView)findViewById(R.id.iv_myname_yes);
        ivBack=(ImageView)findViewById(R.id.iv_back_home_myname);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ivYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username=etUserName.getText().toString();
                // Only a completely empty field is rejected; a name made only of spaces is sent.
                if (username.equals("")) {
                    Toast.makeText(getApplicationContext(), "您的用户名称不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e(TAG, "点击成噢噢噢噢哦哦哦哦哦哦哦哦哦！！！");
                    new UpdateNameAsyncTask().execute();
                }
            }
        });
    }

    class UpdateNameAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The returned value reaches onPostExecute, which ignores it; user feedback comes only
            // through the handler.
            String result = getUpdateName();
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Blocking network call meant for the worker thread; returns null if the request throws or the
     * status is not successful, and in those cases no message is sent, so no toast appears.
     */
    private String getUpdateName() {
        // the user-typed name is quoted and escaped so it cannot break out of the JSON body
        String postBody = "{'info':{'UserName':" + JSONObject.quote(username) + ",'UserId':'" + userid + "'" + "}}";
        OkHttpClient clientFlow = new OkHttpClient();
        RequestBody requestBodyFlow = RequestBody.create(JSON, postBody);
        Request requestFlow = new Request.Builder()
                .url(APIURL + "UpdateUserName")
                .post(requestBodyFlow)
                .build();
        Response responseFlow = null;
        try {
            responseFlow = clientFlow.newCall(requestFlow).execute();
            if (responseFlow.isSuccessful()) {
                String responseData = responseFlow.body().string();

                parseJSON(responseData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }

    private void parseJSON(String responseData) {
        try {
            JSONObject jsonObjectFlow = new JSONObject(responseData);
            // The service wraps its answer in the "d" field, read here as a string.
            Result = jsonObjectFlow.getString("d");
            Log.e(TAG, "用户名：d："+Result);
            Message msg = new Message();
            // Success requires "d" to be exactly True enclosed in double quotes, i.e. a
            // JSON-encoded string inside the field; any other value shows the failure toast.
            if (Result.equals("\"True\"")) {
                msg.what = 1;
                handler.sendMessage(msg);

            } else {
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }catch (Exception e){
            // A reply that is not JSON or lacks "d" is only printed, so the user sees no toast.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
