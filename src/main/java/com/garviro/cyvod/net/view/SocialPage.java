/*
 * Shows the user's friend list in a fragment. A background task posts the user id to the
 * SearchFriend web service, parses and sorts the returned friends into UserBean objects, and binds
 * them to a RecyclerView, after which unread chat counts are requested through Common. The user id
 * comes from the "info" shared preferences or, if absent, from a local broadcast carrying
 * "yonghuid", which reveals the list and reloads it through handlerUI. The side index bar and the
 * search box both work on userBeanList. Several actions also send an event code and the last known
 * AMap coordinates to the RecordBehavior service.
 */
package com.garviro.cyvod.net.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.FriendNewActivity;
import com.garviro.cyvod.net.activity.FriendRecommendActivity;
import com.garviro.cyvod.net.adapter.FriendMyAdapter;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.im.BadgeView;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.sidebar.SideBarLayout;
import com.garviro.cyvod.net.sidebar.SortComparator;
import com.garviro.cyvod.net.utils.BroadCastManager;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Implements AMapLocationListener so that initLocation can register this fragment for the one-shot
 * location callback. Implements TextWatcher so that the search box filters the list in
 * afterTextChanged.
 */
public class SocialPage extends Fragment implements AMapLocationListener, TextWatcher {

    private static final String TAG = "SocialPage";

    private RecyclerView recycler;
    View view;
    SwipeRefreshLayout refreshLayout;

    LinearLayout ll_newfriend;
    ImageButton ib_recomfriend;

    /**
     * Reassigned for each row while parsing, so after a parse it holds the last friend read.
     */
    UserBean userBean = null;
    /**
     * User id taken from the "tell_fragment_id" broadcast; handlerUI copies it into userid before
     * fetching.
     */
    String orderid;
    /**
     * parseJSON and parse2JSON send what=0 to handler after reading a non-empty list; handlerUI
     * acts on the what=1 posted by loadData.
     */
    Handler handler, handlerUI;
    /**
     * Base prepended to each friend's imageName to build userPicture.
     */
    private String cyvodurl = "http://www.videohub.example/";

    /**
     * Backing list for the unfiltered adapter, the side bar lookups and the search filter. It is
     * cleared and refilled in onPostExecute on the main thread.
     */
    private List<UserBean> userBeanList = new ArrayList<>();
    /**
     * Filled by parseJSON on the background thread and replaced with a new list at the start of
     * each getFriend call, so a fetch does not append to the rows of an earlier one.
     */
    private List<UserBean> parsedFriends = new ArrayList<>();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private FrameLayout layout_list;
    private EditText edt_search;
    private FriendMyAdapter friendAdapter;
    private SideBarLayout sidebar;

    private View target = null;
    private BadgeView badge = null;

    String url;
    private LocalReceiver mReceiver;
    LocalBroadcastManager broadcastManager;
    /**
     * eventid and purposeid are set to the same code before initBehavior runs: 31 when the page
     * opens with a stored id, 60 for the new-friends screen, and 33 for recommendations.
     */
    private String clienttype, eventid, purposeid;
    String userid;
    /**
     * Boxed, so they stay null until the first successful location result. initBehavior turns them
     * into strings, which gives "null" before any result.
     */
    Double longitude, latitude;
    TextView tvNoLogin;

    /**
     * Handles messages sent by Common.checkEveryContactChatMessage. When msg.obj is present it is
     * cast to a String-to-String map; the map, or null, is passed with the RecyclerView to
     * Common.setMessagesCount.
     */
    private Handler chatInfromHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> map = null;
            if (msg.obj == null) {

                map = null;
            } else {
                map = (Map<String, String>) msg.obj;
            }
            Common.setMessagesCount(getActivity(), recycler, map);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The root is kept in a field because handlerUI looks up the
        // not-logged-in label in it later.
        view = inflater.inflate(R.layout.view_friend_my, null);
        SharedPreferences sharepre = getContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // A null id means no stored user; it decides between loading now and waiting for the
        // broadcast.
        userid = sharepre.getString("id", null);
        // initView must run first, because the branches below and connectData use the views it
        // binds.
        initView();
        try {

            IntentFilter infilter = new IntentFilter();
            infilter.addAction("tell_fragment_id");
            mReceiver = new LocalReceiver();
            // Registered for "tell_fragment_id" through the app's BroadCastManager; onDestroy
            // unregisters it with the same manager.
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, infilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userid != null) {
            // Starts the friend fetch off the main thread. The layout manager set next is replaced
            // again in onPostExecute.
            new FriendAsyncTask().execute();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recycler.setLayoutManager(layoutManager);
            eventid = "31";
            purposeid = "31";
            initLocation();
            initBehavior();

        } else {
            // orderid is set only by LocalReceiver, so it is non-null here only if a broadcast
            // arrived before this view was created.
            if (orderid != null) {

                initBehavior();

            } else {
                // With no id from either source, the list is hidden and the not-logged-in label
                // shown until a broadcast arrives.
                tvNoLogin = (TextView) view.findViewById(R.id.tv_social_nologin);
                tvNoLogin.setVisibility(View.VISIBLE);
                layout_list.setVisibility(View.GONE);
            }
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {

                }
            }
        };
        // Shows the friend list once a user id has arrived by broadcast
        handlerUI = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what=1 comes from loadData. It swaps the label for the list, adopts the
                // broadcast id as userid, and reruns the fetch and the behavior record for that
                // id.
                if (msg.what == 1) {
                    tvNoLogin = (TextView) view.findViewById(R.id.tv_social_nologin);
                    tvNoLogin.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                    userid = orderid;
                    new FriendAsyncTask().execute();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    recycler.setLayoutManager(layoutManager);
                    initBehavior();

                }

            }
        };

        // The fragment itself is the watcher, so each edit in the search box runs
        // afterTextChanged.
        edt_search.addTextChangedListener(this);
        connectData();
        return view;
    }

    private void submit() {
        String eduSearch = edt_search.getText().toString().trim();
        if (TextUtils.isEmpty(eduSearch)) {

            Toast.makeText(getContext(), "搜索", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * Posts what=1 to handlerUI. handlerUI reads the id from orderid, which the receiver sets just
     * before calling this.
     */
    private void loadData(String oid) {

        Message message = new Message();
        message.what = 1;
        handlerUI.sendMessage(message);


    }

    /**
     * Receives the local broadcast registered in onCreateView and stores its "yonghuid" extra.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            orderid = intent.getStringExtra("yonghuid");
            loadData(orderid);

        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView and uses the same Activity and receiver
        // instance.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        super.onDestroy();


    }

    /**
     * Binds the views of the inflated layout and wires the two entry points. Both need a user id;
     * without one they show a sign-in toast.
     */
    private void initView() {
        recycler = (RecyclerView) view.findViewById(R.id.recycler_friend);
        ll_newfriend = (LinearLayout) view.findViewById(R.id.ll_friend_more);
        ib_recomfriend = (ImageButton) view.findViewById(R.id.ib_friend_recom);
        ll_newfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userid != null) {
                    Intent intent = new Intent(getContext(), FriendNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myid", userid);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    if (userid != null) {
                        // Code 60 records opening the new-friends screen.
                        eventid = "60";
                        purposeid = "60";
                        initLocation();
                        initBehavior();

                    }
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        ib_recomfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userid != null) {
                    Intent intent = new Intent(getContext(), FriendRecommendActivity.class);
                    Bundle bundle = new Bundle();
                    // Both target activities receive the current id under the "myid" key.
                    bundle.putString("myid", userid);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    // Code 33 records opening the recommendation screen.
                    eventid = "33";
                    purposeid = "33";
                    initLocation();
                    initBehavior();
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // These are bound before onCreateView touches layout_list, the search box and the side
        // bar.
        layout_list = (FrameLayout) view.findViewById(R.id.layout_list);
        edt_search = (EditText) view.findViewById(R.id.edt_search);
        sidebar = (SideBarLayout) view.findViewById(R.id.sidebar);

    }


    /**
     * Runs the blocking fetch on a background thread and rebinds the list on the main thread.
     */
    class FriendAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... strings) {
            List<UserBean> ubl = getFriend();


            return ubl;
        }

        @Override
        protected void onPostExecute(List<UserBean> s) {
            super.onPostExecute(s);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recycler.setLayoutManager(layoutManager);
            recycler.setNestedScrollingEnabled(false);
            // Clearing and refilling keeps userBeanList the same object that the side bar listener
            // and the search filter read.
            userBeanList.clear();
            userBeanList.addAll(s);
            friendAdapter = new FriendMyAdapter(getContext(), userBeanList, android.R.attr.width);
            recycler.setAdapter(friendAdapter);
            // Requests unread counts for the contacts only after an adapter exists;
            // chatInfromHandler receives the result.
            Common.checkEveryContactChatMessage(chatInfromHandler);
        }
    }

    /**
     * Posts a body such as {'info':{'UserId':'12'}} to SearchFriend and waits for the reply, so it
     * must run off the main thread. If the HTTP status is not successful or an IOException occurs,
     * parsedFriends stays empty and an empty list is returned.
     */
    private List<UserBean> getFriend() {
        String postBody = "{'info':{'UserId':'" + userid + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, postBody);
        Request request1 = new Request.Builder()
                .url("http://api.videohub.example/WebService.asmx/SearchFriend")
                .post(requestBody)
                .build();
        parsedFriends = new ArrayList<>();
        try {
            Response response = client.newCall(request1).execute();
            if (response.isSuccessful()) {
                String str = response.body().string();
                parseJSON(str);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorting puts rows with the same index word together, so the side bar's forward scan
        // lands on the first of them.
        Collections.sort(parsedFriends, new SortComparator());
        return parsedFriends;
    }


    /**
     * Expects an object whose "d" value is a string holding a JSON array of friends with UserId,
     * UserName and imageName. Any parse error is printed and stops the loop, and the rows added so
     * far are kept.
     */
    private void parseJSON(String res) {
        try {
            JSONObject object = new JSONObject(res);
            JSONArray jsonarray;
            String str_userlist = null;

            str_userlist = object.getString("d");
            jsonarray = new JSONArray(str_userlist);

            Message msg = new Message();

            // An empty array skips both the loop and the handler message.
            if (!str_userlist.equals("[]")) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    userBean = new UserBean();
                    JSONObject due = jsonarray.getJSONObject(i);


                    userBean.userId = due.getString("UserId");
                    userBean.setUserName(due.getString("UserName"));
                    if (due.getString("imageName") == null) {
                        userBean.userPicture = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        userBean.userPicture = cyvodurl + due.getString("imageName");
                    }
                    parsedFriends.add(userBean);
                }
                msg.what = 0;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new AMap client on each call and requests one high-accuracy location. The result
     * arrives asynchronously in onLocationChanged.
     */
    public void initLocation() {
        mlocationClient = new AMapLocationClient(getContext());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }


    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only an error code of 0 updates the stored coordinates. Otherwise the previous values,
        // possibly null, remain for initBehavior.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e("SocialPage", "经纬度,来了" + latitude + "," + longitude );
            } else {
                Log.e("SocialPage", "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e("SocialPage", "经纬度------------------null");
        }

    }

    /**
     * Reused across initBehavior calls; each call overwrites the same six keys.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * Sends the current eventid and purposeid to RecordBehavior. It starts a new location request
     * but does not wait for it, so the coordinates sent come from an earlier result, or are "null"
     * before any result.
     */
    private void initBehavior() {
        initLocation();
        clienttype = "android";
        url = "http://api.videohub.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        Log.e("SocialPage", "经度，socialpage纬度" + longitude + "," + latitude);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * -1 means no scroll state has been reported. onScrolled ignores calls until a state change
     * arrives, then resets to -1 once the state returns to idle (0).
     */
    private int mScrollState = -1;

    /**
     * Links the side bar and the list in both directions: choosing a word scrolls the list, and
     * scrolling the list updates the word shown on the bar.
     */
    private void connectData() {
        sidebar.setSideBarLayout(new SideBarLayout.OnSideBarLayoutListener() {

            @Override
            public void onSideBarScrollUpdateItem(String word) {
                // Scans for the first row whose index word matches. If no row matches, the list
                // stays where it is.
                for (int i = 0; i < userBeanList.size(); i++) {

                    if ((userBeanList.get(i)).getWord().equals(word)) {
                        recycler.smoothScrollToPosition(i);
                        break;
                    }
                }
            }

        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                mScrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mScrollState == -1) return;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int firstItemPosition = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    firstItemPosition = linearManager.findFirstVisibleItemPosition();
                }
                // Shows the index word of the top visible row in the side bar.
                sidebar.OnItemScrollUpdateText(userBeanList.get(firstItemPosition).getWord());
                if (mScrollState == 0) mScrollState = -1;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Does nothing until a fetch has filled userBeanList.
        if (userBeanList == null || userBeanList.size() <= 0) return;
        String key = editable.toString();
        Log.i("test", "------------key=" + key);
        // A non-empty key binds a fresh adapter over the matches and moves the side bar to the
        // first match's word. An empty key restores the full list and the first row's word. For
        // example, key "li" matches a friend whose pinyin contains "Li".
        if (!key.equals("")) {
            if (matcherSearch(key, userBeanList).size() > 0) {
                sidebar.OnItemScrollUpdateText(matcherSearch(key, userBeanList).get(0).getWord());
            }
            friendAdapter = new FriendMyAdapter(getContext(), matcherSearch(key, userBeanList), android.R.attr.width);

            recycler.setAdapter(friendAdapter);
        } else {
            sidebar.OnItemScrollUpdateText(userBeanList.get(0).getWord());
            friendAdapter = new FriendMyAdapter(getContext(), userBeanList, android.R.attr.width);

            recycler.setAdapter(friendAdapter);
        }

    }

    /**
     * Returns, in input order, each friend whose word, pinyin, initials or name contains key,
     * ignoring case. Pattern.quote makes characters such as "." match literally, so "a.b" matches
     * only that exact text.
     */
    public List<UserBean> matcherSearch(String key, List<UserBean> userBeans) {
        List<UserBean> temp = new ArrayList<>();
        Pattern pattern = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < userBeans.size(); i++) {
            Matcher matcherWord = pattern.matcher(userBeans.get(i).getWord());
            Matcher matcherPin = pattern.matcher(userBeans.get(i).getPinyin());
            Matcher matcherJianPin = pattern.matcher(userBeans.get(i).getJianpin());
            Matcher matcherName = pattern.matcher(userBeans.get(i).userName);
            if (matcherWord.find() || matcherPin.find() || matcherName.find() || matcherJianPin.find()) {
                temp.add(userBeans.get(i));
            }


        }
        return temp;
    }

    class Friend2AsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... strings) {
            List<UserBean> ubl = getFriend2();

            return ubl;
        }

        @Override
        protected void onPostExecute(List<UserBean> s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Sends the same request as getFriend. parse2JSON appends rows directly to userBeanList
     * instead of a fresh list, and that list is returned without sorting.
     */
    private List<UserBean> getFriend2() {
        String postBody = "{'info':{'UserId':'" + userid + "'}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, postBody);
        Request request1 = new Request.Builder()
                .url("http://api.videohub.example/WebService.asmx/SearchFriend")
                .post(requestBody)
                .build();
        try {
            Response response = client.newCall(request1).execute();
            if (response.isSuccessful()) {
                String str = response.body().string();
                parse2JSON(str);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return userBeanList;
    }


    private void parse2JSON(String res) {
        try {
            JSONObject object = new JSONObject(res);
            JSONArray jsonarray;
            String str_userlist = null;

            str_userlist = object.getString("d");
            jsonarray = new JSONArray(str_userlist);

            Message msg = new Message();

            if (!str_userlist.equals("[]")) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    userBean = new UserBean();
                    JSONObject due = jsonarray.getJSONObject(i);


                    userBean.userId = due.getString("UserId");
                    userBean.setUserName(due.getString("UserName"));
                    if (due.getString("imageName") == null) {
                        userBean.userPicture = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        userBean.userPicture = cyvodurl + due.getString("imageName");
                    }
                    userBeanList.add(userBean);
                }
                msg.what = 0;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // friendAdapter stays null until the first fetch completes, so a resume before then does
        // not request counts.
        if (friendAdapter != null) {
            Common.checkEveryContactChatMessage(chatInfromHandler); //从聊天回来时重新统计未读消息
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
