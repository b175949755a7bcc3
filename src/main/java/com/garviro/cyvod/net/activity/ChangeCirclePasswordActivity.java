/*
 * Lets the user change a circle's password: the screen opens with the current password filled in,
 * the eye button toggles whether it is shown, and Save posts the edited text to the web service's
 * UpdateCirclePassword method. The launching intent must supply circleid, createrid and password
 * extras. The request runs on an AsyncTask thread, whose parseJSON reads the reply's "d" field and
 * sends what=1 or what=0 to the Handler built in onCreate. That Handler shows a toast on the UI
 * thread and, on success, closes the screen.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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

public class ChangeCirclePasswordActivity extends AppCompatActivity {
    TextView tvBack;
    ImageButton  ibState;
    TextView tvSave;
    EditText etPassword;
    /**
     * Log tag; parseJSON logs the server's "d" value under it.
     */
    public   static final String TAG = "CirclePasswordActivity";
    private static final String APIURL = "http://api.media-portal.example/WebService.asmx/";
    /**
     * Captured from the edit text on each Save tap and read afterwards by the background task, so
     * it always holds the latest submitted value.
     */
    String newpassword;
    String circleid;
    String createrid;
    String oldpassword;
    Handler handler;
    /**
     * Written on the worker thread by parseJSON and returned by doInBackground; it stays null when
     * no successful response was parsed.
     */
    String Result;
    String userid;
    TextView  tvtest1;
    TextView  tvtest2;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Tracks whether the password is currently visible; it starts false, so the first tap reveals
     * the text.
     */
    Boolean passstate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws when the content view
        // already exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent status and navigation bar setters exist only from API 21, so older
        // devices keep the default window.
        if(Build.VERSION.SDK_INT>= 21){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置statusBar的色值
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置navigationBar的色值
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_circle_password);
        SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("info",Context.MODE_PRIVATE);
        userid = sharedPreferences1.getString("id",null);

        // getExtras returns null when the intent carries no extras, so this screen depends on the
        // caller always passing a Bundle.
        Bundle bundle = getIntent().getExtras();
        circleid = bundle.getString("circleid");
        createrid = bundle.getString("createrid");
        oldpassword = bundle.getString("password");

        initView();

        // Created on the main thread in onCreate, so handleMessage runs on the UI thread even
        // though messages come from the background task. Any other what value is ignored.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                if(msg.what==0){
                    Toast.makeText(getApplicationContext(), "修改口令失败！", Toast.LENGTH_SHORT).show();
                }
                else if(msg.what==1){
                    Toast.makeText(getApplicationContext(), "修改口令成功!", Toast.LENGTH_SHORT).show();
                    // Closing only on success leaves the user on the screen to retry after a
                    // failure toast.
                    finish();
                }
            }
        };

    }

    private void initView() {
        etPassword = (EditText)findViewById(R.id.et_new_password);
        // The field starts with the current password, so pressing Save without editing resubmits
        // the same value.
        etPassword.setText(oldpassword);
        tvBack= (TextView) findViewById(R.id.tv_change_password_back);
        ibState= (ImageButton) findViewById(R.id.ib_password_state1);
        ibState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!passstate){
                    ibState.getBackground().setAlpha(255);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ibState.setBackgroundResource(R.drawable.icon_password_show);
                    // Changing the transformation method resets the cursor, so it is moved back to
                    // the end of the text.
                    etPassword.setSelection(etPassword.getText().length());
                    passstate=true;
                }
                else{
                    ibState.getBackground().setAlpha(255);
                    ibState.setBackgroundResource(R.drawable.icon_password);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                    passstate=false;
                }
            }
        });

        tvSave = (TextView)findViewById(R.id.tv_save);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确认更换时，校验口令
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newpassword = etPassword.getText().toString();
                // Only an exactly empty string is rejected. Whitespace-only input is still sent.
                if(newpassword.equals("")){
                    Toast.makeText(getApplicationContext(), "您的口令不能为空！", Toast.LENGTH_SHORT).show();
                }else{
                    // Each tap starts a new task, so repeated taps send repeated requests.
                    new ChangePasswordAsyncTask().execute();
                    Log.e("CirclePasswordActivity","成功进来了qqqq" );
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ChangePasswordAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

        @Override
        protected String doInBackground(String... params) {
            // The password goes through JSONObject.quote, which adds surrounding double quotes and
            // escapes its contents. For example, ab"c becomes "ab\"c". The two ids are inserted as
            // they are.
            String requestBody = "{'info':{'CircleId':'"+ circleid +"','CreaterId':'"+createrid +"','CreatePassword':"+ JSONObject.quote(newpassword) +"}}";
            OkHttpClient clientOkHttpClient = new OkHttpClient();
            RequestBody requestBody1 = RequestBody.create(JSON, requestBody);
            Request requestFlow = new Request.Builder().url(APIURL + "UpdateCirclePassword").post(requestBody1).build();
            Response responseFlow = null;
            try {
                responseFlow = clientOkHttpClient.newCall(requestFlow).execute();
                // A non-2xx status or an IOException skips parseJSON, so no message is sent and no
                // toast appears.
                if (responseFlow.isSuccessful()) {
                    String responseData = responseFlow.body().string();
                    parseJSON(responseData);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return Result;
        }
        private void parseJSON(String jsonData) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                Result = jsonObject.getString("d");
                Log.e(TAG,"用户名：d："+Result);
                Message message = new Message();
                // The service must wrap the text in quotes inside "d". A reply of {"d":"\"True\""}
                // gives Result a value of "True" including the quotes, which sends what=1. A plain
                // True sends what=0.
                if (Result.equals("\"True\"")) {
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    message.what = 0;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
