/*
 * Composes a post of text plus up to nine pictures for a chosen circle. Picked picture paths and
 * their downsampled bitmaps sit in two static, index-aligned lists; the grid adapter renders them,
 * and PhotoActivity is opened with a tapped index into them, so onResume refreshes the grid and
 * onDestroy empties both lists. Publishing needs a login and a circle picked through
 * ChooseCircleActivity. It shows a non-cancelable dialog and runs DynamicPublishAsyncTask, which
 * calls uploadImages when there are pictures and then posts text and image path to SetDynamic;
 * onPostExecute closes the screen only on a "True" reply.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.StreamTool;
import com.scrat.app.selectorlibrary.ImageSelector;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 发布动态：文字加最多9张图片，发布到所选圈子。
 * 图片先上传到 UploadQuanZi，再用返回的图片路径调用 SetDynamic。
 */
public class DynamicPublishActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = "DynamicPublishActivity";
    private static final String APIURL = "http://api.publish-service.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    private static final int REQUEST_CHOOSE_CIRCLE = 6;
    private static final int MAX_SELECT_COUNT = 9;

    /**
     * Static, so both lists outlive this instance; bmp entry i is the thumbnail of drr path i
     * because onActivityResult appends to both in the same step.
     */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();   //已选图片缩略图（PhotoActivity 预览/删除）
    public static List<String> drr = new ArrayList<String>();   //已选图片路径

    TextView tvCancle, tvPublish, tvCircle;
    EditText etContent;
    GridView gridview;
    GridAdapter gadapter;
    AlertDialog progressDialog;
    /**
     * circleid stays null until ChooseCircleActivity returns one, which blocks publishing; content
     * is captured on the main thread at tap time and read later by the background task.
     */
    String userid, circleid, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_publish);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sp.getString("id", null);
        // Only a warning: the screen still opens, and each action that needs the id checks it
        // again.
        if (userid == null) {
            Toast.makeText(getApplicationContext(), "还没有登录哦，请先登录再发布动态！", Toast.LENGTH_SHORT).show();
        }
        tvCancle = (TextView) findViewById(R.id.tv_dynamic_publish_back);
        tvPublish = (TextView) findViewById(R.id.tv_dynamic_publish);
        tvCircle = (TextView) findViewById(R.id.tv_dynamic_publish_circle);
        etContent = (EditText) findViewById(R.id.et_dynamic_publish);
        gridview = (GridView) findViewById(R.id.gv_dynamic_picture);
        gadapter = new GridAdapter();
        gridview.setAdapter(gadapter);
        gridview.setOnItemClickListener(this);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 选择要发布到的圈子
        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid == null) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(DynamicPublishActivity.this, ChooseCircleActivity.class);
                intent.putExtra("userid", userid);
                // The chosen circle's id and name come back in onActivityResult under
                // REQUEST_CHOOSE_CIRCLE.
                startActivityForResult(intent, REQUEST_CHOOSE_CIRCLE);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the checks, so whitespace-only text counts as empty; text alone,
                // pictures alone or both are accepted.
                content = etContent.getText().toString().trim();
                if (userid == null) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else if (circleid == null) {
                    Toast.makeText(getApplicationContext(), "请先选择圈子！", Toast.LENGTH_SHORT).show();
                } else if (content.length() == 0 && drr.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "内容和图片不能都为空", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new AlertDialog.Builder(DynamicPublishActivity.this).setMessage("正在发布...").create();
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The task gets a copy of the path list, so grid changes made while it runs do
                    // not alter what it uploads; the dialog cannot be cancelled, which holds the
                    // user here until onPostExecute dismisses it.
                    new DynamicPublishAsyncTask(new ArrayList<String>(drr)).execute();
                }
            }
        });
    }

    // 图片网格点击：最后一格添加图片，其余预览/删除
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add cell sits at index bmp.size() and exists only while fewer than nine pictures are
        // chosen; the picker limit is the remaining room, e.g. 6 chosen allows 3 more.
        if (position == bmp.size()) {
            ImageSelector.show(this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT - drr.size());
        } else {
            // PhotoActivity is told the tapped index and which screen opened it; that index
            // addresses both bmp and drr.
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("Tag", "DynamicPublishActivity");
            intent.putExtra("ID", position);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or chooser returns without RESULT_OK or without data, leaving the
        // current selection and circle unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_CIRCLE) {
            circleid = data.getStringExtra("circleid");
            tvCircle.setText(data.getStringExtra("circlename"));
        } else if (requestCode == REQUEST_CODE_SELECT_IMG) {
            for (String path : ImageSelector.getImagePaths(data)) {
                // Caps the total again in case the picker hands back more paths than the remaining
                // room.
                if (drr.size() >= MAX_SELECT_COUNT) {
                    break;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height, one sixteenth of the pixels, since
                // these bitmaps serve only as grid thumbnails; the upload reads the full file from
                // its path.
                options.inSampleSize = 4;
                drr.add(path);
                bmp.add(BitmapFactory.decodeFile(path, options));
            }
            gadapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gadapter.notifyDataSetChanged();   // PhotoActivity may have removed pictures
    }

    @Override
    protected void onDestroy() {
        // Without clearing the static lists, the next time this screen opens would show the
        // previous selection; dismissing the dialog keeps a window from staying attached to a
        // destroyed activity.
        bmp.clear();
        drr.clear();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Adds one cell for the add button while there is room: 3 pictures give 4 cells with
            // the button at position 3, while 9 pictures give 9 cells and no button.
            return bmp.size() < MAX_SELECT_COUNT ? bmp.size() + 1 : bmp.size();
        }

        @Override
        public Object getItem(int position) {
            return position < bmp.size() ? bmp.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are recycled through convertView, so both branches set the image
                // explicitly rather than relying on what the reused view last showed.
                convertView = LayoutInflater.from(DynamicPublishActivity.this).inflate(R.layout.item_published_grida, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            if (position == bmp.size()) {
                image.setImageResource(R.drawable.add_picture);
            } else {
                image.setImageBitmap(bmp.get(position));
            }
            return convertView;
        }
    }

    /**
     * 上传图片（每张一个 MyPicture 部分）后保存动态；返回 SetDynamic 的 d 值，失败为 null
     */
    class DynamicPublishAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Snapshot of drr taken when publishing starts.
         */
        private final List<String> paths;

        DynamicPublishAsyncTask(List<String> paths) {
            this.paths = paths;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Stays empty when there are no pictures, so a text-only post skips the upload
                // request entirely and sends an empty Images value.
                String images = "";
                if (!paths.isEmpty()) {
                    images = uploadImages(paths);
                    // A failed or unrecognised upload stops here, before SetDynamic, so no post is
                    // created without its pictures.
                    if (images == null) {
                        return null;
                    }
                }
                JSONObject info = new JSONObject();
                info.put("UserId", userid);
                info.put("CircleId", circleid);
                info.put("Contents", content);
                info.put("Images", images);
                String postBody = new JSONObject().put("info", info).toString();
                Request request = new Request.Builder()
                        .url(APIURL + "SetDynamic")
                        .post(RequestBody.create(JSON, postBody))
                        .build();
                Response response = new OkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    // Returns the raw d string for onPostExecute to judge; a non-2xx status or any
                    // exception ends in null and the failure toast.
                    return new JSONObject(response.body().string()).getString("d");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; on success finish() leads to onDestroy, which clears the
            // picture lists.
            progressDialog.dismiss();
            if ("\"True\"".equals(result)) {
                Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 上传图片到 UploadQuanZi，返回的 xml <string> 中以 jpg 结尾的文本去掉前8个字符即图片路径
    private String uploadImages(List<String> paths) throws Exception {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "***********";
        // The multipart body is written by hand: one part per picture under the field name
        // MyPicture, separated by the boundary declared in the Content-Type header.
        HttpURLConnection conn = (HttpURLConnection) new URL(APIURL + "UploadQuanZi").openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "utf-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (int i = 0; i < paths.size(); i++) {
            // Current milliseconds followed directly by the index, e.g. time 5000 and index 2 give
            // "50002.jpg".
            String name = System.currentTimeMillis() + "" + i + ".jpg";
            out.writeBytes(twoHyphens + boundary + end);
            out.writeBytes("Content-Disposition: form-data; name=\"MyPicture\";filename=\"" + name + "\"" + end);
            out.writeBytes(end);
            // Reads the whole file into memory before writing it; the CRLF after the bytes ends
            // the part.
            out.write(StreamTool.read(new FileInputStream(paths.get(i))));
            out.writeBytes(end);
        }
        // The closing delimiter carries -- on both sides of the boundary; without it the server
        // cannot tell that the last part has ended.
        out.writeBytes(twoHyphens + boundary + twoHyphens + end);
        out.flush();
        out.close();
        // getInputStream throws on an HTTP error status, which propagates to doInBackground and
        // ends as a null result.
        InputStream in = conn.getInputStream();
        String xml = new String(StreamTool.read(in), "UTF-8");
        Log.e(TAG, "UploadQuanZi:" + xml);

        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        // The first <string> element whose text ends in jpg and is longer than 8 characters wins,
        // e.g. a 20-character text yields its last 12; no match returns null, which the caller
        // treats as failure.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                String text = parser.nextText();
                if (text.endsWith("jpg") && text.length() > 8) {
                    return text.substring(8);
                }
            }
        }
        return null;
    }
}
