/*
 * Builds a two-pane category picker: leftList holds two groups, the fixed industry list built from
 * MENLEI and a tag group filled later by a background SearchTag request, and rightList mirrors the
 * thirdList of the group at index selected. Tapping a left row stores its position in selected and
 * rebuilds the right pane through showRight; tapping a right row finishes with RESULT_OK and that
 * item's name and id. The tag request can finish after the user has switched groups, so its result
 * refreshes the right pane only when the tag group is the one shown.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.MyUpClassifyLeftAdapter;
import com.garviro.cyvod.net.bean.LeftBean;
import com.garviro.cyvod.net.bean.ThirdBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Category picker of the upload form. Left: first-level groups (行业门类 A–T, 科技栏目 from SearchTag);
 * right: the categories of the selected group. A pick returns RESULT_OK with extras CLICK_NAME and
 * CLICK_ID (the upload's ThirdId: the 门类 letter, or the tag name).
 */
public class MyUpClassifyActivity extends AppCompatActivity {

    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** The industry categories, as IndexMoreMenleiFragment names them; the id is the first letter. */
    private static final String[] MENLEI = {"A农林牧渔业", "B采矿业", "C制造业", "D电力热力燃气", "E建筑业",
            "F批发和零售业", "G交通运输仓储", "H住宿和餐饮业", "I信息传输软件", "J金融业", "K房地产业", "L租赁和商务",
            "M科学研究技术", "N水利环境公共", "O居民服务修理", "P教育", "Q卫生社会工作", "R文化体育娱乐",
            "S公共管理保障", "T国际组织"};

    private List<LeftBean> leftList = new ArrayList<>();
    /**
     * rightList is the list handed to rightAdapter, so showRight clears and refills it in place;
     * replacing the reference would leave the adapter showing the old list.
     */
    private List<ThirdBean> rightList = new ArrayList<>();
    /**
     * Created empty and kept as a field so the async task can append to it and onPostExecute can
     * compare it by identity with the shown group.
     */
    private LeftBean tagBean = new LeftBean("科技栏目");
    private MyUpClassifyLeftAdapter leftAdapter;
    private BaseQuickAdapter<ThirdBean, BaseViewHolder> rightAdapter;
    /**
     * Index into leftList; starts at 0, the industry group, which matches the initial fill of
     * rightList.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_up_classify);
        findViewById(R.id.tv_upclassify_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LeftBean menlei = new LeftBean("行业门类");
        for (String name : MENLEI) {
            ThirdBean bean = new ThirdBean();
            // The id is the leading letter, e.g. "C制造业" gives id "C" with the full string as name.
            bean.thirdId = name.substring(0, 1);
            bean.thirdName = name;
            menlei.thirdList.add(bean);
        }
        leftList.add(menlei);
        leftList.add(tagBean);
        rightList.addAll(menlei.thirdList);

        leftAdapter = new MyUpClassifyLeftAdapter(R.layout.item_upclassify, leftList) {
            @Override
            protected void convert(final BaseViewHolder helper, LeftBean item) {
                super.convert(helper, item);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, so a recycled
                        // row reports where it is now.
                        selected = helper.getLayoutPosition();
                        leftAdapter.setSelection(selected);
                        showRight();
                    }
                });
            }
        };
        rightAdapter = new BaseQuickAdapter<ThirdBean, BaseViewHolder>(R.layout.item_upclassify, rightList) {
            @Override
            protected void convert(BaseViewHolder helper, final ThirdBean item) {
                helper.setText(R.id.item_left_upclassify, item.thirdName);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("CLICK_NAME", item.thirdName);
                        intent.putExtra("CLICK_ID", item.thirdId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        RecyclerView rvLeft = (RecyclerView) findViewById(R.id.rv_upclassify_left);
        rvLeft.setLayoutManager(new LinearLayoutManager(this));
        rvLeft.setAdapter(leftAdapter);
        RecyclerView rvRight = (RecyclerView) findViewById(R.id.rv_upclassify_right);
        rvRight.setLayoutManager(new LinearLayoutManager(this));
        rvRight.setAdapter(rightAdapter);
        // Started only after both adapters exist, because onPostExecute may call showRight, which
        // uses rightAdapter.
        new SearchTagAsyncTask().execute();
    }

    private void showRight() {
        rightList.clear();
        // Copies the group's items instead of sharing its list, so the clear above never empties a
        // group.
        rightList.addAll(leftList.get(selected).thirdList);
        rightAdapter.notifyDataSetChanged();
    }

    class SearchTagAsyncTask extends AsyncTask<String, Void, List<ThirdBean>> {
        @Override
        protected List<ThirdBean> doInBackground(String... strings) {
            List<ThirdBean> tags = new ArrayList<>();
            RequestBody requestBody = RequestBody.create(JSON, "{'info':{'':'','':''}}");
            Request request = new Request.Builder().url(APIURL + "SearchTag").post(requestBody).build();
            try {
                Response response = new OkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    // The reply is an object whose "d" field holds the array as a JSON string,
                    // hence the two parses; each element must carry "tagname".
                    JSONArray jsonArray = new JSONArray(new JSONObject(response.body().string()).getString("d"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ThirdBean bean = new ThirdBean();
                        bean.thirdName = jsonArray.getJSONObject(i).getString("tagname");
                        // Tags have no separate id, so the name is also what the pick returns as
                        // its id.
                        bean.thirdId = bean.thirdName;
                        tags.add(bean);
                    }
                }
            } catch (IOException | JSONException e) {
                // On an I/O or JSON error the tags parsed before the error are still returned,
                // possibly none, so the tag group just ends up short instead of failing.
                e.printStackTrace();
            }
            return tags;
        }

        @Override
        protected void onPostExecute(List<ThirdBean> tags) {
            // Runs on the UI thread, so appending here cannot overlap with showRight copying the
            // same list.
            tagBean.thirdList.addAll(tags);
            // Identity comparison: the right pane is rebuilt only if the tag group is currently
            // selected; otherwise the new tags appear when it is tapped.
            if (leftList.get(selected) == tagBean) {
                showRight();
            }
        }
    }
}
