/*
 * Searches for users by typed text, lists the matches, and sends a friend request when a row is
 * tapped. Tapping the enter text clears the list and runs a background search. Its JSON reply is
 * parsed into UserBean rows, and the empty-result label is toggled from the worker thread through
 * handlerNull. Tapping a row stores that user's id in friendid and posts an add request, whose
 * reply becomes a message on handler that shows a toast and, on success, reruns the search. Both
 * requests carry the userid read from shared preferences in onCreate.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.SearchFriendAdapter;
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

public class SearchFriendActivity extends AppCompatActivity {

    private static final String TAG = "SearchFriendActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private EditText etSearch;
    private RecyclerView recyclerView;

    private TextView tvNull;
    /**
     * Receives messages from parseMediaJSON on the worker thread: what 1 shows tvNull and what 2
     * hides it; other values are ignored.
     */
    private Handler handlerNull;
    ImageButton ibSearch;
    TextView tvSearch;
    String cyvodurl = "http://www.media-portal.example/";
    /**
     * Written by parseResultJSON on the worker thread and returned by AddFriendAsyncTask, though
     * nothing reads that return value.
     */
    String resultShow;
    /**
     * Set by the row click listener just before AddFriendAsyncTask runs, which reads it from its
     * background thread.
     */
    String friendid;

    /**
     * Shared with every adapter built in onPostExecute; it is cleared before each search so the
     * new rows replace the old ones.
     */
    private List<UserBean> userList = new ArrayList<>();
    private String searchtitle;
    private TextView tvCancle;
    UserBean mBeans;
    SearchFriendAdapter searchAdapter;
    String userid;

    /**
     * Replaced in onCreate by a handler that reacts to add-friend results.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchfriend);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("info",
                Context.MODE_PRIVATE);
        // When no "id" is stored, userid stays null, and string concatenation then puts the text
        // null into both request bodies.
        userid = pref.getString("id",null);

        handlerNull = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
                    tvNull.setVisibility(View.VISIBLE);
                }else if(msg.what == 2){
                    tvNull.setVisibility(View.GONE);
                }

            }
        };
        // what 0 shows the failure toast; what 2 shows success, then clears the list and searches
        // again with the last searchtitle so the list refreshes.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0){
                    Toast.makeText(getApplicationContext(),"添加失败",Toast.LENGTH_SHORT).show();
                }else if(msg.what == 2){
                    Toast.makeText(getApplicationContext(),"添加成功",Toast.LENGTH_SHORT).show();

                    userList.clear();
                    new SearchAsyncTask().execute();
                }

            }
        };
        initView();

    }

    private void initView() {



        etSearch = (EditText) findViewById(R.id.et_search_friend);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_search_friend);

        tvNull = (TextView) findViewById(R.id.tv_search_friend_null);

        ibSearch = (ImageButton) findViewById(R.id.ib_search_friend);
        tvSearch = (TextView) findViewById(R.id.tv_search_user_enter);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field so the refresh after a successful add repeats the same query.
                searchtitle = etSearch.getText().toString();
                userList.clear();
                new SearchAsyncTask().execute();
            }
        });

        tvCancle = (TextView) findViewById(R.id.tv_search_friend_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // Escapes a value for use inside a single-quoted string of the request body
    private static String escapeQuoted(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped so the added escapes are not doubled
        // again; for example O'Neil becomes O\'Neil.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Nothing reaches the UI through onPostExecute; the outcome arrives only as messages from
     * parseResultJSON. If the call fails or the response is unsuccessful, no message is sent and
     * no toast appears.
     */
    class AddFriendAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String PostData = "{'info':{'UserId':'" + userid + "','FriendId':'" + friendid + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, PostData);
            Request request = new Request
                    .Builder()
                    .url("http://www.client-service.example/clientService.asmx/InsertFriend")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseResultJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultShow;
        }
    }

    class SearchAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            String PostData = "{'info':{'UserId':'" + userid + "','Num':'10','SearchContent':'" + escapeQuoted(searchtitle) + "'}}";
            List<UserBean> found = new ArrayList<>();
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, PostData);
            Request request = new Request
                    .Builder()
                    .url("http://api.media-portal.example/WebService.asmx/SearchRecommendFriend")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    // On an unsuccessful response or an IOException, found stays empty, so
                    // onPostExecute adds no rows and tvNull is left as it was.
                    found = parseMediaJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<UserBean> result) {
            super.onPostExecute(result);
            // the rows are added here, on the main thread that shows them
            userList.addAll(result);
            // A new layout manager and adapter are built on every search, each over the same
            // userList.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
            //创建自定义的adpter
            searchAdapter = new SearchFriendAdapter(getBaseContext(), userList , android.R.attr.width);
            //为RecyclerView设置布局管理器，这里给它设置了线性布局
            recyclerView.setLayoutManager(layoutManager);
            //为RecyclerView设置adpter
            recyclerView.setAdapter(searchAdapter);
            searchAdapter.addOnClick(new SearchFriendAdapter.MyClickListener() {

                @Override
                public void clickListener(View v, int pos) {
                    // pos indexes userList, the list the adapter was given, so the id matches the
                    // tapped row.
                    friendid = userList.get(pos).userId;
                    new AddFriendAsyncTask().execute();
                }
            });

        }

    }

    /**
     * Succeeds only when the "d" value is exactly the text "True" with its quote marks included,
     * as in the JSON {"d":"\"True\""}, which sends what 2; any other value sends what 0. A parse
     * error sends nothing.
     */
    private void parseResultJSON(String jsonData) {
        try {
            JSONObject jsonObject1 = new JSONObject(jsonData);
            resultShow = jsonObject1.getString("d");
            Message msg = new Message();
            if (resultShow .equals("\"True\"")) {
                msg.what = 2;
                handler.sendMessage(msg);
            }else {
                msg.what = 0;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<UserBean> parseMediaJSON(String jsonData) {
        List<UserBean> found = new ArrayList<>();
        try {

            JSONObject jsonObject1 = new JSONObject(jsonData);
            // The "d" field holds a JSON array encoded as a string, so it is parsed a second time
            // on the next line. If that fails, the exception is thrown before any message is sent.
            String mediaShow = jsonObject1.getString("d");
            JSONArray jsonArray = new JSONArray(mediaShow);
            Message msg = new Message();

            // Only the exact text "[]" counts as empty; an array with whitespace inside would take
            // the else branch and simply add no rows.
            if(mediaShow.equals("[]")){
                msg.what = 1;
                handlerNull.sendMessage(msg);
            }else {
                msg.what = 2;
                handlerNull.sendMessage(msg);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The field is reassigned for each element, so after the loop it holds only
                    // the last row.
                    mBeans = new UserBean();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mBeans.userId = jsonObject.getString("UserId");
                    mBeans.userName = jsonObject.getString("UserName");
                    // A missing or null imageName falls back to the default picture; otherwise,
                    // for example, "a.png" becomes cyvodurl followed by a.png.
                    if (jsonObject.isNull("imageName")) {
                        mBeans.userPicture = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        mBeans.userPicture = cyvodurl + jsonObject.getString("imageName");
                    }

                    // If an element fails to parse, the catch ends the loop and the rows added so
                    // far are still returned.
                    found.add(mBeans);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }
}
