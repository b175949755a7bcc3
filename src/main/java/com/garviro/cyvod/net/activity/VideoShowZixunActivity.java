package com.garviro.cyvod.net.activity;

import android.app.Activity;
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
import androidx.appcompat.app.AppCompatActivity;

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

import org.json.JSONObject;

/**
 * The activity is its own AMap location listener, so onLocationChanged receives the fix requested
 * in initLocation.
 */
public class VideoShowZixunActivity extends AppCompatActivity implements AMapLocationListener{
    private static final String APIURL = "http://api.videoshare.example/WebService.asmx/";
    static final String SERVICE_URL = "http://www.videoshare.example/WebService2.asmx?WSDL";
    private static final String TAG = "VideoShowZixunActivity";
    private String videoname;//视频的标题
    String singer;
    private String videoclassify;
    private String videoPath;//视频路径
    private Bitmap bitmap;
    private String picturetitle;//图片标题
    private ImageView iv_video;
    private Button bt_upload;
    private EditText etTitle;
    private EditText etSinger;
    private TextView tv_classify;
    private String title;
    private File file;
    private String videoOrigin;
    private String uploadtDate;
    private String videotitle;
    private String name;
    private String videoLength;
    /**
     * Holds the thumbnail bytes made from the bitmap in initData by PictureUtil.Bitmap2Bytes; it
     * stays null when no bitmap arrives, and the image part is then sent with no bytes.
     */
    private byte[] buffer = null;
    private CheckBox cbprotocal;
    private TextView tvprolink;
    private RadioGroup radiogroup,rgccontrol,rgpcontrol;//版权控制
    private RadioGroup rgaccess,rgoriginal;
    String prefix;//文件类型
    private RadioButton rbregister;
    private RadioButton rboriginal;
    private RadioButton rbunoriginal;
    private RadioButton rbvisitor;
    private RadioButton rbcopyright;
    private RadioButton rbnocopyright;
    private RadioButton rbworld;
    private RadioButton rbchina;
    private String ssecond;
    private String smillion;
    String uploadResult;
    private String ccontrol = "ND";//默认
    private String pcontrol = "G";//播放控制默认
    private String access = "W";
    private String original = "1";
    private String update;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Both handlers are created in onCreate on the main thread, so messages posted from background
     * tasks run their UI work there; handler shows the progress dialog, and hanlderUp ends the
     * upload with what 0 for success and 1 for failure.
     */
    private Handler handler;
    private Handler hanlderUp;
    /**
     * Kept so that a failed upload can dismiss the non-cancelable dialog that alert creates.
     */
    private AlertDialog uploadDialog;
    private TextView tvorigin;
    private String imageState = null;
    private String videoState = null;
    HashMap<String,String> params = new HashMap<>();
    private String clienttype;
    String url;
    private String purposeid;
    private String eventid;
    String userid;
    String username;
    private String useremail;
    /**
     * Category id returned by the classification picker in onActivityResult; it stays null until a
     * category is chosen.
     */
    String thirdid;
    //声明mlocationClient
    private AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set by onLocationChanged only after a successful fix, so both stay null until then.
     */
    Double latitude;
    Double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_show_zixun);
        // The stored name and id may be null when absent; String.valueOf later turns such a value
        // into the text null in the JSON body.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        username = sp.getString("UserName", null);
        userid = sp.getString("id", null);
        // initView must run first, because initData and initUpLoad use the widgets it looks up.
        initView();
        initData();
        initUpLoad();
        //获取定位信息
        initLocation();
        // The handlers are assigned after initUpLoad has set the button listener; this works
        // because a click can only be delivered after onCreate returns.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    alert();
                    Toast.makeText(VideoShowZixunActivity.this, "正在上传……", Toast.LENGTH_LONG).show();
                }
            }
        };
        hanlderUp = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 comes only from parseAgreeJSON after the server confirms the insert; what
                // 1 comes from any failing step.
                if (msg.what == 0) {
                    Log.e(TAG, "-----文件上传成功");
                    Toast.makeText(VideoShowZixunActivity.this, "文件上传成功！", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(VideoShowZixunActivity.this, UpLoadActivity.class);
                    // CLEAR_TOP brings an existing UpLoadActivity forward and removes the
                    // activities above it; this one is also finished explicitly.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    VideoShowZixunActivity.this.finish();
                }else if(msg.what == 1) {
                    Log.e(TAG, "-----文件上传失败");
                    Toast.makeText(VideoShowZixunActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                }
            }
        };
    }
    private void initView() {
        //根据当前id获取到ImageView的实例
        iv_video = (ImageView) findViewById(R.id.iv_upimg_zixun);
        bt_upload = (Button) findViewById(R.id.bt_upload_zixun);
        etTitle = (EditText) findViewById(R.id.et_title_zixun);
        etSinger = (EditText)findViewById(R.id.et_singer_zixun);
        tv_classify = (TextView) findViewById(R.id.tv_classify_show_zixun);
        //视频分类列表的点击事件
        tv_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoShowZixunActivity.this, MyUpClassifyZixunActivity.class);
                // Request code 0 is the one onActivityResult matches to read the chosen category.
                startActivityForResult(intent, 0);
            }
        });
        //协议选择框的状态变化
        cbprotocal = (CheckBox) findViewById(R.id.cb_agree_zixun);
        // The checkbox listener only recolours the button; the upload handler checks isChecked
        // again before anything is sent.
        cbprotocal.setOnClickListener(listener);
        cbprotocal.setChecked(false);
        //跳转到协议界面
        tvprolink = (TextView) findViewById(R.id.tv_protocol_zixun);
        tvprolink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoShowZixunActivity.this, ProtocolActivity.class);
                startActivity(intent);
            }
        });
            rbregister = (RadioButton) findViewById(R.id.rb_register_zixun);
            rbvisitor = (RadioButton) findViewById(R.id.rb_visitor_zixun);
            rbcopyright = (RadioButton)findViewById(R.id.rb_copy_zixun);
            rbnocopyright = (RadioButton)findViewById(R.id.rb_nocopy_zixun);
            rbworld = (RadioButton)findViewById(R.id.rb_world_zixun);
            rbchina = (RadioButton)findViewById(R.id.rb_china_zixun);
            rboriginal = (RadioButton)findViewById(R.id.rb_original_zixun);
            rbunoriginal = (RadioButton)findViewById(R.id.rb_unoriginal_zixun);

            rgccontrol = (RadioGroup)findViewById(R.id.rg_copyrightcontrol_zixun);
            rgpcontrol = (RadioGroup)findViewById(R.id.rg_playcontrol_zixun);
            rgaccess = (RadioGroup)findViewById(R.id.rg_scopeofaccess_zixun);
            rgoriginal = (RadioGroup)findViewById(R.id.rg_original_zixun);
            //版权控制监听事件
            rgccontrol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if(i==rbcopyright.getId()){
                        ccontrol = "D";
                        rbvisitor.setEnabled(false);
                        rbregister.setEnabled(false);
                        Toast.makeText(getBaseContext(),"版权保护视频只有注册用户才可以观看！不可选择游客用户！",Toast.LENGTH_LONG).show();
                        pcontrol = "R";
                    }
                    if(i == rbnocopyright.getId()){
                        ccontrol = "ND";
                        rbvisitor.setEnabled(true);
                        rbregister.setEnabled(true);
                        // Turning protection off re-enables the buttons and recomputes pcontrol
                        // from the button still checked, e.g. registered checked gives R, visitor
                        // or none gives G.
                        pcontrol = rgpcontrol.getCheckedRadioButtonId() == rbregister.getId() ? "R" : "G";
                    }
                }
            });
            rgpcontrol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == rbregister.getId()){
                        pcontrol = "R";
                    }
                    if (i == rbvisitor.getId()){
                        pcontrol = "G";
                    }
                }
            });
            //接触范围的监听事件
            rgaccess.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if(i == rbworld.getId()){
                        access = "W";
                    }
                    if (i == rbchina.getId()){
                        access = "C";
                    }
                }
            });
            //是否是原创作品监听
            rgoriginal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if(i == rboriginal.getId()){
                        original = "1";
                    }
                    if (i == rbunoriginal.getId()){
                        original = "0";
                    }
                }
            });
    }
    //状态对话框
    public void alert() {
        // setCancelable(false) keeps the dialog up until hanlderUp dismisses it on failure or the
        // activity finishes on success.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("正在上传...").create();
        dialog.setCancelable(false);
        dialog.show();
        uploadDialog = dialog;
    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (cbprotocal.isChecked()){
                bt_upload.getBackground().setAlpha(255);
                bt_upload.setBackgroundResource(R.color.background);
            }else {
                bt_upload.getBackground().setAlpha(255);
                bt_upload.setBackgroundResource(R.color.grey);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing, so the label keeps 请选择, which the upload check
        // rejects.
        if (resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            switch (requestCode){
                case 0:
                    tv_classify.setText(bundle.getString("CLICK_NAME"));
                    // The chosen id is sent later as ThirdId in the InsertVideo JSON.
                    thirdid = bundle.getString("CLICK_ID");
                    break;
            }
        }
    }
    //首页传过来的数据
    private void initData() {
        Intent intent = getIntent();
        // There are two launch paths: when the extras hold the key click_bean_video_path, the path
        // and bitmap are read from WeakDataHolder under the two click_bean keys; otherwise they
        // come from the path and bt extras.
        if (intent.getExtras().containsKey("click_bean_video_path")){
            videoPath = (String) WeakDataHolder.getInstence().getData("click_bean_video_path");
            bitmap =(Bitmap)WeakDataHolder.getInstence().getData("click_bean_video_image");
        }else {
            videoPath = intent.getStringExtra("path");
            bitmap = intent.getParcelableExtra("bt");
        }
        iv_video.setImageBitmap(bitmap);
        // Without a bitmap the buffer stays null and the image upload sends an empty part.
        if (bitmap != null){
            buffer = PictureUtil.Bitmap2Bytes(bitmap);
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        // The duration metadata is the length in milliseconds as text, parsed to a long below.
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long dutime = Long.valueOf(duration);
        // second holds whole minutes and million the remaining seconds, each padded to two digits;
        // e.g. 125000 ms gives 2 and 5, so videoLength is 02:05, and 6000000 ms gives 100:00,
        // since minutes are not capped.
        int second = (int)(dutime/1000/60);
        int million = (int)(dutime/1000%60);
        if (second<10){
            ssecond = "0"+second;
        }else {
            ssecond = String.valueOf(second);
        }
        if (million<10){
            smillion = "0"+million;
        }else {
            smillion = String.valueOf(million);
        }
        videoLength = ssecond + ":" + smillion;
        file = new File(videoPath);
        Log.e(TAG, "file:"+file.toString());
        title = file.getName();
        // Assumes the file name contains a dot: the extension is cut off and every hyphen removed,
        // e.g. my-clip.mp4 gives the title myclip and prefix mp4.
        name = title.substring(0,title.lastIndexOf("."));
        name = name.replaceAll("\\-","");
        System.out.println("name:"+name);
        etTitle.setText(name);
        prefix = title.substring(title.lastIndexOf(".")+1);
        //设置上传图片的名称
        SimpleDateFormat formatter = new SimpleDateFormat("yyyMMddHmmss");
        Date date = new Date();
        String str = formatter.format(date);
        Random r = new Random();
        int ran = 1 + r.nextInt(100);
        picturetitle = str + ran + ".jpg";
    }

    private void initUpLoad() {
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoname = etTitle.getText().toString();
                singer = etSinger.getText().toString();
                String strclassify =tv_classify.getText().toString();
                if (videoname.equals("")){
                    Toast.makeText(getApplicationContext(), "标题不能为空!", Toast.LENGTH_SHORT).show();
                }else if (strclassify.equals("请选择")){
                    Toast.makeText(getApplicationContext(), "请选择视频类别！", Toast.LENGTH_SHORT).show();
                }else if (singer.equals("")){
                    Toast.makeText(getApplicationContext(), "著作权人不能为空！", Toast.LENGTH_SHORT).show();
                }else if (!cbprotocal.isChecked()){
                    Toast.makeText(getApplicationContext(), "请先同意《镜云配资（CyVOD）终端用户协议（EULA）》！", Toast.LENGTH_SHORT).show();
                }else {
                    Message msg=new Message();
                    msg.what=1;
                    handler.sendMessage(msg);
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sDateFormat.format(new Date());
                    try {
                        // Replacing the space with T gives the form yyyy-MM-ddTHH:mm:ss.
                        date = date.replaceAll("\\ ","T");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    uploadtDate = date.toString();
                    // videotitle, sent as Source, re-reads the edit text and adds the extension
                    // found in initData.
                    videotitle = etTitle.getText().toString()+"."+prefix;
                    videoclassify = tv_classify.getText().toString();
                    singer = etSinger.getText().toString();
                    // Both calls use AsyncTask.execute, which by default runs tasks one at a time
                    // in submission order, so the video post runs first, then the image post, and
                    // the InsertVideo task queued from the video's onPostExecute runs after both.
                    upLoad(file, "http://www.videoshare.example/HandlerUpLoad.ashx");
                    uploadImage(buffer, "http://www.videoshare.example/HandlerUpLoadImg.ashx");
                }
            }
        });
    }
    /**
     * 解析JSON文件
     */
    private void parseAgreeJSON(String responseData) {
        try{
            JSONObject jsonObject = new JSONObject(responseData);
            // The service wraps its answer in the d field; success needs d to be True enclosed in
            // double quote characters, so a bare True without quotes counts as failure.
            String sResult = jsonObject.getString("d");
            uploadResult = sResult;
            // This runs on the UpLoadAsyncTask background thread, so the result reaches the UI
            // only through hanlderUp.
            Message msg = new Message();
            Log.e("result:",uploadResult);
            if(uploadResult.equals("\"True\"")){
                Log.e("uploadResult:","----------true");
                msg.what=0;
                hanlderUp.sendMessage(msg);
            }else{
                Log.e("uploadResult:","----------false");
                msg.what=1;
                hanlderUp.sendMessage(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
            hanlderUp.sendEmptyMessage(1);
        }
    }
    // 通过拼接的方式构造请求内容，实现文件传输
    protected void uploadImage(final byte bufferImage[],final String urlImage) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                // The body is one multipart part: the opening boundary line, a Content-Disposition
                // naming field MyPicture and the generated picture name, a blank line, the image
                // bytes, CRLF, and the closing boundary with trailing dashes.
                String end = "\r\n";
                String twoHyphens = "--";
                String boundary = "***********";
                try {
                    URL url = new URL(urlImage);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url
                            .openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Connection",
                            "keep-Alive");
                    httpURLConnection.setRequestProperty("Charset", "utf-8");
                    httpURLConnection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    DataOutputStream dataOutputStream = new DataOutputStream(
                            httpURLConnection.getOutputStream());
                    // 请求上传介绍部分
                    String newName = picturetitle;
                    dataOutputStream.writeBytes(twoHyphens + boundary + end);
                    dataOutputStream
                            .writeBytes("Content-Disposition: form-data; name=\"MyPicture\";filename=\""
                                    + newName + "\"" + end);
                    dataOutputStream.writeBytes(end);
                    // The part's bytes come from the buffer field filled in initData.
                    if (buffer != null) {
                        dataOutputStream.write(buffer);
                    }
                    dataOutputStream.writeBytes(end);
                    dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens
                            + end);
                    dataOutputStream.flush();
                    // getInputStream waits for the server's reply; each byte is appended as one
                    // char, which keeps ASCII replies intact.
                    InputStream is = httpURLConnection.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    System.err.println(b.toString());
                    dataOutputStream.close();
                    return b.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                imageState = result;
                super.onPostExecute(result);
            }
        }
                .execute("");
    }


    // 通过拼接的方式构造请求内容，实现文件传输
    protected void upLoad(final File file,final String urlStr) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                String end = "\r\n";
                String twoHyphens = "--";
                String boundary = "***********";
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url
                            .openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Connection",
                            "keep-Alive");
                    httpURLConnection.setRequestProperty("Charset", "utf-8");
                    httpURLConnection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    DataOutputStream dataOutputStream = new DataOutputStream(
                            httpURLConnection.getOutputStream());
                    // 请求上传介绍部分
                    String newName = videoname+"."+prefix;
                    newName = URLEncoder.encode(newName,"utf-8");
                    System.out.println("newName"+newName);
                    dataOutputStream.writeBytes(twoHyphens + boundary + end);
                    dataOutputStream
                            .writeBytes("Content-Disposition: form-data; name=\"MyVideo\";filename=\""
                                    + newName + "\"" + end);
                    dataOutputStream.writeBytes(end);
                    // 写入文件
                    FileInputStream fStream = new FileInputStream(file);
                    // The file is copied through a 1024-byte buffer, writing only the count each
                    // read returns, so the last short chunk carries no stale bytes.
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int length = -1;
                    // 从文件读取数据至缓冲区
                    while ((length = fStream.read(buffer)) != -1)
                    {
                        // 将资料写入DataOutputStream中
                        dataOutputStream.write(buffer, 0, length);
                    }
                    // The CRLF ends the file data and the boundary with two trailing dashes closes
                    // the multipart body; the server needs both to find the end of the part.
                    dataOutputStream.writeBytes(end);
                    dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens
                            + end);

                    fStream.close();
                    dataOutputStream.flush();
                    InputStream is = httpURLConnection.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    System.err.println(b.toString());
                    dataOutputStream.close();
                    return b.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                videoState = result;
                super.onPostExecute(result);
                // A null result means the video post threw an I/O error; the failure message
                // dismisses the dialog and no insert request is made.
                if (result == null) {
                    hanlderUp.sendEmptyMessage(1);
                    return;
                }
                // The InsertVideo call starts only after the video post returned a body; the
                // body's content is not inspected.
                new UpLoadAsyncTask().execute(SERVICE_URL);
            }

        }.execute("111111");
    }
    /**
     * 初始化定位
     */
    private void initLocation(){
        //初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationOption.setInterval(2000);
        // One-shot mode asks for a single fix, and the latest-location option asks for the most
        // recent one; the result arrives in onLocationChanged.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 marks a successful fix; on any other code, or a null result, the
            // coordinates keep their previous values, null if no fix has arrived.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了"+latitude+","+longitude);
            }else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因
                Log.e(TAG, "错误代码:"+ amapLocation.getErrorCode());
            }
        }else{
            Log.e(TAG, "经纬度"+"------------------null");
        }
    }
    private void initBehavior() {
        clienttype = "android";//客户端类型(android,ios,web)
        url = "http://api.videoshare.example/WebService.asmx/RecordBehavior";
        params.put("EventId",eventid);//用户视频播放事件(play,video,credits)
        params.put("PurposeId",purposeid);//用户播放视频ID
        params.put("UserId", userid);//用户ID
        params.put("ClientType",clienttype);//客户端（安卓、ios、web）
        params.put("Longitude", longitude+"");//经纬度
        params.put("Latitude", latitude+"");
        Log.e(TAG, "经纬度videozixun来了"+latitude+","+longitude);
        //发送post请求
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                //请求成功
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                //请求失败
                return;
            }
        });
    }
    /**
     * 异步请求任务
     */
    class UpLoadAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Posts the form values as JSON to the InsertVideo endpoint with OkHttp and hands a
         * successful reply to parseAgreeJSON; the returned uploadResult is whatever that parse
         * stored, or null.
         */
        @Override
        protected String doInBackground(String... arg0) {
            // 值经过转义，避免引号破坏JSON结构
            String json = "{'info':{'uoloadUserid':"+JSONObject.quote(String.valueOf(userid))+",'UserName':"+JSONObject.quote(String.valueOf(username))+",'ThirdId':"+JSONObject.quote(String.valueOf(thirdid))+",'MusName':"+JSONObject.quote(String.valueOf(videoname))+",'MusSinger':"+JSONObject.quote(String.valueOf(singer))+",'Timeslice':"+JSONObject.quote(String.valueOf(videoLength))+",'Source':"+JSONObject.quote(String.valueOf(videotitle))+",'Picture':"+JSONObject.quote(String.valueOf(picturetitle))+",'Playcontrol':"+JSONObject.quote(String.valueOf(pcontrol))+",'Copyright':"+JSONObject.quote(String.valueOf(ccontrol))+",'Inland':"+JSONObject.quote(String.valueOf(access))+",'Original':"+JSONObject.quote(String.valueOf(original))+",'technologyTradeType':''}}";
            // String.valueOf turns any null field into the text null before quoting, so an unset
            // category is sent as ThirdId "null" rather than left out; technologyTradeType is
            // always an empty string.
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON,json);
            Request request = new Request.Builder()
                    .url("http://api.videoshare.example/WebService.asmx/InsertVideo")
                    .post(requestBody)
                    .build();
            try{
                Response response = client.newCall(request).execute();
                // A non-2xx status reports failure just like an I/O error below; a 2xx body goes
                // to parseAgreeJSON, which decides success from its d field.
                if(response.isSuccessful()){
                    String responseData = response.body().string();
                    parseAgreeJSON(responseData);
                }else{
                    hanlderUp.sendEmptyMessage(1);
                }
            }catch (IOException e){
                e.printStackTrace();
                hanlderUp.sendEmptyMessage(1);
            }
            return uploadResult;
        }
    }
}
