package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.utils.PictureUtil;
import com.garviro.cyvod.net.utils.WeakDataHolder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoShowActivity extends Activity  implements AMapLocationListener {

    private static final String TAG = "VideoShowActivity";
    /**
     * Media type for both OkHttp request bodies, the SearchUserInfo lookup and the InsertVideo
     * record.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private File file;//准备上传的文件
    private ImageView iv_video;
    private Bitmap bitmap;
    private EditText etTitle;
    private TextView etSinger;
    private TextView tv_classify;
    private CheckBox cbprotocal;
    private TextView tvprolink;
    private Button bt_upload;
    private String videotitle;//视频标题
    String singer;
    private String title;
    private String name;//用户输入的视频标题
    private String videoclassify;//视频分类
    private String videoLength;//视频长度
    private String uploadtDate;//上传时间自动生成
    String prefix ;
    private String videoPath;
    /**
     * Codes sent in the InsertVideo record: ccontrol is "ND" or "D", pcontrol "G" or "R", access
     * "W" or "C"; the radio group listeners in initView change them.
     */
    private String ccontrol = "ND";
    private String pcontrol="G";
    private String access="W";
    private String original="1";//原创为1；非原创为0
    private String picturetitle;
    private String videoOrigin;
    private String videoname;
    String uploadResult;
    private String imageState = null;
    private String videoState = null;
    private RadioButton rbregister;
    private RadioButton rbvisitor;
    private RadioButton rbcopyright;
    private RadioButton rbnocopyright;
    private RadioButton rbworld;
    private RadioButton rbchina;
    private RadioButton rboriginal;
    private RadioButton rbunoriginal;
    private RadioGroup rgccontrol;
    private RadioGroup rgpcontrol;
    private RadioGroup rgaccess;
    private RadioGroup rgoriginal;

    /**
     * handler opens the progress dialog, handler1 shows the fetched real name and hanlderUp ends
     * the upload flow; all are created in onCreate on the main thread, so their handleMessage runs
     * there and may touch views.
     */
    private Handler handler, handler1, hanlderUp;
    private AlertDialog progressDialog;
    /**
     * Bytes of the preview bitmap from PictureUtil.Bitmap2Bytes; it stays null when no bitmap came
     * with the intent, and then the picture part is sent with an empty body.
     */
    private byte[] buffer = null;

    static final String SERVICE_NS = "http://vodns.example/";
    static final String SERVICE_URL = "http://www.videoshare.example/WebService2.asmx?WSDL";
    private final static String APIURL = "http://api.videoshare.example/WebService.asmx/";
    private String ssecond;
    private String smillion;
    private String cyvodurl="http://www.videoshare.example/";
    String username;
    private String update;
    private String eventid;
    private String purposeid;
    String userid;
    private String clienttype;
    String url;
    private String realName;

    private String userType;
    private String useremail;
    String thirdid;

    Double latitude;
    Double longitude;
    private AMapLocationClient mlocationClient = null;
    /**
     * Request fields for RecordBehavior, filled by initBehavior.
     */
    HashMap<String,String> params = new HashMap<String,String>();
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Order matters here: initView must run before initData and initUpLoad, which use the views it
     * looks up, and handler1 is assigned before SearchRealNameAsyncTask starts because that task's
     * reply is posted to it. handler and hanlderUp are set before onCreate returns, so they exist
     * before any click can reach the upload listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show);
        SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("UserName",null);
        userType = sharedPreferences.getString("userType",null);
        Log.e(TAG,"1111111111111userType："+userType+",id:"+userid);
        Log.e(TAG,"aaaaaaaaaaa111username:"+username);
        userid=sharedPreferences.getString("id",null);
        initView();//初始化各个控件
        initData();
        initLocation();
        initUpLoad();
        // Message 5 comes from parseRealNameJSON on a worker thread; copying realName into
        // etSinger here keeps the view change on the UI thread.
        handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 5) {
                    Log.e(TAG,"realName:"+realName);
                    etSinger.setText(realName);
                }
            }
        };
        new SearchRealNameAsyncTask().execute();
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is sent by the upload button once every check passes; it opens the
                // non-cancelable dialog.
                if (msg.what ==1) {
                    //用来模拟加载进度条
                    alert();
                    Toast.makeText(VideoShowActivity.this,"正在上传……",Toast.LENGTH_LONG).show();
                }
            }
        };

        hanlderUp = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 0 is sent only by parseAgreeJSON when the server confirms the record;
                // FLAG_ACTIVITY_CLEAR_TOP brings back an UpLoadActivity already in the task and
                // drops the activities above it, and finish() closes this form.
                if (msg.what == 0) {
                    Log.e(TAG, "-----文件上传成功");
                    Toast.makeText(VideoShowActivity.this, "文件上传成功！", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(VideoShowActivity.this, UpLoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (msg.what == 1) {
                    // Code 1 comes from a failed video post, a non-2xx or failed InsertVideo call,
                    // or a reply other than "True"; the dialog is dismissed so the user can try
                    // again.
                    Log.e(TAG, "-----文件上传失败");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(VideoShowActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                }
            }
        };


    }

    //初始化控件
    private void initView() {
        // Looks up the form views and wires their listeners; the radio group listeners only store
        // codes in fields, which UpLoadAsyncTask reads when the record is sent.
        iv_video = (ImageView)findViewById(R.id.iv_upimg);
        bt_upload = (Button)findViewById(R.id.bt_upload);
        etTitle = (EditText)findViewById(R.id.et_title);
        etSinger = (TextView)findViewById(R.id.et_singer);
        // etSinger is a TextView filled from the real-name lookup, so a click only shows a hint
        // instead of allowing edits.
        etSinger.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VideoShowActivity.this.getBaseContext(), "著作权非本人的话请将成果分享到科技资讯", Toast.LENGTH_LONG).show();
            }
        });
        tv_classify=(TextView)findViewById(R.id.tv_classify);
        tv_classify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoShowActivity.this,MyUpClassifyActivity.class);
                // Request code 0 is matched in onActivityResult, which takes the chosen category
                // name and id from the result.
                startActivityForResult(intent, 0);
            }
        });
        cbprotocal = (CheckBox)findViewById(R.id.cb_agree);
        // The checkbox listener only recolors the upload button; the upload listener checks
        // isChecked again before sending anything.
        cbprotocal.setOnClickListener(listener);
        cbprotocal.setChecked(false);
        tvprolink = (TextView)findViewById(R.id.tv_protocol);
        tvprolink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoShowActivity.this,ProtocolActivity.class);
                startActivity(intent);
            }
        });

        //拍摄上传-视频控制
        rbregister=(RadioButton) findViewById(R.id.rb_register);
        rbvisitor=(RadioButton) findViewById(R.id.rb_visitor);
        rbcopyright=(RadioButton) findViewById(R.id.rb_copy);
        rbnocopyright=(RadioButton) findViewById(R.id.rb_nocopy);
        rbworld=(RadioButton) findViewById(R.id.rb_world);
        rbchina=(RadioButton) findViewById(R.id.rb_china);
        rboriginal=(RadioButton) findViewById(R.id.rb_original);
        rbunoriginal=(RadioButton) findViewById(R.id.rb_unoriginal);
        rgccontrol=(RadioGroup) this.findViewById(R.id.rg_copyrightcontrol);
        rgpcontrol=(RadioGroup) this.findViewById(R.id.rg_playcontrol);
        rgaccess=(RadioGroup) this.findViewById(R.id.rg_scopeofaccess);
        rgoriginal=(RadioGroup) this.findViewById(R.id.rg_original);
        rgccontrol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override//点击版权保护，禁用播放控制选项。点击无版权保护，可选择游客用户。
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == rbcopyright.getId()){
                    ccontrol="D";
                    rbvisitor.setEnabled(false);
                    rbregister.setEnabled(false);
                    Toast.makeText(VideoShowActivity.this.getBaseContext(), "版权保护视频只有注册用户才可以观看！不可选择游客用户！", Toast.LENGTH_LONG).show();
                    pcontrol="R";
                }
                // Going back to no protection re-enables the play buttons and rereads the play
                // group, so pcontrol again follows the visible choice: register checked gives "R",
                // anything else, including nothing checked, gives "G".
                if(checkedId == rbnocopyright.getId()) {
                    ccontrol = "ND";
                    rbvisitor.setEnabled(true);
                    rbregister.setEnabled(true);
                    pcontrol = rgpcontrol.getCheckedRadioButtonId() == rbregister.getId() ? "R" : "G";
                }
            }
        });
        rgpcontrol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the play choice to the code sent as Playcontrol.
                if (checkedId == rbregister.getId()) {
                    pcontrol = "R";
                }
                if (checkedId == rbvisitor.getId()) {
                    pcontrol = "G";
                }
            }
        });

        rgaccess.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == rbworld.getId()){
                    access="W";
                }
                if(checkedId == rbchina.getId()){
                    access="C";
                }
            }
        });

        rgoriginal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Original maps to "1" and not original to "0", sent as the Original field.
                if(checkedId == rboriginal.getId()){
                    original="1";
                }
                if(checkedId == rbunoriginal.getId()){
                    original="0";
                }
            }
        });
    }

    //弹出进度条
    public void alert(){

        // Built anew each time the upload starts; setCancelable(false) keeps Back from closing it,
        // so only the failure branch of hanlderUp dismisses it.
        progressDialog=new AlertDialog.Builder(this)
                .setMessage("正在上传...")
                .create();
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked gives the R.color.background color and unchecked gives grey; the button
            // stays clickable either way.
            if (cbprotocal.isChecked()) {
                bt_upload.getBackground().setAlpha(255);//设置背景透明度，0表示透明，255表示不透明
                bt_upload.setBackgroundResource(R.color.background);
            } else {
                bt_upload.getBackground().setAlpha(255);//设置背景透明度，0表示透明，255表示不透明
                bt_upload.setBackgroundResource(R.color.grey);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the category picker, is handled. The category name becomes the
        // label text, which the upload check compares with "请选择", and CLICK_ID is kept in thirdid
        // for the ThirdId field.
        if(resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 0:
                    tv_classify.setText(bundle.getString("CLICK_NAME"));
                    thirdid=bundle.getString("CLICK_ID");
                    break;
                default:
                    break;
            }
        }
    }

    //初始化
    private void initData() {

        // Two launch paths supply the video. When the extras hold the key click_bean_video_path,
        // the path and preview bitmap come from WeakDataHolder under the two click_bean_* keys;
        // otherwise they come from the "path" string and "bt" parcelable extras.
        Intent intent = getIntent();
        //从裁切上传过来的
        if(intent.getExtras().containsKey("click_bean_video_path")){
            videoPath = (String) WeakDataHolder.getInstence().getData("click_bean_video_path");
            bitmap = (Bitmap) WeakDataHolder.getInstence().getData("click_bean_video_image");
        } else {    //从拍摄上传过来的
            videoPath = intent.getStringExtra("path");
            bitmap = intent.getParcelableExtra("bt");
        }
        iv_video.setImageBitmap(bitmap);//设置上传时的预览图片
        if(bitmap != null){
            buffer = PictureUtil.Bitmap2Bytes(bitmap);
        }

        // The duration metadata is in milliseconds; it is split into whole minutes and leftover
        // seconds, each padded to two digits. For 125000 ms, 125000/1000/60 = 2 and 125000/1000%60
        // = 5, so videoLength is "02:05". Minutes of 100 or more keep all their digits.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Long songLenght = Long.valueOf(duration);
        int second = (int)(songLenght/1000/60);
        int million = (int)(songLenght/1000%60);

        if(second<10){
             ssecond = "0"+second;
        }else{
             ssecond = String.valueOf(second);
        }

        if(million<10){
             smillion = "0"+million;
        }else{
             smillion = String.valueOf(million);
        }
        videoLength=ssecond+":"+smillion;

        //初始化文件类
        file = new File(videoPath);
        Log.e(TAG,"file:"+file.toString());

        //获取视频名称
        title = file.getName();
        // The suggested title is the file name without its last extension and with every hyphen
        // removed, so "clip-01.mp4" gives "clip01". prefix, set below, is the text after the last
        // dot, "mp4" here, and is appended again to the edited title.
        name = title.substring(0,title.lastIndexOf("."));
        name = name.replaceAll("\\-","");
        etTitle.setText(name);

        //获取后缀名
        prefix=title.substring(title.lastIndexOf(".")+1);

        //以当前时间作为图片的名称
        SimpleDateFormat formatter = new SimpleDateFormat("yyyMMddHmmss");
        // The picture file name is the current time in the pattern above, then a random number
        // from 1 to 100 (nextInt(100) gives 0 to 99, plus 1), then ".jpg". The same name goes into
        // the multipart header and into the Picture field of the record.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        int ran=new Random().nextInt(100)+1;
        picturetitle = str+ran+".jpg";
    }


    //上传按钮的监听
    private void initUpLoad() {
        bt_upload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoname=etTitle.getText().toString();
                singer=etSinger.getText().toString();
                String classify=tv_classify.getText().toString();
                Log.e(TAG,"----------------------点击");
                if (videoname.equals("")) {
                    Log.e(TAG, "-----标题不能为空");
                    Toast.makeText(getApplicationContext(), "标题不能为空!", Toast.LENGTH_SHORT).show();
                } else if (classify.equals("请选择")) {
                    Log.e(TAG, "-----请选择视频类别");
                    Toast.makeText(getApplicationContext(), "请选择视频类别！", Toast.LENGTH_SHORT).show();
                } else if (singer.equals("")) {
                    Log.e(TAG, "-----著作权人不能为空");
                    Toast.makeText(getApplicationContext(), "著作权人不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    if (cbprotocal.isChecked()) {
                        Log.e(TAG, "-----成功");
                        //模拟加载进度
                        Message msg=new Message();
                        msg.what=1;
                        handler.sendMessage(msg);

                        //上传时间
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
                        String date = sDateFormat.format(new java.util.Date());//获取系统当前时间
                        try {
                            // The formatted time has one space between date and time; replacing it
                            // with "T" gives the form yyyy-MM-ddTHH:mm:ss stored in uploadtDate.
                            date =date.replaceAll("\\ ", "T");
                            System.out.println(date);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        uploadtDate = date.toString();

                        // videotitle is the edited title plus the original extension and is sent
                        // as Source; it matches the file name the video post uses before URL
                        // encoding.
                        videotitle=etTitle.getText().toString()+"."+prefix;
                        videoclassify=tv_classify.getText().toString();
                        singer=etSinger.getText().toString();
                        //执行上传视频和图片操作
                        upLoad(file,"http://media.vodhost.example/HandlerUpLoad.ashx");
                        // Both posts are queued with AsyncTask.execute, which on the default
                        // serial executor of current Android runs them one after the other, video
                        // first. InsertVideo is queued from the video task's onPostExecute, so it
                        // runs after the picture post as well.
                        uploadImage(buffer,"http://media.vodhost.example/HandlerUpLoadImg.ashx");

                    } else {
                        Toast.makeText(getApplicationContext(), "请先同意《镜云配资（CyVOD）终端用户协议（EULA）》！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Reads the "d" member of the InsertVideo reply and treats only the exact text True wrapped in
     * double quote characters as success, posting 0 to hanlderUp; any other value posts 1.
     * uploadResult keeps the raw value.
     */
    private void parseAgreeJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            uploadResult = jsonObject.getString("d");
            Message msg=new Message();
            Log.e("result:",uploadResult);
            if (uploadResult.equals("\"True\"")){
                Log.e("uploadResult:","----------true");
                msg.what=0;
                hanlderUp.sendMessage(msg);
            }else{
                Log.e("uploadResult:","----------false");
                msg.what=1;
                hanlderUp.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the preview picture as a one-part multipart form with field name MyPicture and file
     * name picturetitle; the body bytes come from the buffer field. The reply text, or null after
     * an IOException, is stored in imageState.
     */
    protected void uploadImage(final byte[] bufferImage,final String urlImage) {
        AsyncTask<String, Void, String> task = new AsyncTask<String,Void, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                final String end = "\r\n";
                final String twoHyphens = "--";
                final String boundary = "***********";
                URL url;
                try {
                    url = new URL(urlImage);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);

                    // 缓存不能用
                    // 内部参数 boundary 和 第一行的 ---之后的一致 ****
                    httpURLConnection.setUseCaches(false);

                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Connection","keep-Alive");
                    httpURLConnection.setRequestProperty("Charset", "utf-8");
                    // The boundary must match the lines written around the part below. The part
                    // opens with "--" plus the boundary, and the body closes with "--" plus the
                    // boundary plus "--".
                    httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);

                    // 创造数据流， httpURLconnection获得输出流
                    DataOutputStream dataOutputStream = new DataOutputStream(
                            httpURLConnection.getOutputStream());

                    String newName =picturetitle;
                    // write data
                    dataOutputStream.writeBytes(twoHyphens + boundary + end);

                    // writeBytes keeps only the low 8 bits of each char, which is enough here
                    // because picturetitle holds only digits and ".jpg".
                    dataOutputStream
                            .writeBytes("Content-Disposition: form-data; name=\"MyPicture\";filename=\""
                                    + newName
                                    + "\""
                                    + end);

                    // The empty line ends the part headers, and the raw bytes follow it directly;
                    // the part carries no Content-Type header.
                    dataOutputStream.writeBytes(end);
                    if (buffer != null) {
                        dataOutputStream.write(buffer);
                    }

                    dataOutputStream.writeBytes(end);
                    dataOutputStream.writeBytes(twoHyphens + boundary
                            + twoHyphens + end);

                    dataOutputStream.flush();

                    // getInputStream sends the request and waits for the reply, and it throws
                    // IOException for a status of 400 or above. Each byte is appended as one char,
                    // so the reply is read as single-byte text.
                    InputStream is = httpURLConnection.getInputStream();
                    StringBuffer b = new StringBuffer();
                    int ch;
                    while((ch = is.read())!= -1){
                        b.append((char)ch);
                    }
                    System.err.println(b.toString());
                    dataOutputStream.close();// 关闭流
                    return b.toString();
                } catch (IOException e) {

                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPostExecute(String result) {
                imageState = result;
                super.onPostExecute(result);
            }

        };
        task.execute("");

    }

    /**
     * Posts the video file as a multipart form with field name MyVideo. On any reply it starts
     * UpLoadAsyncTask; on an IOException the null result sends failure code 1 to hanlderUp.
     */
    protected void upLoad(final File file,final String urlStr) {
        AsyncTask<String, Void, String> task = new AsyncTask<String,Void, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                final String end = "\r\n";
                final String twoHyphens = "--";
                final String boundary = "***********";
                URL url;
                try {
                    url = new URL(urlStr);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);

                    // 缓存不能用
                    // 内部参数 boundary 和 第一行的 ---之后的一致 ****
                    httpURLConnection.setUseCaches(false);

                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Connection","keep-Alive");
                    httpURLConnection.setRequestProperty("Charset", "utf-8");
                    httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);

                    // 创造数据流， httpURLconnection获得输出流
                    DataOutputStream dataOutputStream = new DataOutputStream(
                            httpURLConnection.getOutputStream());

                    // The name is URL-encoded as UTF-8 because writeBytes drops the high byte of
                    // each char. A title such as "测试" becomes "%E6%B5%8B%E8%AF%95" and survives as
                    // ASCII, while a space becomes "+".
                    String newName =videoname+"."+prefix;
                    newName = URLEncoder.encode(newName, "utf-8");
                    // write data
                    dataOutputStream.writeBytes(twoHyphens + boundary + end);

                    dataOutputStream
                            .writeBytes("Content-Disposition: form-data; name=\"MyVideo\";filename=\""
                                    + newName
                                    + "\""
                                    + end);

                    dataOutputStream.writeBytes(end);
                    // The file is copied in 1024-byte chunks, so a large video is never held in
                    // memory whole; this local buffer shadows the field of the same name that
                    // holds the picture bytes.
                    FileInputStream fStream = new FileInputStream(file);
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int length;
                    while((length = fStream.read(buffer)) != -1){
                        dataOutputStream.write(buffer, 0 , length);
                    }
                    /* 结束标记特殊
                     * 必须要编一个 标记 -- 末尾是 \r\n */
                    dataOutputStream.writeBytes(end);
                    dataOutputStream.writeBytes(twoHyphens + boundary
                            + twoHyphens + end);
                    fStream.close();
                    // write
                    dataOutputStream.flush();

                    // 读取返回的信息
                    InputStream is = httpURLConnection.getInputStream();
                    StringBuffer b = new StringBuffer();
                    int ch;
                    while((ch = is.read())!= -1){
                        b.append((char)ch);
                    }
                    System.err.println(b.toString());
                    dataOutputStream.close();// 关闭流
                    return b.toString();
                } catch (IOException e) {

                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPostExecute(String  result) {
                videoState = result;
                super.onPostExecute(result);
                // A null result means the post threw IOException, which includes an error status;
                // no record is sent then.
                if (result == null) {
                    hanlderUp.sendEmptyMessage(1);
                    return;
                }
                // The record is sent only after the video post has returned a reply.
                new UpLoadAsyncTask().execute(SERVICE_URL);//第二个异步
            }

        };
        task.execute("111111");

    }

    /**
     * Requests a single high-accuracy fix from the AMap client. With setOnceLocation(true) the
     * client stops after one result, and the result arrives in onLocationChanged because this
     * activity is registered as the listener.
     */
    private void initLocation() {
        // 1.初始化定位客户端
        mlocationClient = new AMapLocationClient(getApplicationContext());
        // 2.初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 3.设置定位监听,这里的this是：implements AMapLocationListener的VideoShowActivity.this
        //定位成功后在监听器中的反馈
        mlocationClient.setLocationListener(this);
        // 4.设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 5.设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        // 只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // 6.设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 7.启动定位。启动后自动调用 LocationListener监听类的回调函数
        mlocationClient.startLocation();
    }

    /**
     * Coordinates are stored only when getErrorCode() is 0. On an error or a null result, latitude
     * and longitude keep their previous values, which are null if no fix ever arrived.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {

                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                Log.e(TAG,"经纬度,来了"+latitude+","+longitude);
            }else{
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        }else{
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /**
     * Posts a behavior record to RecordBehavior through NetRequest.postJsonRequest. Coordinates
     * become text by concatenation, so a Double that is still null is sent as "null". Both
     * callbacks are empty, so the reply and any failure are ignored.
     */
    private void initBehavior() {

        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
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
     * Posts {"info":{"UserId":…,"UserType":…}} to SearchUserInfo, and String.valueOf turns a
     * missing preference into the text "null". The reply is parsed only on a 2xx status;
     * otherwise, or on IOException, nothing is posted and etSinger keeps its text. Parsing runs on
     * this worker thread, which is why the name reaches the view through handler1.
     */
    class SearchRealNameAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {

            String temp;
            try {
                JSONObject info = new JSONObject();
                info.put("UserId", String.valueOf(userid));
                info.put("UserType", String.valueOf(userType));
                temp = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, temp);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchUserInfo")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String jsonData = response.body().string();
                    parseRealNameJSON(jsonData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * "d" holds a JSON array serialized as a string, so it is parsed a second time. realName takes
     * RealName from each element in turn, so with several rows the last one wins, and an empty
     * array leaves realName unchanged. Message 5 is sent in both cases, while a parse error skips
     * it.
     */
    private void parseRealNameJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String d = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(d);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                realName = object.getString("RealName");
            }

            Message msg=new Message();
            msg.what=5;
            handler1.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the video record from fields captured on the upload click, the radio codes and the
     * real-name lookup, and posts it as {"info":{...}} to InsertVideo. String.valueOf sends any
     * unset field as the text "null". A 2xx reply goes to parseAgreeJSON, and any other status or
     * an IOException posts failure code 1 to hanlderUp.
     */
    class UpLoadAsyncTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {

            String temp;
            try {
                JSONObject info = new JSONObject();
                info.put("uoloadUserid", String.valueOf(userid));
                info.put("UserName", String.valueOf(realName));
                info.put("ThirdId", String.valueOf(thirdid));
                info.put("MusName", String.valueOf(videoname));
                info.put("MusSinger", String.valueOf(singer));
                info.put("Timeslice", String.valueOf(videoLength));
                info.put("Source", String.valueOf(videotitle));
                info.put("Picture", String.valueOf(picturetitle));
                info.put("Playcontrol", String.valueOf(pcontrol));
                info.put("Copyright", String.valueOf(ccontrol));
                info.put("Inland", String.valueOf(access));
                info.put("Original", String.valueOf(original));
                info.put("technologyTradeType", "");
                temp = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return uploadResult;
            }

            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, temp);
            Request request = new Request.Builder()
                    .url(APIURL + "InsertVideo")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String jsonData = response.body().string();
                    parseAgreeJSON(jsonData);
                } else {
                    hanlderUp.sendEmptyMessage(1);
                }
            } catch (IOException e) {
                e.printStackTrace();
                hanlderUp.sendEmptyMessage(1);
            }
            return uploadResult;
        }
    }
}
