/*
 * Lets a logged-in user write a topic with a title, a body, a chosen circle and pictures, and
 * publishes it to a web service in three network steps. Pressing publish checks login, circle and
 * title, then SearchTopicAsyncTask asks the server whether the title, wrapped in '#', already
 * exists, and passes its answer to topichandler on the main thread. When the title is free,
 * topichandler shows a blocking progress dialog. It then posts the pictures in selectList as
 * multipart form data through uploadImage, whose XML reply sets respondimages, and starts
 * TalkPublishAsyncTask, whose outcome reaches handler. Pictures arrive along two separate paths:
 * PictureSelector fills selectList, shown in the RecyclerView, while the camera popup and
 * ImageSelector fill the static drr and bmp lists, shown in the GridView; only selectList is
 * uploaded. Results from every picker return through onActivityResult, routed by request code.
 */
package com.garviro.cyvod.net.activity;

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
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.BaseRecyclerAdapter;
import com.garviro.cyvod.net.adapter.CircleFollowAdapter;
import com.garviro.cyvod.net.adapter.GridImageAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.TopicBean;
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
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements both the GridView click interface and the recycler adapter listener, so onItemClick
 * is overloaded: the (AdapterView, View, int, long) form serves the bitmap grid and the (View,
 * int) form serves the PictureSelector grid.
 */
public class TalkPublishActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {
    TextView tvCancle;
    TextView tvPublish;
    TextView tvCircle;
    EditText etContent;
    EditText etTitle;
    GridView gridview;
    CircleFollowAdapter adapter;
    CircleBean mBeans;
    /**
     * Set only from the circle picker's result under request code 6, and sent as CircleId when
     * publishing.
     */
    String circleid;
    RecyclerView recycler;
    List<CircleBean> circleList = new ArrayList<>();
    /**
     * Created inside onCreate with the no-argument constructor, so it is bound to the main looper;
     * parseCommJSON posts to it from a worker thread, and the toasts and finish() then run on the
     * UI thread.
     */
    Handler handler;
    /**
     * Receives the topic-existence answer that parsesearchtopicJSON posts from the search task's
     * worker thread.
     */
    Handler topichandler;
    public static final String TAG = "TalkPublishActivity";
    /**
     * Static, so both lists outlive one activity instance and are shared by anything that reads
     * TalkPublishActivity.bmp or drr until onDestroy clears them; bmp index i holds the thumbnail
     * of drr index i for the first nine paths only.
     */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();//存放bitmap格式图片集
    public static List<String> drr = new ArrayList<String>();//存放图片path集
    private GridImageAdapter gridImageAdapter;
    private byte[] buffer = null;
    /**
     * Raw text of the upload reply, or null when the upload threw; written on the main thread in
     * the upload task's onPostExecute.
     */
    private String imageState = null;
    private static final int MAX_SELECT_COUNT = 9;
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    /**
     * The same cap goes to the PictureSelector picker and to gridImageAdapter, so the picker and
     * the grid both stop at nine pictures.
     */
    private int maxSelectNum = MAX_SELECT_COUNT;
    /**
     * One list object serves three roles: gridImageAdapter displays it, the picker receives it as
     * the current selection, and uploadImage sends exactly its entries. onActivityResult refills
     * it in place rather than replacing it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    String usertype;
    private static final int TAKE_PICTURE = 0;
    /**
     * Output location handed to the camera app by photo(); it is a content URI or a file URI
     * depending on the platform level.
     */
    private Uri mOutPutFileUri;
    private LinearLayout ll_popup;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Image path taken from the upload reply by parseXMLwithPull and sent as TopicImage;
     * TalkPublishAsyncTask turns null into an empty string.
     */
    String respondimages;
    String publish_tag;
    String userid;
    /**
     * Raw "d" value of the publish reply; it stays null when the request or parsing fails, and
     * TalkPublishAsyncTask returns it either way.
     */
    String publishvalue;
    private AlertDialog mDialog;
    private AlertDialog alertDialog;
    private GridAdapter Gadapter;
    private static final int RESULT_LOAD_IMAGE = 1;// 打开图片标识码
    String picturePath;
    private static final int UI = 2;
    String topictitle;
    String content;
    String picturetitle;
    /**
     * parsesearchtopicJSON appends one TopicBean per returned topic, and SearchTopicAsyncTask
     * returns this list.
     */
    ArrayList<TopicBean> searchtopicList = new ArrayList<>();
    TopicBean tmBeans;
    private WrapRecyclerView wrvList;
    /**
     * Fired by the add cell of gridImageAdapter; it opens the bottom dialog that offers album or
     * camera through PictureSelector.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            paizhaoDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_publish);
        // Login state comes from the private "info" preferences. A missing id leaves userid null,
        // yet the activity stays open, and each later action checks userid again.
        SharedPreferences preferences = this.getApplicationContext()
                .getSharedPreferences("info", MODE_PRIVATE);
        userid = preferences.getString("id", null);
        usertype = preferences.getString("userType", null);
        if (userid == null) {
            Toast.makeText(this.getApplicationContext(), "还没有登录哦，请先登录再发布动态！", Toast.LENGTH_SHORT).show();
        }
        // initView must run before onResume, because it builds Gadapter, which onResume refreshes.
        initView();
        // 在主线程中使用handler处理发布结果
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // parseCommJSON sends 1 for success, which also closes the screen, and 0 for any
                // other reply; code 3 has its own toast.
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.what == 3) {
                    Toast.makeText(getApplicationContext(), "请先关注圈子！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        topichandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 1 means the search found at least one topic with this title; 0 means the server
                // returned an empty array.
                if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "该话题已存在，无法发起", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 0) {
                    // The progress dialog goes up first and is closed by
                    // TalkPublishAsyncTask.onPostExecute. Both tasks are started with execute,
                    // which queues AsyncTasks on one serial executor, so the upload finishes and
                    // sets respondimages before the publish body is built.
                    alert();
                    uploadImage(buffer, "http://api.example/WebService.asmx/UploadQuanZi");
                    new TalkPublishAsyncTask().execute();
                }
            }
        };
    }

    private void initView() {
        tvCancle = (TextView) findViewById(R.id.tv_talk_publish_back);
        tvPublish = (TextView) findViewById(R.id.tv_talk_publish);
        tvCircle = (TextView) findViewById(R.id.tv_talk_dynamic_publish_circle);
        recycler = (RecyclerView) findViewById(R.id.recycler_talk_publish_circle_myfollow);
        etContent = (EditText) findViewById(R.id.et_talk_dynamic_publish);
        etTitle = (EditText) findViewById(R.id.et_topic_dynamic_title);
        gridview = (GridView) findViewById(R.id.gv_talk_picture);
        gridviewInit();
        wrvList = (WrapRecyclerView) findViewById(R.id.wrv_talk_list);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 发布动态选择圈子
        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circle picker needs userid as an extra; its answer returns to
                // onActivityResult under request code 6, which sets circleid and the visible name.
                if (userid != null) {
                    // 选择前需要清除circlelist，否则完成选择后返回会重复添加
                    circleList.clear();
                    // 打开圈子选择界面
                    Intent intent = new Intent(TalkPublishActivity.this, ChooseCircleActivity.class);
                    intent.putExtra("userid", userid);
                    startActivityForResult(intent, 6);
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 发布话题
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取话题内容和标题
                content = etContent.getText().toString();
                topictitle = etTitle.getText().toString();
                // The circle check reads the text shown in tvCircle, which onActivityResult sets
                // to the picked name, not circleid. The checks run in the order login, circle,
                // title, and only the first failure is reported. The body text is not checked, so
                // a topic with an empty body can be published.
                String getcircleid = tvCircle.getText().toString();
                // 判断有无登录
                if (TextUtils.isEmpty(userid)) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else if (getcircleid.equals("")) {
                    // 判断有无选择圈子
                    Toast.makeText(getApplicationContext(), "请先选择圈子！", Toast.LENGTH_SHORT).show();
                } else if (topictitle.length() == 0 || topictitle.equals("")) {
                    // 判断话题标题是否为空，不为空则先查询话题是否已存在
                    Toast.makeText(getApplicationContext(), "话题标题不能都为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Publishing does not start here: this task only checks the title, and
                    // topichandler acts on its answer.
                    new SearchTopicAsyncTask().execute();
                }
            }
        });
        initImageAdapter();
    }

    private void initImageAdapter() {
        gridImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
        // Three columns, matching imageSpanCount(3) given to the picker.
        wrvList.setLayoutManager(new GridLayoutManager(this, 3));//网格布局，每行3个
        gridImageAdapter.setItemLists(selectList);
        // The adapter receives the selectList object itself, so clearing and refilling that list
        // in onActivityResult followed by notifyDataSetChanged is enough to redraw it.
        gridImageAdapter.setList(selectList);
        gridImageAdapter.setSelectMax(maxSelectNum);
        wrvList.setAdapter(gridImageAdapter);
        gridImageAdapter.setOnRecyclerViewListener(this);
    }

    //    调取手机照相或者相册的dialog
    public void paizhaoDialog() {
        // Builds a bottom-anchored, full-width dialog from a custom layout; the window is shown
        // first, because its content view and attributes are set on the window that show()
        // creates.
        mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_paizhao);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Clearing these flags lets the dialog window take focus and use the input method; the
        // soft-input mode asks for the keyboard to show and the window to resize around it.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Passing selectList preselects the current pictures, and onActivityResult replaces
        // selectList with the returned list under CHOOSE_REQUEST, so the answer is the whole new
        // selection, not an addition to it.
        mDialog.findViewById(R.id.tv_xiangce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 从相册选择
                PictureSelector.create(TalkPublishActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 单选PictureConfig.SINGLE多选PictureConfig.MULTIPLE
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(false)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .selectionMedia(selectList)// 是否传入已选图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
                mDialog.dismiss();
            }
        });

        // The camera route returns through the same CHOOSE_REQUEST code, so a photo taken here
        // also replaces selectList.
        mDialog.findViewById(R.id.tv_paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 单独拍照
                PictureSelector.create(TalkPublishActivity.this)
                        .openCamera(PictureMimeType.ofImage())// 单独图片.ofImage() 单独拍照.ofCamera()
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 单选PictureConfig.SINGLE多选PictureConfig.MULTIPLE
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(false)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .selectionMedia(selectList)// 是否传入已选图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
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

    @Override
    public void onItemClick(View view, int position) {
        // The guard avoids indexing an empty list; position indexes selectList directly because
        // the adapter displays that same list.
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            String pictureType = media.getPictureType();
            // The cases below open a viewer for the values 1, 2 and 3; any other value matches no
            // case, and nothing opens.
            int mediaType = PictureMimeType.pictureToVideo(pictureType);
            switch (mediaType) {
                case 1:
                    // 预览图片
                    PictureSelector.create(TalkPublishActivity.this).externalPicturePreview(position, selectList);
                    break;
                case 2:
                    // 预览视频
                    PictureSelector.create(TalkPublishActivity.this).externalPictureVideo(media.getPath());
                    break;
                case 3:
                    // 预览音频
                    PictureSelector.create(TalkPublishActivity.this).externalPictureAudio(media.getPath());
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    /**
     * The dialog cannot be cancelled, so the back key does not close it; only
     * TalkPublishAsyncTask.onPostExecute dismisses it, or the activity finishing on success.
     */
    public void alert() {
        alertDialog = new AlertDialog.Builder(this)
                .setMessage("正在发布...")
                .create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    //    初始化显示Gridview
    public void gridviewInit() {
        // Each call builds a new adapter over the static bmp list itself, which is how
        // startPhotoZoom redraws the grid after adding a bitmap.
        Gadapter = new GridAdapter(this, bmp);
        Gadapter.setSelectedPosition(0);
        gridview.setAdapter(Gadapter);
        Gadapter.notifyDataSetChanged();
//        为gridview添加点击监听器
        gridview.setOnItemClickListener(this);
    }

    //    发布动态界面的照片选择
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 收起软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus() supplies the window token; it returns the focused view of this window.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The cell at index bmp.size() is the add cell from GridAdapter; with 3 bitmaps, positions
        // 0 to 2 open a preview and position 3 adds a picture.
        if (position == bmp.size()) {
            String sdcardState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // The popup opens only while fewer than nine bitmaps exist; at nine, GridAdapter
                // already hides the add cell.
                if (bmp.size() < 9) {
                    // 调用popupwindows选择图片
                    new PopupWindows(TalkPublishActivity.this, gridview);
                }
            } else {
                Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
            }

        } else {
            // 点击图片预览图片
            Intent intent = new Intent(TalkPublishActivity.this, PhotoActivity.class);
            // PhotoActivity receives this screen's tag and the index of the tapped bitmap.
            intent.putExtra("Tag", "TalkPublishActivity");
            intent.putExtra("ID", position);
            startActivity(intent);
        }
    }


    public void selectImg(View v) {
        // The result returns under REQUEST_CODE_SELECT_IMG, and onActivityResult hands it to
        // showContent.
        ImageSelector.show(this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT);
    }

    private void showContent(Intent data) {
        List<String> pathList = ImageSelector.getImagePaths(data);

        // An empty selection changes nothing.
        if (pathList.isEmpty()) {
            return;
        }
        for (String path : pathList) {
            // Each path goes through startPhotoZoom, which records every path but decodes only
            // while the total stays at nine or fewer.
            startPhotoZoom(path);
        }
    }

    //    照相
    private void photo() {

        // Asks the camera app to write a full-size picture to a file chosen here, instead of
        // returning a thumbnail.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //手机储存路径
        String strPath = Environment.getExternalStorageDirectory().toString();
        // 设定保存图片的路径，路径名称为img
        String path = strPath + "/elife/img";
        // Pictures go to "elife/img" under the external storage root, and mkdirs creates any
        // missing parent folders; the millisecond timestamp gives each shot its own file name.
        File dirs = new File(path);
        // 判断当前路径是否存在
        if (!dirs.exists()) {
            // 如果不存在，则以当前路径新建文件目录
            dirs.mkdirs();
        }
        // 在当前文件目录下建立文件
        File file = new File(dirs, System
                .currentTimeMillis()
                + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mOutPutFileUri = FileProvider.getUriForFile(UMSLEnvelopeBuild.mContext, "com.garviro.cyvod.net.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mOutPutFileUri = Uri.fromFile(file);
        }
        // Kept in a field because onActivityResult reads the path back from here under
        // TAKE_PICTURE, not from the result intent.
        picturePath = file.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /*
     * 加载本地图片
     * @param url
     * @return
     */
    private Bitmap getLoacalBitmap(String url) {
        try {
            Log.e(TalkPublishActivity.TAG, "url:" + url);
            FileInputStream fis = new FileInputStream(url);
            Log.e("111", "111");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of the width and height; a 4000x3000 photo
            // becomes a 1000x750 bitmap, one sixteenth of the pixels.
            options.inSampleSize = 4;
            // decodeStream returns null when the data is not a decodable image, and the caller
            // stores that null in bmp as well.
            return BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 选择图片后，获取图片的path
     *
     * @param picdata
     */
    private void startPhotoZoom(String picdata) {
        // The path is appended before the size check, so drr keeps growing while bmp stops; with
        // nine pictures already, a tenth path makes drr size 10 and no bitmap is decoded for it.
        TalkPublishActivity.drr.add(picdata);
        if (TalkPublishActivity.drr.size() <= 9) {
            Log.e(TAG, "drr:" + TalkPublishActivity.drr.get(TalkPublishActivity.drr.size() - 1));
            Bitmap bt = getLoacalBitmap(TalkPublishActivity.drr.get(TalkPublishActivity.drr.size() - 1));
            TalkPublishActivity.bmp.add(bt);
            // Rebuilding the adapter makes the new thumbnail appear.
            gridviewInit();
        }
    }

    /**
     * Shows the static bitmaps followed by one add-picture cell.
     */
    private class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater listContainer;
        private List<Bitmap> bmps = new ArrayList<Bitmap>();

        /**
         * Stores a reference to the given list, not a copy, so bitmaps added to bmp appear after a
         * refresh.
         */
        private GridAdapter(Context context, List<Bitmap> bmp) {
            this.listContainer = LayoutInflater.from(context);  //创建视图容器并设置上下文
            this.bmps = bmp;
        }

        @Override
        public int getCount() {

            // The extra count is the trailing add cell; 3 bitmaps give 4 cells.
            return bmps.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {

            // Items and ids carry no data; click handling in the activity works from the position
            // alone.
            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * ListView Item设置
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 自定义视图
            ViewHolder holder = null;
            //获取list_item布局文件的视图
            if (convertView == null) {

                // A new row inflates the layout and caches its ImageView in a holder; a recycled
                // row reuses the holder stored in its tag.
                holder = new ViewHolder();

                convertView = listContainer.inflate(R.layout.item_published_grida, null);

                //获取控件对象
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);

                //设置控件集到convertView
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position just past the last bitmap is the add cell.
            if (position == bmps.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.add_picture));
                // The test is true only at position 9 or more, which means nine bitmaps already
                // exist; that add cell is hidden, and the toast shows each time the cell is bound.
                if (position > 9-1) {
                    holder.image.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "最多只能传9张哦", Toast.LENGTH_LONG).show();

                }
            } else {
                holder.image.setImageBitmap(bmps.get(position));
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * Checks whether a topic with the entered title exists; the answer travels through
     * parsesearchtopicJSON to topichandler, not through onPostExecute.
     */
    class SearchTopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {

        @Override
        protected List<TopicBean> doInBackground(String... params) {

            OkHttpClient client = new OkHttpClient();
            try {
                JSONObject info = new JSONObject();
                // The title is wrapped in '#', the same form TalkPublishAsyncTask sends; "abc" is
                // searched as "#abc#".
                info.put("TopicTitle", "#" + topictitle + "#");
                // The request body has the shape {"info":{"TopicTitle":"#abc#"}}.
                String postBody = new JSONObject().put("info", info).toString();
                RequestBody requestBody = RequestBody.create(JSON, postBody);
                Request request = new Request.Builder()
                        .url("http://api.example/WebService.asmx/SearchTopicExistence")
                        .post(requestBody)
                        .build();
                Response response = client.newCall(request).execute();
                // isSuccessful covers status codes 200 to 299. Any other status, an I/O error or a
                // JSON error sends no message to topichandler, so publishing stops with no toast.
                if (response.isSuccessful()) {
                    String responseData = null;
                    responseData = response.body().string();
                    parsesearchtopicJSON(responseData);

                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            // The returned list goes unused, because onPostExecute only calls super.
            return searchtopicList;
        }

        @Override
        protected void onPostExecute(List<TopicBean> result) {
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        // The static lists would otherwise carry this screen's pictures into the next instance.
        bmp.clear();
        drr.clear();
        super.onDestroy();
    }

    /**
     * 刷新界面
     */
    @Override
    protected void onResume() {
        // Gadapter exists here because onCreate already ran initView.
        Gadapter.notifyDataSetChanged();
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing by request code: 0 is the camera intent from photo(), 1 is ImageSelector, 6 is
        // the circle picker, and PictureConfig.CHOOSE_REQUEST is PictureSelector. A result other
        // than RESULT_OK in any case changes nothing.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    //通过filepath来把图片转化为bitmap
                    startPhotoZoom(picturePath);
                }
                break;
            case REQUEST_CODE_SELECT_IMG:
                if (resultCode == RESULT_OK) {
                    showContent(data);
                }
                break;
            case 6:// 响应圈子选择点击事件
                if (resultCode == RESULT_OK) {
                    // The picker returns the id for publishing and the name for display.
                    circleid = data.getStringExtra("circleid");
                    String circlename = data.getStringExtra("circlename");
                    tvCircle.setText(circlename);
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:// 图片选择结果
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    images = PictureSelector.obtainMultipleResult(data);
                    // Clearing and refilling keeps the same list object that gridImageAdapter and
                    // the next picker call hold, rather than swapping in the returned list.
                    if (selectList != null) {
                        selectList.clear();
                    }
                    selectList.addAll(images);
                    gridImageAdapter.setList(selectList);
                    gridImageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private List<LocalMedia> images;

    /**
     * 定义图片上传的方法
     */
    protected void uploadImage(final byte[] bufferImage, final String urlImage) {

        // Runs on its own AsyncTask and sends every picture in selectList in one multipart POST to
        // urlImage.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... arg0) {
                // Multipart framing: each part opens with "--" + boundary + CRLF, headers end with
                // an empty line, and the body ends with "--" + boundary + "--" + CRLF.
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
                    // The Content-Type header carries the same boundary string that separates the
                    // parts below.
                    httpURLConnection.setRequestProperty("Connection", "keep-Alive");
                    httpURLConnection.setRequestProperty("Charset", "utf-8");
                    httpURLConnection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    DataOutputStream dataOutputStream = new DataOutputStream(
                            httpURLConnection.getOutputStream());

                    // One part per selected picture, all under the field name "MyPicture"; an
                    // empty selectList produces a body with only the closing delimiter.
                    for (LocalMedia media : selectList) {
                        Log.e("media", media.toString());
                        Random rm = new Random();
                        //获得随机数
                        int index = (rm.nextInt(9999) % (9999 - 1000 + 1) + 1000);
                        // The name is the four digits followed by the current milliseconds, for
                        // example "1500" + timestamp + ".jpg".
                        String newName = index +
                                String.valueOf(System.currentTimeMillis()) + ".jpg";
                        Log.e("mediaPath",media.getPath());
                        // Decodes the file at full size, then re-encodes it with
                        // PictureUtil.Bitmap2Bytes; decodeFile returns null when the file cannot
                        // be read as an image.
                        Bitmap bp = BitmapFactory.decodeFile(media.getPath());
                        byte[] _byte = PictureUtil.Bitmap2Bytes(bp);
                        // Part layout: delimiter line, Content-Disposition with the generated file
                        // name, an empty line, the image bytes, and then CRLF before the next
                        // delimiter.
                        dataOutputStream.writeBytes(twoHyphens + boundary + end);
                        dataOutputStream
                                .writeBytes("Content-Disposition: form-data; name=\"MyPicture\";"
                                        + "filename=" + "\"" + newName + "\"" + end);
                        dataOutputStream.writeBytes(end);
                        dataOutputStream.write(_byte);
                        dataOutputStream.writeBytes(end);
                    }
                    dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
                    dataOutputStream.flush();
                    // Reading the reply completes the request; the body is read one byte at a
                    // time, and each byte is appended as a char.
                    InputStream is = httpURLConnection.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    dataOutputStream.close();
                    // The parse sets respondimages inside doInBackground, before this task ends
                    // and the queued publish task starts.
                    parseXMLwithPull(b.toString());
                    Log.e(TAG, "=========" + b.toString());
                    Log.e(TAG, "===========" + respondimages);
                    return b.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only after an IOException, which leaves null in imageState and
                // respondimages unchanged.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                imageState = result;
                super.onPostExecute(result);
            }
        }.execute("");
    }

    /**
     * 解析上传图片后服务器返回的xml，取出图片路径
     *
     * @param strxml
     */
    private void parseXMLwithPull(String strxml) {
        // Walks the pull-parser events and keeps the text of matching <string> elements; parsing
        // errors are logged, and respondimages is left as it was.
        Log.e(TAG, "cccccjinlaile 解析xml");
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(strxml));
            int eventType = xmlPullParser.getEventType();
            String starttgname = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        starttgname = xmlPullParser.getName();
                        // nextText reads the element's text and moves the parser to its end tag.
                        if ("string".equals(starttgname)) {
                            String str = xmlPullParser.nextText();
                            Log.e(TAG, "eeeeeeeeee:" + str + "");
                            // Only text whose last three characters are "jpg" counts; it is stored
                            // from index 8 onward, so a later match overwrites an earlier one. The
                            // text "0123456789.jpg" is stored as "89.jpg".
                            if ("jpg".equals(str.substring(str.length() - 3))) {
                                respondimages = str.substring(8);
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

    /**
     * -------------------------------解析返回的JSON数据-----------------------------------------
     * 私有方法解析JSON格式数据
     * <p/>
     * 通过handler返回给主线程处理
     *
     * @param responseData
     */
    private void parseCommJSON(String responseData) {
        // Turns the publish reply into message 1 or 0 for handler.
        try {
            JSONObject publishjsonObject = new JSONObject(responseData);
            publishvalue = publishjsonObject.getString("d");
            Message msg = new Message();
            Log.e("result:", publishvalue + "");
            // The comparison includes quote marks, so "d" must hold the six characters "True"
            // including both quotes; True without quotes, or any other text, counts as a failure.
            if (publishvalue.equals("\"True\"")) {
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // A malformed reply sends no message, so no toast appears; onPostExecute still closes
            // the progress dialog.
            e.printStackTrace();
        }
    }

    /**
     * Collects any matching topics and tells topichandler whether the title is taken.
     */
    private void parsesearchtopicJSON(String responsesearchJSON) {
        try {
            JSONObject topictitleObject = new JSONObject(responsesearchJSON);
            String topictitleValue = topictitleObject.getString("d");
            Log.e("动态信息获取Topicvalue33：", topictitleValue + "");
            // "d" holds a string that is itself a JSON array, so it is parsed a second time.
            JSONArray jsonArray = new JSONArray(topictitleValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                tmBeans = new TopicBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                tmBeans.TopicId = jsonObject.getString("TopicId");
                tmBeans.TopicTitle = jsonObject.getString("TopicTitle");
                tmBeans.TopicContent = jsonObject.getString("TopicContent");
                searchtopicList.add(tmBeans);
            }
            Message msg = new Message();
            // The decision compares the raw text with "[]"; "[]" sends 0 and lets publishing go
            // ahead, and anything else sends 1.
            if (topictitleValue.equals("[]")) {
                msg.what = 0;
                topichandler.sendMessage(msg);
            } else {
                msg.what = 1;
                topichandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the finished topic; it runs after the upload task in the serial AsyncTask queue.
     */
    class TalkPublishAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // With no upload result, TopicImage is sent as an empty string.
            if (respondimages == null) {
                respondimages = "";
            }
            OkHttpClient client = new OkHttpClient();
            try {
                JSONObject info = new JSONObject();
                // Contents repeats the '#'-wrapped title, and Tag is always sent as "1".
                info.put("CircleId", circleid);
                info.put("UserId", userid);
                info.put("TopicContent", content);
                info.put("TopicTitle", "#" + topictitle + "#");
                info.put("TopicImage", respondimages);
                info.put("Contents", "#" + topictitle + "#");
                info.put("Tag", "1");
                String postBody = new JSONObject().put("info", info).toString();
                RequestBody requestBody = RequestBody.create(JSON, postBody);
                Request request = new Request.Builder()
                        .url("http://api.example/WebService.asmx/SetTopic")
                        .post(requestBody)
                        .build();
                Response response = client.newCall(request).execute();
                // Only a 2xx reply is parsed; any other outcome leaves publishvalue as it was, and
                // handler receives no message.
                if (response.isSuccessful()) {
                    String responseData = null;
                    responseData = response.body().string();
                    parseCommJSON(responseData);

                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // On the publish path this is null when the request or parsing failed.
            return publishvalue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed whatever the outcome; the toast comes separately from handler.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

    }

    /**
     * A popup offering camera, album and cancel; the constructor itself shows it, so creating an
     * instance is enough to display it.
     */
    private class PopupWindows extends PopupWindow {


        private PopupWindows(Context mContext, View parent) {

            final View view = View.inflate(mContext, R.layout.item_dynamic_popupwindows,
                    null);


            // Stores the popup's inner layout in the activity field ll_popup.
            ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            // Fills the whole screen; being focusable lets it receive key events, and outside
            // touches are enabled.
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown at the bottom of the given parent view before the buttons get their listeners.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            // The camera button starts the capture intent from photo() and then closes the popup.
            bt1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

}
