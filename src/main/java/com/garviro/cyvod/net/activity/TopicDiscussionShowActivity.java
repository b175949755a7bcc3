/*
 * Shows one topic discussion post with its comments, and lets the viewer like it, comment on it,
 * follow its publisher and open its topic. onCreate reads the viewer id from the "info"
 * preferences and the post, publisher and topic ids from the intent extras, binds the views, and
 * starts AsyncTasks that POST JSON to the web service and parse the "d" field of each reply. The
 * parsers run on the worker threads and pass results to the UI thread as Message.what codes on
 * Handlers, which render the post, show toasts or open the topic page. The like and follow buttons
 * change their look before the request is sent, and the server reply then sets the count or shows
 * the outcome.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DynamicCommentAdapter;
import com.garviro.cyvod.net.bean.CommentBean;
import com.garviro.cyvod.net.bean.TopicBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.view.NewNineGridTestLayout;
import com.koudai.styletextview.BaseRichTextStyle;
import com.koudai.styletextview.FlexibleRichTextView;
import com.koudai.styletextview.styledata.imp.MentionUserPovideStyleData;
import com.koudai.styletextview.styledata.imp.TownTalkPovideStyleData;
import com.koudai.styletextview.styledata.imp.WebUrlPovideStyleData;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicDiscussionShowActivity extends AppCompatActivity {
    public static final String TAG = "TopicDisShowActivity";
    /**
     * Base prefix joined to every relative path the service returns: post images, the publisher
     * avatar, the share image and comment avatars.
     */
    String cyvodurl = "http://www.mediaportal.example/";
    /**
     * Endpoint prefix for every request; each task appends a web method name, such as
     * SearchTopicDiscussion or SetUserFollow.
     */
    private static final String APIURL = "http://api.mediaportal.example/WebService.asmx/";
    /**
     * Media type sent with every request body. The bodies are built by hand as strings with
     * single-quoted keys, and their values go through jsonString or JSONObject.quote.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Expand/collapse status passed to FlexibleRichTextView.setText. The view's flexible click
     * listener updates it, so each later setText call keeps the state the user chose. It starts at
     * 1.
     */
    private int mStatus = 1;
    Context mContext;
    /**
     * Post filled by parseMediaJSON. It is null until the first reply is parsed, and
     * TopicAsyncTask checks for that before reading the title.
     */
    TopicDiscussionBean mBeans;
    /**
     * Absolute image URLs for the nine-grid layout. parseMediaJSON rebuilds the list for each
     * reply and the render handler reads it.
     */
    List<String> murls;
    NewNineGridTestLayout nineLayout;
    /**
     * Raw follow flag from the server: "0" means not following and "1" means following.
     */
    String followstatus;
    /**
     * True while the label reads as following. The render handler sets it, the follow click flips
     * it, and followhandler reads it to tell a follow reply from an unfollow reply.
     */
    boolean followstate;
    TextView tvTopic, tvUptime, tvName, tvLike, tvContent, tvFollow, tvCommNothing, tvnum, tvTitleShare;
    FlexibleRichTextView mFlexibleRichTextView;
    LinearLayout llLike, llComment, llCircleUrl;
    ImageView ivHead, ivPicture, ivInformationFalse;
    ImageView ivBack;
    Button btLike, btComment, btInvitationReport;
    /**
     * Stays null until the render handler sets it from likestatus. The like click returns early
     * while it is null, so the button cannot toggle before the server state is known.
     */
    private Boolean like;
    EditText etComment;

    TopicBean tmBeans;
    String commvalue;
    String newcomment;
    /**
     * The ids come from the intent extras; userid comes from preferences and is null when no user
     * is stored. jsonString sends a null as the quoted text "null".
     */
    String topicdiscussionid, userid, releaseid, topicid, topicTitle;
    /**
     * parseMediaJSON appends to this list for every row it reads; TopicDiscussionShowAsyncTask
     * returns it.
     */
    ArrayList<TopicDiscussionBean> topicdiscussionshowList = new ArrayList<>();
    RecyclerView recyclerComment;
    DynamicCommentAdapter commentAdapter;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Filled by parseCommentJSON on a worker thread and shown through DynamicCommentAdapter.
     * Pull-to-refresh clears it before reloading.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    CommentBean comBeans;
    /**
     * handler codes: 1 renders the post, 0 shows the "no comments" text, 111 hides it. handlerCom
     * reports the outcome of sending a comment.
     */
    private Handler handler, handlerCom;
    Handler followhandler, handlerLike;
    /**
     * Starts as a plain Handler and is replaced in onCreate by one that opens the topic page.
     */
    private Handler topichandler = new Handler();
    private String comment;
    /**
     * result holds the follow reply's "d" value; likecount holds the like count taken from the
     * like reply with its quotes removed.
     */
    String result, likeresult, likecount;
    /**
     * Like count from the post as an int, parsed while the post is rendered.
     */
    int count;

    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_discussion_show);
        mContext = this;

        // The viewer id is stored under key "id" in the private "info" preferences. It is null
        // when no user has been saved.
        SharedPreferences pref = getApplicationContext()
                .getSharedPreferences("info", Activity.MODE_PRIVATE);
        userid = pref.getString("id", null);
        // getExtras is used without a null check, so the activity expects to be started with these
        // four extras.
        Bundle bundle = getIntent().getExtras();
        topicdiscussionid = bundle.getString("topicdiscussionid");
        releaseid = bundle.getString("releaseid");
        topicid = bundle.getString("topicid");
        topicTitle = bundle.getString("topicTitle");
        // Views are bound before the tasks start, because their replies end up in handlers that
        // write to these views.
        initView();
        // The post request and the comment request run at the same time; each one reports back
        // through handler.
        new TopicDiscussionShowAsyncTask().execute();
        new CommentAsyncTask().execute();
        // Runs on the UI thread. Messages come from parseMediaJSON (code 1) and parseCommentJSON
        // (codes 0 and 111).
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    // The follow label is sized to fit its text: "0" gives the '+关注' label at 190
                    // px wide, "1" gives the longer '取消关注' label at 250 px wide. Any other value
                    // leaves the label and followstate unchanged.
                    followstatus = mBeans.FollowUserStatus;
                    if (followstatus.equals("0")) {
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(params);
                        followstate = false;
                    } else if (followstatus.equals("1")) {
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(params);
                        followstate = true;

                    }
                    // The image URLs go to the grid only when there is at least one image;
                    // otherwise the grid keeps what it had.
                    if (!murls.isEmpty()) {
                        nineLayout.setUrlList(murls);
                    }

                    // The avatar URL is set as the view tag before Picasso loads the image, scaled
                    // to 200x200.
                    ivHead.setTag(mBeans.TopicUserHead);
                    Picasso.with(mContext).load(mBeans.TopicUserHead).resize(200, 200).into(ivHead);

                    tvName.setText(mBeans.TopicUserName);

                    tvUptime.setText(mBeans.TopicUpLoadTime);

                    // The raw ReleaseTime shown above is replaced at once: every "T" becomes a
                    // space, so a date-time written with a T separator shows with a blank between
                    // the date and the time.
                    String time = mBeans.TopicUpLoadTime;
                    tvUptime.setText(time.replaceAll("T", " "));

                    tvTopic.setText(mBeans.TopicTitle);

                    // The mention, topic and web-url styles are registered after setText and
                    // before showText, which draws the styled text.
                    mFlexibleRichTextView.setText(mBeans.TopicDiscussionContent, false, mStatus);
                    mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                    mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                    mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                    // A tapped span is handled by its first character. "#" opens TopicActivity
                    // with topicid "null" and the tapped text as the title. "@" only shows a
                    // toast. Anything else is treated as a URL and opened in HtmlWebActivity with
                    // Obj "5" and this post id. substring(0, 1) needs the text to be non-empty.
                    mFlexibleRichTextView.setOnTagContentClickListenter((int style, final String text) -> {

                        if (text.substring(0, 1).equals("#")) {
                            Intent intent = new Intent(TopicDiscussionShowActivity.this, TopicActivity.class);
                            Bundle bundle = new Bundle();
                            Log.e("dynamic.TopicTitle", "话题title" + mBeans.TopicTitle);
                            bundle.putString("topicid", "null");
                            bundle.putString("topictitle", text);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (text.substring(0, 1).equals("@")) {
                            Toast.makeText(getApplicationContext(), "该功能正在开发，敬请期待！！！",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(TopicDiscussionShowActivity.this,
                                    HtmlWebActivity.class);
                            intent.putExtra("url", text);
                            intent.putExtra("dynamicid", topicdiscussionid);
                            intent.putExtra("Obj", "5");
                            startActivity(intent);
                        }
                    });
                    // Records the new expand/collapse state so the share comment rendered below,
                    // and any later render, keep it.
                    mFlexibleRichTextView.setOnFlexibleClickListener((int status) -> {
                        mStatus = status;

                    });
                    mFlexibleRichTextView.showText();
                    tvLike.setText(mBeans.TopicDiscussionLike);
                    // Integer.parseInt throws NumberFormatException for a non-numeric likenum,
                    // which stops the rest of this rendering.
                    count = Integer.parseInt(mBeans.TopicDiscussionLike);
                    // likestatus "0" means the viewer has not liked the post, so the plain icon is
                    // shown and like is set to false. Any other value shows the liked icon and
                    // sets like to true.
                    if (mBeans.TopicDiscussionLikeStatus.equals("0")) {
                        like = false;
                        btLike.getBackground().setAlpha(255);
                        btLike.setBackgroundResource(R.drawable.icon_like_new1);

                    } else {
                        like = true;
                        btLike.getBackground().setAlpha(255);
                        btLike.setBackgroundResource(R.drawable.icon_like_new1_yes);

                    }

                    // Tag "3" shows the information-false marker and hides the report button. Any
                    // other tag shows the report button and hides the marker.
                    if(mBeans.Tag.equals("3")){
                        ivInformationFalse.setVisibility(View.VISIBLE);
                        btInvitationReport.setVisibility(View.GONE);
                    }else {
                        ivInformationFalse.setVisibility(View.GONE);
                        btInvitationReport.setVisibility(View.VISIBLE);
                    }

                    // A shared link is present unless ShareId is the text "null". In that case the
                    // same rich text view is filled again with ShareCommentContent, which replaces
                    // the post content rendered above.
                    if (!mBeans.ShareId.equals("null")) {
                        llCircleUrl.setVisibility(View.VISIBLE);
                        mFlexibleRichTextView.setText(mBeans.ShareCommentContent, false, mStatus);
                        mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                        mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                        mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                        // Unlike the post's listener, this one has no "@" case: any span not
                        // starting with "#" is opened in HtmlWebActivity.
                        mFlexibleRichTextView.setOnTagContentClickListenter((int style, final String text) -> {

                            if (text.substring(0, 1).equals("#")) {
                                Intent intent = new Intent(TopicDiscussionShowActivity.this, TopicActivity.class);
                                Bundle bundle = new Bundle();
                                Log.e("dynamic.TopicTitle", "话题title" + mBeans.TopicTitle);
                                bundle.putString("topicid", "null");
                                bundle.putString("topictitle", text);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(TopicDiscussionShowActivity.this
                                        , HtmlWebActivity.class);
                                intent.putExtra("url", text);
                                intent.putExtra("dynamicid", topicdiscussionid);
                                intent.putExtra("Obj", "5");
                                Log.e("dynamicid", "动态ID" + topicdiscussionid);

                                startActivity(intent);
                            }
                        });
                        mFlexibleRichTextView.setOnFlexibleClickListener((int status) -> {
                            mStatus = status;

                        });
                        mFlexibleRichTextView.showText();
                        // Hides the rich text view when the share comment renders as empty text.
                        if (mFlexibleRichTextView.getText().equals("")) {
                            mFlexibleRichTextView.setVisibility(View.GONE);
                        }
                        // ShareImage already carries the cyvodurl prefix from parseMediaJSON, so
                        // Picasso gets a full URL here.
                        String pictureUrl = mBeans.ShareImage;
                        shareUrl = mBeans.ShareUrl;
                        Log.e("shareUrl:", shareUrl);
                        Picasso.with(mContext).load(pictureUrl).resize(200,
                                200).into(ivPicture);
                        tvTitleShare.setText(mBeans.ShareTitle);
                        // Tapping the share title opens ShareWebActivity with the share URL, the
                        // title, the image path without the prefix (ShareImage2), Obj "5" and the
                        // post id.
                        tvTitleShare.setOnClickListener((View v) -> {
                            Intent intent = new Intent(TopicDiscussionShowActivity.this
                                    , ShareWebActivity.class);
                            intent.putExtra("url", mBeans.ShareUrl);
                            intent.putExtra("title", mBeans.ShareTitle);
                            intent.putExtra("image", mBeans.ShareImage2);
                            intent.putExtra("Obj", "5");
                            intent.putExtra("dynamicid", topicdiscussionid);
                            startActivity(intent);
                        });
                    }
                } else if (msg.what == 0) {
                    tvCommNothing.setVisibility(View.VISIBLE);
                } else if (msg.what == 111) {
                    tvCommNothing.setVisibility(View.GONE);
                }
            }
        };

        // parseCircleJSON sends code 1 only when the topic search returned at least one row.
        // tmBeans then holds the last row parsed, and its id and title open TopicActivity.
        topichandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent intent = new Intent(TopicDiscussionShowActivity.this, TopicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicid", tmBeans.TopicId);
                    bundle.putString("topictitle", tmBeans.TopicTitle);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };

        // followstate has already been flipped by the click, so false here means an unfollow was
        // requested and true means a follow was requested. Code 1 confirms by setting the label
        // and state again. Code 0 only shows a failure toast, and the label keeps the look the
        // click gave it.
        followhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (followstate == false) {
                    if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "关注失败");
                    } else if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        followstate = false;
                    }
                } else {
                    if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_SHORT).show();
                    } else if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        followstate = true;
                    }

                }

            }
        };

        // These handlers are created after the tasks above have started; each one is used only by
        // its own request, which is started later by a click.
        initComment();
        initLike();
        initRefresh();
    }

    /**
     * 刷新操作。
     */
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_topicdiscussionshow_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        //设置下拉刷新的监听事件
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                commentList.clear();
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                new TopicDiscussionShowActivity.CommentAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });
    }

    private void initLike() {
        // parseLikeJSON sends only code 1, which shows the count returned by the server; code 0
        // does nothing.
        handlerLike = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                } else if (msg.what == 1) {

                    tvLike.setText(likecount);
                }

            }
        };
    }

    private void initComment() {
        // Code 1 shows a success toast and clears the input again; code 0 shows a failure toast.
        // Both come from parseCommJSON.
        handlerCom = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    etComment.setText("");
                }

            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A touch-down that reaches the activity, because no child view consumed it, closes the
        // soft keyboard for whichever view has focus. The event then goes to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private void initView() {
        nineLayout = (NewNineGridTestLayout) findViewById(R.id.layout_nineTest_topic_discussion_show);
        ivHead = (ImageView) findViewById(R.id.civ_topicdiscussion_show_head);
        tvName = (TextView) findViewById(R.id.tv_topicdiscussion_show_name);
        tvUptime = (TextView) findViewById(R.id.tv_topicdiscussion_show_time);
        tvTopic = (TextView) findViewById(R.id.tv_topicdiscussion_show_topic_name);
        tvFollow = (TextView) findViewById(R.id.tv_topicdiscussionshow_user_follow);
        // Tapping the topic title looks the topic up by its title in TopicAsyncTask; topichandler
        // then opens the topic page.
        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TopicDiscussionShowActivity.TopicAsyncTask().execute();

            }
        });
        tvContent = (TextView) findViewById(R.id.tv_topicdiscussion_show_content);
        mFlexibleRichTextView = (FlexibleRichTextView) findViewById(R.id.frt_topicdiscussion_show_text_view);
        tvLike = (TextView) findViewById(R.id.tv_topicdiscussion_show_likenum);
        recyclerComment = (RecyclerView) findViewById(R.id.recycler_topicdiscussion_comment);
        llComment = (LinearLayout) findViewById(R.id.ll_topicdiscussion_comment);
        etComment = (EditText) findViewById(R.id.et_topicdiscussion_comment);
        btComment = (Button) findViewById(R.id.bt_topicdiscussion_comment);
        tvCommNothing = (TextView) findViewById(R.id.tv_com_nothing);
        ivPicture = (ImageView) findViewById(R.id.iv_image_share_to_topicshow);
        tvTitleShare = (TextView) findViewById(R.id.tv_title_share_to_topicshow);
        llCircleUrl = (LinearLayout) findViewById(R.id.ll_topicshow_url);
        btInvitationReport = (Button) findViewById(R.id.bt_invitation_topicshow_report);
        ivInformationFalse = (ImageView) findViewById(R.id.iv_information_topicshow_false);

        // Empty input shows a prompt and sends nothing. Otherwise the text is saved in newcomment
        // before the task starts, because the worker reads that field, and the input is cleared
        // right away instead of waiting for the reply.
        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newcomment = etComment.getText().toString();
                if (newcomment.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入评论...", Toast.LENGTH_SHORT).show();
                } else {
                    new TopicDiscussionShowActivity.TopicDiscussionCommentAsyncTask().execute();
                    etComment.getText().clear();
                }
            }
        });
        // Opens the publisher's profile with releaseid, but only when a viewer id is stored.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {
                    Intent intent = new Intent(TopicDiscussionShowActivity.this, UserInformationActivity.class);
                    intent.putExtra("releaseid", releaseid);
                    Log.e(TAG, "releaseid:" + releaseid);
                    startActivity(intent);
                }
            }
        });

        ivBack = (ImageView) findViewById(R.id.iv_topicdiscussion_show_back_topic);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btLike = (Button) findViewById(R.id.bt_topicdiscussion_like);
        // The icon and the like flag flip at once, before the reply arrives. The request carries
        // only the two ids, so each click sends the same body, and the reply supplies the count
        // shown afterwards.
        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like == null) {
                    return;
                }
                if (like == true) {
                    btLike.getBackground().setAlpha(255);
                    btLike.setBackgroundResource(R.drawable.icon_like_new1);
                    like = false;
                } else if (like == false) {
                    btLike.getBackground().setAlpha(255);
                    btLike.setBackgroundResource(R.drawable.icon_like_new1_yes);
                    like = true;
                }
                new LikeAsyncTask().execute();

            }
        });


        // Chooses follow or unfollow from the current label text, flips the label, its width and
        // followstate, then sends SetUserFollow. The request body holds only the publisher and
        // viewer ids, not the direction.
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvFollow.getText().toString().equals("+关注")) {
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 250;
                    tvFollow.setText("取消关注");
                    tvFollow.setLayoutParams(params);
                    followstate = true;
                } else {
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 190;
                    tvFollow.setText("+关注");
                    tvFollow.setLayoutParams(params);
                    followstate = false;
                }
                new FollowAsyncTask().execute();
            }
        });

    }


    /**
     * Fetches the post. Rendering happens through handler from inside parseMediaJSON, not in
     * onPostExecute.
     */
    class TopicDiscussionShowAsyncTask extends AsyncTask<String, Void, List<TopicDiscussionBean>> {

        @Override
        protected List<TopicDiscussionBean> doInBackground(String... params) {
            // Asks for page 0 with a page size of 1 for this post id, and sends the viewer id as
            // MyStatus.
            String postBody = "{'info':{'PageNo':'0','PageSize':'1','TopicDiscussionId':" + jsonString(topicdiscussionid) + ",'MyStatus':" + jsonString(userid) + "}}";

            OkHttpClient client4 = new OkHttpClient();
            RequestBody requestBody4 = RequestBody.create(JSON, postBody);
            Request request4 = new Request.Builder()
                    .url(APIURL + "SearchTopicDiscussion")
                    .post(requestBody4)
                    .build();
            try {
                Response response = client4.newCall(request4).execute();
                // Only successful HTTP replies are parsed. A failed reply or an IOException sends
                // no message, so the post stays unrendered.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return topicdiscussionshowList;
        }

        @Override
        protected void onPostExecute(List<TopicDiscussionBean> result) {
            super.onPostExecute(result);
        }
    }


    /**
     * The "d" field is itself a JSON array written as a string. The exact text "[]" means no post,
     * and then no message is sent.
     */
    private void parseMediaJSON(String responseData) {
        try {
            JSONObject objectAll = new JSONObject(responseData);
            String data = objectAll.getString("d");

            if (data.equals("[]")) {
            } else {
                JSONArray jsonArray = new JSONArray(data);
                JSONObject jsonObject;
                Message msg = new Message();
                // One bean object is filled by every row of the array and added to the list on
                // each pass. murls and the bean are new for each reply.
                murls = new ArrayList<String>();
                mBeans = new TopicDiscussionBean();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    mBeans.TopicDiscussionId = jsonObject.getString("TopicDiscussionId");
                    mBeans.TopicTitle = jsonObject.getString("TopicTitle");
                    mBeans.TopicUserName = jsonObject.getString("UserName");
                    mBeans.TopicUserID = jsonObject.getString("UserId");
                    // A value containing "|" is split on that literal character (escaped because
                    // split takes a regex). For example, "a.jpg|b.jpg" gives cyvodurl + "a.jpg"
                    // and cyvodurl + "b.jpg". A single non-empty name adds one URL; an empty
                    // string adds none.
                    if (!jsonObject.isNull("Images")) {
                        if (jsonObject.getString("Images").toString().contains("|")) {
                            String[] urls = jsonObject.getString("Images").toString().split("\\|");
                            for (String s : urls) {
                                String murl = cyvodurl + s;
                                Log.e(TAG, "----1111--murlDynamiic" + murl);
                                murls.add(murl);
                                mBeans.TopicDiscussionImages.add(murl);
                            }
                        } else if (!jsonObject.getString("Images").isEmpty()) {
                            murls.add(cyvodurl + jsonObject.getString("Images"));
                            Log.e(TAG, "----1111--murlDynamiic" + cyvodurl + jsonObject.getString("Images"));
                            mBeans.TopicDiscussionImages.add(cyvodurl + jsonObject.getString("Images"));
                        }
                    } else if (jsonObject.getString("Images") == null) {
                        mBeans.TopicDiscussionImages.add(null);
                    }

                    // The connection is opened on this worker thread. Any exception, and an empty
                    // imageName, set the default avatar. If the connection ends at a different
                    // URL, TopicUserHead is left as it was.
                    if (!jsonObject.getString("imageName").equals("")) {
                        // Use the avatar only if it can be opened without a redirect
                        try {
                            URL url = new URL(cyvodurl + jsonObject.getString("imageName"));
                            URLConnection uc = url.openConnection();
                            InputStream in = uc.getInputStream();
                            if ((cyvodurl + jsonObject.getString("imageName"))
                                    .equalsIgnoreCase(uc.getURL().toString())) {
                                mBeans.TopicUserHead = cyvodurl + jsonObject.getString("imageName");
                            }
                            in.close();
                        } catch (Exception e) {
                            mBeans.TopicUserHead = cyvodurl + "NewWeb/img/default.png";
                        }

                    } else {
                        mBeans.TopicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }
                    mBeans.TopicDiscussionContent = jsonObject.getString("DiscussionContents");
                    mBeans.TopicDiscussionComment = jsonObject.getString("commentnum");
                    mBeans.TopicDiscussionLike = jsonObject.getString("likenum");
                    mBeans.TopicDiscussionLikeStatus = jsonObject.getString("likestatus");
                    mBeans.TopicUpLoadTime = jsonObject.getString("ReleaseTime");
                    mBeans.FollowUserStatus = jsonObject.getString("followUserstatus");

                    mBeans.Tag = jsonObject.getString("Tag");

                    mBeans.ShareId = jsonObject.getString("ShareId");
                    mBeans.ShareTitle = jsonObject.getString("ShareTitle");

                    // ShareImage gets the prefix so Picasso can load it; ShareImage2 keeps the raw
                    // value for ShareWebActivity.
                    mBeans.ShareImage = cyvodurl + jsonObject.getString("ShareImage");
                    mBeans.ShareImage2 = jsonObject.getString("ShareImage");
                    mBeans.ShareUrl = jsonObject.getString("ShareUrl");
                    mBeans.ShareCommentContent = jsonObject.getString("ShareCommentContent");
                    Log.e(TAG, "话题标题："+mBeans.ShareTitle);

                    topicdiscussionshowList.add(mBeans);
                }
                // Sent only after every row has been read. A missing key makes getString throw
                // JSONException, which is caught below, so no render message is sent.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads comments in the background. onPostExecute then builds a fresh adapter over the shared
     * commentList and attaches it with a new LinearLayoutManager.
     */
    class CommentAsyncTask extends AsyncTask<String, Void, List<CommentBean>> {

        @Override
        protected List<CommentBean> doInBackground(String... params) {
            return getComment();
        }

        @Override
        protected void onPostExecute(List<CommentBean> res) {
            super.onPostExecute(res);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            commentAdapter = new DynamicCommentAdapter(getBaseContext(), commentList);
            recyclerComment.setLayoutManager(layoutManager);
            recyclerComment.setAdapter(commentAdapter);
        }
    }

    private List<CommentBean> getComment() {

        // A page size of 999 fetches up to 999 comments in one request.
        String postBody = "{'info':{'PageNo':'0','PageSize':'999','TopicDiscussionId':" + jsonString(topicdiscussionid) + "}}";

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, postBody);
        Request request = new Request.Builder()
                .url(APIURL + "SearchTopicDiscussionComment")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                parseCommentJSON(responseData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return commentList;
    }

    /**
     * String.valueOf turns null into "null", and quote escapes the text and wraps it in double
     * quotes. For example, null becomes "null" with its quotes, and ab"c becomes "ab\"c".
     */
    private static String jsonString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * The empty-state message is sent before the rows are parsed: code 0 when "d" is "[]",
     * otherwise code 111. Each row's avatar gets the cyvodurl prefix, and the row is appended to
     * commentList.
     */
    private void parseCommentJSON(String responseData) {
        try {
            JSONObject resultData = new JSONObject(responseData);
            comment = resultData.getString("d");
            Message msg = new Message();
            if (comment.equals("[]")) {
                msg.what = 0;
                handler.sendMessage(msg);

            } else {
                msg.what = 111;
                handler.sendMessage(msg);

                JSONArray jsonArray = new JSONArray(comment);
                for (int i = 0; i < jsonArray.length(); i++) {
                    comBeans = new CommentBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Log.e(TAG, jsonObject.toString());
                    comBeans.CommentTime = jsonObject.getString("CommentTime");
                    comBeans.CommentUserId = jsonObject.getString("UserId");

                    comBeans.CommentContent = jsonObject.getString("Comment");
                    comBeans.CommentUserImage = cyvodurl + jsonObject.getString("imageName");
                    Log.e(TAG, cyvodurl + jsonObject.getString("imageName"));
                    comBeans.CommentUserName = jsonObject.getString("UserName");
                    commentList.add(comBeans);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts the comment saved in newcomment, quoted so quotes and backslashes in the user's text
     * stay valid JSON.
     */
    class TopicDiscussionCommentAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String postBody = "{'info':{'UserId':" + jsonString(userid) + ",'Context':" + JSONObject.quote(newcomment) + ",'TopicDiscussionId':" + jsonString(topicdiscussionid) + "}}";

            OkHttpClient client1 = new OkHttpClient();
            RequestBody body1 = RequestBody.create(JSON, postBody);
            Request request1 = new Request.Builder()
                    .url(APIURL + "SetTopicDiscussionComment")
                    .post(body1)
                    .build();
            try {
                Response response = client1.newCall(request1).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCommJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return commvalue;
        }
    }

    /**
     * "d" holds a JSON-encoded string, so success means the text "True" with its quote characters.
     * Any other value sends code 0. A parse exception sends no message, so no toast appears.
     */
    private void parseCommJSON(String responseData) {
        try {
            JSONObject resultData = new JSONObject(responseData);
            commvalue = resultData.getString("d");

            Message msg = new Message();
            if (commvalue.equals("\"True\"")) {
                msg.what = 1;
                handlerCom.sendMessage(msg);
            } else {
                msg.what = 0;
                handlerCom.sendMessage(msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only the post id and viewer id. The same request serves both the like and the unlike
     * clicks.
     */
    class LikeAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String postBody = "{'info':{'TopicDiscussionId':" + jsonString(topicdiscussionid) + ",'UserId':" + jsonString(userid) + "}}";

            OkHttpClient client2 = new OkHttpClient();
            RequestBody requestBody2 = RequestBody.create(JSON, postBody);
            Request request2 = new Request.Builder()
                    .url(APIURL + "SetTopicDiscussionLike")
                    .post(requestBody2)
                    .build();

            try {
                Response response = client2.newCall(request2).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseLikeJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return likeresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Removes the first and last character of "d": a value "12" with its quotes becomes 12. A "d"
     * shorter than two characters throws StringIndexOutOfBoundsException, which is caught, and
     * then no message is sent.
     */
    private void parseLikeJSON(String responseData) {
        try {
            JSONObject resultData = new JSONObject(responseData);
            String li = resultData.getString("d");
            Log.e(TAG, "点赞结果:" + li);
            likecount = li.substring(1, li.length() - 1);
            Log.e(TAG, "点赞结果解析:" + likecount);
            Message msg = new Message();
            Log.e("result:", "------...----true");
            msg.what = 1;
            handlerLike.sendMessage(msg);

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns null at once when the post has not been parsed yet, so a title tap before loading
     * does nothing.
     */
    class TopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {
        @Override
        protected List<TopicBean> doInBackground(String... params) {
            if (mBeans == null) {
                return null;
            }
            // Looks the topic up by the post's title together with the viewer id.
            String postBody = "{'info':{'UserId':" + jsonString(userid) + ",'TopicTitle':" + jsonString(mBeans.TopicTitle) + "}}";
            OkHttpClient client5 = new OkHttpClient();
            RequestBody requestBody5 = RequestBody.create(JSON, postBody);
            Request request5 = new Request.Builder()
                    .url(APIURL + "SearchTopicShow")
                    .post(requestBody5)
                    .build();

            try {
                Response response5 = client5.newCall(request5).execute();
                if (response5.isSuccessful()) {
                    String responseData5 = response5.body().string();
                    parseCircleJSON(responseData5);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * tmBeans is replaced for each row, so after the loop it holds the last row. A "d" that is not
     * an array string throws here, is caught, and no message is sent.
     */
    private void parseCircleJSON(String responseData) {
        try {
            JSONObject objectAll = new JSONObject(responseData);
            String data = objectAll.getString("d");
            JSONArray jsonArray = new JSONArray(data);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                tmBeans = new TopicBean();
                jsonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取Topic：", jsonObject.toString());
                tmBeans.TopicId = jsonObject.getString("TopicId");
                tmBeans.CircleId = jsonObject.getString("CircleId");
                tmBeans.TopicTitle = jsonObject.getString("TopicTitle");
                tmBeans.TopicContent = jsonObject.getString("TopicContent");

                tmBeans.CircleName = jsonObject.getString("CircleName");
                tmBeans.Contents = jsonObject.getString("Contents");
                tmBeans.DiscussionCounts = jsonObject.getString("DiscussionCounts");

                tmBeans.TopicFollowStatus = jsonObject.getString("followTopicstatus");
                tmBeans.TopicFollowCounts = jsonObject.getString("TopicFollowcounts");
            }
            if (jsonArray.length() > 0) {
                Message msg = new Message();
                msg.what = 1;
                topichandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * FollowUserID is the publisher's id (releaseid) and UserId is the viewer's id.
     */
    class FollowAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Log.e("参数：", "FollowUserID:" + releaseid + ", UserId:" + userid);
            String postBody = "{'info':{'FollowUserID':" + jsonString(releaseid) + ",'UserId':" + jsonString(userid) + "}}";

            OkHttpClient client3 = new OkHttpClient();
            RequestBody requestBody3 = RequestBody.create(JSON, postBody);
            Request request3 = new Request.Builder()
                    .url(APIURL + "SetUserFollow")
                    .post(requestBody3)
                    .build();


            try {
                Response response = client3.newCall(request3).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseFollowJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Stores "d" in result, which FollowAsyncTask returns. Success is the text "True" with its
     * quotes and sends code 1; anything else sends code 0.
     */
    private void parseFollowJSON(String responseData) {
        try {
            Log.e("TopicDisShowActivity", "resu1:");
            JSONObject resultData = new JSONObject(responseData);
            result = resultData.getString("d");
            Log.e("result:111", result);
            Log.e("resultdataJson:", responseData);
            Message msg = new Message();
            Log.e("result:", result);
            if (result.equals("\"True\"")) {
                Log.e(TAG, "result:----------true");
                msg.what = 1;
                followhandler.sendMessage(msg);
            } else {
                Log.e(TAG, "result:----------false");
                msg.what = 0;
                followhandler.sendMessage(msg);
            }

            Log.e("TopicDisShowActivity", "resu2:");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
