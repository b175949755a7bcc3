/*
 * Shows the user's real-name verification state and lets them submit name, ID number and work
 * unit. onCreate reads the stored user id, sets up views and the Handler, then starts
 * SearchAutuInfoAsyncTask. Both background tasks call post and report only through message codes:
 * status codes go to showState, while the submit codes 10 and 11 produce toasts. The submit button
 * is enabled only in states that allow resubmitting and stays disabled while a submission is in
 * flight.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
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

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的认证：显示审核状态（SearchAutuInfo），提交实名认证资料（SetAutuInfo，提交后为审核中）
 */
public class IndentificationActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.platform.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    TextView tvState;
    EditText etRealName, etIdCard, etWorkUnit;
    Button btSubmit;
    String userid;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indentification);
        userid = getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
        tvState = (TextView) findViewById(R.id.tv_identification_state);
        etRealName = (EditText) findViewById(R.id.et_identification_realname);
        etIdCard = (EditText) findViewById(R.id.et_identification_idcard);
        etWorkUnit = (EditText) findViewById(R.id.et_identification_workunit);
        btSubmit = (Button) findViewById(R.id.bt_identification_submit);
        findViewById(R.id.tv_identification_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = etRealName.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                if (realName.equals("") || idCard.equals("")) {
                    Toast.makeText(getApplicationContext(), "真实姓名和身份证号不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    btSubmit.setEnabled(false);
                    // The ID number is upper-cased, e.g. "12345x" becomes "12345X"; the button
                    // stays disabled until the handler reports the outcome.
                    new SetAutuInfoAsyncTask().execute(realName, idCard.toUpperCase(), etWorkUnit.getText().toString().trim());
                }
            }
        });
        //what：审核状态 -1未认证 0审核中 1已认证 2未通过；10提交成功 11提交失败
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10) {
                    Toast.makeText(getApplicationContext(), "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // Marks the state as under review without asking the server again, which also
                    // keeps the button disabled.
                    showState(0);
                } else if (msg.what == 11) {
                    btSubmit.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "提交失败！", Toast.LENGTH_SHORT).show();
                } else {
                    showState(msg.what);
                }
            }
        };
        new SearchAutuInfoAsyncTask().execute();
    }

    /**
     * audit must be -1 to 2 because the array index is audit + 1, e.g. 2 selects the fourth entry;
     * any other value throws ArrayIndexOutOfBoundsException.
     */
    private void showState(int audit) {
        String[] states = {"未认证", "审核中", "已认证", "未通过审核，请重新提交"};
        tvState.setText("认证状态：" + states[audit + 1]);
        //审核中或已认证时不能再次提交
        btSubmit.setEnabled(audit == -1 || audit == 2);
    }

    /**
     * Shared by both tasks: wraps info as {"info": ...} and blocks on the call, so it must run off
     * the main thread. It returns the d string, or null for a non-2xx status.
     */
    private String post(String method, JSONObject info) throws IOException, JSONException {
        String postBody = new JSONObject().put("info", info).toString();
        Request request = new Request.Builder().url(APIURL + method).post(RequestBody.create(JSON, postBody)).build();
        Response response = new OkHttpClient().newCall(request).execute();
        return response.isSuccessful() ? new JSONObject(response.body().string()).getString("d") : null;
    }

    class SearchAutuInfoAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // String.valueOf turns a missing id into the text "null" rather than a JSON null.
                String d = post("SearchAutuInfo", new JSONObject().put("UserId", String.valueOf(userid)));
                // On a non-2xx reply or an exception no message is sent, so the state text keeps
                // its layout default and the button its initial state.
                if (d != null) {
                    JSONArray jsonArray = new JSONArray(d);
                    // An empty array means no record; it and any Audit value other than 0, 1 or 2
                    // map to -1, shown as not verified with the button enabled.
                    String audit = jsonArray.length() == 0 ? "" : jsonArray.getJSONObject(0).getString("Audit");
                    Message msg = new Message();
                    msg.what = audit.equals("0") ? 0 : audit.equals("1") ? 1 : audit.equals("2") ? 2 : -1;
                    handler.sendMessage(msg);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class SetAutuInfoAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... p) {
            Message msg = new Message();
            // Starts as the failure code, so only a d of exactly "True", quotation marks included,
            // turns it into 10.
            msg.what = 11;
            try {
                JSONObject info = new JSONObject().put("UserId", String.valueOf(userid)).put("RealName", p[0])
                        .put("IdCard", p[1]).put("WorkUnit", p[2]);
                if ("\"True\"".equals(post("SetAutuInfo", info))) {
                    msg.what = 10;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            handler.sendMessage(msg);
            return null;
        }
    }
}
