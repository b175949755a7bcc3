/*
 * Shows the upload entry screen and decides from stored login data whether the upload area is
 * offered at all. With no "id" in the "info" preferences, the ll_nologin layout replaces the
 * upload area. Otherwise two background POSTs go to SearchUserInfo and SearchAutuInfo. Each
 * response is parsed on its worker thread and reduced to Message codes for the activity's Handler,
 * which is the only place that changes visibility. The two tasks share the userType and audit
 * fields, so how code 13 is handled depends on whether the user-info response has already been
 * parsed. A separate path requests one AMap location fix and posts EventId, PurposeId, UserId,
 * client type and coordinates to RecordBehavior through NetRequest.
 */
package com.garviro.cyvod.net.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadActivity extends AppCompatActivity  implements AMapLocationListener {
    public static final String TAG = "UpLoadActivity";
    /**
     * Base address of the web service; each request appends an endpoint name, e.g. APIURL +
     * "SearchUserInfo".
     */
    private static final String APIURL = "http://api.platform.example/WebService.asmx/";
    /**
     * Content type given to every OkHttp request body built in this class.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private LinearLayout llupload;
    private LinearLayout mNullLayout;
    private LinearLayout llnoRenZheng;
    private ImageView ivBack;
    private ImageView ivfile;
    private ImageView ivshoot;
    private String ObjId = null;
    private String Obj = null;
    private String userid;
    private String name;
    private String eventid;
    private String purposeid;
    private String clienttype;
    /**
     * Written by parseSearchUserInfoMainJson on a worker thread and read by the Handler on the
     * main thread; it stays null until a record with a UserType has been parsed.
     */
    String userType;
    String audit;
    /**
     * Reused request map for RecordBehavior; each initBehavior call overwrites the same six keys
     * rather than adding new ones.
     */
    HashMap<String, String> params = new HashMap<>();
    String url;
    Handler handler;
    /**
     * Created in initLocation; null until that method runs.
     */
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Boxed so they can be null until onLocationChanged receives a fix with error code 0.
     */
    Double latitude;
    Double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        // Runtime permissions exist only from API 23 (M); on older versions the manifest grants
        // them at install. Code 123 tags this request, and onCreate carries on without waiting for
        // the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS,
                    Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }

        llupload = (LinearLayout) findViewById(R.id.ll_upload);
        mNullLayout = (LinearLayout) findViewById(R.id.ll_nologin);
        llnoRenZheng = (LinearLayout) findViewById(R.id.ll_norenzheng);
        // The "info" preferences hold the login state; only the "id" key decides whether the user
        // counts as logged in here.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        name = sp.getString("UserName", null);
        userid = sp.getString("id", null);
        // No stored id means logged out: the layouts are swapped and neither network task runs, so
        // handler stays null in this branch.
        if (userid == null) {
            llupload.setVisibility(View.GONE);
            mNullLayout.setVisibility(View.VISIBLE);
        } else {
            new SearchUserInfoMainAsyncTask().execute();
            new SearchAutuInfoMainAsyncTask().execute();
            // The no-argument Handler binds to the current thread's Looper, which here is the main
            // thread, so handleMessage may change view visibility. Codes 14/11/12/15 come from the
            // user-info parse and 1/2/13 from the audit parse.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 12) {
                    } else {
                        if (msg.what == 11) {
                        }
                    }
                    // Code 13 means an empty audit list, and it hides the upload area only for
                    // user types "0" and "3". For example, userType "1" with an empty list keeps
                    // the upload area visible, as does a userType still null.
                    if ("0".equals(userType) || "3".equals(userType)) {
                        if (msg.what == 13) {
                            llupload.setVisibility(View.GONE);
                            llnoRenZheng.setVisibility(View.VISIBLE);
                        }
                    }
                    // Code 2 is sent for any audit record equal to "0" or "2", and it hides the
                    // upload area whatever the user type.
                    if (msg.what == 2) {
                        llupload.setVisibility(View.GONE);
                        llnoRenZheng.setVisibility(View.VISIBLE);
                    }
                    if (msg.what == 1) {
                    }
                }
            };
        }
        // init runs in both branches, so the back button works even for a logged-out user.
        init();
    }

    private void init() {
        ivfile = (ImageView) findViewById(R.id.iv_file);
        ivshoot = (ImageView) findViewById(R.id.iv_shoot);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        //button点击事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpLoadActivity.this, VideoScanActivity.class);
                startActivity(intent);
            }
        });
        ivshoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpLoadActivity.this, VideoShootActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the user record in doInBackground on an AsyncTask worker thread. There is no
     * onPostExecute; the outcome reaches the UI only through the messages sent by
     * parseSearchUserInfoMainJson. A non-2xx response is ignored, and an IOException is only
     * printed.
     */
    class SearchUserInfoMainAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... urls) {
            String postBody = userIdBody(userid);
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchUserInfo")
                    .post(requestBody)
                    .build();
            try {
                // execute() blocks until the response arrives, which is allowed because
                // doInBackground runs off the main thread.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseSearchUserInfoMainJson(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Same request pattern as SearchUserInfoMainAsyncTask, sent to SearchAutuInfo, with the body
     * handed to parseSearchAutuInfoMainJson.
     */
    class SearchAutuInfoMainAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... urls) {
            String postBody = userIdBody(userid);
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchAutuInfo")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseSearchAutuInfoMainJson(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds the shared request body, e.g. id "42" gives {"info":{"UserId":"42"}}; the checked
     * JSONException is rethrown unchecked, so callers need no try block.
     */
    private static String userIdBody(String id) {
        try {
            return new JSONObject().put("info", new JSONObject().put("UserId", String.valueOf(id))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void parseSearchAutuInfoMainJson(String responseData) {

        try {
            JSONObject dataJson = new JSONObject(responseData);
            // The service returns its payload as a JSON string inside "d", so that string is
            // parsed a second time below.
            String value = dataJson.getString("d");
            Message msg = new Message();
            // Only the exact text "[]" counts as empty here; any other empty form, such as "[ ]",
            // goes to the loop, runs zero times and sends no message.
            if (value.equals("[]")) {
                msg.what = 13;
                handler.sendMessage(msg);
            } else {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A fresh Message for each record, because a Message that is already queued
                    // cannot be sent again.
                    msg = new Message();
                    // audit ends up holding the last record's value. Values other than "0", "1"
                    // and "2" send nothing. Example: records with Audit "1" then "2" send code 1
                    // then code 2, so the upload area ends hidden.
                    audit = jsonArray.getJSONObject(i).getString("Audit");
                    if (audit.equals("1")) {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else if (audit.equals("0") || audit.equals("2")) {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //初始化定位
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        // High-accuracy mode in one-shot form (setOnceLocation true). Because the listener is this
        // activity, the result arrives later and asynchronously in onLocationChanged, not as a
        // return value here.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means the fix succeeded. Any other code is only logged and leaves the
            // previous coordinates in place.
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                //显示错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /**
     * Starts a location request, then builds and posts the behavior record straight away. The
     * coordinates are read at this moment, while the fix requested by initLocation is delivered
     * later through onLocationChanged.
     */
    private void initBehavior() {
        //地图
        initLocation();
        clienttype = "android";
        url = "http://api.platform.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    // 用户类型解析
    private void parseSearchUserInfoMainJson(String responseData) {

        try {
            JSONObject dataJson = new JSONObject(responseData);
            // Same double encoding as the audit response: "d" holds a JSON array serialized as a
            // string.
            String value = dataJson.getString("d");
            Message msg = new Message();
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Maps each record's UserType to a code: "0"→14, "1"→11, "2"→12, "3"→15, and
                // anything else sends nothing. The field keeps the last record's value for the
                // Handler's code-13 check.
                userType = jsonArray.getJSONObject(i).getString("UserType");
                if (userType.equals("0")) {
                    msg.what = 14;
                    handler.sendMessage(msg);
                } else if (userType.equals("1")) {
                    msg.what = 11;
                    handler.sendMessage(msg);
                } else if (userType.equals("2")) {
                    msg.what = 12;
                    handler.sendMessage(msg);
                } else if (userType.equals("3")) {
                    msg.what = 15;
                    handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
