/*
 * Lets a signed-in user publish a discussion post under a topic, made of text plus up to nine
 * pictures or other media. Media picked through PictureSelector goes into selectList, which a
 * three-column RecyclerView grid shows. On publish the input is checked and a blocking
 * "publishing" dialog is shown. Then two AsyncTasks run in order: a hand-built multipart upload,
 * whose XML reply sets respondimages, and a JSON post that sends that value with the text. Both
 * report through a main-thread Handler, which dismisses the dialog and closes the screen on
 * success. A second GridView path fed by the camera and ImageSelector keeps its own static bitmap
 * and path lists, and an AMap location client supplies coordinates for a behaviour-recording
 * request.
 */
package com.garviro.cyvod.net.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.BaseRecyclerAdapter;
import com.garviro.cyvod.net.adapter.GridImageAdapter;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.utils.PictureUtil;
import com.garviro.cyvod.net.view.WrapRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scrat.app.selectorlibrary.ImageSelector;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *
 * 发布动态
 */

public class TopicDiscussionPublishActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AMapLocationListener,
        BaseRecyclerAdapter.OnRecyclerViewListener {

    // 标识码
    private static final int TAKE_PICTURE = 0;
    private static final int UI = 2;
    /**
     * Base address of the web service; the upload appends "UploadQuanZi", while the publish task
     * and initBehavior use full literal URLs.
     */
    private static final String APIURL = "http://api.publish-service.example/WebService.asmx/";

    TextView tvCancle, tvPublish, tvTopic;
    EditText etContent;
    private GridView gridview;// 网格显示缩略图
    private Uri mOutPutFileUri;   //照片文件的存储路径及文件名
    /**
     * Upper bound on how many items both PictureSelector and the RecyclerView adapter accept.
     */
    private int maxSelectNum = 9;
    private WrapRecyclerView wrvList;
    private AlertDialog mDialog;
    /**
     * Current media selection. The same list object is handed to gridImageAdapter and read by the
     * upload task, so it is cleared and refilled in place rather than replaced.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    /**
     * Same value as REQUEST_CODE_SELECT_IMG, so the result of selectImg's ImageSelector launch is
     * matched by this case in onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 1;
    private GridImageAdapter gridImageAdapter;
    /**
     * Most recent PictureSelector result, copied into selectList.
     */
    private List<LocalMedia> images;
    String topicid, topictitle, userid, publishvalue, discussioncontent, picPath, picturetitle, usertype, picturePath;
    String circleid;
    private byte[] buffer = null;
    private String imageState = null;
    /**
     * Image reference taken from the upload reply by parseXMLwithPull and sent as 'Images' by the
     * publish task; it stays null until a reply contains a value ending in "jpg".
     */
    String respondimages;
    private String eventid;
    private String purposeid;
    private String path = "";

    public static final String TAG = "TopicDisPublishActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Static, so the list outlives any one activity instance and can be reached from other
     * classes; GridAdapter shows this same list, and onDestroy empties it.
     */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    /**
     * Paths of pictures added to the GridView, kept in step with bmp for the first nine entries;
     * emptied in onDestroy.
     */
    public static List<String> drr = new ArrayList<String>();


    String url;
    private String clienttype;

    Double latitude;//纬度
    Double longitude;//经度
    /**
     * Created in onCreate on the main thread, so messages sent from the AsyncTask background
     * threads are handled on the UI thread.
     */
    Handler handler;
    /**
     * The blocking "publishing" dialog from alert(), kept so the handler can dismiss it when a
     * result arrives.
     */
    private AlertDialog publishDialog;
    /**
     * Set by the upload thread and read and reset by the publish thread, which can be different
     * pool threads; volatile makes each write visible to the other.
     */
    private volatile boolean imageUploadFailed;

    /**
     * Reads the signed-in user's id and type from the "info" preferences and the topic id and
     * title from the launch extras. It then builds the views and creates the handler that turns
     * publish results into toasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_discussion_publish);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info",
                Context.MODE_PRIVATE);

        userid = preferences.getString("id", null);
        usertype = preferences.getString("userType",null);

        Log.e(TAG, "usertype11111111:" + usertype);

        // topictitle is both shown in tvTopic and sent as TopicTitle in the publish body.
        Bundle bundle = this.getIntent().getExtras();
        topicid = bundle.getString("topicid");
        topictitle = bundle.getString("topictitle");

        // Only a toast; the screen stays open, and the publish click checks userid again.
        if (userid == null) {
            Toast.makeText(getApplicationContext(), "还没有登录哦，请先登录再发布动态！", Toast.LENGTH_SHORT).show();

        }
        initView();

        // Message codes: 0 shows a failure toast, 1 shows success and finishes the activity, 3
        // asks the user to follow the circle first; any other code only dismisses the dialog.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed before the code is checked, so every result message
                // unblocks the screen.
                if (publishDialog != null) publishDialog.dismiss();
                if(msg.what ==0){
                    Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
                }else if(msg.what ==1){
                    Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if(msg.what ==3){
                    Toast.makeText(getApplicationContext(), "请先关注圈子！", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Binds the view fields and sets the control-option defaults. It installs the back and publish
     * click handlers and then sets up the RecyclerView media grid.
     */
    private void initView() {

        rgTimeControl = ((RadioGroup) findViewById(R.id.rg_control_time));
        rbTimeControlFull = ((RadioButton) findViewById(R.id.rb_control_time_quanwang));
        rbTimeControlReadOver = ((RadioButton) findViewById(R.id.rb_control_time_read_over));
        rbTimeControlDay = ((RadioButton) findViewById(R.id.rb_control_time_day));
        rgTimeControlDay = ((RadioGroup) findViewById(R.id.rg_control_time_day));
        rbTimeControlDayOne = ((RadioButton) findViewById(R.id.rb_control_time_day_one));
        rbTimeControlDayThree = ((RadioButton) findViewById(R.id.rb_control_time_day_three));
        rbTimeControlDayFive = ((RadioButton) findViewById(R.id.rb_control_time_day_five));

        rgSpaceControl = ((RadioGroup) findViewById(R.id.rg_control_space));
        rbSpaceControlFull = ((RadioButton) findViewById(R.id.rb_control_space_quanwang));
        rbSpaceControlCity = ((RadioButton) findViewById(R.id.rb_control_space_city));

        rgFlowControl = ((RadioGroup) findViewById(R.id.rg_control_flow));
        rbFlowControlFull = ((RadioButton) findViewById(R.id.rb_control_flow_quanwnag));
        rbFlowControlOne = ((RadioButton) findViewById(R.id.rb_control_flow_one));
        rbFlowControlTwo = ((RadioButton) findViewById(R.id.rb_control_flow_two));

        // The 1/3/5-day sub-group is shown only while the "day" time option is chosen; the other
        // two time options hide it again.
        rbTimeControlDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgTimeControlDay.setVisibility(View.VISIBLE);
            }
        });
        rbTimeControlReadOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgTimeControlDay.setVisibility(View.GONE);
            }
        });
        rbTimeControlFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgTimeControlDay.setVisibility(View.GONE);
            }
        });

        // Each control group starts on its "full network" option.
        rgTimeControl.check(rbTimeControlFull.getId());
        rgSpaceControl.check(rbSpaceControlFull.getId());
        rgFlowControl.check(rbFlowControlFull.getId());

        tvCancle = (TextView) findViewById(R.id.tv_publish_back);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        tvTopic = (TextView) findViewById(R.id.tv_topic_discussion_publish_topic);
        etContent = (EditText) findViewById(R.id.et_topic_discussion_publish);

        gridview = (GridView) findViewById(R.id.gv_picture);
        gridviewInit();
        wrvList = (WrapRecyclerView) findViewById(R.id.wrv_list);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTopic.setText(topictitle);

        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (login, topic name, then content), and only the first
                // failing one shows a toast. For example, an empty text with two selected pictures
                // passes the last check.
                discussioncontent = etContent.getText().toString();

                String gettopicid = tvTopic.getText().toString();


                if (userid == null || userid.equals("")) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else if (gettopicid.equals("")) {
                    Toast.makeText(getApplicationContext(), "话题名称不能为空！", Toast.LENGTH_SHORT).show();
                } else if ((discussioncontent.length() == 0 || discussioncontent.equals("")) && selectList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "内容和图片不能都为空", Toast.LENGTH_SHORT).show();
                } else {

                    // The dialog is shown first so the user cannot act while the tasks run.
                    // AsyncTask.execute queues tasks on one serial executor, so the upload
                    // finishes, and respondimages and imageUploadFailed are set, before the
                    // publish task's doInBackground starts. The upload runs even with no media,
                    // sending a body that holds only the closing boundary.
                    alert();
                    uploadImage(null, APIURL + "UploadQuanZi");
                    new TopicDiscussionPublishAsyncTask().execute();

                }
            }
        });

        initImageAdapter();


    }

    /**
     * Wires the RecyclerView grid: three columns, at most maxSelectNum items, the "add" callback
     * opening the camera/gallery dialog, and item clicks coming back to onItemClick(View, int).
     */
    private void initImageAdapter() {
        gridImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
        wrvList.setLayoutManager(new GridLayoutManager(this, 3));
        // Both setters get the same selectList object, so refilling it in onActivityResult and
        // calling notifyDataSetChanged is enough to refresh the grid.
        gridImageAdapter.setItemLists(selectList);
        gridImageAdapter.setList(selectList);
        gridImageAdapter.setSelectMax(maxSelectNum);
        wrvList.setAdapter(gridImageAdapter);
        gridImageAdapter.setOnRecyclerViewListener(this);
    }


    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new
            GridImageAdapter.onAddPicClickListener() {
                @Override
                public void onAddPicClick() {
                    paizhaoDialog();
                }
            };

    /**
     * Shows a bottom-anchored, full-width dialog offering gallery, camera or cancel. Both picker
     * choices return through onActivityResult with request code 188.
     */
    public void paizhaoDialog() {
        mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        // show() comes before setting the window content so the custom layout replaces what the
        // AlertDialog installs when first shown; findViewById calls below look up views in that
        // layout.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_paizhao);
        mDialog.setCancelable(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ActionBar.LayoutParams.FILL_PARENT;//设置宽度全屏
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT;//设置高度自适应
        window.setAttributes(lp);

        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mDialog.findViewById(R.id.tv_xiangce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Multi-select gallery without cropping or compression. selectionMedia(selectList)
                // pre-ticks the current selection, so the result stands for the whole new
                // selection.
                PictureSelector.create(TopicDiscussionPublishActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewVideo(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false)
                        // 裁剪是否可旋转图片
                        .enableCrop(false)
                        // 是否裁剪
                        .compress(false)
                        .selectionMedia(selectList)
                        .forResult(188);
                mDialog.dismiss();
            }
        });

        mDialog.findViewById(R.id.tv_paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same options as the gallery branch but opens the camera; the result uses the
                // same request code 188 and handling.
                PictureSelector.create(TopicDiscussionPublishActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewVideo(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false)
                        // 裁剪是否可旋转图片
                        .enableCrop(false)
                        // 是否裁剪
                        .compress(false)
                        .selectionMedia(selectList)
                        .forResult(188);
                mDialog.dismiss();
            }
        });

        mDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Previews the tapped RecyclerView item with PictureSelector's viewer; the case chosen depends
     * on the media type.
     */
    @Override
    public void onItemClick(View view, int position) {
        //预览图片、视频、音频
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            String pictureType = media.getPictureType();
            // The switch treats 1 as image, 2 as video and 3 as audio; any other value opens
            // nothing.
            int mediaType = PictureMimeType.pictureToVideo(pictureType);
            switch (mediaType) {
                case 1:
                    // 预览图片
                    PictureSelector.create(TopicDiscussionPublishActivity.this).externalPicturePreview(position, selectList);
                    break;
                case 2:
                    // 预览视频
                    PictureSelector.create(TopicDiscussionPublishActivity.this).externalPictureVideo(media.getPath());
                    break;
                case 3:
                    // 预览音频
                    PictureSelector.create(TopicDiscussionPublishActivity.this).externalPictureAudio(media.getPath());
                    break;
            }
        }
    }

    /**
     * Returning false leaves long presses unconsumed, so nothing happens on them here.
     */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Builds the non-cancelable progress dialog and keeps it in publishDialog so the handler can
     * close it; back-press cannot dismiss it.
     */
    public void alert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("正在发布...").create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        publishDialog = alertDialog;
    }

    //初始化图片网格
    public void gridviewInit() {
        // Rebuilds the GridView adapter over the static bmp list. It runs after every added
        // picture, so the grid redraws from scratch each time.
        Gadapter = new GridAdapter(this, bmp);//创建GridAdapter对象,并且传递给了adapter
        Gadapter.setSelectedPosition(0);
        gridview.setAdapter(Gadapter);
        Gadapter.notifyDataSetChanged();

        gridview.setOnItemClickListener(this);
    }

    /**
     * Hides the soft keyboard, then either opens the picture-source popup for the trailing "add"
     * cell or opens PhotoActivity for a thumbnail.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // getCount is bmp.size() + 1, so the position equal to bmp.size() is the "add" cell. With
        // 4 bitmaps, position 4 opens the popup and positions 0–3 open PhotoActivity.
        if (position == bmp.size()) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (bmp.size() < 9) {
                    new PopupWindows(this, gridview);
                }
            } else {
                Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The "Tag" extra names this activity, and "ID" is the tapped thumbnail's index in
            // bmp.
            Intent intent = new Intent(this,PhotoActivity.class);
            intent.putExtra("Tag","TopicDiscussionPublishActivity");
            intent.putExtra("ID", position);

            startActivity(intent);
        }
    }


    // 返回多张照片的路径
    private void showContent(Intent data) {
        // Adds each path ImageSelector returned to the GridView through startPhotoZoom; an empty
        // result changes nothing.
        List<String> paths = ImageSelector.getImagePaths(data);
        if (paths.isEmpty()) {
            return;
        }
        for (String path : paths) {
            startPhotoZoom(path);
        }
    }


    /**
     * Opens ImageSelector for up to MAX_SELECT_COUNT pictures; its result comes back under request
     * code 1.
     */
    public void selectImg(View v) {
        ImageSelector.show(this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT);
    }

    /**
     * Same limit of nine as maxSelectNum, used for ImageSelector.
     */
    private static final int MAX_SELECT_COUNT = 9;


    //选择图片的对话框
    private class PopupWindows extends PopupWindow {

        /**
         * Inflates a full-screen, focusable popup and shows it at the bottom of the given parent
         * view; the camera button starts photo() and then closes the popup.
         */
        private PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_dynamic_popupwindows, null);
            ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // update() applies the size and focus settings made above to the popup that is now
            // showing.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    //照相获取图片
    private void photo() {
        // Launches the system camera to write a full-size JPEG into <external storage>/elife/img,
        // named by the current time in milliseconds.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.e(TAG, "1111");
        String path = Environment.getExternalStorageDirectory().toString() + "/elife/img";

        File mFile = new File(path);
        if (!mFile.exists()) {
            mFile.mkdirs();//能创建多级目录
        }
        File file = new File(mFile, System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            mOutPutFileUri = FileProvider.getUriForFile(UMSLEnvelopeBuild.mContext,
                    "com.garviro.cyvod.net.provider", file);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mOutPutFileUri = Uri.fromFile(file);
        }
        // Kept because the camera writes to EXTRA_OUTPUT and need not return a path; the
        // TAKE_PICTURE result reads this field instead.
        picturePath = file.getAbsolutePath();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * gridview的适配器
     */
    private class GridAdapter extends BaseAdapter {
        /**
         * Stored and readable through the getter, but getView does not use it.
         */
        private int selectedPosition = -1;
        /**
         * Replaced in the constructor by the list passed in, which is the static bmp, so additions
         * to bmp show after notifyDataSetChanged.
         */
        private List<Bitmap> bmps = new ArrayList<Bitmap>();
        private LayoutInflater listContainer;           //视图容器

        private GridAdapter(Context context, List<Bitmap> bmp) {
            listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
            bmps = bmp;
        }

        @Override
        public int getCount() {
            // One cell per bitmap plus the trailing "add" cell.
            return bmps.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.item_published_grida, null);
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置List中的值到每个ImageView
            if (position == bmps.size()) {
                // The last cell always shows the add icon.
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.add_picture));
                // Position 9 means nine bitmaps are already shown, so the add cell is hidden and
                // the limit toast is shown.
                if (position >= 9) {
                    holder.image.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "最多只能传9张哦", Toast.LENGTH_LONG).show();
                }
            } else {
                holder.image.setImageBitmap(bmps.get(position));
            }
            return convertView;
        }

        //store controls
        private class ViewHolder {
            public ImageView image;
        }
    }

    //获取SD卡中的图片
    private Bitmap getLoacalBitmap(String url) {
        // Decodes the picture at the given file path; a missing file is logged and gives null,
        // which startPhotoZoom still adds to bmp.
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * bmp and drr are static and would otherwise carry this screen's pictures into the next
     * instance, so they are emptied before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        bmp.clear();
        drr.clear();
        super.onDestroy();
    }

    /**
     * Redraws the GridView on return, since the static bmp list can change while this screen is in
     * the background.
     */
    @Override
    protected void onResume() {
        Gadapter.notifyDataSetChanged();
        super.onResume();
    }

    // 处理拍照、选图返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes arrive here: 1 from ImageSelector, 0 (TAKE_PICTURE) from the system
        // camera and 188 from PictureSelector. Results other than RESULT_OK are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_LOAD_IMAGE:
                if (resultCode == RESULT_OK)
                    showContent(data);
                break;
            case TAKE_PICTURE:
                // 处理返回的照片
                if (resultCode == RESULT_OK) {
                    // Uses the path saved in photo(), not the returned Intent.
                    startPhotoZoom(picturePath);
                }
                break;
            case 188:
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                        case 188:
                            // output 是 List<LocalMedia> 也就是之前的 selectList
                            images = PictureSelector.obtainMultipleResult(data);
                            // Cleared and refilled rather than reassigned so that gridImageAdapter
                            // and the upload task keep seeing the same list object.
                            if (selectList != null) {
                                selectList.clear();
                            }
                            selectList.addAll(images);
                            gridImageAdapter.setList(selectList);
                            gridImageAdapter.notifyDataSetChanged();
                            break;
                    }
                }
                break;
        }
    }

    //把图片加入网格显示
    private void startPhotoZoom(String path) {
        // The path is always recorded, but only the first nine get a bitmap. On the tenth call
        // drr.size() becomes 10, and nothing is decoded or shown.
        drr.add(path);
        //限制最多9张图片
        if (drr.size() <= 9) {
            // drr.size() - 1 is the path just added.
            Log.e(TAG, "drr:" + drr.get(drr.size() - 1));
            Bitmap bitmap = getLoacalBitmap(drr.get(drr.size() - 1));
            bmp.add(bitmap);
            gridviewInit();
        }
    }


//    解析XML

    private void parseXMLwithPull(String xmlData) {

        // Scans the upload reply for <string> elements. The last one whose text ends in "jpg" sets
        // respondimages, and parser errors are only printed, leaving respondimages as it was.
        Log.e(TAG, "cccccjinlaile 解析xml");
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String starttgname = "";
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        starttgname = xmlPullParser.getName();
                        if ("string".equals(starttgname)) {
                            String string = xmlPullParser.nextText();
                            Log.e(TAG, "eeeeeeeeee:" + string);
                            // Texts shorter than three characters become "" and never match; the
                            // comparison is case-sensitive, so "JPG" does not match.
                            String ticket = string.length() >= 3 ? string.substring(string.length() - 3) : "";
                            if ("jpg".equals(ticket)) {
                                // The first eight characters are dropped, for example
                                // "01234567img.jpg" becomes "img.jpg".
                                respondimages = string.substring(8);
                            }

                        }

                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


//      上传图片
    protected void uploadImage(final byte[] bufferImage, final String urlImage) {
        // Posts every item of selectList as one multipart/form-data request and hands the reply to
        // parseXMLwithPull. The bufferImage argument is not read; the body is built by hand from
        // selectList.
        new AsyncTask<String, Void, String>() {


            @Override
            protected String doInBackground(String... param) {

                /** 上传图片用到的参数, end和twoHyphens为http协议中规定需要上传东西   **/

                /** 换行符 */
                final String end = "\r\n";

                final String twoHyphens = "--";

                // Every part starts with "--" plus this value on its own line, and the body ends
                // with "--" plus this value plus "--". It must match the boundary named in the
                // Content-Type header.
                final String boundary = "***********";

                /** 传递数据 **/
                String responseLine = null;

                try {

                    /** 定义一个url对象，使其指向预期访问的url, 而后强转为HttpURLConnection类 **/
                    URL url = new URL(urlImage);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                    /** 设置是否从HttpUrlConnection输入，默认为true，表示允许从该连接输入 **/
                    httpURLConnection.setDoInput(true);

                    /** 是否从HttpUrlConnection输出, 此处要设为true **/
                    httpURLConnection.setDoOutput(true);

                    /** 禁止缓存 **/
                    httpURLConnection.setUseCaches(false);

                    /** 设置HTTP请求方式 **/
                    httpURLConnection.setRequestMethod("POST");

                    /** 设置请求属性 **/
                    httpURLConnection.setRequestProperty("Connection", "keep-Alive");
                    httpURLConnection.setRequestProperty("Charset", "utf-8");
                    httpURLConnection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);

                    /** 设置DataOutputStream对象，使其指向httpURLConnection的输出流 **/
                    DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());

                    /** 上传图片部分属性 **/
                    Log.e("*****", bmp.size() + "");

                    // Each item is decoded from its path and re-encoded with
                    // PictureUtil.Bitmap2Bytes before it is written. An empty selectList sends
                    // only the closing boundary.
                    for (LocalMedia media : selectList) {

                        String mediaPath = null;
                        Log.e("media", media.toString());
                        Random r = new Random();
                        int max = 9999;
                        int min = 1000;
                        //生成随机数
                        int s = r.nextInt(max) % (max - min + 1) + min;
                        String picname = s + "" + System.currentTimeMillis() + ".jpg";
                        mediaPath = media.getPath();
                        Log.e("mediaPath", mediaPath);
                        Bitmap bitmap = BitmapFactory.decodeFile(mediaPath);
                        byte[] bitmapByte = PictureUtil.Bitmap2Bytes(bitmap);

                        //图片信息Name属性的filename值为传递到后台的图片名
                        StringBuilder contentBody = new StringBuilder();
                        // Part layout: boundary line, Content-Disposition with field name
                        // MyPicture and the file name, a blank line, the raw bytes, then CRLF. No
                        // per-part Content-Type is sent.
                        contentBody.append(twoHyphens + boundary + end);
                        contentBody.append("Content-Disposition: form-data; name=\"MyPicture\";filename=\"" + picname + "\"" + end);
                        contentBody.append(end);
                        dataOutputStream.writeBytes(contentBody.toString());
                        dataOutputStream.write(bitmapByte);
                        dataOutputStream.writeBytes(end);
                    }

                    /**
                     * 图片部分属性传递完成之后，需要设置属性结束 最后，end和twoHypens为规定
                     * **/
                    dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
                    // getInputStream below sends the request, so everything must be flushed first.
                    dataOutputStream.flush(); // 缓冲刷新

                    /** 获取传递过去的响应流内容 **/
                    InputStream in = httpURLConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();
                    int ch;
                    // Each byte read becomes one char with no charset decoding.
                    while ((ch = in.read()) != -1) {
                        buffer.append((char) ch);
                    }
                    /** 关闭各种流结束 **/
                    dataOutputStream.close();

                    /**解析返回的xml**/
                    parseXMLwithPull(buffer.toString());

                    responseLine = buffer.toString();
                    Log.e(TAG, "=========" + responseLine);
                    Log.e(TAG, "===========" + respondimages);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Only a failure with items selected blocks the post. With an empty selectList
                    // the flag stays false, so a text-only post goes ahead even if this request
                    // fails.
                    imageUploadFailed = !selectList.isEmpty();
                }
                return responseLine;

            }

            // Stores the raw reply, or null after an IOException, in imageState on the UI thread.
            @Override
            protected void onPostExecute(String result) {
                imageState = result;
                super.onPostExecute(result);
            }

        }.execute("");


    }


    /**
     * Sends the post as JSON after the upload task. It reports 0 through the handler on upload
     * failure, a non-2xx reply or a network error; otherwise parseCommJSON decides.
     */
    class TopicDiscussionPublishAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            Log.e(TAG, "进来了发布动态:");
            // Resets the flag before reporting so that a later tap starts without the previous
            // failure.
            if (imageUploadFailed) {
                imageUploadFailed = false;
                handler.sendEmptyMessage(0);
                return publishvalue;
            }
            if (respondimages == null){respondimages = "";}
            // Values go through JSONObject.quote, which escapes them and wraps them in double
            // quotes, while keys are single-quoted. With title T, user u, text hi and no image the
            // body is
            // {'info':{'TopicTitle':"T",'UserId':"u",'DiscussionContents':"hi",'Images':""}}.
            String postBody = "{'info':{'TopicTitle':" + JSONObject.quote(topictitle) + ",'UserId':" + JSONObject.quote(userid)
                    + ",'DiscussionContents':" + JSONObject.quote(discussioncontent)
                    + ",'Images':" + JSONObject.quote(respondimages) + "}}";

            OkHttpClient client = new OkHttpClient();
            RequestBody post = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://api.publish-service.example/WebService.asmx/SetTopicDiscussion")
                    .post(post)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // Only 2xx replies are parsed; any other status reports failure.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    //解析JSON
                    parseCommJSON(responseData);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }
            // The returned value is not used; results reach the UI only through the handler.
            return publishvalue;
        }
    }


    // 解析JSON
    private void parseCommJSON(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            // The service wraps its result in a "d" property whose string value is compared below.
            String d = jsonObject.getString("d");
            publishvalue = d;
            Message msg = new Message();
            Log.e("result:", publishvalue);
            // Success needs the value to include its quote marks, for example a reply of
            // {"d":"\"True\""}. A bare True or anything else sends code 0.
            if (publishvalue.equals("\"True\"")) {
                msg.what = 1;
                handler.sendMessage(msg);
            } else {

                msg.what = 0;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            // A reply that is not JSON or has no "d" string is only printed, and no message is
            // sent to the handler.
            e.printStackTrace();
        }
    }

    /**
     * Time, space and flow control choices bound in initView; only the day option changes other
     * views.
     */
    RadioGroup rgTimeControl;
    RadioButton rbTimeControlFull;
    RadioButton rbTimeControlReadOver;
    RadioButton rbTimeControlDay;
    RadioGroup rgTimeControlDay;
    RadioButton rbTimeControlDayOne;
    RadioButton rbTimeControlDayThree;
    RadioButton rbTimeControlDayFive;

    RadioGroup rgSpaceControl;
    RadioButton rbSpaceControlFull;
    RadioButton rbSpaceControlCity;

    RadioGroup rgFlowControl;
    RadioButton rbFlowControlFull;
    RadioButton rbFlowControlOne;
    RadioButton rbFlowControlTwo;

    private float dp;
    /**
     * Set by the PopupWindows constructor to the popup's inner layout.
     */
    private LinearLayout ll_popup;
    /**
     * 图像网格
     */

    private GridAdapter Gadapter;    //网格适配器

    /**
     * Request parameters for initBehavior, kept between calls so each put replaces the earlier
     * value for its key.
     */
    HashMap<String, String> params = new HashMap<String, String>();


    //    初始化定位选项
    private AMapLocationClient mlocationClient = null;

    //定位参数
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Starts a single high-accuracy AMap location request, with this activity as listener; the fix
     * arrives later in onLocationChanged.
     */
    private void initLocation() {

        //初始化client
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //单次定位
        mLocationOption.setOnceLocation(true);
        // With one-shot mode, this asks the client to wait for the most accurate recent fix
        // instead of returning the first one.
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    //    回调函数，定位获取
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // An error code of 0 means success and stores the coordinates; other codes and a null
        // result are only logged and leave the previous values.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                Log.e(TAG , "经纬度,来了" + latitude + "," + longitude);

            } else {
                //定位失败，输出错误码
                Log.e(TAG, "错误代码:" + aMapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------" + "null");
        }
    }


    //上传行为
    private void initBehavior() {
        // The location request is asynchronous, so the coordinates put below are whatever
        // onLocationChanged stored before; with no earlier fix both are null and are sent as the
        // text "null".
        initLocation();
        clienttype = "android";
        url = "http://api.publish-service.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");

        // Success and failure callbacks are empty, so the outcome of the behaviour record is
        // ignored.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }
}
