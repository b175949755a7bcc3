/*
 * Shows another user's profile, lets the current user delete that user as a friend, and opens a
 * chat with them. onCreate starts a background lookup by friend id. The parsed record is kept in
 * mBeans and reported to a main-thread Handler by message code, and that Handler fills the views.
 * Deleting posts both ids and sends its outcome through the same Handler. Sending a message first
 * fetches both users' avatars, and only then starts the chat screen. A single location fix and a
 * behavior record are also requested; the record reads whatever coordinates the fields hold at
 * that moment.
 */
package com.garviro.cyvod.net.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.im.ChatActivity;
import com.garviro.cyvod.net.im.Common;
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

public class FriendInformationActivity extends AppCompatActivity implements AMapLocationListener {

    private static final String TAG = "FriendInformation";
    /**
     * Id of the profile being shown, taken from the launching intent's "friendid" extra; both
     * requests send it.
     */
    String friendid;
    private ImageView ivBack;
    private Button btdelete;
    private Button btSend;
    private TextView tvName;
    private TextView tvName1;
    private TextView tvRegistTime;
    private TextView tvEmail;
    private TextView tvScore;
    private TextView tvRole;
    private ImageView ivStar;
    private ImageView ivUserface;
    private String useremail;
    private String deletedetail;
    private Handler handler;
    private Handler handlerDelete;
    String result;
    private String eventid,purposeid;
    String userid;
    private String clienttype;
    Double latitude;
    Double longitude;
    String url;
    /**
     * Holds the last record parsed from the lookup; it stays null until a non-empty result
     * arrives, which is why the send button checks it.
     */
    UserBean mBeans=null;
    /**
     * Each parsed record is appended here and the list is never cleared, so repeated lookups
     * accumulate entries.
     */
    List<UserBean> userList=new ArrayList<UserBean>();
    /**
     * Base prefix joined to the server's image name to build the avatar address.
     */
    String cyvodurl="http://www.videohub.example/";
    /**
     * Built on the send click and read later by turnToChatingHandler, so the chat launch waits for
     * the avatars to arrive.
     */
    Intent intentChat=null;
    private Handler turnToChatingHandler;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared map reused by every initBehavior call; put overwrites the same six keys each time.
     */
    HashMap<String,String> params = new HashMap<>();

    private AMapLocationClient mlocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_information);
        initView();
        initLocation();
        // Own id from the private "info" preferences; null if nothing was stored under "id".
        userid =  getApplicationContext().getSharedPreferences("info",
                MODE_PRIVATE).getString("id",null);
        friendid = getIntent().getExtras().getString("friendid");
        new InfoAsyncTask().execute();
        initBehavior();
        initShow();
        // Created on the main thread, so its callback runs on the UI thread. It expects msg.obj to
        // be a list whose element 0 is the friend's avatar and element 1 is the user's own, and
        // stores both before opening chat.
        turnToChatingHandler = new Handler(){
            public void handleMessage(Message msg) {
                List<Bitmap> bmList = (List<Bitmap>) msg.obj;
                //记录对方的头像
                Common.setFriendImage(bmList.get(0));
                Common.setMyImage(bmList.get(1));
                FriendInformationActivity.this.startActivity(intentChat);
            }
        };
    }
    private void initShow(){
        // Sets both ids before initBehavior runs, so this second record carries them; the call
        // made earlier in onCreate ran while they were still null.
        eventid = "72";
        purposeid = "72";
        initBehavior();
        // Message codes: 1 means profile loaded, 0 shows the placeholder name and default head
        // image, 2 means delete succeeded (toast, then close), and 3 means delete failed.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what==1) {
                    tvName = (TextView) findViewById(R.id.tv_friend_info_name);
                    tvName.setText(mBeans.userName);

                    tvName1 = (TextView) findViewById(R.id.tv_friend_myinfoname1);
                    tvName1.setText(mBeans.userName);
                    tvRegistTime = (TextView) findViewById(R.id.tv_my_time);
                    tvRegistTime.setText(mBeans.userRegistTime);
                    tvEmail = (TextView) findViewById(R.id.tv_my_info_email);
                    tvEmail.setText(mBeans.userEmail);
                    ivStar = (ImageView) findViewById(R.id.iv_star);
                    // The score is parsed as a double and truncated, e.g. "1520.5" becomes 1520,
                    // which falls in 1500–2999 and selects star level 3.
                    int iScore = (int) Double.parseDouble(mBeans.userScore);
                    if (iScore < 400) {
                        ivStar.getDrawable().setLevel(0);
                    } else if (400 <= iScore && iScore <= 699) {
                        ivStar.getDrawable().setLevel(1);
                    } else if (700 <= iScore && iScore <= 1499) {
                        ivStar.getDrawable().setLevel(2);
                    } else if (1500 <= iScore && iScore <= 2999) {
                        ivStar.getDrawable().setLevel(3);
                    } else if (3000 <= iScore && iScore <= 4999) {
                        ivStar.getDrawable().setLevel(4);
                    } else if (5000 <= iScore) {
                        ivStar.getDrawable().setLevel(5);
                    }
                    // UserType maps as follows: "0" is a personal user, "1" an enterprise user,
                    // "2" an expert user and "3" an administrator; any other value leaves the role
                    // text as laid out.
                    if (mBeans.userRole.trim().equals("0")) {
                        tvRole = (TextView) findViewById(R.id.tv_my_role);
                        tvRole.setText("个人用户");
                    } else if (mBeans.userRole.trim().equals("1")) {
                        tvRole = (TextView) findViewById(R.id.tv_my_role);
                        tvRole.setText("企业用户");
                    } else if (mBeans.userRole.trim().equals("2")) {
                        Log.e(TAG, "==================");
                        tvRole = (TextView) findViewById(R.id.tv_my_role);
                        tvRole.setText("专家用户");
                    } else if (mBeans.userRole.trim().equals("3")) {
                        tvRole = (TextView) findViewById(R.id.tv_my_role);
                        tvRole.setText("管理员用户");
                    }
                    System.out.println("mBeans.userPicture:" + mBeans.userPicture.toString());
                    String url = mBeans.userPicture;
                    Log.v("url", url);
                    ivUserface = (ImageView) findViewById(R.id.iv_friend_userface);
                    // The address is stored as the view's tag before Picasso loads and scales the
                    // image to 100×100 pixels.
                    ivUserface.setTag(url);
                    Picasso.with(getBaseContext()).load(url)
                            .resize(100, 100)
                            .into(ivUserface);
                }else if (msg.what==0){

                    tvName = (TextView) findViewById(R.id.tv_friend_myinfoname1);
                    tvName.setText(" ");

                    System.out.println("------------------ooo");

                    ivUserface = (ImageView) findViewById(R.id.iv_friend_userface);
                    ivUserface.setBackgroundResource(R.drawable.head_image);
                }else if(msg.what==2){
                    Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else if(msg.what==3){
                    Toast.makeText(getApplicationContext(),"网络异常，稍后再试！",Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void initView() {
        ivBack=(ImageView)findViewById(R.id.iv_back_friend);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btdelete=(Button)findViewById(R.id.bt_delete_friend);
        btdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete only starts from the dialog's positive button; cancelling just
                // dismisses the dialog.
                AlertDialog.Builder dialog=new AlertDialog.Builder(FriendInformationActivity.this);
                dialog.setTitle("删除好友");
                dialog.setMessage("您确定删除好友吗？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new FriendDeleteAsyncTask().execute();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        btSend=(Button)findViewById(R.id.bt_send);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the profile lookup has filled mBeans, because the chat
                // needs the friend's id and name.
                if (mBeans == null) {
                    return;
                }
                intentChat=new Intent(FriendInformationActivity.this, ChatActivity.class);
                intentChat.putExtra("friendId", mBeans.userId);
                intentChat.putExtra("friendName",mBeans.userName);
                // Avatars arrive asynchronously through turnToChatingHandler, which is what
                // actually starts intentChat.
                Common.getUserImage(turnToChatingHandler, mBeans.userId, Common.getMyUserId(getApplicationContext()));

            }
        });
    }
    /**
     * Posts the own id and the friend id for removal. The outcome reaches the UI only through
     * parseMediaJSON's handler message. The returned userList is unchanged, and onPostExecute adds
     * nothing.
     */
    class FriendDeleteAsyncTask extends AsyncTask<String, Void,List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... params) {
            String postBody = buildInfoBody(new String[]{"UserId", "FriendId"}, new String[]{userid, friendid});
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON,postBody);
            Request request = new Request
                    .Builder()
                    .url("http://api.videohub.example/WebService.asmx/DeleteFriend")
                    .post(requestBody)
                    .build();
            try {
                Response response= client.newCall(request).execute();
                // A non-2xx response and an IOException both end without a handler message, so the
                // screen gives no feedback.
                if(response.isSuccessful()){
                    String seriesInfo=response.body().string();
                    parseMediaJSON(seriesInfo);
                    Log.e(TAG,seriesInfo);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return userList;

        }

        @Override
        protected void onPostExecute(List<UserBean> userBeans) {
            super.onPostExecute(userBeans);
        }
    }
    /**
     * Runs on the background thread and only posts to handler. Success requires the "d" value to
     * be exactly the text "True" wrapped in literal quote marks. Any other value, including an
     * unquoted True, sends code 3. A body without "d", or one that is not JSON, is only printed.
     */
    private void parseMediaJSON(String jsonData) {
        try{
            JSONObject jsonDetail = new JSONObject(jsonData);//转化为json对象
            result = jsonDetail.getString("d");
            Message msg = new Message();
            Log.e("result:",result);
            if(result.equals("\"True\"")){
                Log.e("result:","----------true");
                msg.what=2;
                handler.sendMessage(msg);
            }else {
                Log.e("result:","----------false");
                msg.what=3;
                handler.sendMessage(msg);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the friend by id; parseInfoJSON does the work and posts code 1 when records were
     * found.
     */
    class InfoAsyncTask extends AsyncTask<String, Void,List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... params) {
            String postBody = buildInfoBody(new String[]{"UserId"}, new String[]{friendid});
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON,postBody);
            Request request = new Request
                    .Builder()
                    .url("http://api.videohub.example/WebService.asmx/SearchUserInfo")
                    .post(requestBody)
                    .build();
            try {
                Response response= client.newCall(request).execute();
                if(response.isSuccessful()){
                    String responseData1=response.body().string();
                    parseInfoJSON(responseData1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return userList;

        }

        @Override
        protected void onPostExecute(List<UserBean> userBeans) {
            super.onPostExecute(userBeans);
        }
    }
    /**
     * Pairs keys with values by index, so values must be at least as long as keys. Example:
     * {"UserId","FriendId"} with {"7","9"} gives {"info":{"UserId":"7","FriendId":"9"}}. A null
     * value becomes the text "null" through String.valueOf. JSONException is rethrown unchecked.
     */
    private static String buildInfoBody(String[] keys, String[] values) {
        try {
            JSONObject info = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                info.put(keys[i], String.valueOf(values[i]));
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "d" carries a JSON array encoded as a string, so it is parsed a second time. Each element
     * overwrites mBeans, and only the last one is displayed. An empty array "[]", or any missing
     * key or parse error, sends no message and the screen keeps its layout defaults.
     */
    private void parseInfoJSON(String string){
        try {
            JSONObject jsonDetail = new JSONObject(string);//转化为json对象
            final String data = jsonDetail.getString("d");
            JSONArray jsonArray=new JSONArray(data);
            Message msg = new Message();
            if(!data.equals("[]")) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    mBeans=new UserBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mBeans.userId=jsonObject.getString("UserId");
                    mBeans.userName = jsonObject.getString("UserName");
                    mBeans.userScore = jsonObject.getString("Score");
                    mBeans.userEmail = jsonObject.getString("Email");
                    mBeans.userRegistTime = jsonObject.getString("registerTime");
                    mBeans.userRole = jsonObject.getString("UserType");
                    mBeans.userPostCount = jsonObject.getString("postcount");
                    // Trimming only applies when a dot follows at least one character, so "100"
                    // stays as it is. "12.500" loses its trailing zeros and becomes "12.5", and
                    // "15.000" becomes "15." and then "15".
                    if (mBeans.userScore.indexOf(".") > 0) {
                        //去掉小数末尾的0
                        mBeans.userScore = mBeans.userScore.replaceAll("0+?$", "");
                        //如果最后一位是. 则去掉
                        mBeans.userScore = mBeans.userScore.replaceAll("[.]$", "");
                    }
                    // A JSON null imageName falls back to the site's default picture; otherwise
                    // the name is appended to the base prefix.
                    if (jsonObject.isNull("imageName")){
                        mBeans.userPicture=cyvodurl+"NewWeb/img/default.png";
                    }
                    else {
                        mBeans.userPicture = cyvodurl + jsonObject.getString("imageName");
                    }
                    userList.add(mBeans);
                }
                msg.what=1;
                handler.sendMessage(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Requests one high-accuracy fix delivered to onLocationChanged, since this activity is the
     * listener. The 2000 ms interval is set, but once-location mode is also on.
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //单次定位
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is the success case. Only then are the coordinate fields replaced;
            // failures just log the code and keep the old values.
            if (amapLocation.getErrorCode() == 0) {
                latitude=amapLocation.getLatitude();
                longitude=amapLocation.getLongitude();
                Log.e(TAG,"经纬度"+",来了"+latitude+","+longitude);
            } else {
                //定位失败时记录错误码
                Log.e(TAG,"错误代码:" + amapLocation.getErrorCode());

            }
        }else{
            Log.e(TAG,"经纬度"+"------------------null");
        }
    }

    /**
     * Fills the shared map and posts a behavior record whose result is ignored, because both
     * callbacks are empty. If no location fix has arrived yet, the coordinate fields are null and
     * the concatenation sends the text "null".
     */
    private void initBehavior() {
        clienttype=  "android";
        url="http://api.videohub.example/WebService.asmx/RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);
        Log.e(TAG,"经纬度"+"friendinfomationact来了"+latitude+","+longitude);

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
