/*
 * Lets a logged-in user publish a demand. onCreate reads the stored user id and wires the form.
 * The publish button validates the input, disables itself and starts PublishAsyncTask, which posts
 * the fields as JSON to SetDemand on a background thread. The task reports back only through the
 * Handler built in onCreate: message code 1 closes the screen, and any other code re-enables the
 * button.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布供给/需求：标题、所属领域、形式、内容，提交后可在DemandListActivity中按形式查到
 */
public class DemandPublishActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.demandhub.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    //需求形式，与更多分类中进入DemandListActivity的各项一致
    private static final String[] FORMS = {"国家标准", "行业标准", "论文著作", "发明专利", "实用新型专利", "外观设计专利",
            "计算机软件著作权", "自主研发", "新技术", "图纸", "平台", "人才"};
    EditText etTitle, etTag, etText;
    Spinner spForm;
    Button btPublish;
    String userid;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_publish);
        // Read only here, so a login made after this screen opens is not seen until the activity
        // is recreated; null means nobody is logged in.
        userid = getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
        etTitle = (EditText) findViewById(R.id.et_demand_publish_title);
        etTag = (EditText) findViewById(R.id.et_demand_publish_tag);
        etText = (EditText) findViewById(R.id.et_demand_publish_text);
        spForm = (Spinner) findViewById(R.id.sp_demand_publish_form);
        // Because the adapter is built from FORMS, the selected position indexes straight back
        // into that array at submit time, and the entry's text is what gets sent as Demandform.
        spForm.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, FORMS));
        ((TextView) findViewById(R.id.tv_demand_publish_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btPublish = (Button) findViewById(R.id.bt_demand_publish);
        btPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only title and content are required; an empty tag is sent as an empty string.
                if (userid == null) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else if (etTitle.getText().toString().trim().equals("") || etText.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "标题和内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before the task starts so a second tap cannot send a duplicate
                    // request; only the handler's failure branch turns it back on, since success
                    // finishes the screen.
                    btPublish.setEnabled(false);
                    // Parameter order is title, content, form, tag; title and tag are trimmed but
                    // the content is sent as typed.
                    new PublishAsyncTask().execute(etTitle.getText().toString().trim(), etText.getText().toString(),
                            FORMS[spForm.getSelectedItemPosition()], etTag.getText().toString().trim());
                }
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "发布成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    btPublish.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "发布失败！", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    class PublishAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... p) {
            // A new Message has what 0, so every path except a confirmed success reaches the
            // handler's failure branch, including HTTP errors and parse exceptions.
            Message msg = new Message();
            try {
                JSONObject info = new JSONObject().put("UserId", userid).put("Demandname", p[0]).put("Text", p[1])
                        .put("Demandform", p[2]).put("Tagname", p[3]);
                String postBody = new JSONObject().put("info", info).toString();
                Request request = new Request.Builder().url(APIURL + "SetDemand").post(RequestBody.create(JSON, postBody)).build();
                Response response = new OkHttpClient().newCall(request).execute();
                // Success means the d field is exactly the text "True" including its quotation
                // marks, as in {"d":"\"True\""}; any other d value counts as failure.
                if (response.isSuccessful() && new JSONObject(response.body().string()).getString("d").equals("\"True\"")) {
                    msg.what = 1;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Sent from the background thread; the Handler was created on the main thread in
            // onCreate, so handleMessage runs there and may touch the views.
            handler.sendMessage(msg);
            return null;
        }
    }
}
