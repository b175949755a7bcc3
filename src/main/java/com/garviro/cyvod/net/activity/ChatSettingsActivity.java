/*
 * Shows a chat partner's profile and lets the logged-in user report that partner or withdraw a
 * report. onCreate reads the user id from the "info" preferences and the friend id from the
 * intent, then starts two background POSTs. One fetches the profile, which parseInfoJSON turns
 * into UserBean objects. The other fetches the report state, which sets informtatus. Each reply
 * reaches the UI only through a Handler created in initLike. Confirming the report dialog posts
 * SetFriendInform. A new report also starts a one-shot location request, and onLocationChanged
 * then records a behavior event through the behaviorPending flag.
 */
package com.garviro.cyvod.net.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSettingsActivity extends AppCompatActivity implements AMapLocationListener{
    private static final String TAG = "ChatSettingsActivity";
    /**
     * Content type for the three OkHttp POST bodies built by infoBody.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String result;
    private String userid;
    private String friendid;
    /**
     * Raw "d" text of the latest inform or count reply; both parse methods write it.
     */
    private String inform;
    /**
     * Whether the current user has reported this friend. It is false in initLike, set by the count
     * handler, flipped by the inform handler, and read by the report button to pick a dialog.
     */
    private Boolean informtatus;
    /**
     * Reused by every postBehavior call; the same keys are overwritten each time.
     */
    HashMap<String,String> params=new HashMap<>();
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Every parsed UserBean is appended here and the list is not cleared; mBeans keeps only the
     * last one parsed, which the handler displays.
     */
    List<UserBean> userList=new ArrayList<>();
    UserBean mBeans=null;
    Handler handler;
    Handler handlerInform;
    Handler handlerInformCount;
    ImageView ivUserface;
    TextView tvName;  //名字
    ImageView ivBack;
    ImageView ivInform;  //举报图标
    Button btChatReport;
    /**
     * Null until a fix succeeds; postBehavior concatenates them into strings, so a failed or
     * missing fix is sent as "null".
     */
    Double latitude;
    Double longitude;
    private String eventid;
    private String purposeid;
    private String clienttype;
    String url;
    private String Obj;
    private String ObjId;
    /**
     * Set by initBehavior and cleared by the first location callback after it, so each report
     * posts at most one behavior record.
     */
    private boolean behaviorPending = false;
    /**
     * Prefix joined to image names to build avatar URLs.
     */
    String cyvodurl = "http://www.videoshare.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings);

        // userid is null when nobody is logged in; the report button checks it and shows a login
        // toast instead.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        //先从sp里取出uid并转换为我们要使用的类型
        userid = sp.getString("id", null);
        // getExtras() is dereferenced directly, so the intent must carry a "friendid" extra.
        friendid=getIntent().getExtras().getString("friendid");
        Log.v(TAG, "userid：：："+userid);

        // Both requests run concurrently; their results reach the views only through the handlers
        // that initLike assigns.
        new InfoAsyncTask().execute();
        new InformCountAsyncTask().execute();
        initLike();
    }

    private void initLike(){
        // Treated as not reported until the count reply arrives.
        informtatus=false;

        ivBack=(ImageView)findViewById(R.id.iv_my_back_friend);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //举报
        ivInform=(ImageView)findViewById(R.id.iv_friend_inform);
        btChatReport=(Button)findViewById(R.id.bt_chat_report);

        btChatReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid!=null){
                    Log.v(TAG, "进来了：：："+userid);
                    // Both branches send the same SetFriendInform request; they differ in dialog
                    // text and in whether a behavior record follows.
                    if(informtatus){
                        AlertDialog.Builder dialog=new AlertDialog.Builder(ChatSettingsActivity.this);
                        dialog.setTitle("举报提示：");
                        dialog.setMessage("您确定要取消举报该用户吗？");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new InformAsyncTask().execute();

                                // A placeholder icon is shown at once; handlerInform sets the
                                // final icon when the reply arrives.
                                btChatReport.getBackground().setAlpha(255);
                                ivInform.setBackgroundResource(R.drawable.play_inform_null);
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });

                        dialog.show();

                    }else {
                        Log.v(TAG, "进来了friendid：：："+friendid);
                        AlertDialog.Builder dialog=new AlertDialog.Builder(ChatSettingsActivity.this);
                        dialog.setTitle("举报提示：");
                        dialog.setMessage("您确定要举报该用户吗？");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new InformAsyncTask().execute();

                                btChatReport.getBackground().setAlpha(255);
                                ivInform.setBackgroundResource(R.drawable.play_inform_null);

                                // The event and purpose ids set here are read later by
                                // postBehavior, after the location callback.
                                if (userid != null) {
                                    Obj = "20";
                                    ObjId = friendid;
                                    eventid = "32";
                                    purposeid = "32";
                                    initLocation();
                                    // Marks the behavior as pending and starts location, so
                                    // postBehavior runs from onLocationChanged rather than here.
                                    initBehavior();

                                }
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });

                        dialog.show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivUserface=(ImageView)findViewById(R.id.civ_Picture_of_a_friend);

        // what 1 means the server answered "True" and flips both informtatus and the icon; what 0
        // leaves state alone, so a refused request keeps the placeholder icon set on click.
        handlerInform=new Handler(){
            public void handleMessage(Message msg){
                switch (msg.what){
                    case 0:
                        break;
                    case 1:
                        if (informtatus){
                            btChatReport.getBackground().setAlpha(255);
                            ivInform.setBackgroundResource(R.drawable.icon_inform);
                            informtatus=false;
                        }else if (!informtatus){
                            btChatReport.getBackground().setAlpha(255);
                            ivInform.setBackgroundResource(R.drawable.icon_inform_yes);
                            informtatus=true;
                        }
                }
            }
        };

        // Count reply: what 1 marks the friend as reported, what 0 as not reported; each sets the
        // matching icon.
        handlerInformCount=new Handler(){
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    informtatus=true;
                    btChatReport.getBackground().setAlpha(255);
                    ivInform.setBackgroundResource(R.drawable.icon_inform_yes);
                } else if (msg.what == 0) {
                    informtatus=false;
                    btChatReport.getBackground().setAlpha(255);
                    ivInform.setBackgroundResource(R.drawable.icon_inform);
                }
            }
        };

        // Case 1 follows a successful profile parse and shows mBeans' name and avatar; it runs on
        // the thread that created the handler.
        handler = new Handler(){
            public void handleMessage(Message msg){
                switch (msg.what){
                    case 0:
                        tvName =(TextView)findViewById(R.id.tv_friend_myinfoname1);
                        tvName.setText(" ");
                        System.out.println("------------------ooo");
                        ivUserface=(ImageView)findViewById(R.id.iv_friend_userface);
                        ivUserface.setBackgroundResource(R.drawable.head_image);
                        break;
                    case 1:

                        tvName =(TextView)findViewById(R.id.tv_friend_name);
                        tvName.setText(mBeans.userName);

                        System.out.println("mBeans.userPicture:"+ mBeans.userPicture.toString());
                        // This local url hides the field of the same name.
                        String  url=mBeans.userPicture;

                        Log.v("url",url);

                        ivUserface=(ImageView)findViewById(R.id.civ_Picture_of_a_friend);
                        ivUserface.setTag(url);
                        // Picasso loads the avatar asynchronously and scales it to 100×100 pixels.
                        Picasso.with(getBaseContext()).load(url).resize(100,100).into(ivUserface);
                        break;
                    default:
                        break;
                }
            }
        };

    }


    /**
     * Sends {"info":{"UserId":friendid}} to SearchUserInfo and parses the reply on the worker
     * thread; onPostExecute does nothing further.
     */
    class InfoAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... strings) {
            // 1.创建OkHttpClient对象
            String postBody = infoBody("UserId", friendid);
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://api.videoshare.example/WebService.asmx/SearchUserInfo")
                    .post(requestBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // A non-2xx reply or an IOException is only logged, so the profile views keep
                // their layout defaults.
                if (response.isSuccessful()) {
                    String responseData1 = response.body().string();
                    parseInfoJSON(responseData1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return userList;
        }

        @Override
        protected void onPostExecute(List<UserBean> list) {
            super.onPostExecute(list);

        }
    }

    /**
     * The service wraps its payload as a string under "d", so it is parsed twice, e.g.
     * {"d":"[{\"UserName\":\"a\"}]"} yields an array of one object.
     */
    private void parseInfoJSON(String jsonData) {
        try {
            JSONObject jss=new JSONObject(jsonData);
            String jsonData1=jss.getString("d");
            JSONArray jsonArray=new JSONArray(jsonData1);

            Message msg = new Message();

            // An empty array sends no message, so the views stay unchanged.
            if (jsonData1.equals("[]")){

            }else {
                for(int i = 0; i < jsonArray.length(); i++) {
                    mBeans=new UserBean();
                    JSONObject jsonObject=jsonArray.getJSONObject(i);

                    mBeans.userId=jsonObject.getString("UserId");
                    mBeans.userName=jsonObject.getString("UserName");
                    mBeans.userEmail=jsonObject.getString("Email");
                    mBeans.userRegistTime=jsonObject.getString("registerTime");
                    mBeans.userRole=jsonObject.getString("UserType");
                    // A null imageName uses the default image path; otherwise the name is
                    // appended, e.g. "a.png" becomes cyvodurl + "a.png".
                    if(jsonObject.isNull("imageName")){
                        mBeans.userPicture=cyvodurl+"NewWeb/img/default.png";
                    }else {
                        mBeans.userPicture=cyvodurl+jsonObject.getString("imageName");
                    }
                    userList.add(mBeans);
                }
                // Sent once after the loop; any missing field throws first, is caught below, and
                // no message is sent.
                msg.what = 1;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends FriendID and UserId to SetFriendInform; the answer drives handlerInform through
     * parseInformJSON.
     */
    class InformAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // 1.创建OkHttpClient对象
            String postBody = infoBody("FriendID", friendid, "UserId", userid);
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://api.videoshare.example/WebService.asmx/SetFriendInform")
                    .post(requestBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseInformJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    private void parseInformJSON(String jsonData) {
        try {
            JSONObject jss=new JSONObject(jsonData);
            Message msg = new Message();
            inform=jss.getString("d");
            // The comparison includes the quote characters, so "d" must be the text True wrapped
            // in double quotes; any other value sends what 0.
            if (inform.equals("\"True\"")){
                msg.what = 1;
                handlerInform.sendMessage(msg);

            }else {
                msg.what = 0;
                handlerInform.sendMessage(msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same body as InformAsyncTask, sent to GetFriendInformCount; the answer drives
     * handlerInformCount.
     */
    class InformCountAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // 1.创建OkHttpClient对象
            String postBody = infoBody("FriendID", friendid, "UserId", userid);
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://api.videoshare.example/WebService.asmx/GetFriendInformCount")
                    .post(requestBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseInformCountJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Builds {"info":{k1:v1,...}} from alternating key/value arguments, e.g. ("UserId","7") gives
     * {"info":{"UserId":"7"}}. A trailing unpaired key is skipped by the i + 1 bound, a repeated
     * key keeps its last value, and a null value becomes the string "null".
     */
    private static String infoBody(String... keyValues) {
        JSONObject info = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                info.put(keyValues[i], String.valueOf(keyValues[i + 1]));
            }
            body.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    private void parseInformCountJSON(String jsonData) {
        try {
            JSONObject jss=new JSONObject(jsonData);
            Message msg = new Message();
            inform=jss.getString("d");
            Log.e(TAG, "result:" + inform);
            // Only the exact text "1" counts as reported; "0", "2" or any other value sends what
            // 0.
            if (inform.equals("1")){
                Log.e(TAG, "result111111:" + inform);
                msg.what = 1;
                handlerInformCount.sendMessage(msg);
            }else {
                msg.what = 0;
                handlerInformCount.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new client with this activity as listener, asking for a single
     * high-accuracy fix that waits for the latest position.
     */
    private void initLocation(){
        //此处通过context获取全局的上下文实例化Location
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationOption.setInterval(2000);  //设置定位间隔
        // One-shot mode, so each client delivers one callback and then stops.
        mLocationOption.setOnceLocation(true);
        //开启定位，只定位一次
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Runs on each location callback. A zero error code stores the coordinates; any failure leaves
     * the previous values, which are null if no fix has succeeded.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if( amapLocation!=null) {
            if (amapLocation.getErrorCode() == 0) {
                latitude=amapLocation.getLatitude();
                longitude=amapLocation.getLongitude();
                Log.e(TAG, ("经纬度,来了" + latitude + "," + longitude));
            } else {
                Log.e(TAG, ("错误代码:" + amapLocation.getErrorCode()));
            }
        }else {
            Log.e(TAG, ("经纬度" + "------------------null"));
        }
        // Runs whether or not the fix succeeded. Clearing the flag first means a second client's
        // callback cannot post the record again.
        if (behaviorPending) {
            behaviorPending = false;
            postBehavior();
        }
    }

    private void initBehavior(){
        behaviorPending = true;
        initLocation();
    }

    /**
     * Sends the event, purpose, user, client type and coordinates as JSON through NetRequest; both
     * callbacks ignore the outcome.
     */
    private void postBehavior(){
        clienttype="android";
        url="http://api.videoshare.example/WebService.asmx/RecordBehavior";

        params.put("EventId", eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude",""+longitude);
        params.put("Latitude", ""+latitude);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });

    }

}
