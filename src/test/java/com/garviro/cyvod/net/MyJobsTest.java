/*
 * Robolectric tests for the "my" tab's screens, run against a backend and database that the tests
 * also write to directly. Each test sets login state in shared preferences through loginAs or
 * loginWithEmail before starting a screen. It then clicks views, reads the intents the screen
 * starts and checks toasts, waiting wherever the answer comes back later. Tests that change a user
 * make a throwaway account with newUser and remove it with dropUser in a finally block, so the
 * seeded accounts 1 and 2 stay as the other tests expect.
 */
package com.garviro.cyvod.net;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.activity.CircleMyActivity;
import com.garviro.cyvod.net.activity.ImageDisplayActivity;
import com.garviro.cyvod.net.activity.IndentificationActivity;
import com.garviro.cyvod.net.activity.LoginActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MyAboutUsActivity;
import com.garviro.cyvod.net.activity.MyAssignDownActivity;
import com.garviro.cyvod.net.activity.MyAssignGradeActivity;
import com.garviro.cyvod.net.activity.MyAssignTodoActivity;
import com.garviro.cyvod.net.activity.MyAssignmentActivity;
import com.garviro.cyvod.net.activity.MyCyBrownieActivity;
import com.garviro.cyvod.net.activity.MyFollowActivity;
import com.garviro.cyvod.net.activity.MyInformationActivity;
import com.garviro.cyvod.net.activity.MyNameActivity;
import com.garviro.cyvod.net.activity.MySetActivity;
import com.garviro.cyvod.net.activity.MySetPictureActivity;
import com.garviro.cyvod.net.activity.MySubActivity;
import com.garviro.cyvod.net.activity.SplashActivity;
import com.garviro.cyvod.net.bean.AssignBean;
import com.garviro.cyvod.net.view.MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab: my page and its menu, profile and name, collection, settings, verification, assignments and their grading. */
public class MyJobsTest extends AppTest {

    @Test
    public void myPageShowsMeAndOpensProfileAboutSettingsAndVerification() {
        // Login is set before MainActivity starts so MyFragment can show the name; waitFor repeats
        // the check because the name can appear after the screen is created.
        loginAs("1", "demo");
        MainActivity main = start(MainActivity.class);
        MyFragment my = fragment(main, MyFragment.class);
        waitFor(() -> text(my, R.id.tv_first_login).equals("demo"));

        click(my.getView(), R.id.civ_my_first_userhead);
        Intent profile = nextStarted(main);
        assertEquals(MyInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("id"));
        // items and screens are parallel arrays: the menu entry at index i must open screens[i],
        // so an entry added to one array needs its screen at the same index in the other.
        int[] items = {R.id.ll__first_information, R.id.ll_first_our, R.id.ll_first_set, R.id.ll_first_CyBrownie};
        Class<?>[] screens = {MyInformationActivity.class, MyAboutUsActivity.class, MySetActivity.class, MyCyBrownieActivity.class};
        // Keeps the Intent that MainActivity built for the about screen so that screen is started
        // below with the same extras.
        Intent about = null;
        for (int i = 0; i < items.length; i++) {
            click(my.getView(), items[i]);
            Intent next = nextStarted(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == MyAboutUsActivity.class) about = next;
        }
        MyAboutUsActivity aboutUs = start(MyAboutUsActivity.class, about);
        assertFalse(aboutUs.isFinishing());
        // A non-empty content root shows that the about layout was inflated without the activity
        // closing itself.
        assertTrue(((ViewGroup) aboutUs.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void myPageRefusesItsMenuWhenLoggedOutAndSendsAvatarToLogin() {
        MainActivity main = start(MainActivity.class);
        // Takes the first started Intent and discards it, so the assertNull below judges only the
        // menu clicks.
        nextStarted(main);
        MyFragment my = fragment(main, MyFragment.class);
        assertEquals("点击登录", text(my, R.id.tv_first_login));
        click(my.getView(), R.id.ll__first_information);
        assertEquals("请先登录！！！", lastToast());
        click(my.getView(), R.id.ll_first_identification);
        assertEquals("请先登录！！！", lastToast());
        for (int id : new int[]{R.id.tv_my_invitation, R.id.tv_my_collection, R.id.tv_my_subscribe, R.id.tv_my_news, R.id.ll_first_quit}) {
            // Clears the last toast so each entry must raise its own; without this, the toast left
            // by the previous entry would pass the check.
            ShadowToast.reset();
            click(my.getView(), id);
            assertEquals("您还没有登录", lastToast());
        }
        // None of the refused entries may have started a screen.
        assertNull(nextStarted(main));
        click(my.getView(), R.id.civ_my_first_userhead);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void myMenuOpensMyPostsAndFollows() {
        loginAs("1", "demo");
        MainActivity main = start(MainActivity.class);
        MyFragment my = fragment(main, MyFragment.class);

        Intent posts = openFromMenu(main, my, R.id.tv_my_invitation);
        assertEquals(CircleMyActivity.class.getName(), posts.getComponent().getClassName());
        // The posts screen gets the logged-in user's id under the extra "myid", here "1".
        assertEquals("1", posts.getStringExtra("myid"));
        Intent follows = openFromMenu(main, my, R.id.tv_my_news);
        assertEquals(MyFollowActivity.class.getName(), follows.getComponent().getClassName());
    }

    @Test
    public void myProfileShowsMyDataAndMyAvatarAtFullSize() {
        loginAs("1", "demo");
        MyInformationActivity info = start(MyInformationActivity.class);
        waitFor(() -> text(info, R.id.tv_info_name1).equals("demo"));
        assertEquals("demo@example.com", text(info, R.id.tv_info_email));
        assertEquals("个人用户", text(info, R.id.tv_info_role));

        // Searching from the decor view finds the id anywhere in the window, not just in the
        // content layout.
        click(info.getWindow().getDecorView(), R.id.iv_info_head);
        Intent next = nextStarted(info);
        assertEquals(ImageDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.service-host.example/Upload/Head/avatar1.png", next.getStringExtra("url"));
        ImageDisplayActivity image = start(ImageDisplayActivity.class, next);
        ImageView view = image.findViewById(R.id.iv_image_display);
        // bitmapWidth stays -1 until a bitmap is set, so this loop ends only once the loaded
        // avatar, 64 px wide, is shown at full size.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso hands pictures over in timed batches
            return bitmapWidth(view.getDrawable()) == 64;
        });
        // Tapping the full-size picture closes the image screen.
        view.performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void changingMyNameRefusesEmptyOrTakenNamesAndShowsTheNewName() {
        // nanoTime modulo 1000000 keeps the last six digits, so a clock reading ending in
        // 123456789 gives "name456789". Repeated runs rarely collide on a name.
        String oldName = "name" + System.nanoTime() % 1000000;
        int id = newUser(oldName);
        // The finally block removes the new account even when an assertion fails, so it does not
        // linger in the shared database.
        try {
            loginAs(String.valueOf(id), oldName);
            MyInformationActivity info = start(MyInformationActivity.class);
            waitFor(() -> text(info, R.id.tv_info_name1).equals(oldName));
            click(info.getWindow().getDecorView(), R.id.iv_info_name1);
            Intent next = nextStarted(info);
            assertEquals(MyNameActivity.class.getName(), next.getComponent().getClassName());

            MyNameActivity name = start(MyNameActivity.class, next);
            EditText field = name.findViewById(R.id.et_myname);
            assertEquals(oldName, field.getText().toString());
            // An empty name is refused before anything is sent, so the toast is there at once and
            // no waitFor is needed.
            field.setText("");
            click(name.getWindow().getDecorView(), R.id.iv_myname_yes);
            assertEquals("您的用户名称不能为空！", lastToast());
            // "demo" already belongs to user 1, so the server refuses it and the name screen must
            // stay open.
            field.setText("demo");
            click(name.getWindow().getDecorView(), R.id.iv_myname_yes);
            waitFor(() -> "修改昵称失败！".equals(lastToast()));
            assertFalse(name.isFinishing());

            String newName = oldName + "新";
            field.setText(newName);
            click(name.getWindow().getDecorView(), R.id.iv_myname_yes);
            waitFor(() -> "修改昵称成功!".equals(lastToast()));
            assertTrue(name.isFinishing());
            // A fresh profile screen loads the name again from the backend, which shows the change
            // was saved and not only displayed.
            MyInformationActivity again = start(MyInformationActivity.class);
            waitFor(() -> text(again, R.id.tv_info_name1).equals(newName));
        } finally {
            dropUser(id);
        }
    }

    @Test
    public void myCollectionListsWhatICollectedNewestFirst() {
        String me = "coll" + System.nanoTime() % 1000000;
        int id = newUser(me);
        try {
            loginAs(String.valueOf(id), me);
            MainActivity main = start(MainActivity.class);
            Intent intent = openFromMenu(main, fragment(main, MyFragment.class), R.id.tv_my_collection);
            MySubActivity none = start(MySubActivity.class, intent);
            assertEquals("我的收藏", text(none, R.id.tv_tagname_mysub));
            // Gives the empty list time to load, because an item count of zero holds from the
            // start and cannot be waited for.
            settle(1000);
            assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler_view_more_mysub)).getAdapter().getItemCount());

            // Both collect marks are added in one statement. The order expected below is the one
            // the method name calls newest first, so a change to the list's sort shows up here.
            sql("INSERT INTO media_mark (media_id, user_id, kind) VALUES (5, ?, 'collect'), (1, ?, 'collect')", id, id);
            // A new screen is started because the first one has already loaded its empty list.
            MySubActivity mine = start(MySubActivity.class, intent);
            RecyclerView list = mine.findViewById(R.id.recycler_view_more_mysub);
            waitFor(() -> titles(list).equals(List.of("基于深度学习的缺陷检测", "科普讲座：量子计算入门")));
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            dropUser(id);
        }
    }

    @Test
    public void settingsChooseTheStartPictureAndOpenMyAssignments() {
        MySetActivity set = start(MySetActivity.class);
        click(set.getWindow().getDecorView(), R.id.tv_set_picture);
        Intent next = nextStarted(set);
        assertEquals(MySetPictureActivity.class.getName(), next.getComponent().getClassName());

        MySetPictureActivity picture = start(MySetPictureActivity.class, next);
        GridView grid = picture.findViewById(R.id.gridviewset);
        // Nine start pictures are offered. Position 0 saves space11, position 2 saves space13_new
        // and position 8 saves defaultpic.
        assertEquals(9, grid.getAdapter().getCount());
        // The position and id arguments are given the same value, and a null view is enough for
        // the grid's item listener.
        grid.performItemClick(null, 0, 0);
        assertEquals("启动界面已修改", lastToast());
        assertEquals(R.drawable.space11, context.getSharedPreferences("launcherPicture", 0).getInt("launcherPicture", 0));
        grid.performItemClick(null, 2, 2); // 背景3
        // startPicture launches the real start screen, so this checks that the saved choice is
        // shown, not just stored.
        assertEquals(R.drawable.space13_new, startPicture());
        grid.performItemClick(null, 8, 8); // 默认
        assertEquals(R.drawable.defaultpic, startPicture());

        click(set.getWindow().getDecorView(), R.id.tv_set_assignment);
        assertEquals(MyAssignmentActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        click(set.getWindow().getDecorView(), R.id.tv_set_back);
        assertTrue(set.isFinishing());
    }

    @Test
    public void verificationIsSubmittedAndThenShownPending() {
        String me = "veri" + System.nanoTime() % 1000000;
        int id = newUser(me);
        try {
            loginAs(String.valueOf(id), me);
            MainActivity main = start(MainActivity.class);
            click(fragment(main, MyFragment.class).getView(), R.id.ll_first_identification);
            Intent next = nextStarted(main);
            assertEquals(IndentificationActivity.class.getName(), next.getComponent().getClassName());

            IndentificationActivity verify = start(IndentificationActivity.class, next);
            View root = verify.getWindow().getDecorView();
            waitFor(() -> text(verify, R.id.tv_identification_state).equals("认证状态：未认证"));
            ((EditText) verify.findViewById(R.id.et_identification_realname)).setText("王小明");
            // Only the real name is filled in, so submitting is refused because the ID number is
            // empty.
            click(root, R.id.bt_identification_submit);
            assertEquals("真实姓名和身份证号不能为空！", lastToast());
            ((EditText) verify.findViewById(R.id.et_identification_idcard)).setText("4101021990");
            ((EditText) verify.findViewById(R.id.et_identification_workunit)).setText("示例大学");
            click(root, R.id.bt_identification_submit);
            waitFor(() -> "提交成功，请等待审核".equals(lastToast()));

            // A second screen reads the state again from the server, so "pending" proves the
            // submission was stored. The disabled button stops a second submission.
            IndentificationActivity again = start(IndentificationActivity.class);
            waitFor(() -> text(again, R.id.tv_identification_state).equals("认证状态：审核中"));
            assertFalse(again.findViewById(R.id.bt_identification_submit).isEnabled());
        } finally {
            dropUser(id);
        }
    }

    @Test
    public void verificationIsClosedToVerifiedAndEnterpriseUsers() {
        loginAs("1", "demo");
        IndentificationActivity verified = start(IndentificationActivity.class);
        waitFor(() -> text(verified, R.id.tv_identification_state).equals("认证状态：已认证"));
        assertFalse(verified.findViewById(R.id.bt_identification_submit).isEnabled());

        loginAs("2", "lisi");
        // userType "1" is written after loginAs. The verification entry then shows a toast telling
        // the user to verify elsewhere, and no screen is opened.
        context.getSharedPreferences("info", 0).edit().putString("userType", "1").apply();
        MainActivity main = start(MainActivity.class);
        click(fragment(main, MyFragment.class).getView(), R.id.ll_first_identification);
        assertEquals("高校/企业用户、领域专家请到桌面网站认证", lastToast());
        assertNull(nextStarted(main));
    }

    @Test
    public void myAssignmentsListThoseToDoAndThoseDone() {
        // The assignment lists are keyed by e-mail, which the hub passes on under "musicname" for
        // the to-do list and "username" for the done list.
        loginWithEmail("1", "demo", "demo@example.com");
        MyAssignmentActivity hub = start(MyAssignmentActivity.class);
        Intent todo = openAssignments(hub, R.id.tv_todo);
        assertEquals(MyAssignTodoActivity.class.getName(), todo.getComponent().getClassName());
        assertEquals("demo@example.com", todo.getStringExtra("musicname"));
        MyAssignTodoActivity todoList = start(MyAssignTodoActivity.class, todo);
        ListView todoView = todoList.findViewById(R.id.lv_assiginto);
        // For user 1, assignment 2 is still to do and assignment 3 is done. Each list must hold
        // its own and leave out the other's.
        waitFor(() -> indexOf(todoView.getAdapter(), "2") >= 0);
        assertEquals(-1, indexOf(todoView.getAdapter(), "3"));
        assertEquals("好友可见/访问控制评估", ((AssignBean) todoView.getAdapter().getItem(indexOf(todoView.getAdapter(), "2"))).assignTypeName);

        Intent done = openAssignments(hub, R.id.tv_done);
        assertEquals(MyAssignDownActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("demo@example.com", done.getStringExtra("username"));
        MyAssignDownActivity doneList = start(MyAssignDownActivity.class, done);
        ListView doneView = doneList.findViewById(R.id.lv_assiginto);
        waitFor(() -> indexOf(doneView.getAdapter(), "3") >= 0);
        assertEquals(-1, indexOf(doneView.getAdapter(), "2"));
        assertEquals("已完成任务", text(doneList, R.id.tv_name));
    }

    @Test
    public void myAssignmentsTellWhenLoggedOutOrWhenThereAreNone() {
        MyAssignmentActivity loggedOut = start(MyAssignmentActivity.class);
        click(loggedOut.getWindow().getDecorView(), R.id.tv_todo);
        assertEquals("您还未登录，无法查看待完成任务", lastToast());
        click(loggedOut.getWindow().getDecorView(), R.id.tv_done);
        assertEquals("您还未登录，无法查看已完成任务", lastToast());

        loginWithEmail("2", "lisi", "lisi@example.com");
        MyAssignmentActivity none = start(MyAssignmentActivity.class);
        click(none.getWindow().getDecorView(), R.id.tv_todo);
        // lisi has no assignments, so the hub shows a toast after asking the server and starts
        // nothing, as the assertNull below checks.
        waitFor(() -> "您还没有待完成任务哦！".equals(lastToast()));
        click(none.getWindow().getDecorView(), R.id.tv_done);
        waitFor(() -> "您还没有已完成任务哦！".equals(lastToast()));
        assertNull(nextStarted(none));
    }

    @Test
    public void gradingAnAssignmentMovesItToDone() {
        loginWithEmail("1", "demo", "demo@example.com");
        // assignIntent builds the same Intent the hub would, so the test skips the hub.
        MyAssignTodoActivity todo = start(MyAssignTodoActivity.class, assignIntent(MyAssignTodoActivity.class, "musicname"));
        ListView list = todo.findViewById(R.id.lv_assiginto);
        waitFor(() -> indexOf(list.getAdapter(), "1") >= 0);
        int row = indexOf(list.getAdapter(), "1");
        // getView builds row's view with the adapter's listeners. Clicking tv_num in it starts the
        // grade screen with that row's extras, including its name.
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_num).performClick();
        Intent next = nextStarted(todo);
        assertEquals(MyAssignGradeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("网站登陆会话安全/可信评估", next.getStringExtra("assignname"));

        MyAssignGradeActivity grade = start(MyAssignGradeActivity.class, next);
        // The deadline for assignment 1 lies far in the future, so submitting is allowed. The
        // score text starts at 0.0 and follows the rating bar.
        assertEquals("2099-12-31", text(grade, R.id.tv_assign_submittime));
        assertEquals("0.0", text(grade, R.id.tv_assign_score));
        ((RatingBar) grade.findViewById(R.id.ratingbar)).setRating(4);
        assertEquals("4.0", text(grade, R.id.tv_assign_score));
        ((RatingBar) grade.findViewById(R.id.rb_fit)).setRating(5);
        // A fit rating of 5 shows the string for "much fit".
        assertEquals(context.getString(R.string.myassign_muchfit), text(grade, R.id.tv_fit));
        click(grade.getWindow().getDecorView(), R.id.bt_assign_submit);
        waitFor(() -> "提交成功！".equals(lastToast()));
        assertTrue(grade.isFinishing());
        // After a successful submit the grade screen closes and opens the assignment hub.
        assertEquals(MyAssignmentActivity.class.getName(), nextStarted(grade).getComponent().getClassName());

        MyAssignDownActivity done = start(MyAssignDownActivity.class, assignIntent(MyAssignDownActivity.class, "username"));
        ListView doneView = done.findViewById(R.id.lv_assiginto);
        // Assignment 1 now appears in the done list, because this test graded it.
        waitFor(() -> indexOf(doneView.getAdapter(), "1") >= 0);
    }

    @Test
    public void gradingIsRefusedAfterTheDeadline() {
        loginWithEmail("1", "demo", "demo@example.com");
        // 86400000 ms is 24 hours, so this is yesterday's date in the yyyy/MM/dd form the grade
        // screen compares against.
        String yesterday = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86400000L));
        Bundle extras = new Bundle();
        extras.putString("assignid", "2");
        extras.putString("assignname", "好友可见/访问控制评估");
        extras.putString("assigntime", yesterday);
        MyAssignGradeActivity grade = start(MyAssignGradeActivity.class,
                new Intent(context, MyAssignGradeActivity.class).putExtras(extras));
        ((RatingBar) grade.findViewById(R.id.ratingbar)).setRating(3);
        click(grade.getWindow().getDecorView(), R.id.bt_assign_submit);
        assertEquals("截止时间已过", lastToast());
        // After waiting, the deadline toast is still the last one. This shows that no request was
        // sent whose answer could replace it, and that the screen neither closed nor started
        // another.
        settle(500);
        assertEquals("截止时间已过", lastToast());
        assertFalse(grade.isFinishing());
        assertNull(nextStarted(grade));
    }

    // ---------------------------------------------------------------- steps

    /** A new account (individual, with an e-mail, never verified) for a test that changes its user. */
    private static int newUser(String name) {
        return insert("INSERT INTO users (username, password, email) VALUES (?, '123456', ?)", name, name + "@example.com");
    }

    private static void dropUser(int id) {
        // Marks are deleted first so no media_mark row is left pointing at the removed user id.
        sql("DELETE FROM media_mark WHERE user_id = ?", id);
        sql("DELETE FROM users WHERE id = ?", id);
    }

    /** The titles of the rows, each scrolled into view. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows scrolled into view have a view holder. Scrolling and then idling lays out
            // row i before it is read.
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A row still without a holder adds null, so the comparison in waitFor fails and is
            // retried instead of throwing.
            titles.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private void loginWithEmail(String id, String name, String email) {
        loginAs(id, name);
        // The e-mail is written to the same "info" preferences after loginAs, where the hub reads
        // it for the list Intents.
        context.getSharedPreferences("info", 0).edit().putString("email", email).apply();
    }

    /** The Intent MyAssignmentActivity builds for a list screen (the user's e-mail under the given key). */
    private Intent assignIntent(Class<?> screen, String key) {
        Bundle bundle = new Bundle();
        bundle.putString(key, "demo@example.com");
        return new Intent(context, screen).putExtras(bundle);
    }

    private static Intent openAssignments(MyAssignmentActivity hub, int id) {
        click(hub.getWindow().getDecorView(), id);
        // awaitStarted waits for the Intent, because the hub opens a list only after the server
        // answers.
        return awaitStarted(hub);
    }

    /** A menu text opens its screen on the first tap. */
    private static Intent openFromMenu(MainActivity main, MyFragment my, int id) {
        click(my.getView(), id);
        Intent next = nextStarted(main);
        // A null here means the first tap on the entry did not open anything.
        assertNotNull(next);
        return next;
    }

    /** Starts the app from the manifest's launcher: the start screen's picture, then MainActivity follows. */
    private int startPicture() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first activity that the manifest registers for the launcher intent, so the
        // test follows the real entry point.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        // setup runs the activity through create, start and resume, so the start picture is
        // already set.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch.setClassName(info.packageName, info.name)).setup().get();
        // The picture is expected to be the first child of the content root.
        ImageView picture = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // The drawable's source resource id is what gets compared with the saved choice.
        int shown = shadowOf(picture.getDrawable()).getCreatedFromResId();
        // Advancing the main looper by 3 seconds lets the start screen's delayed switch to
        // MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        return shown;
    }

    private static int indexOf(ListAdapter adapter, String assignId) {
        // A null adapter counts as empty and gives -1, so waitFor can call this before the list
        // has an adapter.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (assignId.equals(((AssignBean) adapter.getItem(i)).assignId)) return i;
        }
        return -1;
    }

    private static int bitmapWidth(Drawable drawable) {
        // Any drawable that is not a BitmapDrawable, or one with no bitmap, gives -1, so a
        // placeholder never matches a real width.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
