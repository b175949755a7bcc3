/*
 * Shows a list of nearby users. The fragment asks the AMap location client for one high-accuracy
 * fix. A Handler then starts a nearby search around that point on the main thread. The search
 * callback collects user ids and distances, and an AsyncTask posts the ids to a web service,
 * parses the returned profiles and binds them to the RecyclerView. The fields latitude, longitude,
 * id, distance and userBeanList are shared along that chain, so each step reads what the previous
 * one wrote.
 */
package com.garviro.cyvod.net.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.NearAdapter;
import com.garviro.cyvod.net.bean.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the location listener and the nearby-search listener for the shared NearbySearch
 * instance.
 */
public class DynamicNearPage extends Fragment implements AMapLocationListener, NearbySearch.NearbyListener {
    View view;
    TextView tvShow;
    //声明mlocationClient对象
    private AMapLocationClient mlocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    private NearbySearch nearbySearch = null;
    NearbySearch mNearbySearch = null;
    UserBean userBean;
    /**
     * userBeanList and distance are replaced on every non-empty search result; distance holds one
     * entry per returned nearby user, in result order.
     */
    List<UserBean> userBeanList=new ArrayList<>();
    List<String> distance=new ArrayList<>();
    String user;
    /**
     * lat and lon are copies of latitude and longitude taken when a search starts; latitude and
     * longitude are written by the location callback.
     */
    Double lat;
    Double lon;
    Double latitude;
    Double longitude;
    NearAdapter adapterNear;
    Handler handler;
    /**
     * Comma-joined user ids with a trailing comma, e.g. "u1,u2,".
     */
    String id="";
    private RecyclerView recyclerView;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String cyvodurl="http://www.portal.example/";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_dynamic_near, null);
        mNearbySearch = NearbySearch.getInstance(getContext());
        NearbySearch nearbySearch = this.nearbySearch;
        // Registering here is what routes search results to onNearbyInfoSearched.
        NearbySearch.getInstance(getContext()).addNearbyListener(this);
        initView();
        initLocation();
        // A no-argument Handler binds to the Looper of the thread that creates it, here the main
        // thread, so initSearch and setText run there. Message 0 starts the search and any other
        // value shows the failure text.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what == 0) {
                    initSearch();
                    }
           else{
                    tvShow.setText("获取定位失败，请打开定位等相关权限");
                }
            }
        };
        return view;
    }
    private void initView() {
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_near);
        tvShow=(TextView)view.findViewById(R.id.tv_shownear);
    }
    private void initLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只获取一次定位结果
        mLocationOption.setInterval(2000);
        // With once-location on, the client delivers a single result instead of repeating at the
        // interval set above; setOnceLocationLatest waits for the most accurate recent fix.
        mLocationOption.setOnceLocation(true);
        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener before the client is destroyed, so search results stop reaching
        // this fragment.
        NearbySearch.getInstance(getContext()).removeNearbyListener(this);
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }
    /**
     * 开始搜索
     */
    private void initSearch(){
        lat=latitude;
        lon=longitude;
        //以当前位置为中心搜索附近的用户
        NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
        LatLonPoint latt = new LatLonPoint(lat,lon);
        query.setCenterPoint(latt);
        // The centre, coordinate type, radius and time range are passed to the search as given.
        query.setCoordType(1);
        query.setRadius(100000);
        query.setTimeRange(10000);
        query.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);//驾车距离搜索
        // The call returns at once; results arrive later in onNearbyInfoSearched.
        NearbySearch.getInstance(getContext()).searchNearbyInfoAsyn(query);
    }
    //定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 stores the position and starts the search. Code 12 shows a toast,
            // and other codes send no message at all.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功，记录经纬度
                latitude=amapLocation.getLatitude();
                longitude  =amapLocation.getLongitude();
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                if(amapLocation.getErrorCode() == 12){
                    Toast.makeText(getContext(), "定位失败，请打开定位相关权限！", Toast.LENGTH_SHORT).show();
                }


            }
        }
    }

    @Override
    public void onUserInfoCleared(int i) {

    }

    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int resultCode) {
        // Only result code 1000 counts as success; any other code is shown to the user as it is.
        if(resultCode==1000){
            if(nearbySearchResult!=null&&nearbySearchResult.getNearbyInfoList()!=null&&nearbySearchResult.getNearbyInfoList().size()>0){
                //有周边信息
                id="";
                distance=new ArrayList<>();
                userBeanList=new ArrayList<>();
                for(int i=0;i<nearbySearchResult.getNearbyInfoList().size();i++){
                    NearbyInfo nearbyInfo = nearbySearchResult.getNearbyInfoList().get(i);
                    // For users u1 and u2 at 120 and 350, id becomes "u1,u2," and distance becomes
                    // ["120","350"].
                    id=id+nearbyInfo.getUserID()+",";
                    distance.add(nearbyInfo.getDistance()+"");
                }
                // The profile request is blocking, so it runs on the task's worker thread.
                new NearAsyncTask().execute();
            } else{
                tvShow.setText("周边搜索结果为空");
            }
        }else{
            tvShow.setText("周边搜索出现异常，异常码为："+resultCode);
        }
    }

    @Override
    public void onNearbyInfoUploaded(int i)
    {
    }
    private List<UserBean> getLogin() {
        // Strips the trailing comma: "u1,u2," becomes "u1,u2". The id list always has at least one
        // entry here, because the task only starts when the result list is non-empty.
        String id1=id.substring(0,id.length() - 1);
        // quote adds double quotes and escapes the id string, giving {'info':{'UserId':"u1,u2"}}.
        String postBody = "{'info':{'UserId':"
                + JSONObject.quote(id1) +  "}}";
        OkHttpClient client = new OkHttpClient();//创建OkHttpClient 对象
        RequestBody requestBody = RequestBody.create(JSON,postBody);//上传json数据
        Request requestFlow = new Request.Builder().url("http://www.portal.example/clientService.asmx/SearchUserInfo ").post(requestBody).build();//发送请求
        try {
            // execute blocks until the response arrives, which is why this method runs in
            // doInBackground.
            Response responseFlow = client.newCall(requestFlow).execute();
            // On a failed response or an IOException nothing is parsed, and the empty list created
            // in onNearbyInfoSearched is returned.
            if (responseFlow.isSuccessful()) {
                String responseData = responseFlow.body().string();//处理服务器的响应数据
                parseJSON(responseData);//调用自定义的方法解析返回的数据
            }
        } catch (IOException e) {
            e.printStackTrace();//处理异常信息
        }
        return userBeanList;
    }
    private void parseJSON(String responseData) {
        try {
            // The service wraps the user array as a JSON string in the "d" field, so it is parsed
            // a second time as an array.
            user = new JSONObject(responseData).getString("d");
            JSONArray jsonArray = new JSONArray(user);
            Message msg = new Message();
            if(user.equals("[]"))
            {
                msg.what=1;
            }
            else {
                // Each array element becomes one UserBean, appended in array order. The picture
                // URL is the base address plus the image file name. An exception stops the loop,
                // keeping the beans already added.
                for (int i=0;i<jsonArray.length();i++) {
                    userBean = new UserBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    userBean.userName = jsonObject.getString("UserName");
                    if(jsonObject.getString("imageName")!=null){
                        userBean.userPicture = cyvodurl+jsonObject.getString("imageName");
                    }
                    userBeanList.add(userBean);
                }
                msg.what=2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, where the
     * RecyclerView may be touched.
     */
    class NearAsyncTask extends AsyncTask<String, Void, List<UserBean>>{
        @Override
        protected List<UserBean> doInBackground(String... params) {
            return getLogin();
        }

        @Override
        protected void onPostExecute(List<UserBean> userBeanList) {
            super.onPostExecute(userBeanList);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
            // A new layout manager and adapter are built for each result, replacing any earlier
            // list on screen.
            adapterNear=new NearAdapter(getContext(),userBeanList,distance,android.R.attr.width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapterNear);
        }
    }
}
