/*
 * Shows the text of one media item. A background thread posts the item id from the launching
 * intent and parses the reply's d field into the shared value field. It then signals a main-thread
 * Handler with what 1 (content) or 0 (empty). The Handler strips the outer quotes, renders the
 * HTML into the TextView, and on Android N and later cuts the text before the last attachment
 * label. Only the value field carries data between the two threads; the message carries just the
 * case.
 */
package com.garviro.cyvod.net.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.MImageGetter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MediaContentActivity extends AppCompatActivity {
    private static final String TAG = "MediaContentActivity";
    /**
     * Media type for the body that getContent posts.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    TextView tvContent;
    ImageView ivBack;
    /**
     * Raw d string from the reply. parseJSON sets it on the network thread and the Handler reads
     * it after the message arrives. It still has its surrounding quote characters.
     */
    String value;
    Handler handler;
    private String mediaid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Requires the launching intent to carry an extras bundle; a missing mediaid key gives
        // null, which is then put into the request text as is.
        mediaid = this.getIntent().getExtras().getString("mediaid");


        initView();
        // Created on the main thread, so handleMessage runs on the UI thread, where tvContent may
        // be changed.
        handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Case 1 drops the first and last characters, e.g. "<p>Hi</p>" with its quotes
                // becomes <p>Hi</p>.
                if (msg.what == 1) {
                    //值不等于""则执行接下来的操作，因为第一个和最后一个多了两个双引号，所以在这里去掉这两个双引号
                    String content = value.substring(1, value.length() - 1);
                    Log.e(TAG, "content:" + content);

                    //兼容不同版本，Android 7.0 以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // img tags in the HTML are resolved through MImageGetter against
                        // tvContent; no tag handler is given.
                        CharSequence charSequence = Html.fromHtml(content, new MImageGetter(tvContent, getApplicationContext()), null);
                        // Flattens the spans to plain text and removes every occurrence of the
                        // letters ul anywhere in it.
                        String value2 = charSequence.toString().replace("ul", "");
                        //取得最后一个附件的位置
                        String att1 = "附件1：";
                        //当文本中包含附件时
                        if (value2.contains(att1)){
                            //取其值的作用是得到他的最后一个位置，就可以直接从该位置截取
                            int index = value2.lastIndexOf(att1);
                            //直接从包含附件1的位置截取
                            String value3 = value2.substring(0, index);
                            // Shows only the plain text before the last 附件1： label, e.g.
                            // Body附件1：a.doc shows Body, without the HTML formatting.
                            tvContent.setText(value3);
                        } else if (value2 == null || value2.length() == 0){
                            tvContent.setText(value2);
                        }else {
                            // Without the label, the styled CharSequence is shown, keeping
                            // formatting and images.
                            tvContent.setText(charSequence);
                        }
                    } else {
                        // Before N the one-argument fromHtml is used, so there is no image getter
                        // and no attachment cut.
                        CharSequence charSequence = Html.fromHtml(content);
                        tvContent.setText(charSequence);
                    }


                } else if (msg.what == 0) {
                    // Shown when the d field was an empty quoted string.
                    tvContent.setText("暂无字幕");
                }

            }
        };

    }

    /**
     * Binds the views and starts the fetch; getContent runs off the main thread because execute
     * blocks until the reply arrives.
     */
    private void initView() {
        tvContent = findViewById(R.id.tv_content_media);
        ivBack = findViewById(R.id.iv_content_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //开启线程访问网络，如果不开启，则会报错。
        new Thread() {
            @Override
            public void run() {
                getContent();//具体的操作代码
            }
        }.start();

    }

    private void getContent() {
        // Body text built by concatenation, e.g. mediaid 42 gives {'info':{'MusicId':'42'}}.
        String JSON1 = "{'info':{'MusicId':'" + mediaid + "'}}";

        //创建OkHttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建JSON请求体
        RequestBody requestBody = RequestBody.create(JSON, JSON1);
        // Synchronous POST; on a non-2xx reply or an IOException no message is sent, so the
        // TextView keeps its layout text.
        Request requestFlow = new Request.Builder()
                .url("http://api.media-service.example/WebService.asmx/GetArticle")
                .post(requestBody)
                .build();
        try {
            //调用OkHttpClient类的newCall()方法，创建Call对象
            //调用该对象的execute()方法，访问成功时返回一个Response对象
            Response responseFlow = client.newCall(requestFlow).execute();
            //判断返回是否成功
            if (responseFlow.isSuccessful()) {
                //调用Response对象的body()方法，后获取ResponseBody对象。
                //调用该对象的string()方法获取返回的数据
                String responseData = responseFlow.body().string();

                //调用parseJSON()方法，解析获取到的网络数据
                parseJSON(responseData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads d, removes each literal backslash-n pair, then picks message 1 or 0; the regex \\\\n
     * matches a backslash followed by n, not a newline. A JSON error, including a missing d, is
     * caught and sends no message.
     */
    private void parseJSON(String responseData) {
        try {
            //创建JSONObject对象，解析获取到的数据
            JSONObject jsonObject = new JSONObject(responseData);
            //取出d字段中的数据
            value = jsonObject.getString("d");
            Message msg = new Message();
            Log.e(TAG, "-----content:" + value);

            //防止有多个\n，利用正则表达式替换字符串中的\n
            value = value.replaceAll("\\\\n","");
            //此处判断值是否等于""，但是应该是一个包含了双引号的字符串
            if (value.equals("\"\"")) {
                // Only the exact two-character quoted empty value counts as empty, checked after
                // the backslash-n removal.
                Log.e(TAG, "-----value0 :" + value);
                //把msg的参数改为0
                msg.what = 0;
                // value is already set before this point, which the Handler relies on when it
                // reads it.
                handler.sendMessage(msg);
            } else {
                Log.e(TAG, "-----value 2:" + value);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
