/*
 * Drives the video and news upload screens end to end under Robolectric, from the upload gates
 * through choosing a device video or a recorded clip, filling and submitting the forms, to finding
 * the uploaded title in a category or tag listing. Helpers at the bottom chain together:
 * deviceVideo must run before a scan screen opens, because it fills FakeMediaStore and registers
 * it under MediaStore's authority; pickFirstVideo and record each return the Intent that opens a
 * form; chooseCategory and picked feed a picker result back into a form. Titles carry
 * System.nanoTime() so each run's upload can be told apart in lists that may already hold earlier
 * ones. DURATION feeds both the clip metadata and the "02:05" time expected on a listed row.
 */
package com.garviro.cyvod.net;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.activity.IndexMoreActivity;
import com.garviro.cyvod.net.activity.IndexMoreMenleiActivity;
import com.garviro.cyvod.net.activity.MyUpClassifyActivity;
import com.garviro.cyvod.net.activity.MyUpClassifyZixunActivity;
import com.garviro.cyvod.net.activity.ProtocolActivity;
import com.garviro.cyvod.net.activity.UpLoadActivity;
import com.garviro.cyvod.net.activity.UpLoadZixunActivity;
import com.garviro.cyvod.net.activity.VideoScanActivity;
import com.garviro.cyvod.net.activity.VideoScanZixunActivity;
import com.garviro.cyvod.net.activity.VideoShootActivity;
import com.garviro.cyvod.net.activity.VideoShootZixunActivity;
import com.garviro.cyvod.net.activity.VideoShowActivity;
import com.garviro.cyvod.net.activity.VideoShowZixunActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading videos and news: the gate, choosing or recording a video, the form, its category and agreement. */
public class UploadJobsTest extends AppTest {

    /** Clip length the device reports: 2 min 5 s. */
    private static final String DURATION = "125000";

    @Test
    public void uploadGateLetsOnlyLoggedInVerifiedUsersPick() {
        // Started before login() is called in this test, so this first gate is checked in its
        // logged-out layout.
        UpLoadActivity out = start(UpLoadActivity.class);
        assertEquals(View.VISIBLE, out.findViewById(R.id.ll_nologin).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.ll_upload).getVisibility());

        login("1", "demo", "0");
        // A new gate is started after login; the logged-in layout is checked on it, not on the
        // earlier instance.
        UpLoadActivity gate = start(UpLoadActivity.class);
        settle(1000); // the verification replies change nothing for these users
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ll_upload).getVisibility());
        assertEquals(View.GONE, gate.findViewById(R.id.ll_norenzheng).getVisibility());
        assertEquals(View.GONE, gate.findViewById(R.id.ll_nologin).getVisibility());
        // nextStarted is read right after each tap so each assertion sees the Intent started by
        // that tap and not the other one.
        click(gate.getWindow().getDecorView(), R.id.iv_file);
        assertEquals(VideoScanActivity.class.getName(), nextStarted(gate).getComponent().getClassName());
        click(gate.getWindow().getDecorView(), R.id.iv_shoot);
        assertEquals(VideoShootActivity.class.getName(), nextStarted(gate).getComponent().getClassName());
    }

    @Test
    public void unverifiedPersonalUsersAreToldWhyAndEnterprisesMayUpload() {
        // sunqi applied and waits (Audit 0); wujiu never applied ([]); lisi is an enterprise account
        for (String[] user : new String[][]{{"5", "sunqi"}, {"7", "wujiu"}}) {
            // Both users are personal accounts (third argument "0"), unlike the enterprise one
            // ("1") below.
            login(user[0], user[1], "0");
            UpLoadActivity gate = start(UpLoadActivity.class);
            // The verification panel appears only after the verification reply arrives, hence
            // waitFor instead of an immediate check; the user name is the assertion message on the
            // next line.
            waitFor(() -> gate.findViewById(R.id.ll_norenzheng).getVisibility() == View.VISIBLE);
            assertEquals(user[1], View.GONE, gate.findViewById(R.id.ll_upload).getVisibility());
        }
        login("2", "lisi", "1");
        UpLoadActivity gate = start(UpLoadActivity.class);
        settle(1000); // no verification needed: nothing changes
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ll_upload).getVisibility());
        assertEquals(View.GONE, gate.findViewById(R.id.ll_norenzheng).getVisibility());

        // the news gate needs a login only
        context.getSharedPreferences("info", 0).edit().clear().apply();
        // Clearing the "info" preferences just above drops the login, so this news gate shows its
        // no-login panel although an enterprise user was logged in a moment before.
        UpLoadZixunActivity news = start(UpLoadZixunActivity.class);
        assertEquals(View.VISIBLE, news.findViewById(R.id.ll_nologin_zixun).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.ll_upload_zixun).getVisibility());
    }

    @Test
    public void choosingAVideoOnTheDeviceUploadsItIntoItsIndustry() throws IOException {
        login("1", "demo", "0");
        // Must come before the scan screen starts so the fake media provider already lists this
        // one clip.
        deviceVideo("topicup-scan-clip");
        UpLoadActivity gate = start(UpLoadActivity.class);
        click(gate.getWindow().getDecorView(), R.id.iv_file);
        VideoScanActivity scan = start(VideoScanActivity.class, nextStarted(gate));
        Intent form = pickFirstVideo(scan);
        assertEquals(VideoShowActivity.class.getName(), form.getComponent().getClassName());

        VideoShowActivity show = start(VideoShowActivity.class, form);
        // The scan screen closes itself once it hands the chosen video to the form.
        assertTrue(scan.isFinishing());
        // The title is prefilled from the file name: "topicup-scan-clip.mp4" loses its extension
        // and hyphens and becomes "topicupscanclip".
        assertEquals("topicupscanclip", text(show, R.id.et_title));
        // The author field fills in later than the title, hence waitFor.
        waitFor(() -> text(show, R.id.et_singer).equals("张三"));
        String title = "topicup视频" + System.nanoTime();
        ((EditText) show.findViewById(R.id.et_title)).setText(title);
        chooseCategory(show, R.id.tv_classify, MyUpClassifyActivity.class, "行业门类", "C制造业");
        assertEquals("C制造业", text(show, R.id.tv_classify));
        click(show.getWindow().getDecorView(), R.id.cb_agree);
        click(show.getWindow().getDecorView(), R.id.bt_upload);
        waitFor(() -> "文件上传成功！".equals(lastToast()));
        assertEquals(UpLoadActivity.class.getName(), nextStarted(show).getComponent().getClassName());

        // The industry listing reads a Bundle stored under the group name as extra key, whose
        // "menleiname" entry is the category chosen in the form.
        Bundle menlei = new Bundle();
        menlei.putString("menleiname", "C制造业");
        IndexMoreMenleiActivity list = start(IndexMoreMenleiActivity.class,
                new Intent(context, IndexMoreMenleiActivity.class).putExtra("行业门类", menlei));
        RecyclerView rv = list.findViewById(R.id.recycler_view_more);
        waitFor(() -> texts(rv, R.id.tv_title).contains(title));
        View row = row(rv, texts(rv, R.id.tv_title).indexOf(title));
        // DURATION is 125000 ms, that is 125 s, or 2 min 5 s, which the row shows as "02:05".
        assertEquals("02:05", ((TextView) row.findViewById(R.id.tv_timeslice)).getText().toString());
    }

    @Test
    public void recordingAVideoOpensTheFormWithItAndUploadsItUnderATag() throws IOException {
        login("1", "demo", "0");
        File clip = deviceVideo("topicup-shot-clip");
        // Width and height are registered under the clip's absolute path, the same key the shoot
        // screen will look up.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // The frame is registered at the clip's midpoint, 125000 ms × 1000 / 2 = 62,500,000 µs, as
        // frame times are in microseconds; the non-null "bt" extra and the form's image below rely
        // on a frame being found there.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), Long.parseLong(DURATION) * 1000 / 2,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // Granted before the shoot screen starts, so record() finds the capture request already
        // issued.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);

        UpLoadActivity gate = start(UpLoadActivity.class);
        click(gate.getWindow().getDecorView(), R.id.iv_shoot);
        Intent form = record(start(VideoShootActivity.class, nextStarted(gate)), clip);
        assertEquals(VideoShowActivity.class.getName(), form.getComponent().getClassName());
        // The camera hands back a file Uri, and the form receives it as the plain absolute path.
        assertEquals(clip.getAbsolutePath(), form.getStringExtra("path"));
        assertNotNull(form.getParcelableExtra("bt"));

        VideoShowActivity show = start(VideoShowActivity.class, form);
        assertEquals("topicupshotclip", text(show, R.id.et_title));
        assertNotNull(((ImageView) show.findViewById(R.id.iv_upimg)).getDrawable());
        waitFor(() -> text(show, R.id.et_singer).equals("张三"));
        String title = "topicup拍摄" + System.nanoTime();
        ((EditText) show.findViewById(R.id.et_title)).setText(title);
        chooseCategory(show, R.id.tv_classify, MyUpClassifyActivity.class, "科技栏目", "科技制作");
        click(show.getWindow().getDecorView(), R.id.cb_agree);
        click(show.getWindow().getDecorView(), R.id.bt_upload);
        waitFor(() -> "文件上传成功！".equals(lastToast()));
        assertListedUnderTag("科技制作", title);

        // news are recorded the same way and go to the news form
        Intent news = record(start(VideoShootZixunActivity.class), clip);
        // The news shoot screen is started directly, without a gate, and reuses the same clip.
        assertEquals(VideoShowZixunActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), news.getStringExtra("path"));
    }

    @Test
    public void uploadingNewsListsItUnderItsTag() throws IOException {
        login("1", "demo", "0");
        deviceVideo("topicup-news-clip");
        UpLoadZixunActivity gate = start(UpLoadZixunActivity.class);
        // A logged-in personal user sees the news upload panel at once, with no verification wait
        // as on the video gate.
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ll_upload_zixun).getVisibility());
        click(gate.getWindow().getDecorView(), R.id.iv_file_zixun);
        Intent scanIntent = nextStarted(gate);
        assertEquals(VideoScanZixunActivity.class.getName(), scanIntent.getComponent().getClassName());
        VideoScanZixunActivity scan = start(VideoScanZixunActivity.class, scanIntent);
        Intent form = pickFirstVideo(scan);
        assertEquals(VideoShowZixunActivity.class.getName(), form.getComponent().getClassName());

        VideoShowZixunActivity show = start(VideoShowZixunActivity.class, form);
        assertTrue(scan.isFinishing());
        // The title comes from the file name as on the video form: "topicup-news-clip" becomes
        // "topicupnewsclip".
        assertEquals("topicupnewsclip", text(show, R.id.et_title_zixun));
        String title = "topicup资讯" + System.nanoTime();
        ((EditText) show.findViewById(R.id.et_title_zixun)).setText(title);
        ((EditText) show.findViewById(R.id.et_singer_zixun)).setText("科技日报");
        // The news picker is passed here too; chooseCategory casts whatever it starts to
        // MyUpClassifyActivity, so this call passes only if the news picker is assignable to that
        // type.
        chooseCategory(show, R.id.tv_classify_show_zixun, MyUpClassifyZixunActivity.class, "科技栏目", "国内资讯");
        click(show.getWindow().getDecorView(), R.id.cb_agree_zixun);
        click(show.getWindow().getDecorView(), R.id.bt_upload_zixun);
        waitFor(() -> "文件上传成功！".equals(lastToast()));
        assertListedUnderTag("国内资讯", title);
    }

    @Test
    public void agreementOpensFromTheUploadForm() throws IOException {
        login("1", "demo", "0");
        // shotForm builds the form Intent directly, skipping the camera and the gate.
        VideoShowActivity show = start(VideoShowActivity.class, shotForm(VideoShowActivity.class, deviceVideo("topicup-eula")));
        click(show.getWindow().getDecorView(), R.id.tv_protocol);
        Intent open = nextStarted(show);
        assertEquals(ProtocolActivity.class.getName(), open.getComponent().getClassName());
        ProtocolActivity protocol = start(ProtocolActivity.class, open);
        // The back control closes the agreement screen.
        click(protocol.getWindow().getDecorView(), R.id.tv_protocol_back);
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void uploadFormsRefuseMissingFieldsAndUnagreedUploads() throws IOException {
        login("1", "demo", "0");
        File clip = deviceVideo("topicup-rules");
        VideoShowActivity show = start(VideoShowActivity.class, shotForm(VideoShowActivity.class, clip));
        View root = show.getWindow().getDecorView();
        waitFor(() -> text(show, R.id.et_singer).equals("张三"));
        ((EditText) show.findViewById(R.id.et_title)).setText("");
        // The form checks fields in order: an empty title is refused first, then a missing
        // category, then a missing agreement, each with its own toast.
        click(root, R.id.bt_upload);
        assertEquals("标题不能为空!", lastToast());
        ((EditText) show.findViewById(R.id.et_title)).setText("topicup规则");
        click(root, R.id.bt_upload);
        assertEquals("请选择视频类别！", lastToast());
        // picked skips the picker screen and returns a category name and id straight to the form.
        picked(show, R.id.tv_classify, "P教育", "P");
        click(root, R.id.bt_upload);
        assertEquals("请先同意《镜云配资（CyVOD）终端用户协议（EULA）》！", lastToast());
        // copyright protection leaves the video to registered users only
        ((RadioButton) show.findViewById(R.id.rb_copy)).performClick();
        assertFalse(show.findViewById(R.id.rb_visitor).isEnabled());
        assertEquals("版权保护视频只有注册用户才可以观看！不可选择游客用户！", lastToast());

        // the news form has no author filled in for the user
        VideoShowZixunActivity news = start(VideoShowZixunActivity.class, shotForm(VideoShowZixunActivity.class, clip));
        picked(news, R.id.tv_classify_show_zixun, "国内资讯", "国内资讯");
        ((CheckBox) news.findViewById(R.id.cb_agree_zixun)).setChecked(true);
        // Title (from the file name), category and agreement are all set, so the empty author is
        // the only check left to fail.
        click(news.getWindow().getDecorView(), R.id.bt_upload_zixun);
        assertEquals("著作权人不能为空！", lastToast());

        // a device without videos shows the empty note
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // The provider is still registered from deviceVideo earlier in this test; with its rows
        // cleared every query now returns no rows.
        FakeMediaStore.rows.clear();
        VideoScanActivity scan = start(VideoScanActivity.class);
        // The grid gets its adapter only once loading finishes, so the test waits for it before
        // counting.
        waitFor(() -> ((GridView) scan.findViewById(R.id.gv_video_scan)).getAdapter() != null);
        assertEquals(0, ((GridView) scan.findViewById(R.id.gv_video_scan)).getAdapter().getCount());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_video_scan_empty).getVisibility());
    }

    // ---------------------------------------------------------------- steps

    private static Application app() {
        // The Robolectric application, used to grant permissions through its shadow.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A video file on the device, listed in the device's MediaStore with a thumbnail and a length
     * (Robolectric has no media provider or decoder of its own).
     */
    private File deviceVideo(String name) throws IOException {
        // Stored in the app's files directory with a ".mp4" name, so the path ends in the
        // extension the form strips from its title.
        File file = new File(context.getFilesDir(), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are only text; what the app learns about the clip comes from the shadow
            // metadata registered below, keyed by the absolute path.
            out.write(("topicup video " + System.nanoTime()).getBytes("UTF-8"));
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, DURATION);
        // Cleared first so only this file is listed; pickFirstVideo asserts exactly one row.
        FakeMediaStore.rows.clear();
        FakeMediaStore.rows.add(file.getAbsolutePath());
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore queries to
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Every thumbnail request gets this 96 × 72 bitmap.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        return file;
    }

    /** The Intent VideoShootActivity hands to a form for a recorded clip. */
    private Intent shotForm(Class<?> form, File clip) {
        // Carries the same "path" and "bt" extras that the recording test checks the shoot screen
        // sends.
        return new Intent(context, form).putExtra("path", clip.getAbsolutePath())
                .putExtra("bt", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    /** Taps the first video in the scan grid; returns the form Intent it starts. */
    private static Intent pickFirstVideo(VideoScanActivity scan) {
        GridView grid = scan.findViewById(R.id.gv_video_scan);
        waitFor(() -> grid.getAdapter() != null);
        // Exactly one row, because deviceVideo left only its own file in the provider.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, scan.findViewById(R.id.tv_video_scan_empty).getVisibility());
        // The row view is built from the adapter directly and the tap goes to its image, where the
        // selection listener is expected.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_img_video).performClick();
        // Lets posted work run before the started activity is read.
        idle();
        Intent form = shadowOf(scan).getNextStartedActivity();
        assertTrue(form.getExtras().containsKey("click_bean_video_path"));
        return form;
    }

    /** The camera app records the clip: VideoShootActivity gets its Uri back and opens the form. */
    private static Intent record(VideoShootActivity shoot, File clip) {
        // The shoot screen must have asked the camera for a result when it started; this is that
        // request.
        ShadowActivity.IntentForResult capture = shadowOf(shoot).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // Answers the capture request with a file Uri for the clip, as a camera app would.
        shadowOf(shoot).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(shoot.isFinishing());
        return shadowOf(shoot).getNextStartedActivity();
    }

    /** Opens the category picker from the form, picks the group and the category, and hands the result back. */
    private void chooseCategory(Activity form, int classifyId, Class<? extends Activity> picker, String group, String name) {
        click(form.getWindow().getDecorView(), classifyId);
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(picker.getName(), open.intent.getComponent().getClassName());
        // The cast to MyUpClassifyActivity throws for any picker that is not that class or a
        // subclass of it.
        MyUpClassifyActivity classify = (MyUpClassifyActivity) start(picker, open.intent);
        RecyclerView left = classify.findViewById(R.id.rv_upclassify_left);
        RecyclerView right = classify.findViewById(R.id.rv_upclassify_right);
        // Index of the group in the left list; the group must be listed there for the click below
        // to work.
        int g = texts(left, R.id.item_left_upclassify).indexOf(group);
        shownRow(left, g).performClick();
        // The right list fills only after a group is chosen, hence waitFor.
        waitFor(() -> texts(right, R.id.item_left_upclassify).contains(name));
        row(right, texts(right, R.id.item_left_upclassify).indexOf(name)).performClick();
        assertTrue(classify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(classify).getResultCode());
        // The original request Intent is passed back so the shadow matches it to its request code
        // and the form's result handler accepts the picker's result.
        shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(classify).getResultIntent());
        assertEquals(name, text(form, classifyId));
    }

    /** Opens the category picker and hands back the result it gives for the category. */
    private static void picked(Activity form, int classifyId, String name, String id) {
        // Opens the picker only to get its request; the picker screen itself is never started.
        click(form.getWindow().getDecorView(), classifyId);
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        // "CLICK_NAME" and "CLICK_ID" have to match the extras the form reads from a picker
        // result.
        shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("CLICK_NAME", name).putExtra("CLICK_ID", id));
    }

    /**
     * Opens the tag listing with a Bundle under the tag extra key and waits until the given title
     * appears in it.
     */
    private void assertListedUnderTag(String tag, String title) {
        Bundle tags = new Bundle();
        tags.putString("tagsname", tag);
        IndexMoreActivity list = start(IndexMoreActivity.class, new Intent(context, IndexMoreActivity.class).putExtra("标签名", tags));
        RecyclerView rv = list.findViewById(R.id.recycler_view_more);
        waitFor(() -> texts(rv, R.id.tv_title).contains(title));
    }

    /** The device's video store: one row (_id, _data) per listed file. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static so the test can fill it, while Robolectric creates the provider instance itself
         * in setupContentProvider.
         */
        static final List<String> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the id and path columns exist; projection, selection, arguments and sort order
            // are ignored, so every query returns all rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
            // Ids count up from 1 in list order: the first file gets _id 1.
            for (int i = 0; i < rows.size(); i++) cursor.addRow(new Object[]{i + 1, rows.get(i)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the same MIME type.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are no-ops: inserts give null and deletes and updates report zero rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
