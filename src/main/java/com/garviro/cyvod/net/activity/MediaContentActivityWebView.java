/*
 * Shows one media item's HTML in a WebView. A background thread posts the item id, parses the
 * reply's d field into the shared value field and messages a main-thread Handler. On what 1 the
 * Handler strips the outer quote characters, sets mixed-content mode and a WebViewClient, and
 * loads the HTML as data; what 0 does nothing. initView prepares the settings before the fetch
 * starts, and the Handler reuses that settings object.
 */
package com.garviro.cyvod.net.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MediaContentActivityWebView extends AppCompatActivity {
    private static final String TAG = "MediaContentActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private WebView webView;
    String value;
    Handler handler;
    private String mediaid;
    /**
     * Kept from initView so the Handler can change the mixed-content mode later.
     */
    WebSettings settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_webview);

        // Needs an extras bundle on the intent; a missing mediaid gives null.
        mediaid = this.getIntent().getExtras().getString("mediaid");


        initView();
        handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Drops the first and last characters, e.g. a quoted "<p>Hi</p>" becomes
                // <p>Hi</p>.
                if (msg.what == 1) {
                    //值不等于""则执行接下来的操作，因为第一个和最后一个多了两个双引号，所以在这里去掉这两个双引号
                    String content = value.substring(1, value.length() - 1);

                    // setMixedContentMode exists only from Lollipop, hence the version check; this
                    // mode lets the page load http resources as well as https ones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }
                    // Installed just before loading, so it applies to this content load.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                            super.onReceivedHttpError(view, request, errorResponse);
                            Log.e("出错了","22222");
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // cancel() stops a resource whose certificate fails validation instead
                            // of proceeding.
                            handler.cancel();
                        }
                    });
                    // No base URL or history URL; the string is read as utf-8 text/html.
                    webView.loadDataWithBaseURL(null, content, "text/html",  "utf-8", null);
                } else if (msg.what == 0) {

                }

            }
        };

    }

    /**
     * JavaScript and DOM storage are on; a wide viewport with overview mode fits the page to the
     * screen width.
     */
    private void initView() {
        webView = findViewById(R.id.webview_content);
        // 获取webView设置对象
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 200 means twice the default text size.
        settings.setTextZoom(200); // 文字缩放百分比

        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);

        //开启线程访问网络，如果不开启，则会报错。
        new Thread() {
            @Override
            public void run() {
                getContent();//具体的操作代码
            }
        }.start();

    }

    /**
     * Same POST as the TextView screen, but to a different endpoint.
     */
    private void getContent() {
        String JSON1 = "{'info':{'MusicId':'" + mediaid + "'}}";

        //创建OkHttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建JSON请求体
        RequestBody requestBody = RequestBody.create(JSON, JSON1);
        Request requestFlow = new Request.Builder()
                .url("http://www.video-portal.example/clientService.asmx/GetArticle")
                .post(requestBody)
                .build();
        // On a non-2xx reply or an IOException no message is sent and the WebView stays blank.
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
     * No backslash-n removal here, and the empty test compares against the empty string. So a d of
     * two quote characters takes case 1 and loads an empty page. Any JSON error is caught and
     * sends no message.
     */
    private void parseJSON(String responseData) {
        try {
            //创建JSONObject对象，解析获取到的数据
            JSONObject jsonObject = new JSONObject(responseData);
            //取出d字段中的数据
            value = jsonObject.getString("d");
            Message msg = new Message();

            //此处判断值是否等于""，但是应该是一个包含了双引号的字符串
            if (value.equals("")) {
                //把msg的参数改为0
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
