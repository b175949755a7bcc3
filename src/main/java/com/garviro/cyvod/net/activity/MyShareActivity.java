/*
 * Lets a signed-in user share a page (title, link, image and text from the launching Intent) to a
 * chosen circle, and to topics named in the text. The circle and topic pickers return their
 * choices through onActivityResult. After confirmation, one background task posts the share to the
 * circle, and one search task per '#'-split piece of the text looks up matching topics. Each match
 * starts a further post to that topic. Background tasks report through Handlers built on the main
 * thread, and they share state through plain activity fields (commcontent, topicvalue,
 * publishtopicvalue) that the tasks read and write.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleFollowAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.bean.TopicReferBean;
import com.garviro.cyvod.net.utils.RichEditText;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareActivity extends AppCompatActivity{
    private static final String APIURL="http://api.demo-portal.example/WebService.asmx/";
    public static final String TAG = "MyShareActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Request data shared by every task: userid, title, url, picture2, contents and Tag come from
     * the Intent, circleid from the circle picker, and commcontent from the editor when the share
     * icon is tapped; picture is the absolute image address shown locally while picture2 is the
     * relative path sent to the server.
     */
    String usertype,userid,circleid,title,url,picture,picture2,contents,Tag,commcontent,content,zid,cyvodurl="http://www.demo-portal.example/";
    ImageView ivBack,ivShare,ivPicture;
    TextView tvTitle,tvCircle,tvTopic;
    RichEditText etContent;
    CircleFollowAdapter adapter;
    RecyclerView recycler;
    Context mContext;
    CircleBean mBeans;

    /**
     * Each handler is created in onCreate on the main thread, so messages sent from doInBackground
     * are handled on the UI thread where Toasts, dialogs and finish() are allowed.
     */
    Handler ToTopichandler,handler,topicidhandler,publishtopichandler;
    String publishtopicvalue,topicvalue,topicid,topictitle;

    String array;
    AlertDialog publishDialog;

    TopicDiscussionBean topBeans;
    /**
     * One entry is added per topic picked in ChooseTopicActivity; entries are only appended, so
     * picking the same topic twice adds it twice.
     */
    private ArrayList<TopicReferBean> mList = new ArrayList<TopicReferBean>();//分享至话题讨论用到它哦
    List<CircleBean> circleList=new ArrayList<>();

    /**
     * Filled from background search results, one TopicDiscussionBean per matched topic title, and
     * only ever appended to, so matches from every search of this screen accumulate.
     */
    ArrayList<TopicDiscussionBean> topicList=new ArrayList<>();  //匹配输入的标题用到它哦
    ArrayList<String> topicTopicList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        mContext = this;

        // userType is read with a null default, so usertype stays null when the preference was
        // never written.
        SharedPreferences spuer=this.getApplicationContext().getSharedPreferences("info",Context.MODE_PRIVATE);
        usertype=spuer.getString("userType",null);

        Intent intent =getIntent();
        userid =  intent.getStringExtra("userid");
        zid=  intent.getStringExtra("zid");
        title = intent.getStringExtra("title");
        url =  intent.getStringExtra("url");Log.e(TAG,"url:"+url);
        // The picture extra is a path relative to the site root; prefixing cyvodurl gives the
        // address Picasso loads, while the bare path is what the requests send as ShareImages.
        picture2 =  intent.getStringExtra("picture");picture =cyvodurl+picture2 ;
        contents =  intent.getStringExtra("contents");Log.e(TAG,"contents:"+contents);
        Tag =  intent.getStringExtra("Tag"); Log.e(TAG,"Tag:"+Tag);
        // Normalises Tag to two values: "3" is kept and anything else, for example "1", becomes
        // "0" before being sent in the request bodies.
        if(!Tag.equals("3")){Tag =  "0";}

        initView();

        // Outcome handler for the circle share: what 0 dismisses the progress dialog (if alert()
        // has already created it) and shows a failure toast, what 1 shows success and closes the
        // screen, and what 3 asks the user to follow the circle first.
        handler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    if(publishDialog!=null){publishDialog.dismiss();}
                    Toast.makeText(getApplicationContext(),"发布失败",Toast.LENGTH_SHORT).show();
                }else if(msg.what==1){
                    Toast.makeText(getApplicationContext(),"发布成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else if(msg.what==3){
                    Toast.makeText(getApplicationContext(),"请先关注圈子！",Toast.LENGTH_SHORT).show();
                }
            }
        };

        ToTopichandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // Receives the result of a topic search: what 0 when the server returned an empty list,
        // what 1 after a share has been started for every matched title.
        topicidhandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){

                }else if(msg.what==1){

                }
            }
        };

        // Receives each topic share result from parsetopicJSON: what 1 when the server answered
        // "True", what 0 otherwise.
        publishtopichandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){

                }else if(msg.what==1){

                }
            }
        };
    }


    /**
     * Binds the views, shows the title and thumbnail, and wires the four click listeners; it must
     * run after the Intent extras are read because it uses title and picture.
     */
    private  void  initView(){
        ivBack=(ImageView)findViewById(R.id.iv_my_back_my_circle);//返回
        ivShare=(ImageView)findViewById(R.id.iv_icon_share_my_circle);//分享图标
        ivPicture=(ImageView)findViewById(R.id.iv_image_share_my_circle);//分享图片
        etContent=(RichEditText)findViewById(R.id.et_content_share_my_circle);//评论内容
        tvTitle=(TextView)findViewById(R.id.tv_title_share_my_circle);
        tvCircle=(TextView)findViewById(R.id.tv_choice_circle_my_circle);
        tvTopic=(TextView)findViewById(R.id.tv_share_choose_topic);

        tvTitle.setText(title);

        // Loads the thumbnail from the absolute picture address, scaled to 180 by 180 pixels.
        Picasso.with(mContext).load(picture).resize(180, 180).into(ivPicture);


        // Request code 6 ties the circle picker's result to the first branch of onActivityResult;
        // without a userid the picker is not opened.
        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid !=null){
                    Intent i  =  new Intent(MyShareActivity.this, ChooseCircleActivity.class);
                    i.putExtra("userid", userid);
                    startActivityForResult(i,6);
                }else {
                    Toast.makeText(getApplicationContext(),"请先登录！！！",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Request code 7 routes the topic picker's result to the second branch of
        // onActivityResult.
        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid !=null){
                    Intent i  =  new Intent(MyShareActivity.this,ChooseTopicActivity.class );
                    i.putExtra("userid", userid);
                    startActivityForResult(i,7);
                }else {
                    Toast.makeText(getApplicationContext(),"请先登录！！！",Toast.LENGTH_SHORT).show();
                }

            }
        });

        //校验标题格式并确认已选圈子后，弹出分享确认框
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"etContent:"+etContent.getText().toString()+",圈子名："+tvCircle.getText()+",圈子id："+circleid);

                commcontent =  etContent.getText().toString();
                String getcircleid=tvCircle.getText().toString();

                // Rejects an empty title, the literal text "null", and a few fixed placeholder
                // titles that carry only the site suffix; comparison is exact, so extra spaces let
                // a title through.
                if(title.equals("")||title.equals(" | 示例网 ")||title.equals("示例网 | 示例网 ")|| title.equals("null")||title.equals("null | 示例网")){

                    Toast.makeText(getApplicationContext(),"标题格式不正确，无法分享！！！",Toast.LENGTH_SHORT).show();
                }
                else{
                    // The circle label stays empty until onActivityResult sets a picked circle
                    // name, so an empty label means no circle has been chosen yet.
                    if (getcircleid.equals("")){
                        Toast.makeText(getApplicationContext(),"请先选择圈子！",Toast.LENGTH_SHORT).show();
                    }else {

                        duihuakuang();
                    }

                }

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyShareActivity.this.finish();
            }
        });
    }

    /**
     * Builds the confirmation dialog; only the positive button starts network work, and cancelling
     * leaves all state unchanged.
     */
    private void duihuakuang(){

        AlertDialog.Builder  bb=new AlertDialog.Builder(MyShareActivity.this);
        bb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The circle post starts before the topic searches, and AsyncTask.execute queues
                // tasks on one serial executor, so they run one after another in submission order.
                new ToCircleAsyncTask().execute();//上传分享内容到圈子

                Toast.makeText(getApplicationContext(),"正在发布……",Toast.LENGTH_SHORT).show();

                // Splits the comment on '#'; String.split drops trailing empty pieces but keeps a
                // leading one, so "#news# today" gives ["", "news", " today"].
                String[] strarray=commcontent.split("#");

                for(int i=0;i<strarray.length;i++){

                    // Every piece is re-wrapped in '#', including text outside markers: the
                    // example above searches "##", "#news#" and "# today#".
                    array="#"+strarray[i]+"#";

                    new SetTopicTitleNewShareAsyncTask().execute(array);


                }


                // The progress dialog is shown after the tasks are queued; a failure reported
                // before this line finds publishDialog null and only shows the toast.
                alert();

            }

        });

        bb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        bb.setMessage("您确定分享内容属于您选定的圈子？");
        bb.setTitle("提示");
        bb.show();//显示提醒框
    }

    /**
     * Shows a non-cancelable "publishing" dialog and keeps it in publishDialog, which the failure
     * branch of handler dismisses; on success the activity finishes instead.
     */
    public void alert(){
        AlertDialog alertDialog =new AlertDialog.Builder(this)
                .setMessage("正在发布...").create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        publishDialog = alertDialog;
    }

    /**
     * Requests 6 and 7 update state only when the picker returns RESULT_OK; a cancelled picker
     * leaves the previous circle or topics in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Stores the picked circle id for ToCircleAsyncTask and shows its name, which also
            // satisfies the empty-label check in the share listener.
            case 6:
                if(resultCode==RESULT_OK){
                    //解析获取到的圈子编号与名称
                    circleid = data.getStringExtra("circleid");
                    String circlename = data.getStringExtra("circlename");
                    tvCircle.setText(circlename);
                }
                break;
            case 7:
                if(resultCode==RESULT_OK){
                    //将选中的话题加入到 mList 后，应该在编辑框中显示选中的话题，并插入标签
                    topicid = data.getStringExtra("topicid");
                    String topictitle=data.getStringExtra("topictitle");

                    mList.add(new TopicReferBean(topicid, topictitle));
                    Log.e("====topictitle======","s:"+topictitle);
                    int iCursorStart = etContent.getSelectionStart();//获取光标所在位置
                    Editable editable = etContent.getEditableText();
                    // Inserts the topic title at the cursor when the cursor lies inside the text;
                    // a cursor of -1 or at the very end falls through to append, which has the
                    // same effect at the end.
                    if (iCursorStart >= 0 && iCursorStart < etContent.length()) {
                        editable.insert(iCursorStart, topictitle);//将选中的tag插入
                    } else {
                        editable.append(topictitle);//直接添加到对话文本后
                    }

                }
        }

    }

    //将值转为带转义的 JSON 字符串
    private static String quote(String value){
        // String.valueOf turns a null argument into the four letters null, so a missing field is
        // sent as the quoted string "null" rather than a JSON null.
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Expects a body of the form {"d": ...}; d must be exactly the quoted text "True", quotes
     * included, to count as success, and any other value sends what 0.
     */
    private void parseToCircleJSON(String result){
        try{
            JSONObject jsonObject= new JSONObject(result);
            String mresult= jsonObject.getString("d");
            Message msg = new Message();
            if(mresult.equals("\"True\"")) {
                msg.what=1;
                handler.sendMessage(msg);

            }else{
                msg.what=0;
                handler.sendMessage(msg);}

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same check as parseToCircleJSON, but the result goes to ToTopichandler.
     */
    private void parseToTopicJSON(String result){
        try{
            JSONObject jsonObject= new JSONObject(result);
            String mresult= jsonObject.getString("d");
            Message msg = new Message();
            if(mresult.equals("\"True\"")) {
                msg.what=1;
                ToTopichandler.sendMessage(msg);

            }else{msg.what=0;
                ToTopichandler.sendMessage(msg);}

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * d holds a JSON array encoded as a string; the literal "[]" means no topic matches, otherwise
     * the string is parsed again as an array of objects each carrying TopicTitle.
     */
    private void parseTopicTitleJSON(String result){
        try{
            JSONObject jsonObject= new JSONObject(result);
            topicvalue= jsonObject.getString("d");
            Log.e("result1111111:",topicvalue);
            Message msg = new Message();
            if(topicvalue.equals("[]")) {
                msg.what=0;
                topicidhandler.sendMessage(msg);
            }
            else{
                JSONArray jsonArray=new JSONArray(topicvalue);
                for(int i=0;i<jsonArray.length();i++){
                    topBeans=new TopicDiscussionBean();
                    JSONObject jo=jsonArray.getJSONObject(i);
                    Log.e("MyShareActivity",jo.toString());
                    topBeans.TopicTitle=jo.getString("TopicTitle");
                    topicList.add(topBeans);

                    Log.e("topicvalue111112:",topBeans.TopicTitle);

                    // topicvalue ends up holding the last matched title, which
                    // ToTopicDiscussionAsyncTask reads, and is also returned by
                    // SetTopicTitleNewShareAsyncTask.
                    topicvalue = topBeans.TopicTitle;

                    // Starts one topic share per matched title, so a text matching two topics
                    // posts the share twice, once to each.
                    new ShareToTopicAsyncTask().execute(topBeans.TopicTitle);

                }

                msg.what=1;
                topicidhandler.sendMessage(msg);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the raw d value in publishtopicvalue, which ShareToTopicAsyncTask returns, and
     * signals what 1 only for the exact quoted "True".
     */
    private void parsetopicJSON(String result){
        try{
            JSONObject jsonObject= new JSONObject(result);
            publishtopicvalue= jsonObject.getString("d");
            Message msg = new Message();
            Log.e("result2222222:",publishtopicvalue);
            if(publishtopicvalue.equals("\"True\"")) {
                msg.what=1;
                publishtopichandler.sendMessage(msg);
            }
            else{msg.what=0;
                publishtopichandler.sendMessage(msg);}

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***上传分享信息到圈子板块
     **/
    class ToCircleAsyncTask extends AsyncTask<String,Void,String>{

        /**
         * Runs on a background thread; reads the shared fields as they are at execution time, so
         * changes made while the task is queued are picked up.
         */
        @Override
        protected String doInBackground(String... params) {

            // Keys are written with single quotes by hand while every value goes through quote, so
            // quotes and backslashes in user text are escaped inside the value strings.
            String  requestBody = "{'info':{'CircleId':"+ quote(circleid) +",'UserId':"+ quote(userid) +",'ShareCommentContent':"+ quote(commcontent) +",'ShareTitle':"+ quote(title) +",'ShareUrl':"+ quote(url) +",'ShareImages':"+ quote(picture2) +",'Contents':"+quote(contents)+",'Tag':"+ quote(Tag) +"}}";
            Log.e(TAG,"CircleId:"+circleid +"UserId:"+ userid +"ShareCommentContent:"+ commcontent +"ShareTitle:"+ title +"ShareUrl:"+ url +"ShareImages:"+picture2+"Contents:"+contents+"Tag:"+Tag );

            OkHttpClient client = new OkHttpClient();
           RequestBody requestBodys = RequestBody.create(JSON,requestBody);
            Request request = new Request.Builder()
              .url(APIURL+"SetShareContentToCircle")
              .post(requestBodys)
              .build();

            try {
                Response response =client.newCall(request).execute();
                // A non-2xx status skips parsing and reports failure directly; a 2xx body is
                // judged by its d value in parseToCircleJSON.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();

                    parseToCircleJSON(responseData);


                } else {
                    handler.sendEmptyMessage(0);
                }
            } catch (IOException e) {
               e.printStackTrace();
               // Network failure also sends what 0, so the user sees the failure toast and the
               // progress dialog is dismissed if it exists.
               handler.sendEmptyMessage(0);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }
   /**
    * Posts the share to the topic whose title is currently in the shared topicvalue field, rather
    * than a title passed as a parameter.
    */
   class ToTopicDiscussionAsyncTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {

            // Same body as ShareToTopicAsyncTask except the topic title comes from topicvalue,
            // which the latest search overwrote with its last match.
            String  requestBody = "{'info':{'TopicTitle':"+ quote(topicvalue)+",'UserId':"+ quote(userid) +",'ShareCommentContent':"+ quote(commcontent) +",'ShareTitle':"+ quote(title) +",'ShareUrl':"+ quote(url) +",'ShareImages':"+ quote(picture2) +",'DiscussionContents':"+quote(contents)+",'Tag':"+ quote(Tag) +"}}";
            Log.e(TAG,"CircleId:"+circleid +"UserId:"+ userid +"ShareCommentContent:"+ commcontent +"ShareTitle:"+ title +"ShareUrl:"+ url +"ShareImages:"+picture2+"DiscussionContents:"+contents+"Tag:"+Tag );

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBodys = RequestBody.create(JSON,requestBody);
            Request request = new Request.Builder()
                    .url(APIURL+"SetShareContentToTopic")
                    .post(requestBodys)
                    .build();

            try {
                Response response =client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();

                    parseToTopicJSON(responseData);


                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Posts the share to the topic named by its single parameter; it is started from
     * parseTopicTitleJSON once per matched title.
     */
    class ShareToTopicAsyncTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {



            // params[0] is the matched TopicTitle; the comment, link, image, contents and Tag are
            // the same values sent to the circle.
            String  requestBody = "{'info':{'TopicTitle':"+ quote(params[0]) +",'UserId':"+ quote(userid) +",'ShareCommentContent':"+ quote(commcontent) +",'ShareTitle':"+ quote(title) +",'ShareUrl':"+ quote(url) +",'ShareImages':"+ quote(picture2) +",'DiscussionContents':"+quote(contents)+",'Tag':"+ quote(Tag) +"}}";

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBodys = RequestBody.create(JSON,requestBody);
            Request request = new Request.Builder()
                    .url(APIURL+ "SetShareContentToTopic")
            .post( requestBodys)
                       .build();

            try {
                Response response =client.newCall(request).execute();
                if (response.isSuccessful()) {

                    String responseData = response.body().string();
                    parsetopicJSON(responseData);


                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns the shared publishtopicvalue, which may hold a value written by another
            // topic share that finished in between.
            return publishtopicvalue;
        }


    }

    /**
     * Asks the server whether a topic with the given '#'-wrapped title exists; on a successful
     * response, parseTopicTitleJSON both reports the result and starts the follow-up topic shares.
     */
    class SetTopicTitleNewShareAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

        @Override
        protected String doInBackground(String... strings) {

            // strings[0] is one "#piece#" built in the confirmation dialog, sent as TopicTitle for
            // lookup.
            String requestBody = "{'info':{'TopicTitle':"+quote(strings[0])+"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBodys = RequestBody.create(JSON,requestBody);
            Request request = new Request.Builder()
                    .url(APIURL+"SearchTopicExistence")
                    .post(requestBodys)
                    .build();

            try {
                Response response =client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();

                    parseTopicTitleJSON(responseData);


                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns the shared topicvalue, which holds the raw d value or the last matched title
            // after a successful parse, and otherwise whatever an earlier search left there.
            return topicvalue;
        }


    }
}
