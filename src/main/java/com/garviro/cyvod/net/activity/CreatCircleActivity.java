/*
 * Screen that collects a circle name, a description and a public or private choice, then posts
 * them as JSON to a web service to create the circle. The user name and id are read from the
 * "info" shared preferences at start-up. The create button checks the fields in order and starts a
 * CreatCircleAsyncTask, which builds the request body on a worker thread and passes the reply to
 * praseCreatJSON. That method turns the reply into message 1 or 0 for the Handler, which shows a
 * toast and closes the screen. The click listeners and the background task share the fields
 * circlename, description, password, password2 and choose.
 */
package com.garviro.cyvod.net.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatCircleActivity extends AppCompatActivity {

    private static final String TAG = "CreatCircleActivity";
    private TextView tvBack;
    private TextView tvAdd;
    private TextView tvAgreement;
    private TextView tvYinsi;

    private RadioButton rbpublic;
    private RadioButton rbprivacy;
    /**
     * 1 means public and 0 means private; it is sent as PasswordTag. It starts at 1, so a user who
     * never touches the radio buttons creates a public circle.
     */
    private int choose = 1;

    private EditText etCName;
    private EditText etADescription;
    private TextView tvCName;
    private TextView tvADescription;
    private TextView tvTest;
    /**
     * Set only when the private dialog's confirm button is pressed, so both passwords stay null
     * until then.
     */
    private String password;
    private String circlename;
    private String description;
    private String password2;
    private String username;
    private String userid;
    /**
     * Base address; each request appends the method name CreateCircle.
     */
    private static final String APIURL = "http://api.circles.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Raw value of key d from the last parsed reply, which is also what the background task
     * returns.
     */
    private String circlevalue;

    /**
     * Receives results from the worker thread: what 0 means failure and 1 means success, and both
     * show a toast and finish.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_circle);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info",
                Context.MODE_PRIVATE);
        username = sharedPreferences.getString("UserName", null);
        userid = sharedPreferences.getString("id", null);
        // Only warns; the screen still opens, and the create button repeats the login check.
        if (userid == null) {
            Toast.makeText(getApplicationContext(), "还没有登录，请先登录再创建圈子！", Toast.LENGTH_SHORT).show();
        }
        initView();
        // Assigned in onCreate, before any click can be delivered, so a task started from a click
        // finds it set.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        };
    }

    private void initView() {
        tvCName = findViewById(R.id.tv_circle_name);
        tvADescription = findViewById(R.id.tv_about_description);
        etCName = findViewById(R.id.et_circle_name);
        etADescription = findViewById(R.id.et_about_description);
        tvBack = findViewById(R.id.tv_creat_circle_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvYinsi = findViewById(R.id.tv_login_yinsi1);
        tvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreatCircleActivity.this, MyYinsiActivity.class);
                startActivity(intent);
            }
        });
        tvAgreement = findViewById(R.id.tv_about_us_agreement1);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreatCircleActivity.this, ProtocolActivity.class);
                startActivity(intent);
            }
        });
        tvAdd = findViewById(R.id.tv_creat);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into fields at tap time so the background task sends exactly these
                // values.
                circlename = etCName.getText().toString();
                description = etADescription.getText().toString();
                // Checks run in this order: login, name, description, the public path, then the
                // private password checks. The first one that fails shows its toast and stops the
                // rest.
                if (userid == null || userid.equals("")) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else if (circlename.equals("")) {
                    Toast.makeText(getApplicationContext(), "您的圈子名称不能为空！", Toast.LENGTH_SHORT).show();
                } else if (description.equals("")) {
                    Toast.makeText(getApplicationContext(), "您的圈子简介不能为空！", Toast.LENGTH_SHORT).show();
                } else if (choose==1) {
                    Log.e(TAG, "获取的圈子名字：" + circlename);
                    new CreatCircleAsyncTask().execute();
                    // The screen closes as soon as the task starts; the result toast arrives later
                    // through the handler, which uses the application context.
                    finish();
                }else if (password.equals("") || password2.equals("")) {
                    Toast.makeText(getApplicationContext(), "您的口令不能为空！", Toast.LENGTH_SHORT).show();
                }else if (password.equals(password2) && choose ==0) {
                    Log.e(TAG, "创建成功！");
                    new CreatCircleAsyncTask().execute();
                    finish();
                } else {

                    // A mismatched pair closes the screen without sending anything.
                    Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "获取私密圈子2：" + circlename);
                    finish();
                }
            }
        });
        rbpublic = findViewById(R.id.rb_1);
        rbprivacy = findViewById(R.id.rb_2);
        rbpublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose = 1;
            }
        });

        // Each tap on private sets choose to 0 and opens a fresh password dialog.
        rbprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatCircleActivity.this);
                View dialogView = LayoutInflater.from(CreatCircleActivity.this).inflate(R.layout.dialog_password, null);
                TextView cancel = dialogView.findViewById(R.id.choosepage_cancel);
                TextView sure = dialogView.findViewById(R.id.choosepage_sure);
                final EditText edittext = dialogView.findViewById(R.id.choosepage_edittext);
                final EditText edittext2 = dialogView.findViewById(R.id.choosepage_edittext2);
                final Dialog dialog = builder.create();
                dialog.show();
                // Not cancelable, so it closes only through its own two buttons.
                dialog.setCancelable(false);
                dialog.getWindow().setContentView(dialogView);
                // Clearing this flag lets the EditTexts inside the custom content view bring up
                // the soft keyboard.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel goes back to public through performClick, which also runs the
                        // listener above and sets choose to 1.
                        rbpublic.performClick();
                        dialog.dismiss();
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        password = edittext.getText().toString();
                        password2 = edittext2.getText().toString();

                        // With either box empty the dialog stays open; the keyboard is toggled
                        // here and once more after the branches.
                        if (password.equals("") || password2.equals("")) {
                            Toast.makeText(CreatCircleActivity.this, "您的口令不能为空！", Toast.LENGTH_SHORT).show();
                            InputMethodManager inputManager = (InputMethodManager) CreatCircleActivity.this.getSystemService
                                    (CreatCircleActivity.this.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else if (password.equals(password2)) {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "口令设置成功！", Toast.LENGTH_SHORT).show();
                            // After a matching pair, both radio buttons stop responding, so the
                            // circle stays private for the rest of this screen.
                            rbprivacy.setClickable(false);
                            rbpublic.setClickable(false);
                        } else {
                            Toast.makeText(getApplicationContext(), "您两次输入的口令不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every outcome of the confirm tap.
                        InputMethodManager inputManager = (InputMethodManager) CreatCircleActivity.this.getSystemService
                                (CreatCircleActivity.this.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                });
            }
        });

    }

    /**
     * Parses the reply, stores field d in circlevalue, and posts 1 only when d equals True wrapped
     * in literal double-quote characters; any other value posts 0. A JSON error is only printed,
     * so no message is posted and no toast appears.
     */
    public void praseCreatJSON(String responseData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseData);
            circlevalue = jsonObject.getString("d");
            Message msg = new Message();
            if (circlevalue.equals("\"True\"")) {
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no parameters and reads the activity's fields directly.
     */
    class CreatCircleAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            // Public circles send no password; with password null, String.valueOf below turns it
            // into the text "null".
            if (choose == 1) {
                password = null;
            }
            // Built with JSONObject so quotes in user input are escaped
            String postBody;
            try {
                JSONObject info = new JSONObject();
                // String.valueOf turns a null username or id into the text "null" instead of
                // throwing.
                info.put("CircleCreater", String.valueOf(username));
                // CircleState is sent as "0" for every request.
                info.put("CircleState", "0");
                info.put("CircleName", circlename);
                info.put("Description", description);
                info.put("PasswordTag", String.valueOf(choose));
                info.put("CreatePassword", String.valueOf(password));
                info.put("CreaterId", String.valueOf(userid));
                // The body has the shape {"info":{...}} and every value in it is a string;
                // JSONObject escapes quotes in the user's text.
                postBody = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the body fails, nothing is posted and the current circlevalue is
                // returned.
                return circlevalue;
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder().url(APIURL + "CreateCircle").post(requestBody).build();
            try {
                Response response = client.newCall(request).execute();
                // A reply that is not successful is dropped without posting a message, so no toast
                // is shown.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    praseCreatJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure posts 0, so the failure toast appears.
                handler.sendEmptyMessage(0);
            }
            // Returns the value stored by praseCreatJSON, or the earlier value if nothing new was
            // parsed.
            return circlevalue;
        }

    }
}
