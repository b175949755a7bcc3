/*
 * Main screen of the app: it hosts four fragment pages in a ViewPager tied to a bottom tab bar,
 * whose center button opens a publishing popup. Without a stored user id it sends the user to the
 * login screen; with one it starts a single location fix and a periodic nearby-info upload that
 * reads the latest coordinates. A background task fetches the server version code and posts a
 * message to the handler, which can offer an update. The update downloads an APK on a worker
 * thread, checks install permission and the signing certificate, then opens the system installer.
 */
package com.garviro.cyvod.net.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.amap.api.services.nearby.UploadInfoCallback;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.APKVersionCodeUtils;
import com.garviro.cyvod.net.utils.BottomTabView;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.utils.PopupwindowBase;
import com.garviro.cyvod.net.view.DynamicFragment;
import com.garviro.cyvod.net.view.IndexFragment;
import com.garviro.cyvod.net.view.MyFragment;
import com.garviro.cyvod.net.view.SocialPage;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * 主页面，设置四个fragment
 */
public class MainActivity extends AppCompatActivity implements AMapLocationListener {
    /**
     * Base URL for the web-service calls; the method name is appended to it, as in SearchVersion
     * and RecordBehavior.
     */
    private static final String APIURL = "http://api.demo-service.example/WebService.asmx/";
    /**
     * Request code used to match the unknown-sources settings screen's result in onActivityResult.
     */
    public static final int REQUEST_CODE_INSTALL_PERMISSION = 110;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    ViewPager viewPager;
    ArrayList<Fragment> fragments = new ArrayList<>();
    BottomTabView buttomTabView;
    ArrayList<BottomTabView.TabItemView> tabItemViews = new ArrayList<>();
    Context mContect;
    String userid;
    final static public String TAG = "MainActivity";
    //id
    String id;
    /**
     * Boxed so they stay null until onLocationChanged receives a fix; both the upload callback and
     * initBehavior read them.
     */
    Double latitude ;// 纬度
    Double longitude ;// 经度

    FragmentPagerAdapter adapter;
    /**
     * Written by parseJSON on the AsyncTask thread and read by the handler when it compares it
     * with myVersionCode.
     */
    int ServerVersionCode;
    int myVersionCode;
    String AndroidURL;
    /**
     * Receives the what == 0 message sent from parseJSON once per version entry.
     */
    Handler handler;
    /**
     * Set by the download thread once the APK has been written; checkInstall later installs this
     * file.
     */
    File apkFile;

    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private NearbySearch nearbySearch = null;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context stored here is the one installApk later passes to
        // FileProvider.getUriForFile, so it must be set before any install runs.
        UMSLEnvelopeBuild.mContext = getApplicationContext();//FileProvider.getUriForFile用到
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除title
        setContentView(R.layout.activity_main);

        iniTitle();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Three pages beside the current one stay alive, so with four pages none of the fragments
        // is destroyed while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        buttomTabView = (BottomTabView) findViewById(R.id.bottomTabView);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", 0);
        userid = preferences.getString("id", null);
        // finish() does not leave onCreate, so the rest of the setup below still runs while the
        // login screen starts.
        if (userid == null) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // A new list replaces the one made in the field initializer; the order added here matches
        // the tab order from getTabViews.
        fragments = new ArrayList<>();

        fragments.add(new IndexFragment());
        fragments.add(new SocialPage());
        fragments.add(new DynamicFragment());
        fragments.add(new MyFragment());

        // The adapter returns the prebuilt fragment instances by position and never creates new
        // ones.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        };

        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 设置底部按钮的图标和文件
        if (getCenterView() == null) {
            buttomTabView.setTabItemViews(getTabViews());
        } else {
            // getCenterView always returns a new ImageView, so this branch is the one taken and
            // the tabs are laid out around the center button.
            buttomTabView.setTabItemViews(getTabViews(), getCenterView());
        }
        // Links tab selection and page swipes so each one updates the other.
        buttomTabView.setUpWithViewPager(viewPager);

        //开启地点搜索服务，上传位置信息
        nearbySearch = NearbySearch.getInstance(getApplicationContext());
        // The same "info" preferences entry is read again; location and upload start only when an
        // id exists.
        id = preferences.getString("id",null);
        if (id!=null){
            Log.e("用户id：：：：：",id);
            initUpLoaad();
            initLocation();
        }else {
            Log.e("id::::::::::::::::","用户名为null");
        }

//======================检测版本信息、更新========================
        myVersionCode = APKVersionCodeUtils.getVersionCode(this);
        Log.e(TAG, "my:" + myVersionCode);
        // The request runs off the main thread; its result reaches the handler below through
        // parseJSON.
        new VersionAsyncTask().execute();
        // The handler is created on the main thread, so handleMessage and the update dialog it
        // shows run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // An update is offered only when the server code is strictly higher, e.g.
                    // installed 5 and server 6 shows the dialog, while 6 and 6 does nothing.
                    if (myVersionCode < ServerVersionCode) {
                        loadNewVersionAlertDiaLog();
                    }
                }
            }
        };
    }
    private void iniTitle() {
        // On API 19 and above the status bar becomes translucent and the first content child stops
        // fitting system windows, so the layout extends under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            // Android系统版本  Api 19*/
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
            ViewGroup mContentView = (ViewGroup) ((ViewGroup) findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            ViewCompat.setFitsSystemWindows(mContentView, false);
            mContentView.setClipToPadding(true);
        }
        // On API 21 and above the translucent flags are replaced by a transparent status bar
        // color, with the layout still drawn full screen behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 清除透明状态栏和透明导航栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * Each call appends four more items to the shared tabItemViews list; the order must match the
     * fragment order in onCreate.
     */
    protected List<BottomTabView.TabItemView> getTabViews() {
        tabItemViews.add(new BottomTabView.TabItemView(this, "首页", R.color.colorGray, R.color.Black, R.drawable.bottom_index, R.drawable.bottom_index_press));
        tabItemViews.add(new BottomTabView.TabItemView(this, "聊天", R.color.colorGray, R.color.Black, R.drawable.bottom_friend, R.drawable.bottom_friend_press));
        tabItemViews.add(new BottomTabView.TabItemView(this, "圈子", R.color.colorGray, R.color.Black, R.drawable.bottom_dynamic, R.drawable.bottom_dynamic_press));
        tabItemViews.add(new BottomTabView.TabItemView(this, "我的", R.color.colorGray, R.color.Black, R.drawable.bottom_my, R.drawable.bottom_my_press));
        return tabItemViews;
    }

    //中间按钮设置
    protected View getCenterView() {
        // The button is 120 by 120 pixels with 20-pixel side and bottom margins; the values are
        // raw pixels, not dp.
        ImageView centerView = new ImageView(this);
        centerView.setImageResource(R.drawable.bottom_publish);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, 120);
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        layoutParams.bottomMargin = 20;
        centerView.setLayoutParams(layoutParams);
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", 0);
                // The id is read again on every tap, so a value saved after onCreate is still seen
                // here.
                userid2 = preferences.getString("id", null);
                Log.e(TAG, "id124:" + userid2);
                if (userid2 == null) {
                    Toast.makeText(MainActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                } else {
                    // The popup gets itemsOnclik, so every button inside it is routed to the
                    // switch below.
                    mPopupWindow = new PopupwindowBase(MainActivity.this, itemsOnclik);
                    mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        return centerView;
    }


    String userid2;
    private PopupwindowBase mPopupWindow;

    /**
     * Shared click handler for the popup buttons, each of which starts a different publishing or
     * listing screen.
     */
    private View.OnClickListener itemsOnclik = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is closed and the window dimming reset to full opacity before the next
            // screen opens, so the dim does not remain when the user returns.
            mPopupWindow.dismiss();
            mPopupWindow.backgroundAlpha(MainActivity.this, 1f);
            switch (v.getId()) {
                case R.id.iv_friend://发布动态
                    Intent intent = new Intent(MainActivity.this, DynamicPublishActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_gongxu:
                    Intent intent1 = new Intent(MainActivity.this, DemandPublishActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.iv_creatcircle:
                    Intent intent2 = new Intent(MainActivity.this, CreatCircleActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.iv_chengguo:
                    Intent TagIntent = new Intent(MainActivity.this, IndexMoreActivity.class);
                    Bundle tagsBundle = new Bundle(); // 创建Bundle对象.
                    tagsBundle.putString("tagsname", "成果动态");
                    // The target screen reads its tag name from a Bundle stored under this extra
                    // key, not from a plain string extra.
                    TagIntent.putExtra("标签名", tagsBundle);
                    startActivity(TagIntent);
                    break;
                case R.id.iv_zixun://资讯发布
                    // Setting eventid and purposeid before initBehavior matters, because
                    // initBehavior copies these fields into the request parameters.
                    eventid ="53";
                    purposeid = "53";
                    initBehavior();

                    Intent intent3 = new Intent(MainActivity.this, UpLoadZixunActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.iv_talk:
                    Intent intent4 = new Intent(MainActivity.this, TalkPublishActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.iv_video://视频上传
                    //添加行为数据，
                    eventid = "92";
                    purposeid = "92";
                    initBehavior();//上传数据

                    Intent intent5 = new Intent(MainActivity.this, UpLoadActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.iv_publish_hightechnology://高新企业
                    Intent intent6 = new Intent(MainActivity.this,HighTechnologyActivity.class);
                    startActivity(intent6);
                    break;
                case R.id.iv_publish_most://众包真值发布
                    Intent intent7 = new Intent(MainActivity.this, MOSTActivity.class);
                    startActivity(intent7);
                    break;
                case R.id.iv_publish_manufacturing://智能制造企业发布
                    Intent intent8 = new Intent(MainActivity.this, CManufacturingActivity.class);
                    startActivity(intent8);
                    break;
                case R.id.iv_publish_gongxu:// 一般企业发布
                    // The general-enterprise entry passes an empty tag name and a page URL in the
                    // same Bundle key used for tag lists.
                    String url2 = "http://www.demo-service.example/mobileweb/web/demand.aspx";
                    Intent intent9 = new Intent(MainActivity.this, DemandListActivity.class);
                    Bundle bundle = new Bundle(); // 创建Bundle对象.
                    bundle.putString("tagsname", "");//下面是对网页信息的操作，不用传其他的值为空即可
                    bundle.putString("url1", url2);
                    intent9.putExtra("标签名", bundle);
                    startActivity(intent9);
                    break;
                case R.id.iv_more://更多分类
                    Intent  intent10 = new Intent(MainActivity.this, MoreClassificationActivity.class);
                    startActivity(intent10);
                break;
                default:
                    break;
            }
        }
    };

    private String eventid;//事件类型id
    private String purposeid;//事件目的ID
    private String clienttype;
    String url;
    /**
     * One map kept across calls; each initBehavior call overwrites the same six keys before
     * sending.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * Builds a high-accuracy client set for a single fix that asks for the latest GPS result;
     * results arrive in onLocationChanged through this activity as listener.
     */
    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //单次定位
        mLocationOption.setOnceLocation(true);
        // 设置是否返回最新的GPS信息，仅在单次定位中有用，true为强制获取最新定位的GPS信息，默认为false
        mLocationOption.setOnceLocationLatest(true);
        //启动定位
        mlocationClient.setLocationOption(mLocationOption);
        // Starts the request; with once-location set, the client stops after delivering a result.
        mlocationClient.startLocation();
    }


    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Coordinates are stored only for a non-null result with error code 0, so a failed fix
        // leaves the previous values, or null, in place.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();// 纬度
                longitude =amapLocation.getLongitude();// 经度
            }
        }
    }

    private void initUpLoaad() {
        // The SDK calls back every 10000 ms for the data to upload, so each upload uses the
        // coordinates current at that moment.
        nearbySearch.startUploadNearbyInfoAuto(new UploadInfoCallback() {
            @Override
            public UploadInfo OnUploadInfoCallback() {
                UploadInfo amapLocation = new UploadInfo();
                amapLocation.setCoordType(1);

                // latitude and longitude are boxed Doubles that stay null until the first
                // successful location fix. Before that point there is nothing to upload.
                if (latitude == null || longitude == null) {
                    return null;
                }
                // Reached only after a fix, so unboxing the two Doubles here cannot throw.
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);

                amapLocation.setPoint(latLonPoint);
                amapLocation.setUserID(id);
                return amapLocation;
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped, released and cleared before super.onDestroy, so no fix
        // is delivered to a destroyed activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        // Ends the periodic nearby upload started in initUpLoaad; without this the 10-second
        // callbacks would continue.
        if (nearbySearch != null) {
            nearbySearch.stopUploadNearbyInfoAuto();
        }
        super.onDestroy();
    }


    //===========================升级相关==================================

    public void loadNewVersionAlertDiaLog() {
        //创建对话框
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // 设置标题
        alert.setTitle("说明");
        // 设置内容
        alert.setMessage("发现新版本，是否立即更新？");
        // 设置确定按钮
        alert.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //下载apk
                downloadApk();
            }

        });
        //设置取消按钮
        alert.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭alertDialog
            }
        });
        // The dialog can only be closed with one of the two buttons; "暂不更新" just closes it, and
        // the check runs again on the next onCreate.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * 下载APK包，并安装
     */
    private void downloadApk() {

        // The dialog is created on the UI thread and passed to the download thread, which updates
        // and closes it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        // Both numbers are shown in whole megabytes, since the download thread sets max and
        // progress as bytes divided by 1024 twice.
        dialog.setProgressNumberFormat("%1d MB /%2d MB");
        dialog.show();

        // The network read and file write happen on a new plain thread rather than on the UI
        // thread.
        new Thread(new DownloadApk(dialog)).start();

    }

    /**
     * Downloads the APK to a timestamped file in external storage, updates the progress dialog,
     * and then starts the install check on this same thread.
     */
    private class DownloadApk implements Runnable {
        private ProgressDialog dialog;
        private String TAG;
        FileOutputStream fos;
        InputStream is;

        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // The call is made with execute(), so it blocks this worker thread until the response
            // headers arrive.
            OkHttpClient client = new OkHttpClient();
            String url = "http://www.demo-service.example/app-release.apk";
            Request request = new Request.Builder().get().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    Log.d(TAG, "开始下载apk");
                    // contentLength is -1 when the server sends no length; integer division then
                    // gives a max of 0.
                    long fileLength = response.body().contentLength();
                    // Bytes become megabytes by integer division, e.g. 15,728,640 bytes gives a
                    // max of 15, and anything under 1 MB gives 0.
                    dialog.setMax((int) (fileLength / 1024) / 1024);
                    //将字节流保存到文件中
                    apkFile = new File(Environment.getExternalStorageDirectory(),
                            System.currentTimeMillis() + ".apk");
                    fos = new FileOutputStream(apkFile);
                    is = response.body().byteStream();
                    // The body is copied in chunks of up to 1024 bytes, each written and flushed
                    // before the next read.
                    byte[] buf = new byte[1024];
                    int len;
                    int progress = 0;
                    while ((len = is.read(buf)) != -1) {
                        //模拟测试进度效果
                        try {
                            // Sleeps 1 ms per chunk, so every chunk adds at least a millisecond to
                            // the download.
                            Thread.sleep(1);
                            fos.write(buf, 0, len);
                            fos.flush();
                            progress += len;
                            // progress is an int count of bytes so far, shown in whole megabytes,
                            // e.g. 3,200,000 bytes shows 3.
                            int res = (int) (progress / 1024) / 1024;
                            dialog.setProgress(res);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    //安装apk
                    dialog.dismiss();
                    // A Looper is prepared on this worker thread so that checkInstall, which can
                    // build and show dialogs, has a message queue here.
                    Looper.prepare();
                    checkInstall();
                    // loop() keeps processing this thread's messages, so the finally block and the
                    // dismiss after it run only once that loop ends.
                    Looper.loop();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Streams are closed and the fields cleared on every path, including a failed
                // request or an IOException while copying.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
            // Dismisses the dialog again on paths that skipped the dismiss in the success branch,
            // such as an unsuccessful response.
            dialog.dismiss();
        }
    }


    /**
     * Returns true only when the downloaded archive has this app's package name and a non-empty
     * signature array equal to the installed app's.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // A null archive means the file could not be parsed as a package; that, or a different
        // package name, fails the check at once.
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures in order and length, so an empty or reordered
            // set does not count as a match.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Deletes and skips any file that fails the signature check; otherwise it opens the system
     * installer for the file.
     */
    private void installApk(File saveFile) {
        Log.e(TAG, "进来了7");
        if (saveFile == null || !hasSameSignature(saveFile)) {
            Log.e(TAG, "apk签名不一致");
            if (saveFile != null) {
                saveFile.delete();
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//低于7.0使用此方法
            Log.e(TAG, "进来了8");
            intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
        } else {
            Log.e(TAG, "进来了9");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0临时授权
            // The authority must match the provider declared for this package, and the context
            // comes from the static set in onCreate.
            Uri uri = FileProvider.getUriForFile(UMSLEnvelopeBuild.mContext, "com.garviro.cyvod.net.provider", saveFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // NEW_TASK is added because the installer is started from the base context rather than as
        // a child of this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);

    }

    /**
     * Opens the system screen where the user can let this app install unknown apps; the result
     * comes back in onActivityResult.
     */
    private void startInstallPermissionSettingActivity() {
        Log.e(TAG, "进来了10");
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Log.e(TAG, "进来了11");
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The request code lets onActivityResult tell this result apart from any other.
        startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install check is retried only when the settings screen returns RESULT_OK with this
        // request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
                Log.e(TAG, "进来了12");
                checkInstall();
            }
        }
    }


    /**
     * From API 26 an app needs the unknown-sources permission to start an install; below that, or
     * once it is granted, the method goes straight to installApk.
     */
    private void checkInstall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
            Log.e(TAG, "进来了1" + Build.VERSION.SDK_INT);
            // canRequestPackageInstalls reports the current grant, so the check is made again each
            // time this method runs.
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                //没有未知来源应用安装权限
                Log.e(TAG, "进来了2" + haveInstallPermission);
                Log.e(TAG, "进来了3");
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("请开启未知来源权限")
                        .setMessage("应用需要打开安装未知来源应用权限，请去设置中开启权限")
                        .setCancelable(false)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(MainActivity.this, "您拒绝了权限，应用无法正常使用！！", Toast.LENGTH_SHORT).show();
                                // Refusing the permission closes the main screen, not only the
                                // dialog.
                                finish();
                            }
                        })
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The settings screen is opened for a result, so returning with
                                // RESULT_OK leads back into checkInstall.
                                startInstallPermissionSettingActivity();
                            }
                        })
                        .create();
                Log.e(TAG, "进来了4");
                Log.e(TAG, "进来了5");
                alertDialog.show();
                return;
            }
        }
        // apkFile is the file the download thread wrote; installApk deletes it if its signature
        // does not match.
        Log.e(TAG, "进来了6");
        installApk(apkFile);

    }

    /**
     * Pulls the version entries from the service reply, stores the URL and version code of each,
     * and notifies the handler once per entry.
     */
    private void parseJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The "d" field holds the array as a JSON string, not as a nested array, so it is
            // parsed a second time below.
            String d = jsonObject.getString("d");
            Log.e(TAG, "-----1" + d);

            // An empty array sends no message, so no update dialog appears.
            JSONArray jsonArray = new JSONArray(d);

            // A single Message object is filled for every array element and a copy of it is sent.
            // The handler only compares the last-written ServerVersionCode with myVersionCode, so
            // with several entries the final one decides.
            Message msg = new Message();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                AndroidURL = jsonObject1.getString("URL");
                // versionCode arrives as a string and is converted to int; only JSONException is
                // caught around this parsing.
                ServerVersionCode = Integer.parseInt(jsonObject1.getString("versionCode"));
                msg.what = 0;
                handler.sendMessage(Message.obtain(msg));
                Log.e(TAG, "AndroidURL:" + AndroidURL + ",ServerVersionCode:" + ServerVersionCode);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=====================================检测版本信息异步任务
    class VersionAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Posts an empty JSON body to the SearchVersion method and passes a successful reply
            // to parseJSON on this background thread.
            String url = APIURL + "SearchVersion";
            String postBody = "";

            OkHttpClient client = new OkHttpClient();
            // The body is an empty string sent with the JSON media type.
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            Request request1 = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Response response1;
            try {
                response1 = client.newCall(request1).execute();
                if (response1.isSuccessful()) {
                    String responseData = response1.body().string();
                    // parseJSON runs here on the background thread and writes the shared fields
                    // before posting to the handler.
                    parseJSON(responseData);
                    Log.e(TAG, "版本：" + responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The result is unused because the work finishes through parseJSON and the handler,
            // not through onPostExecute.
            return null;
        }
    }


    /**
     * 行为分析数据传输
     */
    private void initBehavior() {
        // The id is read fresh from preferences, so the record uses the currently stored user even
        // if the field set in onCreate is stale.
        userid = getApplicationContext().getSharedPreferences("info", 0).getString("id", null);
        clienttype = "android";

        url = APIURL + "RecordBehavior";

        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // String concatenation turns a missing fix into the text "null" rather than throwing, so
        // records can be sent before any location arrives.
        params.put("Longitude", longitude+"");
        params.put("Latitude", latitude+"");


        // The request goes out with callbacks that do nothing, so success and failure both leave
        // the screen unchanged.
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
