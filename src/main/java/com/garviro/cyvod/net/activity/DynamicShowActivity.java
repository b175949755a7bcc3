/*
 * Shows one posted item with its author, rich text, image grid, attachment, shared-link card, like
 * and report state, follow button and comment list, and lets the user comment, like, report,
 * follow and open related screens. onCreate reads ids from the intent extras and starts
 * AsyncTasks. Each task posts a JSON body built by string concatenation to a web-service method
 * and parses the "d" field of the reply on the worker thread. The parsed values go into activity
 * fields, and a Message whose what code picks the update is sent to a Handler created on the main
 * thread. Those fields are the hand-off between the two threads, so a handler may only read a
 * field after the parse that fills it. User actions also call initBehavior, which sends the
 * current eventid, purposeid, Obj and last known location to a behaviour-recording endpoint, so
 * those fields must be set before each call.
 */
package com.garviro.cyvod.net.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DynamicCommentAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.CommentBean;
import com.garviro.cyvod.net.bean.DuijieBean;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.utils.NetRequest;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicShowActivity extends AppCompatActivity implements AMapLocationListener {
    public static final String TAG = "DynamicShowActivity";
    /**
     * Media type for every request body built by the inner tasks and by getComment.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    Context mContext;
    TextView tvName, tvUptime, tvCircle, tvContent, tvLike, tvCommNothing, tvTitleShare, tvInvitationReport, tvFujian, tvFollow;
    ImageView ivHead, ivBack, ivPicture, ivInformationFalse;
    Button btComment, btInvitationReport, btDuiJie, btLike;
    EditText etComment;
    RecyclerView recyclerComment;
    /**
     * Report count with the surrounding quotes stripped; set by parseInformJSON and shown by
     * handlerInform.
     */
    String reportcount;
    LinearLayout llComment, llCircleUrl, llFujian, llLike;
    /**
     * TradeStatus is copied from the trade bean by handlerDuijie and passed as an extra when the
     * trade-progress screen opens; it stays null until that handler has run.
     */
    String url, userid, TradeStatus;
    DuijieBean duijieBeans;
    /**
     * All of these handlers are created in onCreate or its init helpers on the main thread, so
     * messages sent from worker threads are handled on the UI thread.
     */
    Handler followhandler, handlerInformCount, handlerDuijie, handlerLike, handlerInform;
    private Handler handler, handlerCom;
    DynamicBean mBeans;
    String releaseid;
    CircleBean circleBeans;
    /**
     * dynamicid comes from the intent extras and keys every request; newcomment is the text the
     * comment task sends; ShareObj is copied from the item's Tag and forwarded as the "Obj" extra
     * to web screens; result holds the last follow reply.
     */
    String dynamicid, likecount, newcomment, inform, ShareObj, commvalue, followstatus, result;
    private String clienttype;
    /**
     * True while the follow button shows the unfollow label. The click handler sets it before the
     * request is sent, and followhandler reads it to choose which toast to show.
     */
    boolean followstate;
    int count;
    private String shareUrl;
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Replaced by a new Handler in onCreate before any circle lookup can be triggered by a click.
     */
    private Handler circlehandler = new Handler();
    /**
     * Base address of the web service; each task appends a method name such as SearchDynamic or
     * SetDynamicLike.
     */
    private static final String APIURL = "http://api.app-service.example/WebService.asmx/";
    /**
     * True when the current user has a report on record for this item, shown with the yellow icon.
     * initView sets it false, handlerInformCount sets it from the first query, and handlerInform
     * flips it after each report request.
     */
    private Boolean informtatus;//分享是否被举报，默认未被举报，false
    /**
     * interfaceCircleName is taken from the circle label's text on click and sent by
     * CircleAsyncTask. duijievalue holds the raw trade-search reply: null until it arrives, "[]"
     * when there is no trade record.
     */
    private String interfaceCircleName, duijievalue;
    private String comment;
    /**
     * Collects every trade row parsed by parseDuijieJSON and is the DuijieAsyncTask result.
     */
    private List<DuijieBean> duijiedetailList = new ArrayList<>();
    /**
     * Prefix added to relative image, avatar and share-image paths from the service.
     */
    String cyvodurl = "http://www.app-service.example/";
    /**
     * Shared by the comment parser, which appends to it, and the adapter, which displays it; the
     * refresh handler clears it before reloading.
     */
    private List<CommentBean> commentList = new ArrayList<>();

    /**
     * Mirrors the like icon; the click handler toggles it locally whatever the server answers.
     */
    private Boolean like = false;//是否已点赞
    FlexibleRichTextView mFlexibleRichTextView;
    /**
     * Display status handed to FlexibleRichTextView.setText and updated by its flexible-click
     * listener, so refilling the view keeps the status the user last chose.
     */
    private int mStatus = 1;//文本的状态
    ArrayList<DynamicBean> dynamicList = new ArrayList<>();
    String likeresult;
    NewNineGridTestLayout nineLayout;//九宫格
    /**
     * Image URLs built by parseMediaJSON; the main handler passes them to the grid only when
     * non-empty.
     */
    List<String> murls;//图片url集合
    TextView tvnum;//显示图片的张数
    /**
     * Sent as the "SecondId" extra to both trade screens.
     */
    String SecondId = "66";
    CommentBean comBeans;
    DynamicCommentAdapter commentAdapter;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * One map reused for every behaviour record; each initBehavior call overwrites the same eight
     * keys before posting.
     */
    HashMap<String,String> params = new HashMap<>();
    /**
     * Event and purpose codes chosen just before each initBehavior call, according to Obj and the
     * action.
     */
    private String purposeid,eventid;
    /**
     * Null until the first successful location fix. Until then initBehavior sends the text "null"
     * for both, because string concatenation of a null Double gives "null".
     */
    Double latitude,longitude;
    /**
     * Obj starts as the "Obj" extra and is then set to "3" or "4". ObjId is kept in step with
     * dynamicid, but initBehavior sends dynamicid directly.
     */
    private String ObjId, Obj; //行为接口所需
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_show);
        mContext = this;

        /*获取用户ID*/
        SharedPreferences pref = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = pref.getString("id", null);

        //一 接收传递过来的数据："动态ID"
        Bundle bundle = getIntent().getExtras();//获取传递过来的DynamicId
        dynamicid = bundle.getString("dynamicid");
        releaseid = bundle.getString("releaseid");
        Obj = bundle.getString("Obj");
        // Location is requested first so that a fix may already be stored by the time behaviour
        // records are sent.
        initLocation();
        //二 启动程序时调用
        new DynamicShowAsyncTask().execute("");//布局数据
        new InformAsyncTask().execute("");//查询动态申明
        //三 行为记录参数
        if(!Obj.equals("3")){
            Obj = "4";//ShareObj
        }
        if(Obj.equals("3")){
            Obj = "3";//ShareObj
            eventid = "103";
            purposeid = "95";
        }else if(Obj.equals("4")){
            Obj = "4";
            eventid = "71";
            purposeid = "71";
        }
        ObjId = dynamicid;//ShareObjId
        // Records the view of this item with the codes just chosen.
        initBehavior();
        //加载评论
        new CommentAsyncTask().execute("");
        //二表联查静态UI显示数据
        initView();
        //四 handler:接收JSON数据
        handler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what == 1){
                    //关注参数
                    followstatus = mBeans.FollowStatus;
                    // Only "0" and "1" change the follow button; "0" gives a 190-wide "+关注" button
                    // and "1" gives a 250-wide "取消关注" button. Any other value leaves the layout
                    // default.
                    if(followstatus.equals("0")){
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(params);
                        followstate = false;
                    }else if(followstatus.equals("1")){
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();//对按钮控件的大小属性进行更改
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(params);
                        followstate = true;
                    }
                    if (!murls.isEmpty()){
                        nineLayout.setUrlList(murls);
                    }
                    // The head URL is also stored as the view's tag before Picasso loads it at 200
                    // by 200.
                    ivHead.setTag(mBeans.DynamicUserHead);
                    Picasso.with(mContext).load(mBeans.DynamicUserHead).resize(200,200).into(ivHead);
                    tvName.setText(mBeans.DynamicUserName);
                    tvUptime.setText(mBeans.DynamicUpLoadTime);
                    String time = mBeans.DynamicUpLoadTime;
                    // Replaces the text set just above with ReleaseTime, with every 'T' turned
                    // into a space so the date and time parts read apart.
                    tvUptime.setText(time.replaceAll("T", " "));

                    tvCircle.setText(mBeans.DynamicCircleName);
                    //填写对接信息
                    if (mBeans.DynamicCircleName.equals("供给需求")){
                        btDuiJie.setVisibility(View.VISIBLE);
                    }
                    mFlexibleRichTextView.setText(mBeans.DynamicContent,false,mStatus);
                    mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                    mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                    mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                    // Taps on styled spans are routed by the first character of the tapped text.
                    mFlexibleRichTextView.setOnTagContentClickListenter(new BaseRichTextStyle.OnTagContentClickListenter(){
                        @Override
                        public void onClick(int style, String text) {
                            //可以得到被点击的文本的类型style和文本内容text
                            if (text.substring(0,1).equals("#")){
                                Intent intent_topic = new Intent(DynamicShowActivity.this,TopicActivity.class);
                                Bundle bundle1 = new Bundle();
                                Log.e("dynamic.TopicTitle", "话题title" + mBeans.TopicTitle);
                                bundle1.putString("topicid","null");
                                bundle1.putString("topictitle",text);
                                intent_topic.putExtras(bundle1);
                                intent_topic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent_topic);
                            }
                            else { if (text.substring(0,1).equals("@")){
                                Toast.makeText(getApplicationContext(),"该功能正在开发，敬请期待！！！",Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(DynamicShowActivity.this, HtmlWebActivity.class);
                                intent.putExtra("url", text);
                                intent.putExtra("dynamicid", dynamicid);
                                intent.putExtra("Obj", ShareObj);
                                Log.e("dynamicid", "动态ID" + dynamicid);
                                Log.e("Obj", "ShareObjID" + ShareObj);
                                startActivity(intent);
                            }
                            }
                        }
                    });
                    // Stores the status reported by the view so that a later setText call, as in
                    // the share branch, reuses it.
                    mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                        @Override
                        public void onClick(int status) {
                            mStatus = status;
                        }
                    });
                    mFlexibleRichTextView.showText();
                    tvLike.setText(mBeans.DynamicLike);
                    // Keeps the server like count as an int next to the text shown above.
                    count = Integer.parseInt(mBeans.DynamicLike);


                    // likestatus "0" shows the empty icon and sets like false; any other value
                    // shows the filled icon and sets like true.
                    if (mBeans.DynamicLikeStatus.equals("0")) {
                            like = false;
                            btLike.getBackground().setAlpha(255);//透明度（可设）
                            btLike.setBackgroundResource(R.drawable.icon_like_new1);//图标方案（可设）

                    }else {
                        like = true;
                        btLike.getBackground().setAlpha(255);//透明度（可设）
                        btLike.setBackgroundResource(R.drawable.icon_like_new1_yes);//图标方案（可设）
                    }

                    tvInvitationReport.setText(mBeans.DynamicReport);
                    // Tag is forwarded as the "Obj" extra to web screens; Tag "3" shows the flag
                    // image and hides the report button, and any other value does the reverse.
                    ShareObj = mBeans.Tag;
                    if (mBeans.Tag.equals("3")) {
                        ivInformationFalse.setVisibility(View.VISIBLE);
                        btInvitationReport.setVisibility(View.GONE);
                    }else {
                        ivInformationFalse.setVisibility(View.GONE);
                        btInvitationReport.setVisibility(View.VISIBLE);
                    }
                    //附件参数  fujian
                    if (mBeans.DynamicFujian.equals("null") || mBeans.DynamicFujian.length() == 0 || mBeans.DynamicFujian.equals("NULL")){
                        llFujian.setVisibility(View.GONE);
                    }else {
                        llFujian.setVisibility(View.VISIBLE);
                        llFujian.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.e("DynamicShowActivity", ":fujian");
                                //进入附件显示界面
                                Intent intent_fujian = new Intent(DynamicShowActivity.this, FujianShowActivity.class);
                                intent_fujian.putExtra("url", mBeans.DynamicFujian);
                                startActivity(intent_fujian);
                            }
                        });
                    }
                    //判断是否是分享信息
                    if (!mBeans.ShareId.equals("null")){
                        llCircleUrl.setVisibility(View.VISIBLE);
                        mFlexibleRichTextView.setText(mBeans.ShareCommentContent,false,mStatus);
                        mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                        mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                        mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                        mFlexibleRichTextView.setOnTagContentClickListenter(new BaseRichTextStyle.OnTagContentClickListenter(){
                            @Override
                            public void onClick(int style, String text) {
                                //可以得到被点击的文本的类型style和文本内容text
                                if (text.substring(0,1).equals("#")){
                                    Intent intent_topic = new Intent(DynamicShowActivity.this,TopicActivity.class);
                                    Bundle bundle = new Bundle();
                                    Log.e("dynamic.TopicTitle", "话题title" + mBeans.TopicTitle);
                                    bundle.putString("topicid","null");
                                    bundle.putString("topictitle",text);
                                    intent_topic.putExtras(bundle);
                                    intent_topic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent_topic);
                                }
                                else {
                                    Intent intent = new Intent(DynamicShowActivity.this,HtmlWebActivity.class);
                                    intent.putExtra("url",text);
                                    intent.putExtra("dynamicid",dynamicid);
                                    intent.putExtra("Obj",ShareObj);
                                    Log.e("dynamicid","动态ID"+dynamicid);
                                    Log.e("Obj","ShareObjID"+ShareObj);
                                    startActivity(intent);
                                }
                            }
                        });
                        mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                            @Override
                            public void onClick(int status) {
                                mStatus = status;
                            }
                        });
                        mFlexibleRichTextView.showText();

                        // Hides the rich text view when the share comment leaves it with no text.
                        if (mFlexibleRichTextView.getText().equals("")){
                            mFlexibleRichTextView.setVisibility(View.GONE);
                        }
                        String pictureUrl = mBeans.ShareImage;
                        shareUrl = mBeans.ShareUrl;
                        Log.e("shareUrl:",shareUrl);
                        // ShareImage already carries the site prefix from parseMediaJSON.
                        Picasso.with(mContext).load(pictureUrl).resize(200,200).into(ivPicture);

                        tvTitleShare.setText(mBeans.ShareTitle);
                        // The title opens ShareWebActivity; note it passes ShareImage2, the image
                        // path without the prefix.
                        tvTitleShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent_url = new Intent(DynamicShowActivity.this,ShareWebActivity.class);
                                intent_url.putExtra("url",mBeans.ShareUrl);
                                intent_url.putExtra("title",mBeans.ShareTitle);
                                intent_url.putExtra("image",mBeans.ShareImage2);
                                intent_url.putExtra("Obj",ShareObj);
                                intent_url.putExtra("dynamicid",dynamicid);

                                startActivity(intent_url);
                            }
                        });
                    }
                }else if(msg.what == 0){
                    tvCommNothing.setVisibility(View.VISIBLE);
                }else if(msg.what == 111){
                    tvCommNothing.setVisibility(View.GONE);
                }
            }
        };


        //跳转到社圈详情：CircleBean(单个社圈)
        circlehandler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what == 1){
                    Intent intent = new Intent(DynamicShowActivity.this,CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid",circleBeans.CircleId);
                    bundle.putString("circlename",circleBeans.Circlename);
                    bundle.putString("circledes",circleBeans.CircleDescription);
                    bundle.putString("circlestatus",circleBeans.CircleStatus);
                    bundle.putString("count",circleBeans.CircleFollowCount);
                    bundle.putString("topicCount",circleBeans.CircleTopicCount);
                    bundle.putString("dynamicCount",circleBeans.CircleDynamicCount);
                    bundle.putString("demandCount",circleBeans.DemandCount);
                    bundle.putString("circleCreater",circleBeans.CircleCreater);
                    bundle.putString("passwordTag",circleBeans.PasswordTag);
                    bundle.putString("createrId",circleBeans.CreaterId);
                    bundle.putString("createPassword",circleBeans.CreatePassword);

                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
        //查询对接状态
        handlerDuijie = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what == 1){
                    TradeStatus = duijieBeans.DuijieTradeStatus;
                }
            }
        };
        //查询动态被举报数：UI值+按钮状态
        handlerInform = new Handler(){
            public void handleMessage(Message msg){
                if (msg.what == 0){
                }else if(msg.what == 1){
                    if (informtatus) {
                        tvInvitationReport.setText(reportcount);
                        btInvitationReport.getBackground().setAlpha(255);//透明度（可设）
                        btInvitationReport.setBackgroundResource(R.drawable.report_green);//图标方案（可设）
                        informtatus = false;
                    }
                    else if (!informtatus) {
                        tvInvitationReport.setText(reportcount);
                        btInvitationReport.getBackground().setAlpha(255);//透明度（可设）
                        btInvitationReport.setBackgroundResource(R.drawable.report_yellow);//图标方案（可设）
                        informtatus = true;
                    }
                }
            }
        };
        //查询动态申明状态
        handlerInformCount = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what == 1){
                    informtatus = true;
                    btInvitationReport.getBackground().setAlpha(255);//透明度（可设）
                    btInvitationReport.setBackgroundResource(R.drawable.report_yellow);//图标方案（可设）
                }else if(msg.what == 0){
                    informtatus = false;
                    btInvitationReport.getBackground().setAlpha(255);//透明度（可设）
                    btInvitationReport.setBackgroundResource(R.drawable.report_green);//图标方案（可设）
                }
            }
        };

        //关注/取消关注结果
        followhandler = new Handler(){
            public void handleMessage(Message msg){
                if(followstate == false){
                    if(msg.what == 0){
                        Toast.makeText(getApplicationContext(),"取消关注失败",Toast.LENGTH_SHORT).show();
                        Log.e("DynamicShowActivity", "关注失败");
                    }else if(msg.what == 1){
                        Toast.makeText(getApplicationContext(),"取消关注成功",Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");//文字内容
                        followstate = false;
                        Log.e("DynamicShowActivity", "关注成功");
                    }
                }else{
                    if(msg.what == 0){
                        Toast.makeText(getApplicationContext(),"关注失败",Toast.LENGTH_SHORT).show();
                    }else if(msg.what == 1){
                        Toast.makeText(getApplicationContext(),"关注成功",Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        followstate = true;
                    }
                }
            }
        };

        // These handlers are only used after user actions or refresh, so they are created after
        // the views and listeners are set up.
        initComment();
        initLike();
        initRefresh();

    }
    /**
     * Sets up pull-to-refresh, which reloads only the comment list.
     */
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_dynamicshow_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        //实现刷新事件
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the shared list and notifies the current adapter so it shows empty, then
                // starts a reload. The spinner is stopped at once rather than when the reload
                // finishes.
                commentList.clear();
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                new CommentAsyncTask().execute("");
                mRefeshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * handlerLike shows likecount, the count parsed from the like reply, on what 1; what 0 is
     * never sent by parseLikeJSON.
     */
    private void initLike() {
        //点赞接口返回数作为值，更新UI
        handlerLike = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what == 0){
                }else if(msg.what == 1){
                    tvLike.setText(likecount);
                }
            }
        };
    }
    /**
     * handlerCom shows the result toast for a posted comment and empties the box on success; the
     * list itself is not reloaded.
     */
    private void initComment() {
        //评论接口，results(true或则false)
        handlerCom = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what == 0){
                    Toast.makeText(getApplicationContext(),"评论失败",Toast.LENGTH_SHORT).show();
                }else if(msg.what == 1){
                    Toast.makeText(getApplicationContext(),"评论成功",Toast.LENGTH_SHORT).show();
                    etComment.setText("");//将评论框置为空
                }
            }
        };
    }
    /**
     * Touches that no child view consumes reach here; on ACTION_DOWN the soft keyboard is hidden
     * from whatever view has focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        //当前页面如果打开了键盘，点击除键盘以外图层就会自动隐藏键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null ){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Binds the views, starts the trade query and wires every click action. It runs before the
     * detail reply is handled, so the listeners may use mBeans only when tapped after it is
     * filled.
     */
    private void initView() {
        // No report is assumed until handlerInformCount answers.
        informtatus = false;
        ivInformationFalse = (ImageView)findViewById(R.id.iv_information_false);
        nineLayout = (NewNineGridTestLayout)findViewById(R.id.layout_nineTest_dynamic_show);
        //1 二表联查静态UI显示数据
        ivHead = (ImageView)findViewById(R.id.civ_dynamic_show_head);
        tvName = (TextView)findViewById(R.id.tv_dynamic_show_name);
        tvUptime = (TextView)findViewById(R.id.tv_dynamic_show_time);
        tvCircle = (TextView)findViewById(R.id.tv_dynamic_show_circle_name);
        btDuiJie = (Button)findViewById(R.id.bt_dynamic_show_duijie);
        tvFollow = (TextView)findViewById(R.id.tv_dymamicshow_follow);

        // The trade query starts here, so the trade button has data only after its reply is
        // parsed.
        new DuijieAsyncTask().execute("");

        btDuiJie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the trade reply has set duijievalue.
                if (duijievalue == null) {
                    return;
                }
                // "[]" means no trade record for this item and user, so the new-trade screen opens
                // with the item id and publisher id. Otherwise the progress screen opens with
                // TradeStatus, which is null if handlerDuijie has not run yet.
                if (duijievalue.equals("[]")){
                    Intent intent = new Intent(DynamicShowActivity.this,ChengguoduijieActivity.class);
                    intent.putExtra("demandId",dynamicid);
                    Log.e(TAG, "demandId:"+dynamicid);
                    intent.putExtra("releaserid",mBeans.ReleaserId);
                    Log.e(TAG, "releaserid:"+mBeans.ReleaserId);
                    intent.putExtra("SecondId",SecondId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(DynamicShowActivity.this,ChengguoJieduanActivity.class);
                    intent.putExtra("TradeStatus",TradeStatus);
                    Log.e(TAG, "TradeStatus"+TradeStatus);
                    intent.putExtra("SecondId",SecondId);
                    startActivity(intent);
                }
            }
        });
        //社圈跳转进入
        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the circle up by the name currently shown; the reply's handler opens the
                // circle screen.
                interfaceCircleName = tvCircle.getText().toString();
                new CircleAsyncTask().execute("");
                Log.e(TAG, "Circle:" + tvCircle.getText());

            }
        });
        tvContent = (TextView)findViewById(R.id.tv_dynamic_show_content);
        mFlexibleRichTextView = (FlexibleRichTextView)findViewById(R.id.frt_dynamic_show_text_view);
        tvLike = (TextView)findViewById(R.id.tv_dynamic_show_likenum);
        recyclerComment = (RecyclerView)findViewById(R.id.recycler_dynamic_comment);
        llComment = (LinearLayout)findViewById(R.id.ll_dynamic_comment);
        etComment = (EditText)findViewById(R.id.et_dynamic_comment);
        btComment = (Button)findViewById(R.id.bt_dynamic_comment);
        tvCommNothing = (TextView)findViewById(R.id.tv_com_nothing);

        //三 分享信息：点击分享标题实现跳转
        //1.显示分享信息参数
        ivPicture = (ImageView)findViewById(R.id.iv_image_share_to_dynamicshow);
        tvTitleShare = (TextView)findViewById(R.id.tv_title_share_to_dynamicshow);
        llCircleUrl = (LinearLayout)findViewById(R.id.ll_dynamiccircleshow_url);

        //四 Fujian:附件显示UI
        llFujian = (LinearLayout)findViewById(R.id.ll_fujian_show);
        tvFujian = (TextView)findViewById(R.id.tv_fujian_show);

        //五 Behavior:评论，参数在按钮点击事件里添加
        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task reads the newcomment field, which keeps the text after the box is
                // cleared on the next lines.
                newcomment = etComment.getText().toString();
                if(newcomment.equals("")){
                    Toast.makeText(getApplicationContext(),"请输入评论...",Toast.LENGTH_SHORT).show();
                }else{
                    new DynamicCommentAsyncTask().execute("");
                    etComment.getText().clear();//清空评论框
                    // Comment codes: Obj "3" gives eventid 104 and purposeid 96; Obj "4" gives 69
                    // and 69.
                    if (Obj.equals("3")){
                        Obj = "3";
                        eventid = "104";
                        purposeid = "96";
                    }else if (Obj.equals("4")){
                        Obj = "4";
                        eventid = "69";
                        purposeid = "69";
                    }
                    ObjId = dynamicid;
                    initBehavior();
                }
            }
        });
        //跳转进入个人中心面板，点击头像
        ivHead.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Only a stored user can open the publisher's profile, which receives releaseid.
                if (userid != null) {
                    Intent intent = new Intent(DynamicShowActivity.this, UserInformationActivity.class);
                    intent.putExtra("releaseid", releaseid);
                    Log.e(TAG, "releaseid:" + releaseid);

                    startActivity(intent);
                }
            }
        });
        //点击标题最左侧返回键，退出
        ivBack = (ImageView)findViewById(R.id.iv_dyanmic_show_back_circle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btLike = (Button)findViewById(R.id.bt_dynamic_like);

        // Each tap toggles the icon and the like flag locally and always sends SetDynamicLike; the
        // reply count is shown by handlerLike. A behaviour record is sent only when switching to
        // liked: Obj "3" gives 105 and 97, Obj "4" gives 70 and 70.
        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like){
                    btLike.getBackground().setAlpha(255);//透明度（可设）
                    btLike.setBackgroundResource(R.drawable.icon_like_new1);//图标方案（可设）
                    like = false;
                }else if(!like){

                    btLike.getBackground().setAlpha(255);//透明度（可设）
                    btLike.setBackgroundResource(R.drawable.icon_like_new1_yes);//图标方案（可设）
                    like = true;

                    if (Obj.equals("3")){
                        Obj = "3";//ShareObj
                        eventid = "105";
                        purposeid = "97";
                    }else if (Obj.equals("4")){
                        Obj = "4";
                        eventid = "70";
                        purposeid = "70";
                    }
                    ObjId = dynamicid;//ShareObjId

                    initBehavior();
                }

                new LikeAsyncTask().execute("");
            }
        });

        tvInvitationReport = (TextView)findViewById(R.id.tv_invitation_report);
        btInvitationReport = (Button)findViewById(R.id.bt_invitation_report);
        // Reporting needs a stored user. informtatus true asks to withdraw the report and false
        // asks to file one. Both confirmations send the same SetDynamicInform request and show a
        // neutral icon until handlerInform sets the colour.
        btInvitationReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null){
                    Log.v("DynamicShowActivity", "进来了：：：" + userid);
                    //如果为对号则取消动态申明
                    if (informtatus){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(DynamicShowActivity.this);
                        dialog.setTitle("举报提示：");
                        dialog.setMessage("您确定要取消举报该动态吗？");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new InvitationReportAsyncTask().execute("");
                                btInvitationReport.getBackground().setAlpha(255);//透明度（可设）
                                btInvitationReport.setBackgroundResource(R.drawable.play_inform_null);//图标方案（可设）
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                        //如果为感叹号则申明动态
                    }else {
                        Log.v("DynamicShowActivity", "进来了dynamicid：：：" + dynamicid);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(DynamicShowActivity.this);
                        dialog.setTitle("举报提示：该动态存在虚假信息");
                        dialog.setMessage("您确定要举报该动态吗？");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new InvitationReportAsyncTask().execute("");
                                btInvitationReport.getBackground().setAlpha(255);//透明度（可设）
                                btInvitationReport.setBackgroundResource(R.drawable.play_inform_null);//图标方案（可设）

                                if (userid != null) {
                                    // Filing a report always records with Obj "4" and codes 27 and
                                    // 27. initLocation asks for a new fix, but the fix arrives
                                    // later, so this record uses whatever latitude and longitude
                                    // are stored now.
                                    Obj = "4";//ShareObj
                                    ObjId = dynamicid;//ShareObjId
                                    eventid = "27";
                                    purposeid = "27";
                                    initLocation();
                                    initBehavior();
                                }
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //点击关注
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvFollow.getText().toString().equals("+关注")){
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();//对按钮控件的大小属性进行更改
                    params.height = 110;
                    params.width = 250;
                    tvFollow.setText("取消关注");
                    tvFollow.setLayoutParams(params);
                    followstate = true;
                }else{
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 190;
                    tvFollow.setText("+关注");
                    tvFollow.setLayoutParams(params);
                    followstate = false;
                }
                new FollowAsyncTask().execute("");
                initBehavior();
            }
        });
    }
    /**
     * Runs on the DynamicShowAsyncTask worker thread. "d" holds a JSON array encoded as a string;
     * "[]" sends no message, so the main handler never fills the detail views.
     */
    private void parseMediaJSON(String responseData) {

        try {

            JSONObject dataJson = new JSONObject(responseData);
            String value = dataJson.getString("d");

            if(value.equals("[]")){

            }else{
                JSONArray jsonArray = new JSONArray(value);

                Message msg = new Message();
                // A fresh URL list and one DynamicBean are used for all rows, so each row
                // overwrites the scalar fields and appends to the image lists. The request asks
                // for a single row.
                murls = new ArrayList<>();
                mBeans = new DynamicBean();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    mBeans.DynamicId = jsonObject.getString("DynamicId");
                    mBeans.DynamicUserName = jsonObject.getString("UserName");

                    //发布者ID
                    mBeans.ReleaserId = jsonObject.getString("UserId");


                    //筛选图片是一张还是多张：

                    if (!jsonObject.isNull("Images") && !jsonObject.getString("Images").isEmpty()) {
                        if (jsonObject.getString("Images").toString().contains("|")) {
                            String[] urls = jsonObject.getString("Images").toString().split("\\|");
                            //将图文信息的ImagesUrl存入URL集合（这样用集合的原因是图片个数不同）：
                            for (String u : urls) {
                                String murl = cyvodurl + u;
                                Log.e(TAG, "----1111--murlDynamiic" + murl);
                                murls.add(murl);
                                mBeans.DynamicImages.add(cyvodurl + u);
                            }
                        }else{
                            murls.add(cyvodurl + jsonObject.getString("Images"));
                            Log.e(TAG, "----1111--murlDynamiic" + cyvodurl + jsonObject.getString("Images"));
                            mBeans.DynamicImages.add(cyvodurl + jsonObject.getString("Images"));
                        }
                    }
                    else if (jsonObject.getString("Images") == null) {
                        mBeans.DynamicImages.add(null);
                    }

                    //头像链接：判断是否有效，无效时使用默认图片
                    if (jsonObject.getString("imageName").equals("")){
                        mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }else {
                        try{

                            URL url = new URL(cyvodurl + jsonObject.getString("imageName"));
                            URLConnection uc = url.openConnection();
                            InputStream in = uc.getInputStream();
                            if ((cyvodurl + jsonObject.getString("imageName")).equalsIgnoreCase(uc.getURL().toString())) {
                                //有效

                                mBeans.DynamicUserHead = cyvodurl + jsonObject.getString("imageName");
                            }
                            in.close();

                        }catch (Exception e){
                            // Any exception while opening the image, such as a missing file
                            // reported by getInputStream, falls back to the default avatar.
                            try{
                                mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";

                            }catch (Exception e2){
                                e2.printStackTrace();
                            }
                        }

                    }

                    // getString throws JSONException when a key is absent. The outer catch then
                    // abandons the whole parse and no message reaches the main handler.
                    mBeans.DynamicCircleName = jsonObject.getString("CircleName");
                    mBeans.DynamicContent = jsonObject.getString("Contents");
                    mBeans.DynamicFujian = jsonObject.getString("Fujian");
                    mBeans.DynamicComment = jsonObject.getString("commentnum");
                    mBeans.DynamicLike = jsonObject.getString("likenum");
                    mBeans.DynamicUpLoadTime = jsonObject.getString("ReleaseTime");
                    mBeans.DynamicLikeStatus = jsonObject.getString("likestatus");
                    mBeans.Tag = jsonObject.getString("Tag");

                    //ShareMeesage分享界面，判断是不是分享动态
                    mBeans.ShareId = jsonObject.getString("ShareId");
                    mBeans.ShareTitle = jsonObject.getString("ShareTitle");
                    // ShareImage gets the site prefix for Picasso, while ShareImage2 keeps the raw
                    // path sent on to ShareWebActivity.
                    mBeans.ShareImage = cyvodurl + jsonObject.getString("ShareImage");
                    mBeans.ShareImage2 = jsonObject.getString("ShareImage");
                    mBeans.ShareUrl = jsonObject.getString("ShareUrl");
                    mBeans.ShareCommentContent = jsonObject.getString("ShareCommentContent");

                    //动态被举报数
                    mBeans.DynamicReport = jsonObject.getString("reportnum");

                    //关注参数添加
                    mBeans.FollowStatus = jsonObject.getString("followstatus");

                    mBeans.TopicId = jsonObject.getString("TopicId");
                    //话题相关
                    mBeans.TopicTitle = jsonObject.getString("TopicTitle");
                    Log.e(TAG,"举报数："+mBeans.DynamicReport);

                    dynamicList.add(mBeans);
                }
                // The message is sent once after the loop, so the handler sees the final state of
                // mBeans and murls.
                msg.what = 1;
                handler.sendMessage(msg);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Called from CommentAsyncTask on a worker thread and blocks on the request. It asks for page
     * 0 with up to 999 comments and returns the shared commentList, unchanged if the request fails
     * or is not successful.
     */
    private List<CommentBean> getComment() {

        //请求评论参数
            String content = "{'info':{'PageNo':'0','PageSize':'999','DynamicId':'"+dynamicid+"'}}";

            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON, content);
            Request requestFlow = new Request.Builder()
                    .url(APIURL+"SearchDynamicComment")
                    .post(requestBodyFlow)
                    .build();
            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();
                if(responseFlow.isSuccessful()){
                    String responseData1;
                    responseData1 = responseFlow.body().string();
                    parseCommentJSON(responseData1);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        return commentList;

    }

    /**
     * "[]" sends what 0 to show the "no comments" text. Otherwise it sends 111 and appends one
     * CommentBean per row to the shared list, which is bound to the adapter only in onPostExecute
     * after this returns.
     */
    private void parseCommentJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            comment = dataJson.getString("d");

            Message msg = new Message();
            if(comment.equals("[]")){
                msg.what = 0;
                handler.sendMessage(msg);
            }else{
                msg.what = 111;
                handler.sendMessage(msg);
                JSONArray jsonArray = new JSONArray(comment);
                for (int i = 0; i < jsonArray.length(); i++) {
                    comBeans = new CommentBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Log.e(TAG, jsonObject.toString());
                    comBeans.CommentTime = jsonObject.getString("CreatTime");
                    comBeans.CommentUserId = jsonObject.getString("UserId");
                    comBeans.CommentContent = jsonObject.getString("Comment");
                    // Comment avatars get the site prefix with no validity check, unlike the
                    // author avatar.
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
     * Success is signalled when "d" is the quoted string "True", quotes included. For example, d
     * equal to "\"True\"" sends what 1 and anything else sends 0.
     */
    private void parseCommJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            commvalue = dataJson.getString("d");

            Message msg = new Message();
            if(commvalue.equals("\"True\"")){
                msg.what = 1;
                handlerCom.sendMessage(msg);
            }else{
                msg.what = 0;
                handlerCom.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first and last characters of "d" are stripped as quotes. For example, "\"13\"" becomes
     * "13". What 1 is always sent on a parse; a "d" shorter than two characters throws and is
     * caught, so no message is sent.
     */
    private void parseLikeJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            String li = dataJson.getString("d");
            Log.e(TAG, "点赞结果:" + li);

            likecount = li.substring(1, li.length() - 1);//去掉结果两端的引号
            Log.e(TAG, "点赞结果解析:" + likecount);
            Message msg = new Message();
            Log.e("result:", "------...----true");
            msg.what = 1;
            handlerLike.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each row overwrites circleBeans, so only the last row is forwarded. An empty array returns
     * before any message, so tapping an unknown circle does nothing.
     */
    private void parseCircleJSON(String responseData) {

        try {
            JSONObject dataJson = new JSONObject(responseData);
            String value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                circleBeans = new CircleBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jsonObject.toString());
                circleBeans.CircleId = jsonObject.getString("CircleId");
                circleBeans.Circlename = jsonObject.getString("CircleName");
                circleBeans.CircleDescription=jsonObject.getString("Description");
                circleBeans.CircleStatus = jsonObject.getString("followstatus");
                circleBeans.CircleFollowCount = jsonObject.getString("counts");
                circleBeans.DemandCount = jsonObject.getString("demandcounts");
                circleBeans.CircleTopicCount = jsonObject.getString("topiccounts");
                circleBeans.CircleDynamicCount = jsonObject.getString("dynamiccounts");
                circleBeans.CircleCreater = jsonObject.getString("CircleCreater");
                circleBeans.PasswordTag = jsonObject.getString("PasswordTag");
                circleBeans.CreaterId = jsonObject.getString("CreaterId");
                circleBeans.CreatePassword = jsonObject.getString("CreatePassword");
            }
            if (jsonArray.length() == 0) {
                return;
            }
            Message msg = new Message();
            msg.what = 1;
            circlehandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call creates a new client in high-accuracy mode. It asks for one fix, taking the latest
     * available; results arrive in onLocationChanged.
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

        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //启动定位
        mlocationClient.startLocation();
    }

    /*复写高德的onLocationChanged(AMapLocation amapLocation)方法*/

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 marks a successful fix; only then are latitude and longitude stored for
            // initBehavior.
            if (amapLocation.getErrorCode() == 0) {
                //得到定位时的纬度和经度
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /**
     * Fills the shared map from the current fields and posts it without waiting, ignoring both
     * callbacks. For example, before any fix Longitude and Latitude are sent as "null", and ObjId
     * is always dynamicid.
     */
    private void initBehavior() {
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Obj",Obj);
        params.put("ObjId",dynamicid);
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");
        Log.e(TAG, "经纬度,dynamicshow来了" + latitude + "," + longitude);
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
     * "d" is kept in duijievalue before anything else, so the trade button works even if the rows
     * fail to parse.
     */
    private void parseDuijieJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            duijievalue = dataJson.getString("d");
            Log.e(TAG, "duijievalue::::"+duijievalue);
            JSONArray jsonArray = new JSONArray(duijievalue);

            // Rows are turned into beans only for a stored user. Each row is appended to
            // duijiedetailList and triggers its own what 1 message.
            if (userid != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    duijieBeans = new DuijieBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Log.e(TAG, "parseDuijieJSONjsonObject:"+jsonObject);
                    duijieBeans.DuijieDemandId = jsonObject.getString("musicId");
                    duijieBeans.DuijieReleaserId = jsonObject.getString("releaserId");
                    duijieBeans.DuijieDemanderId = jsonObject.getString("demanderId");
                    duijieBeans.DuijieTradeStyle = jsonObject.getString("tradeStyle");
                    duijieBeans.DuijieDemanderWorkPlace = jsonObject.getString("demanderWorkPlace");
                    duijieBeans.DuijieDemanderTelPhone = jsonObject.getString("demanderTelPhone");
                    duijieBeans.DuijieDemanderEmail = jsonObject.getString("demanderEmail");
                    duijieBeans.DuijieTradeStatus = jsonObject.getString("tradeStatus");
                    duijieBeans.DuijieDemanderName = jsonObject.getString("demanderName");
                    duijieBeans.DuijieSecondId = jsonObject.getString("SecondId");
                    duijiedetailList.add(duijieBeans);
                    Log.e(TAG, "duijieBeans.DuijieTradeStatus"+duijieBeans.DuijieTradeStatus);


                    Message msg = new Message();
                    msg.what = 1;
                    handlerDuijie.sendMessage(msg);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the SetDynamicInform reply: the quoted count is stripped, for example "\"5\"" becomes
     * "5", and handlerInform is asked to flip the report state.
     */
    private void parseInformJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            Message msg = new Message();

            inform = dataJson.getString("d");
            reportcount = inform.substring(1,inform.length()-1);//去掉结果两端的引号
            msg.what = 1;
            handlerInform.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The GetDynamicInform reply "[]" means this user has no report on record, giving what 0;
     * anything else gives what 1.
     */
    private void parseInformCountJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            inform = dataJson.getString("d");
            Log.e(TAG, "动态举报查询：d：" + inform);
            Message msg = new Message();
            if (inform.equals("[]")) {
                msg.what = 0;
                handlerInformCount.sendMessage(msg);
            }else {
                Log.e(TAG, "动态举报查询111111:" + inform);
                msg.what = 1;
                handlerInformCount.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The follow reply counts as success only when "d" is the quoted string "True"; followhandler
     * then applies the result.
     */
    private void parseFollowJSON(String responseData) {
        try {
                Log.e(TAG, "resu1:");
                JSONObject dataJson = new JSONObject(responseData);
                result = dataJson.getString("d");
                Log.e("result:111", result);
                Log.e("resultdataJson:", responseData);
                Message msg = new Message();
                Log.e("result:",result);
                if(result.equals("\"True\"")){
                    Log.e(TAG, "result:----------true");
                    msg.what = 1;
                    followhandler.sendMessage(msg);
                }else{
                    Log.e(TAG, "result:----------false");
                    msg.what = 0;
                    followhandler.sendMessage(msg);
                }
                Log.e(TAG, "resu2:");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Sends the follow request for the publisher (releaseid) on behalf of the current user; the
     * result reaches the UI through followhandler.
     */
    class FollowAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            Log.e("参数：","FollowUserID:"+releaseid+", UserId:"+userid);
            String content = "{'info':{'FollowUserID':'"+releaseid+"','UserId':'"+userid+"'}}";
            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON,content);
            Request requestFlow = new Request.Builder()
                    .url(APIURL+"SetUserFollow")
                    .post(requestBodyFlow)
                    .build();
            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();
                if(responseFlow.isSuccessful()){
                    String responseData1 = responseFlow.body().string();
                    parseFollowJSON(responseData1);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the result field set by parseFollowJSON, or its previous value when no reply
            // was parsed.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    //只是查询动态申明状态的动态表操作
    class InformAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            Log.e("动态举报查询参数：","DynamicId:"+dynamicid+", UserId:"+userid);
            String content = "{'info':{'DynamicId':'"+dynamicid+"','UserId':'"+userid+"'}}";

            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON,content);

            Request requestFlow = new Request.Builder()
                    .url(APIURL+"GetDynamicInform")
                    .post(requestBodyFlow)
                    .build();

            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();

                if(responseFlow.isSuccessful()){
                    String responseData1 = responseFlow.body().string();
                    parseInformCountJSON(responseData1);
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
     * Sends the report request that both report dialogs use; the client treats each reply as a
     * change in the user's report state.
     */
    class InvitationReportAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            Log.e("参数：","DynamicId:"+dynamicid+", UserId:"+userid);
            String content = "{'info':{'DynamicId':'"+dynamicid+"','UserId':'"+userid+"'}}";

            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON,content);

            Request requestFlow = new Request.Builder()
                    .url(APIURL+"SetDynamicInform")
                    .post(requestBodyFlow)
                    .build();

            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();

                if(responseFlow.isSuccessful()){
                    String responseData1 = responseFlow.body().string();
                    parseInformJSON(responseData1);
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
     * Searches trade records, with MusicId carrying the item id and DemanderId the current user.
     */
    class DuijieAsyncTask extends AsyncTask<String,Void,List<DuijieBean>> {
        @Override
        protected List<DuijieBean> doInBackground(String... params) {
            String content = "{'info':{'MusicId':'"+dynamicid+"','DemanderId':'"+userid+"'}}";

            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON,content);

            Request requestFlow = new Request.Builder()
                    .url(APIURL+"SearchTechnologyTrade")
                    .post(requestBodyFlow)
                    .build();

            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();

                if(responseFlow.isSuccessful()){
                    String responseData = responseFlow.body().string();
                    Log.e(TAG, "对接详情responseData:"+responseData);
                    parseDuijieJSON(responseData);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return duijiedetailList;
        }

        @Override
        protected void onPostExecute(List<DuijieBean> result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Looks the circle up by its displayed name, with MyStatus carrying the user id. The task
     * result is null; the data reaches the UI through circleBeans and circlehandler.
     */
    class CircleAsyncTask extends AsyncTask<String,Void,List<CircleBean>> {
        @Override
        protected List<CircleBean> doInBackground(String... params) {
            String content = "{'info':{'MyStatus':'" + userid + "','CircleName':'" + interfaceCircleName + "'}}";
            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON, content);
            Request requestFlow = new Request.Builder()
                    .url(APIURL + "SearchCirclePost")
                    .post(requestBodyFlow)
                    .build();


            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();

                if (responseFlow.isSuccessful()) {
                    String responseData = responseFlow.body().string();
                    parseCircleJSON(responseData);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Sends the like request on every tap of the like button; the updated count reaches the UI
     * through handlerLike.
     */
    class LikeAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            String content = "{'info':{'DynamicId':'"+dynamicid+"','UserId':'"+userid+"'}}";
            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON,content);
            Request requestFlow = new Request.Builder()
                    .url(APIURL+"SetDynamicLike")
                    .post(requestBodyFlow)
                    .build();
            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();
                if(responseFlow.isSuccessful()){
                    String responseData = responseFlow.body().string();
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
     * Posts the comment text stored in newcomment; the reply is reported by handlerCom.
     */
    class DynamicCommentAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            //评论内容经转义后写入，避免引号破坏请求体
            String content = "{'info':{'UserId':'"+userid+"','Context':"+JSONObject.quote(newcomment)+",'DynamicId':'"+dynamicid+"'}}";
            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON,content);
            Request requestFlow = new Request.Builder()
                    .url(APIURL+"SetDynamicComment")
                    .post(requestBodyFlow)
                    .build();

            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();
                if(responseFlow.isSuccessful()){
                    String responseData = responseFlow.body().string();
                    parseCommJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return commvalue;
        }

    }



    //加载评论列表
    class CommentAsyncTask extends AsyncTask<String,Void,List<CommentBean>> {
        @Override
        protected List<CommentBean> doInBackground(String... params) {
            return getComment();
        }

        @Override
        protected void onPostExecute(List<CommentBean> res) {
            // Runs on the main thread after the parse. Each run builds a new adapter over the same
            // shared list and installs it with a new linear layout manager.
            super.onPostExecute(res);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            commentAdapter = new DynamicCommentAdapter(getBaseContext(), commentList);
            recyclerComment.setLayoutManager(layoutManager);
            recyclerComment.setAdapter(commentAdapter);
        }
    }

    //加载动态详情
    class DynamicShowAsyncTask extends AsyncTask<String,Void,List<DynamicBean>> {
        @Override
        protected List<DynamicBean> doInBackground(String... params) {
            String content = "{'info':{'PageNo':'0','PageSize':'1','DynamicId':'"+dynamicid+"','MyStatus':'"+userid+"'}}";
            OkHttpClient clientFlow = new OkHttpClient();
            RequestBody requestBodyFlow = RequestBody.create(JSON, content);
            Request requestFlow = new Request.Builder()
                    .url(APIURL+"SearchDynamic")
                    .post(requestBodyFlow)
                    .build();

            try {
                Response responseFlow = clientFlow.newCall(requestFlow).execute();
                if(responseFlow.isSuccessful()){
                    String responseData = responseFlow.body().string();
                    parseMediaJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the list parseMediaJSON appended to; the UI is driven by the main handler's
            // what 1 message, not by this result.
            return dynamicList;
        }

        @Override
        protected void onPostExecute(List<DynamicBean> result) {
            super.onPostExecute(result);
        }
    }
}
