/*
 * Shows the user's own page. It reads the stored user id and fetches the user's name, type and
 * avatar from a web service on a background task. The parsed result goes to a main-thread Handler,
 * which fills in the name label and the avatar. Menu entries open other screens, and most of them
 * first check that the id is not null. Several entries also record a behavior event: this starts a
 * one-shot AMap location request and posts the event with whatever coordinates an earlier fix left
 * in the latitude and longitude fields.
 */
package com.garviro.cyvod.net.view;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.CircleMyActivity;
import com.garviro.cyvod.net.activity.DemandPublishActivity;
import com.garviro.cyvod.net.activity.IndentificationActivity;
import com.garviro.cyvod.net.activity.LoginActivity;
import com.garviro.cyvod.net.activity.MyAboutUsActivity;
import com.garviro.cyvod.net.activity.MyCyBrownieActivity;
import com.garviro.cyvod.net.activity.MyFollowActivity;
import com.garviro.cyvod.net.activity.MyInformationActivity;
import com.garviro.cyvod.net.activity.MySetActivity;
import com.garviro.cyvod.net.activity.MySubActivity;
import com.garviro.cyvod.net.activity.MySubscriptionsActivity;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the location listener of each AMapLocationClient created in initLocation, so fixes
 * arrive in onLocationChanged.
 */
public class MyFragment extends Fragment implements AMapLocationListener {

    View view;
    /**
     * Base address of the web service; method names such as SearchUserInfo and RecordBehavior are
     * appended to it.
     */
    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    ImageView ivLoign;//头像
    TextView tvLogin;//用户名
    private LinearLayout ll_Assignment;
    private LinearLayout ll_Information;//更多信息
    private LinearLayout ll_Quit;//退出登录
    private LinearLayout ll_Right;
    private LinearLayout ll_UpLoad;
    private LinearLayout ll_AboutUs;//关于我们
    private LinearLayout ll_Setting;//设置
    private LinearLayout ll_Identification;//认证
    private LinearLayout ll_first_CyBrownie;//城市工程师

    Button demandPublishButton;

    TextView tvMyInvitation;//我的邀请
    TextView tvMyCollection;//我的收藏
    TextView tvMySubscribe;//我的订阅
    TextView tvMyNews;//我的关注

    /**
     * Prefix joined with the server's image name to build the avatar URL, or with the default
     * image path when there is no image.
     */
    private String cyvodurl = "http://www.portal.example/";
    private String TAG = "MyFragment";
    /**
     * Logged-in user id, null when none is stored; sent as UserId by getLogin and replaced by the
     * login result.
     */
    private String id = null;
    String headurl;
    String username;//用户名
    /**
     * Raw text of the "d" field of the SearchUserInfo reply, which is itself JSON array text and
     * is parsed a second time.
     */
    String user;
    /**
     * User type as returned by the server; stays null until a reply with a user record is parsed,
     * and after that the identification check prefers it over the stored usertype.
     */
    String userType;
    String url;//接口
    /**
     * One map reused for every behavior post; each call overwrites the same six keys.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Created in onCreateView on the main thread, so messages sent from the background fetch are
     * handled where views may be touched.
     */
    Handler handler;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String usertype;//用户类型

    //经度，维度
    Double latitude;
    /**
     * Boxed and null until the first successful fix, so a behavior recorded before that sends the
     * text "null" for both coordinates.
     */
    Double longitude;
    // 声明mlocationClient对象
    private AMapLocationClient mlocationClient = null;
    // 声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    private String eventid;//用户行为的id值(information--28,quit--29,set--54,cybrowine--55,ourInformation--57,MyInvitation--65)
    private String purposeid;//主题id

    /**
     * Set to "android" in initBehavior before each post.
     */
    private String clienttype;//客户端的类型


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //获取view_my对象
        view = inflater.inflate(R.layout.view_my, null);

        //直接从本地获取用户数据
        SharedPreferences preferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Null when no user has logged in or after the preferences were cleared; the guards on the
        // menu entries depend on this.
        id = preferences.getString("id", null);

        // Fallback for the identification check until a server reply supplies userType.
        usertype = preferences.getString("userType", null);

        //定义Handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The fetch can finish after the fragment is detached; with no activity there is
                // no context for Picasso and no screen to update.
                if (getActivity() == null) {
                    return;
                }
                if (msg.what == 0) {
                    // Caching is turned off in both memory and network for this image, so it is
                    // fetched again on every load.
                    Picasso.with(getActivity())
                            .load(headurl)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .resize(100, 100)
                            .into(ivLoign);
                    // The drawable is set as the background, so it shows behind the ImageView
                    // until Picasso's image arrives.
                    ivLoign.setBackgroundResource(R.drawable.head_default);
                } else if (msg.what == 1 || msg.what == 2) {
                    Log.e(TAG, "username:" + username);
                    tvLogin.setText(username);

                    Picasso.with(getActivity()).load(headurl).resize(200, 200).into(ivLoign);
                }
            }
        };
        // The handler is assigned just above because parseJSON posts to it. Its messages run only
        // after onCreateView returns, by which time initView has bound tvLogin and ivLoign.
        new HeadAsyncTask().execute();

        // Must run after inflation, since every lookup goes through view.
        initView();

        //初始化定位
        initLocation();
        // eventid is set only by menu clicks, so on first creation this logs null.
        Log.e(TAG, "behavior-----------" + eventid);

        //初始化用户信息
        initLogin();

        return view;
    }

    private void initView() {
        //用户名
        tvLogin = (TextView) view.findViewById(R.id.tv_first_login);
        //用户头像
        ivLoign = (ImageView) view.findViewById(R.id.civ_my_first_userhead);
        ivLoign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text picks the target: the login prompt opens LoginActivity, and any
                // user name opens the profile screen. Both use request code 0, which
                // onActivityResult handles.
                if (tvLogin.getText().toString().equals("点击登录")) {
                    //点击登陆跳转到登录界面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                } else {

                    Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            }
        });
        //我的信息
        ll_Information = (LinearLayout) view.findViewById(R.id.ll__first_information);
        ll_Information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The behavior event is sent before the screen opens; initBehavior reads the id
                // from preferences again.
                if (id != null) {
                    eventid = "28";
                    purposeid = "28";
                    initLocation();
                    initBehavior();
                    Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //城市工程师
        ll_first_CyBrownie = (LinearLayout) view.findViewById(R.id.ll_first_CyBrownie);
        ll_first_CyBrownie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the information entry, this one needs no login; with no stored id,
                // initBehavior posts a null UserId.
                eventid = "55";
                purposeid = "55";
                initLocation();
                initBehavior();
                Intent intent = new Intent(getActivity(), MyCyBrownieActivity.class);
                startActivity(intent);
            }
        });
        //关于我们
        ll_AboutUs = (LinearLayout) view.findViewById(R.id.ll_first_our);
        ll_AboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventid = "57";
                purposeid = "57";
                initLocation();
                initBehavior();

                Intent intent = new Intent(getActivity(), MyAboutUsActivity.class);
                startActivity(intent);
            }
        });
        //系统设置
        ll_Setting = (LinearLayout) view.findViewById(R.id.ll_first_set);
        ll_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventid = "54";
                purposeid = "54";
                initLocation();
                initBehavior();
                Intent intent = new Intent(getActivity(), MySetActivity.class);
                startActivity(intent);
            }
        });

        //我的认证
        ll_Identification = (LinearLayout) view.findViewById(R.id.ll_first_identification);
        ll_Identification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != null) {
                    // Example: the server reply gave userType "3", so the identification screen
                    // opens even if the stored value was "1". Before any reply, the stored
                    // usertype decides.
                    String type = userType != null ? userType : usertype;
                    if ("0".equals(type) || "3".equals(type)) {
                        Intent intent = new Intent(getActivity(), IndentificationActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "高校/企业用户、领域专家请到桌面网站认证", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //发布需求
        demandPublishButton = (Button) view.findViewById(R.id.dianji);
        demandPublishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DemandPublishActivity.class);
                startActivity(i);

            }
        });
        //退出登录
        ll_Quit = (LinearLayout) view.findViewById(R.id.ll_first_quit);
        ll_Quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != null) {
                    eventid = "29";
                    purposeid = "29";
                    initLocation();
                    // initBehavior reads the id from preferences, so it must run before the clear
                    // below, or the logout event would carry a null UserId.
                    initBehavior();
                    SharedPreferences preferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the cleared preferences are on disk before
                    // the host activity is finished.
                    preferences.edit().clear().commit();//清除所有数据
                    tvLogin.setText(R.string.tv_login);
                    id = "null";
                    new HeadAsyncTask().execute();
                    Toast.makeText(getActivity(), "已退出登录", Toast.LENGTH_SHORT).show();
                    //返回登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Finishing the host activity right after starting the login screen removes
                    // the logged-out page from the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //我的邀请
        tvMyInvitation = (TextView) view.findViewById(R.id.tv_my_invitation);
        tvMyInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != null) {
                    //点击跳转到我的邀请的圈子界面
                    tvMyInvitation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), CircleMyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("myid", id);
                            intent.putExtras(bundle);
                            startActivity(intent);

                            //记录用户行为
                            eventid = "65";
                            purposeid = "65";
                            initLocation();
                            initBehavior();
                        }
                    });
                    // Fires the listener just installed, so the first click already opens the
                    // screen and records the event.
                    tvMyInvitation.performClick();

                } else {
                    Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //我的收藏
        tvMyCollection = (TextView) view.findViewById(R.id.tv_my_collection);
        tvMyCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != null) {
                    //点击跳转到我的收藏界面
                    tvMyCollection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), MySubActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("tagsname", "我的收藏");
                            intent.putExtra("标签名", bundle1);
                            startActivity(intent);
                        }
                    });
                    tvMyCollection.performClick();

                } else {
                    Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //我的订阅
        tvMySubscribe = (TextView) view.findViewById(R.id.tv_my_subscribe);
        tvMySubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != null) {
                    //点击跳转到我的订阅界面
                    tvMySubscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), MySubscriptionsActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("tagsname", "我的订阅");
                            intent.putExtra("标签名", bundle1);
                            startActivity(intent);
                        }
                    });
                    tvMySubscribe.performClick();

                } else {
                    Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //我的关注
        tvMyNews = (TextView) view.findViewById(R.id.tv_my_news);
        tvMyNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != null) {
                    //点击跳转到我的关注界面
                    tvMyNews.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转关注页面
                            Intent intent = new Intent(getContext(), MyFollowActivity.class);
                            startActivity(intent);
                        }
                    });
                    tvMyNews.performClick();

                } else {
                    Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 接收登录界面返回的id，随后刷新用户信息
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, used by the avatar click, is handled; results without data return
        // before the super call.
        switch (requestCode) {
            case 0:
                if (data == null) {
                    return;
                } else {
                    // Only result code 0 carries the new id. It is read from the nested bundle2
                    // extra and triggers a fresh profile fetch.
                    if (resultCode == 0) {
                        Bundle bundle2 = data.getBundleExtra("bundle2");
                        id = bundle2.getString("id");
                        Log.e(TAG, "Login返回的id:" + id);

                        //再次初始化用户信息
                        new HeadAsyncTask().execute();
                    }

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化用户信息
     */
    private void initLogin() {
        // With no id, no request is made and the label shows the tv_login string instead of a
        // name.
        if (id != null) {
            Log.e(TAG, "用户id不为空时，id：" + id);
            new HeadAsyncTask().execute();
        } else {
            Log.e(TAG, "用户id为空");
            tvLogin.setText(R.string.tv_login);
        }
    }

    /**
     * 通过上传参数id来查询个人信息
     */
    private String getLogin() {
        //使用okhttp进行网络访问
        String postBody = "{" +
                "'info':{" +
                "'UserId':'" + id + "'" +
                "}" +
                "}";
        // The body above wraps UserId under info with single-quoted keys; the id is concatenated
        // inside quotes, so a null id is sent as the text null.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, postBody);
        final Request requestFlow = new Request.Builder()
                .url(APIURL + "SearchUserInfo")
                .post(requestBody)
                .build();
        try {
            // execute blocks until the reply arrives, which is why getLogin is called only from
            // HeadAsyncTask's background thread.
            Response responseFlow = client.newCall(requestFlow).execute();
            // Non-success replies and IO failures post nothing to the handler, so the screen keeps
            // its previous name and avatar.
            if (responseFlow.isSuccessful()) {

                String responseData = responseFlow.body().string();
                parseJSON(responseData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns whatever username holds after parsing, which is the previous value when this
        // request failed.
        return username;
    }


    //解析服务器返回的json数据
    private void parseJSON(String responseData) {
        try {
            //第一次解析
            JSONObject jsonObject1 = new JSONObject(responseData);
            // The service returns its result as a string in d, for example
            // {"d":"[{\"UserName\":...}]"}; parsing that string gives the array of user records.
            user = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(user);
            Message msg = new Message();
            //调用WebService方法时，返回值为[]或["String"]
            if (user.equals("[]")) {
                headurl = cyvodurl + "NewWeb/img/default.png";
                Log.e(TAG, "-----------------该用户无头像----------");
                msg.what = 0;
                handler.sendMessage(msg);

            } else {
                // Each record overwrites username, userType and headurl, so with several records
                // the last one wins.
                for (int i = 0; i < jsonArray.length(); i++) {
                    //第二次解析
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    username = jsonObject.getString("UserName");
                    userType = jsonObject.getString("UserType");

                    //判断是否含有头像
                    if (jsonObject.getString("imageName").isEmpty()) {
                        msg.what = 2;
                        handler.sendMessage(msg);
                        headurl = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        headurl = cyvodurl + jsonObject.getString("imageName");
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化定位
     */
    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getContext());
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听

        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式 Device_Sensors仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔
        mLocationOption.setInterval(2000);
        //设置定位一次
        mLocationOption.setOnceLocation(true);
        //设置单次定位是否返回最近时间间隔内获取的位置信息。
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();

    }

    /**
     * Only a zero error code is taken as a fix. The coordinates are stored here for a later
     * initBehavior call and are not sent from this method.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);

            } else {
                //错误代码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /* 记录用户行为
     * */
    private void initBehavior() {
        // Re-read from preferences so the event carries the stored id; this is null when nothing
        // is stored.
        id = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", null);
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", id);
        params.put("ClientType", clienttype);
        // Concatenating with an empty string turns a null Double into the text "null" instead of
        // throwing.
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");

        Log.e(TAG, "Eventid---------" + eventid);
        Log.e(TAG, "经度，myfragment纬度" + longitude + "," + latitude);

        // The reply is ignored on success and on failure, so recording a behavior never changes
        // the screen.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }


            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the fetch on every resume, including just after creation, so returning from the
        // profile or login screen refreshes the name and avatar.
        new HeadAsyncTask().execute();
    }

    /**
     * 将获取网络数据写在异步任务，子线程中
     */
    class HeadAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Runs getLogin off the main thread because its OkHttp call is synchronous. The returned
         * name is not used here, since UI updates go through the handler.
         */
        @Override
        protected String doInBackground(String... params) {

            return getLogin();
        }

        /**
         * Adds nothing to the default; the handler has already received the parsed result.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
