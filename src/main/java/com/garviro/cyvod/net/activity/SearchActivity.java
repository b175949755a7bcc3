/*
 * Runs a search screen that sends the typed query to one of three remote list services, chosen
 * from a dropdown popup, and shows the results in one shared RecyclerView. The dropdown button's
 * label holds the mode. The search trigger (a tap, or Enter in the input) reads that label,
 * rejects empty input and starts one of three AsyncTasks. Each task posts page number, page size
 * and the quoted query over OkHttp on a background thread, then parses the "d" field into bean
 * lists kept as activity fields and installs a new adapter. For two modes, when a user id is
 * stored, a behaviour record with the last AMap location fix is posted too, and a Handler toggles
 * the empty-result text.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DemandListAdapter;
import com.garviro.cyvod.net.adapter.SearchAdapter;
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import com.garviro.cyvod.net.bean.DemandBean;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.bean.ZztBean;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: The searched activity is the business of search.
 */

public class SearchActivity extends AppCompatActivity implements AMapLocationListener {

    /**
     * The label text of this button is the search mode: the search handler compares it against the
     * exact four labels written by the popup buttons, so a label changed in one place must change
     * in the other.
     */
    private Button btButton;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private TextView tvNull;
    ImageButton ibSearch;
    private TextView tvSearch;    //Search
    /**
     * Written on the main thread just before a task starts, then read inside that task's
     * doInBackground.
     */
    private String searchtitle;
    private PopupWindow popupWindow;
    private TextView tvCancle;    // cancel
    private String userid;
    private String clienttype;

    private String eventid;
    private String purposeid;

    /**
     * Filled by the parse methods and handed to the adapters; each search either clears or
     * replaces its list first, because the parsers only append.
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();
    private List<ZztBean> zztList = new ArrayList<ZztBean>();
    private List<DemandBean> demandList = new ArrayList<DemandBean>();

    /**
     * Only read in this class, so every request asks for page 0 with 50 items.
     */
    private int pagenum = 0;  // 页数，初始化为0
    private int pagesize = 50; // 每页显示条目个数

    /**
     * Replaced in onCreate by a Handler whose message 1 shows tv_null and any other value hides
     * it; the parsers post to it from either thread, and it delivers on the main thread where it
     * was created.
     */
    private Handler handler = new Handler(); // 控制 tv_null 的显示与隐藏
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Prefix joined to each media item's Image value to build its picture address.
     */
    String cyvodurl = "http://www.portal-backend.example/"; //封面

    SearchAdapter searchAdapter; //媒体适配器
    ZztListAdapter zztListAdapter; //政策通适配器
    DemandListAdapter demandAdapter; //供需适配器

    ZztBean zztBean;
    DemandBean dBeans;
    MediaBean mBeans;

    /**
     * Prefix joined to each policy item's home_img value.
     */
    String cyvodurl2 = "http://www.portal-backend.example/NewWeb/img/News/"; //政策通封面
    int width;

    /**
     * Reused across behaviour posts; put overwrites the same six keys each time, so nothing piles
     * up between searches.
     */
    HashMap<String, String> params = new HashMap<>();
    private static final String TAG = "SearchActivity";
    /**
     * Boxed values that stay null until the first successful location callback.
     */
    Double latitude;
    Double longitude;
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Base address; each request appends its service method name, for example SearchMusicList.
     */
    private static final String APIURL = "http://api.portal-backend.example/WebService.asmx/";
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        WindowManager wm= this.getWindowManager();
        DisplayMetrics dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Item width passed to every adapter, the screen width less 10 pixels, so a 1080-pixel
        // screen gives 1070.
        width=dm.widthPixels-10;
        initView();
        initLocation();
        // A missing "id" entry leaves userid null, which makes the search handler skip behaviour
        // recording.
        SharedPreferences sp = this.getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sp.getString("id", null);
        // Assigned after the views and location client are set up but before any search can run,
        // so every parse posts to this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    tvNull.setVisibility(View.VISIBLE);
                } else {
                    tvNull.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Initiate the component
     */

    private void initView() {
        btButton = (Button) findViewById(R.id.bt_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_search);
        tvNull = (TextView) findViewById(R.id.tv_search_null);
        ibSearch = (ImageButton) findViewById(R.id.ib_search);
        tvSearch = (TextView) findViewById(R.id.tv_search_enter);
        btButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is inflated on every press of the mode button.
                initmPopupWindowView();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode repeats the empty-input check; only the achievements and policy modes
                // record behaviour, and they differ in the event ids and the task started.
                if(btButton.getText().equals("搜成果▼")){
                    searchtitle = etSearch.getText().toString(); //搜索内容
                    if (searchtitle.equals("")) {    // 判断搜索内容是否为空，若为空，提示输入搜索内容
                        Toast.makeText(SearchActivity.this, "请输入搜素内容", Toast.LENGTH_SHORT).show();
                    } else {
                        if(userid!=null)
                        {
                            eventid="35";
                            purposeid="35";
                            // Starts a fresh location request, but the fix arrives later through
                            // onLocationChanged, so initBehavior sends whatever latitude and
                            // longitude an earlier fix left.
                            initLocation();
                            initBehavior();
                        }
                        // mediaList is not cleared here because SearchAsyncTask swaps in a new
                        // list before parsing.
                        new SearchAsyncTask().execute();
                    }
                }else if (btButton.getText().equals("搜政策▼")){
                    searchtitle = etSearch.getText().toString(); //搜索内容
                    if (searchtitle.equals("")) {    // 判断搜索内容是否为空，若为空，提示输入搜索内容
                        Toast.makeText(SearchActivity.this, "请输入搜素内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared before the task starts because parseZcJSON appends to this list
                        // on the background thread.
                        zztList.clear();
                        if(userid!=null)
                        {
                            eventid="36";
                            purposeid="36";
                            initLocation();
                            initBehavior();
                        }
                        new ZCSearchAsyncTask().execute();
                    }
                }else if (btButton.getText().equals("搜专家▼")){
                    // The experts mode only shows a toast; no request is made.
                    Toast.makeText(SearchActivity.this, "暂无专家信息", Toast.LENGTH_SHORT).show();
                }else if (btButton.getText().equals("搜供需▼")){
                    searchtitle = etSearch.getText().toString(); //搜索内容
                    Log.e(TAG, "searchtitle''''："+searchtitle);
                    if (searchtitle.equals("")) {    // 判断搜索内容是否为空，若为空，提示输入搜索内容
                        Toast.makeText(SearchActivity.this, "请输入搜素内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // The demand mode records no behaviour and only clears its list before
                        // searching.
                        demandList.clear();
                        new DemandAsyncTask().execute();
                    }
                }
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key-up fires one search per Enter press instead of two; returning
                // false leaves the key to the EditText as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    tvSearch.performClick();
                }
                return false;
            }
        });
        tvCancle = (TextView) findViewById(R.id.tv_search_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化 popupWindow
     */
    public void initmPopupWindowView() {

        // The last PopupWindow argument makes the window focusable.
        View customView = getLayoutInflater().inflate(R.layout.item_popview, null, false);
        popupWindow = new PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(customView);
        Button bt_chengguo = (Button) customView.findViewById(R.id.bt_chengguo);
        Button bt_zhengce = (Button) customView.findViewById(R.id.bt_zhengce);
        Button bt_zhuanjia = (Button) customView.findViewById(R.id.bt_zhuanjia);
        Button bt_gongxu = (Button) customView.findViewById(R.id.bt_gongxu);
        // Shows the popup anchored just below the mode button.
        popupWindow.showAsDropDown(btButton);

        bt_chengguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option only relabels the mode button and closes the popup; the search runs
                // when the user presses the search text.
                btButton.setText("搜成果▼");
                popupWindow.dismiss();
            }
        });
        bt_gongxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btButton.setText("搜供需▼");
                popupWindow.dismiss();
            }
        });
        bt_zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btButton.setText("搜政策▼");
                popupWindow.dismiss();
            }
        });
        bt_zhuanjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btButton.setText("搜专家▼");
                // Besides switching the mode, choosing experts tells the user at once that no
                // expert data exists.
                Toast.makeText(SearchActivity.this, "暂无专家信息", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 解析搜索 mediaList 的数据
     *
     * @param responseData
     */
    private void parseMediaJSON(String responseData) {
        // Runs on the main thread from onPostExecute. The response looks like {"d":"[...]"}: d
        // holds the array as a string, so it is parsed twice. Any missing key throws, and the
        // catch keeps the items added before the failing one.
        try {
            JSONObject responseSj = new JSONObject(responseData);
            String value = responseSj.getString("d");
            // Built before the empty check, so a d value that is not an array throws here and no
            // message is sent, leaving tv_null unchanged.
            JSONArray jsonArray = new JSONArray(value);
            // Only the exact text "[]" shows the empty-result view; any other array hides it, even
            // one with whitespace and no items.
            if (value.equals("[]")) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(0);
                for (int i = 0; i < jsonArray.length(); i++) {
                    mBeans = new MediaBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mBeans.MediaTitle = jsonObject.getString("MusName");
                    mBeans.MediaTag = jsonObject.getString("tagsname");
                    mBeans.MediaTimeslice = jsonObject.getString("Timeslice");
                    mBeans.MediaScore = jsonObject.getString("ComentScore");
                    // Picture address is the prefix plus the file name, so an Image value of a.jpg
                    // becomes cyvodurl followed by a.jpg.
                    mBeans.MediaPicture = cyvodurl + jsonObject.getString("Image");
                    mBeans.MediaAuthor = jsonObject.getString("MusSinger");
                    mBeans.MediaSource = jsonObject.getString("Source");
                    mBeans.MediaUpLoadTime = jsonObject.getString("Time");
                    mBeans.MediaCollect = jsonObject.getString("collect");
                    mBeans.MediaLike = jsonObject.getString("likeme");
                    mBeans.MediaInform = jsonObject.getString("inform");
                    mBeans.MediaId = jsonObject.getString("MusId");
                    mBeans.MediaType = jsonObject.getString("SecondId");
                    mediaList.add(mBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析搜索 ZztList 的数据
     */
    private void parseZcJSON(String responseData) {
        // Unlike parseMediaJSON this runs on the background thread inside
        // ZCSearchAsyncTask.doInBackground, so it fills zztList before onPostExecute builds the
        // adapter.
        try {
            JSONObject responseSj = new JSONObject(responseData);
            String value = responseSj.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            if (value.equals("[]")) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(0);
                for (int i = 0; i < jsonArray.length(); i++) {
                    zztBean = new ZztBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    zztBean.ZztId = jsonObject.getString("id");
                    zztBean.ZztTitle = jsonObject.getString("title");
                    // Type "0" maps to 政策 (policy), "1" to 指南 (guide), and any other value to 通知
                    // (notice); a missing type key throws and ends the loop.
                    if (jsonObject.getString("type").toString().equals("0")) {
                        zztBean.ZztType = "政策";
                    } else if (jsonObject.getString("type").toString().equals("1")) {
                        zztBean.ZztType = "指南";
                    } else {
                        zztBean.ZztType = "通知";
                    }
                    zztBean.ZztLaiyuan = jsonObject.getString("laiyuan");
                    zztBean.ZztTime = jsonObject.getString("fabu_time");
                    zztBean.ZztPicture = cyvodurl2 + jsonObject.getString("home_img");
                    zztList.add(zztBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析搜索 DemandList 的数据
     */
    private void parseDemandJSON(String responseData) {
        // No empty check here, so the empty-result view stays as the previous search left it.
        try {
            JSONObject responseSj = new JSONObject(responseData);
            String value = responseSj.getString("d");
            Log.e(TAG, "value;;;;;"+value);
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                dBeans = new DemandBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                dBeans.DemandId = jsonObject.getString("id");
                dBeans.DemandName = jsonObject.getString("demandname");
                dBeans.DemandTime = jsonObject.getString("time");
                dBeans.DemandZhaiYao = jsonObject.getString("zhaiyao");
                dBeans.DemandText = jsonObject.getString("text");
                dBeans.DemandImgUrl = jsonObject.getString("img_url");
                dBeans.DemandImages = jsonObject.getString("iamges");
                dBeans.DemandForm = jsonObject.getString("resultform");
                dBeans.DemandTagName = jsonObject.getString("tagname");
                demandList.add(dBeans);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches only the raw text in the background; parsing waits for onPostExecute, which ignores
     * the result passed in and reads mediaData and the activity fields.
     */
    class SearchAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        private String mediaData;
        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            String page = String.valueOf(pagenum);
            // JSONObject.quote wraps the query in double quotes and escapes it, so searching ab"c
            // with page 0 gives {'info':{'PageNo':'0','PageSize':'50','MusName':"ab\"c"}}.
            String postBody = "{'info':{'PageNo':'" + page + "','PageSize':'" + pagesize + "','MusName':" + JSONObject.quote(searchtitle) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            String url = APIURL + "SearchMusicList";
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                // A non-success status or an IOException leaves mediaData null, so onPostExecute
                // shows an empty list and leaves tv_null unchanged.
                if (response.isSuccessful()) {
                    // Held per task instance; each search runs a new SearchAsyncTask, so one
                    // search's data never carries into the next.
                    mediaData = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mediaList;
        }

        @Override
        protected void onPostExecute(List<MediaBean> result) {
            super.onPostExecute(result);
            // A new list drops the previous results before parsing; the adapter is still built
            // when nothing was parsed, which clears the screen.
            mediaList = new ArrayList<MediaBean>();
            if (mediaData != null) {
                parseMediaJSON(mediaData);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
            // A new adapter and layout manager replace whichever list type was shown last, so
            // switching modes swaps the RecyclerView's content fully.
            searchAdapter = new SearchAdapter(getBaseContext(), mediaList,width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(searchAdapter);
               }
    }

    /**
     * Does the request and the parse on the background thread; onPostExecute only shows the list
     * already filled.
     */
    class ZCSearchAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {
        @Override
        protected List<ZztBean> doInBackground(String... strings) {
            String page = String.valueOf(pagenum);
            String postBody = "{'info':{'PageNo':'" + page + "','PageSize':'" + pagesize + "','Title':" + JSONObject.quote(searchtitle) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            String url = APIURL + "SearchZhengCeList";
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseZcJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> zztBeen) {
            super.onPostExecute(zztBeen);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
            // The raw cast holds because zztList is created as an ArrayList and this class only
            // clears it, never replaces it.
            zztListAdapter = new ZztListAdapter(getBaseContext(), (ArrayList) zztList,width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(zztListAdapter);
                }
    }

    /**
     * Same flow as the policy task, with the query sent as Demandname to SearchDemandList.
     */
    class DemandAsyncTask extends AsyncTask<String, Void, List<DemandBean>> {
        @Override
        protected List<DemandBean> doInBackground(String... strings) {
            String page = String.valueOf(pagenum);
            String postBody = "{'info':{'PageNo':'" + page + "','PageSize':'" + pagesize + "','Demandname':" + JSONObject.quote(searchtitle) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            String url = APIURL + "SearchDemandList";
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseDemandJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared list; onPostExecute reads the field directly, so the returned
            // value is not used.
            return demandList;
        }

        @Override
        protected void onPostExecute(List<DemandBean> demands) {
            super.onPostExecute(demands);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
            demandAdapter = new DemandListAdapter(getBaseContext(), (ArrayList) demandList,width
            );
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(demandAdapter);
        }
    }

    /**
     * Each call builds and starts a new client with this activity as listener. Once mode with the
     * latest option asks for a single fix, taking the most accurate one from the last few seconds;
     * the 2000 ms interval applies only to repeated updates.
     */
    private void initLocation(){
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        //获取最近3s内精度最高的一次定位结果：
        mLocationOption.setOnceLocationLatest(true);
        // The options must be set before startLocation for the single-fix mode to apply.
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }
    /**
     * Called on each fix; error code 0 means success, and only then are the stored coordinates
     * replaced, so a failed fix keeps the last good values.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Any non-zero error code is only logged; latitude and longitude keep their earlier
            // values, or null.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                latitude=amapLocation.getLatitude();
                longitude=amapLocation.getLongitude();
                Log.e(TAG,"经纬度,来了"+latitude+","+longitude);
            } else {
                //定位失败:
                //errCode等于0代表定位成功，其他的为定位失败
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }
    /**
     * The caller must set eventid and purposeid first. The location call here starts yet another
     * client and does not wait, so the coordinates come from earlier fixes; a null Double becomes
     * the text "null".
     */
    private void initBehavior() {
        initLocation();
        // ClientType is always sent as android.
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Longitude", longitude+"");
        params.put("Latitude",latitude+"");
        Log.e(TAG, "经纬度searchact,来了"+latitude+","+longitude);

        // Both callbacks are empty, so the outcome of the behaviour post never reaches the screen
        // or the search flow.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }
            @Override
            public void requestSuccess(String result) throws Exception {
            }
        });
    }

}
