/*
 * Android screen that collects a contact's name, workplace, phone, email and one or more trade
 * styles, checks them, and posts them to a remote web service. Identifiers come from the launching
 * intent and from the "info" shared preferences in onCreate. The trade-style dialog builds
 * readable labels in the field str, and the submit handler rewrites them as comma-separated digit
 * codes. Submission runs DuijieAsyncTask off the main thread; its response goes through parseJSON,
 * which sends a message to the Handler built at the end of onCreate to show a success or failure
 * toast.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.TradeTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChengguoduijieActivity extends AppCompatActivity {
    private static final String TAG = "ChengguoduijieActivity";
    EditText etdjname;
    EditText etdjcompany;
    EditText etdjphone;
    EditText etdjmail;
    TextView tvdjCancle;
    TextView tvdjtijiao;
    TextView tvtitle;
    TextView tvtradetype;
    LinearLayout lltradetype;

    /**
     * Replaced by the message-handling Handler at the end of onCreate; parseJSON sends its
     * messages to whichever Handler is stored here at that moment.
     */
    private Handler handler = new Handler();

    String musicid;
    String releaserid;
    String SecondId;
    String demandId;
    String userid;
    String name;
    String company;
    String phone;
    String email;
    String tradetype;
    /**
     * Sent as TradeStatus in every request; nothing in this class changes it.
     */
    String tradestates = "1";
    String duijieResult;
    /**
     * Holds the dialog's concatenated labels, for example "研发合作 技术转让 ", until the submit handler
     * rewrites it in place into codes such as "1,2".
     */
    String str;



    int yourChoice;
    String musid;
    String userID;
    String releaser;
    String relid;

    String postBody;
    Request requestFlow;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private List<TradeTypeBean> tradeTypeBeanList = new ArrayList<>();
    ArrayList<String> tradeLists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengguoduijie);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Stays null when the key is absent; escape then returns null, and string concatenation
        // writes the text null into the request body.
        userid = sharedPreferences.getString("id", null);
        Intent intent = getIntent();
        musicid = intent.getStringExtra("musicid");
        Log.e(TAG, "musicid:::::"+ musicid);
        releaserid = intent.getStringExtra("releaserid");
        Log.e(TAG, "releaserid:::::"+ releaserid);
        SecondId = intent.getStringExtra("SecondId");
        Log.e(TAG, "SecondId:::::"+ SecondId);
        demandId = intent.getStringExtra("demandId");
        Log.e(TAG, "SecondId:::::"+ demandId);

        tvtitle = findViewById(R.id.tv_duijie_title);

        // The intent must carry SecondId, because a missing extra leaves it null and this call
        // throws.
        if (SecondId.equals("65") || SecondId.equals("66")) {
            tvtitle.setText("供需对接");
        }

        tvdjCancle = findViewById(R.id.tv_duijie_cancle);
        tvdjCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etdjname = findViewById(R.id.et_duijie_name);
        etdjcompany = findViewById(R.id.et_duijie_company);
        etdjphone = findViewById(R.id.et_duijie_phone);
        etdjmail = findViewById(R.id.et_duijie_email);
        tvtradetype = findViewById(R.id.tv_duijie_type);
        tvtradetype.setOnClickListener(new View.OnClickListener() {
            // Lives inside the listener, so the list is kept between dialog openings; it is
            // cleared when the dialog opens and again after confirming, and it holds item indices
            // in the order they were ticked.
            ArrayList<Integer> choices = new ArrayList<>();

            @Override
            public void onClick(View v) {
                choices.clear();
                for(TradeTypeBean ttb : tradeTypeBeanList) {
                    tradeLists.add(ttb.name);
                }
                // Every label ends in a space, and the submit handler later turns those spaces
                // into comma separators.
                final String[] items = { "研发合作 ", "技术转让 ", "技术许可 ", "作价投资 ", "自行投资 " };
                boolean[] defaultS = { false, false, false, false, false };
                AlertDialog.Builder multChoiceDialog = new AlertDialog.Builder(ChengguoduijieActivity.this);
                multChoiceDialog.setTitle("对接方式");
                multChoiceDialog.setMultiChoiceItems(items, defaultS, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked ) {
                        if (isChecked) {
                            choices.add(which);
                        } else {
                            // Passing an Integer removes the element equal to that index;
                            // remove(int) would instead remove by position and could drop the
                            // wrong entry or go out of range.
                            choices.remove(Integer.valueOf(which));
                        }
                    }
                });
                multChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which ) {
                        int size = choices.size();
                        // Reset so that confirming again replaces the earlier selection;
                        // confirming with nothing ticked leaves str empty, and the trade-style
                        // check later rejects that.
                        str = "";
                        for ( int i = 0; i < size; i++) {
                            // The order follows the order of ticking, not the list: ticking 技术许可
                            // and then 研发合作 gives "技术许可 研发合作 ".
                            str += items[choices.get(i)];
                        }
                        choices.clear();
                        tvtradetype.setText(str);
                        Log.e(TAG, "user........tvtradetype:" + str);
                        Toast.makeText(ChengguoduijieActivity.this, "你选中了" + str, Toast.LENGTH_SHORT ).show();
                    }
                });
                multChoiceDialog.show();
            }
        });

        tvdjtijiao = findViewById(R.id.tv_duijie_tijiao);
        tvdjtijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etdjname.getText().toString();
                company = etdjcompany.getText().toString();
                phone = etdjphone.getText().toString();
                email = etdjmail.getText().toString();
                // Worked example: "技术许可 研发合作 " is trimmed to "技术许可 研发合作", its space becomes a
                // comma, and the replacements give "3,1". If the dialog was never confirmed, str
                // is null and tradetype stays null.
                if (str != null) {
                    str = str.trim();
                    str = str.replace(" ", ",");
                    str = str.replace("研发合作", "1");
                    str = str.replace("技术转让", "2");
                    str = str.replace("技术许可", "3");
                    str = str.replace("作价投资", "4");
                    str = str.replace("自行投资", "5");
                    Log.e(TAG, "user........str:" + str);
                    tradetype = str;
                }

                // The checks run in order: empty fields first, then phone and email format, then
                // trade style. Only the first failure shows a toast and stops submission.
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "客户名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (company.equals("")) {
                    Toast.makeText(getApplicationContext(), "工作单位不能为空", Toast.LENGTH_SHORT).show();
                } else if ((phone.equals(""))) {
                    Toast.makeText(getApplicationContext(), "联系方式不能为空", Toast.LENGTH_SHORT).show();
                } else if (email.equals("")) {
                    Toast.makeText(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
                } else if (!isTelPhone(phone)) {
                    Toast.makeText(getApplicationContext(), "联系方式格式不正确！", Toast.LENGTH_SHORT).show();
                } else if (!isEmail(email)) {
                    Toast.makeText(getApplicationContext(), "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
                } else if (tradetype == null || tradetype.equals("")) {
                    Toast.makeText(getApplicationContext(), "交易方式不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The task reads name, company, phone, email and tradetype from the fields set
                    // above. The screen is finished right away, without waiting for the reply.
                    new DuijieAsyncTask().execute();
                    finish();
                }
            }
        });

        // The no-argument Handler binds to the main thread's Looper because it is created in
        // onCreate. This lets parseJSON, which runs on the background thread, hand results to the
        // UI: what 1 means success and what 2 means failure.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "提交成功，正在审核", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(), "提交失败！", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }



    public static boolean isEmail(String string) {
        if (string == null)
            return false;
        String regEx1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(string);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
    // 验证手机号
    public boolean isTelPhone(String s) {
        // The value must be 11 characters long: a three-character prefix from the listed groups
        // followed by eight digits. For example, "13812345678" passes and "12345678901" fails on
        // its prefix.
        String regex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
         // Expects a non-null string; the length test comes before the pattern, and both failures
         // show the same toast.
         if (s.length() != 11){
             Toast.makeText(this,"请输入正确格式的手机号",Toast.LENGTH_SHORT).show();
                return false;
            }else{
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(s);
                boolean isMatch = m.matches();
                if(isMatch){
                    return true;
                }else{
                    Toast.makeText(this,"请输入正确格式的手机号",Toast.LENGTH_SHORT).show();
                    return false;
                } }
    }

    // Escapes free text for use inside a single-quoted JSON string
    private static String escape(String value) {
        // A null value passes through unchanged, so the caller's concatenation writes the text
        // null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again; O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * The task has no onPostExecute. Results reach the UI only through the handler messages that
     * parseJSON sends.
     */
    class DuijieAsyncTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            Log.e(TAG, "进来了对接:");
            // When SecondId is "50", musicid fills the MusicId slot; for any other value demandId
            // fills it. The rest of the body is identical in both branches.
            if (SecondId.equals("50")) {
                // Values are wrapped in single quotes, which is why escape protects single quotes
                // and backslashes.
                postBody = "{'info':{'MusicId':'" + escape(musicid) + "','ReleaserId':'" + escape(releaserid) + "','DemanderId':'" + escape(userid) + "','TradeStyle':'" + escape(tradetype) + "','DemanderWorkPlace':'" + escape(company) + "','DemanderTelPhone':'" + escape(phone) + "','DemanderEmail':'" + escape(email) + "','TradeStatus':'" + escape(tradestates) + "','DemanderName':'" + escape(name) + "','SecondId':'" + escape(SecondId) + "'}}";
            } else {
                postBody = "{'info':{'MusicId':'" + escape(demandId) + "','ReleaserId':'" + escape(releaserid) + "','DemanderId':'" + escape(userid) + "','TradeStyle':'" + escape(tradetype) + "','DemanderWorkPlace':'" + escape(company) + "','DemanderTelPhone':'" + escape(phone) + "','DemanderEmail':'" + escape(email) + "','TradeStatus':'" + escape(tradestates) + "','DemanderName':'" + escape(name) + "','SecondId':'" + escape(SecondId) + "'}}";
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            requestFlow = new Request.Builder()
                    .url("http://api.example/WebService.asmx/SetTechnologyTrade")
                    .post(requestBody)
                    .build();

            try {
                Response responseFlow = client.newCall(requestFlow).execute();
                // A non-success status or an IOException sends no handler message, so neither
                // toast appears and duijieResult keeps its earlier value, null on the first run.
                if(responseFlow.isSuccessful()) {
                    String responseData = responseFlow.body().string();
                    parseJSON(responseData);
                    Log.e(TAG, "user........responseData:" + responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return duijieResult;
        }
    }

    private void parseJSON(String responseData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseData);
            // The value of "d" is a string that itself contains quotes. Success needs it to equal
            // "True" with the quotes included, as in {"d":"\"True\""}; any other value,
            // "\"False\"" among them, sends message 2.
            duijieResult = jsonObject.getString("d");
            Log.e(TAG, "user........dataJson:" + duijieResult);
            Message msg = new Message();
            if (duijieResult.equals("\"True\"")) {
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "d" key ends up here, and no handler message is sent.
            e.printStackTrace();
        }
    }
}
