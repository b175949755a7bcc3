/*
 * Robolectric tests that drive the app's feed tab, post detail, circle, publishing and re-sharing
 * screens end to end against the web service. The tests reach that service through the screens,
 * and also directly through server() to create test data and to cross-check results. Each screen
 * is started with show(), which holds the AsyncTasks fired during setup and hands them to
 * AsyncTask's serial executor once setup ends. until() then pumps the main looper until a
 * condition holds, and replies() drains that executor so queued replies reach the UI. Many tests
 * first write uniquely named data, then reopen screens to read back what the server stored.
 */
package com.garviro.cyvod.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.activity.ChangeCirclePasswordActivity;
import com.garviro.cyvod.net.activity.ChengguoJieduanActivity;
import com.garviro.cyvod.net.activity.ChengguoduijieActivity;
import com.garviro.cyvod.net.activity.ChooseCircleActivity;
import com.garviro.cyvod.net.activity.CircleFollowListActivity;
import com.garviro.cyvod.net.activity.CircleMoreActivity;
import com.garviro.cyvod.net.activity.CircleMyActivity;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.activity.CreatCircleActivity;
import com.garviro.cyvod.net.activity.DynamicPublishActivity;
import com.garviro.cyvod.net.activity.DynamicShowActivity;
import com.garviro.cyvod.net.activity.FujianShowActivity;
import com.garviro.cyvod.net.activity.HtmlWebActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MyFollowActivity;
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.activity.MyYinsiActivity;
import com.garviro.cyvod.net.activity.ProtocolActivity;
import com.garviro.cyvod.net.activity.ShareWebActivity;
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.utils.BroadCastManager;
import com.garviro.cyvod.net.view.DynamicFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed tab, posts and their details, circles, and re-sharing pages into circles and topics. */
public class FeedJobsTest extends AppTest {

    // ---------------------------------------------------------------- the feed tab

    @Test
    public void feedTabShowsHeaderCountsCheckInDaysAndPagedFeed() throws Exception {
        // The first two arguments are the user id and name that the header later shows; the third
        // is passed through as the base class's login takes it.
        login("1", "demo", "0");
        DynamicFragment feed = fragment(show(MainActivity.class), DynamicFragment.class);
        RecyclerView rv = feed.getView().findViewById(R.id.recycler_dynamic_circle);
        // Position 0 of the feed list is the user header. item() scrolls it into view and lays it
        // out before returning the row.
        View header = item(rv, 0);
        // The page is ready only when both the list reply (more than header plus one row) and the
        // user reply (header name bound) have arrived, so the test waits for both conditions
        // together.
        until(() -> rv.getAdapter().getItemCount() > 2 && text(header, R.id.tv_circle_login).equals("demo"));
        // Drains any AsyncTasks started by the replies just handled, so later reads see their
        // results and not placeholders.
        replies();
        assertEquals(View.GONE, feed.getView().findViewById(R.id.ll_circle_nologin).getVisibility());

        // The expected counts are read from the server instead of being fixed, so the test stays
        // valid as earlier runs add posts. The reply is a JSON array whose first object holds the
        // counts.
        JSONObject counts = new JSONArray(server("SearchUserPost", "UserId", "1")).getJSONObject(0);
        assertEquals(counts.getString("dynamiccount"), text(header, R.id.tv_circle_user_show_dynamic_count));
        assertEquals(counts.getString("topiccount"), text(header, R.id.tv_circle_user_show_topic_count));
        // demo was active yesterday and the two days before (and maybe today), and on five days before that
        int continuous = Integer.parseInt(text(header, R.id.tv_continuous_days));
        assertTrue(continuous == 3 || continuous == 4);
        // Cumulative days are the continuous run plus the five earlier days. For example, a
        // continuous value of 3 must show "8", and 4 must show "9".
        assertEquals(String.valueOf(continuous + 5), text(header, R.id.tv_cumulative_days));
        assertEquals("5", text(header, R.id.tv_maxcontinuous_days));

        // the first page: five posts below the header, newest first, and the "loading" row
        assertEquals(7, rv.getAdapter().getItemCount());
        // Collects the ids of the first page so the next page can be checked for overlap.
        List<String> ids = new ArrayList<>();
        // Starting bound that sorts after any time string beginning with a year below 9999, so the
        // first row always passes the ordering check.
        String last = "9999";
        for (int p = 1; p <= 5; p++) {
            View row = item(rv, p);
            ids.add(text(row, R.id.tv_DynamicID));
            String time = text(row, R.id.tv_circle_time);
            // Plain string comparison checks newest-first order. It works because the time strings
            // are compared character by character in a fixed year-first layout. Each row must not
            // be later than the one above it.
            assertTrue(time.compareTo(last) <= 0);
            last = time;
        }
        // An empty id would mean a row was bound without its post data.
        assertFalse(ids.contains(""));

        // scrolling to the end loads the next page after it
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Advances the paused main looper's clock by 1.1 seconds, so main-thread work the scroll
        // scheduled with a delay up to that long runs before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // More than seven items means a second page was appended after the five posts.
        until(() -> rv.getAdapter().getItemCount() > 7);
        replies();
        // Before loading, position 6 held the loading row (header 0, posts 1 to 5). After the next
        // page is appended, position 6 is the first post of page two.
        View next = item(rv, 6);
        // A repeated id would mean the same page was fetched again. The time check continues the
        // newest-first order across the page boundary.
        assertFalse(ids.contains(text(next, R.id.tv_DynamicID)));
        assertTrue(text(next, R.id.tv_circle_time).compareTo(last) <= 0);

        // the header's buttons open my posts and all circles for this user
        click(header, R.id.ll_my_circle);
        // The click starts an activity instead of changing the fragment, so the result is read
        // from the intent the host activity recorded.
        Intent mine = nextStarted(feed.getActivity());
        assertEquals(CircleMyActivity.class.getName(), mine.getComponent().getClassName());
        // The header passes the logged-in user's id as "myid", the same extra openMine() and
        // openMore() build by hand.
        assertEquals("1", mine.getStringExtra("myid"));
        click(header, R.id.ll_circle_more);
        Intent more = nextStarted(feed.getActivity());
        assertEquals(CircleMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("myid"));
    }

    @Test
    public void feedTabLoggedOutAsksForLoginAndLoadsAfterTheLoginBroadcast() {
        // Clearing the "info" preferences leaves the app with no stored user, so the fragment
        // starts in its logged-out state.
        context.getSharedPreferences("info", 0).edit().clear().commit();
        MainActivity main = show(MainActivity.class);
        DynamicFragment out = fragment(main, DynamicFragment.class);
        View panel = out.getView().findViewById(R.id.ll_circle_nologin);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The fragment listens for this action through BroadCastManager. The "yonghuid" extra
        // carries the id of the user who just logged in.
        Intent login = new Intent("tell_fragment_id").putExtra("yonghuid", "1");
        BroadCastManager.getInstance().sendBroadCast(main, login);
        // Lets the main looper deliver the broadcast before the panel's visibility is read.
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        RecyclerView list = out.getView().findViewById(R.id.recycler_dynamic_circle);
        // The adapter stays null until the first page arrives. Seven items means header, five
        // posts and the loading row, as on the logged-in tab.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        replies();
        // The last row is the loading row, whose first child carries the loading label and no post
        // data.
        assertEquals("加载中", ((TextView) ((android.view.ViewGroup) item(list, 6)).getChildAt(0)).getText().toString());
    }

    // ---------------------------------------------------------------- one post

    @Test
    public void postDetailFromTheFeedShowsPostAndComments() throws Exception {
        // The nanoTime suffix makes the content unique, so posts left by earlier runs cannot match
        // it.
        String content = "feed detail " + System.nanoTime();
        // User 4 writes into circle 1. The returned id is the newest post by that user on the
        // server.
        String post = newPost("4", "1", content);
        login("1", "demo", "0");
        DynamicFragment feed = fragment(show(MainActivity.class), DynamicFragment.class);
        RecyclerView rv = feed.getView().findViewById(R.id.recycler_dynamic_circle);
        until(() -> rv.getAdapter().getItemCount() > 2);
        replies();
        // Position 1 is the first post under the header, and the newest post is expected there
        // because the feed lists newest first.
        View row = item(rv, 1);
        assertEquals(post, text(row, R.id.tv_DynamicID));
        // Tapping a row's comment area opens the post detail with its id and its author's id as
        // extras.
        click(row, R.id.ll_circle_comment);
        Intent show = nextStarted(feed.getActivity());
        assertEquals(DynamicShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(post, show.getStringExtra("dynamicid"));
        assertEquals("4", show.getStringExtra("releaseid"));

        // The captured intent is replayed into a real DynamicShowActivity, so the extras the feed
        // passes are the ones under test.
        DynamicShowActivity detail = show(DynamicShowActivity.class, show);
        // The author's name arrives with the detail reply. Waiting for it ensures the circle name
        // and text below are bound too.
        until(() -> text(detail, R.id.tv_dynamic_show_name).equals("zhaoliu"));
        assertEquals("科技创新交流", text(detail, R.id.tv_dynamic_show_circle_name));
        assertEquals(content, text(detail, R.id.frt_dynamic_show_text_view));

        // post 2 has the comments of lisi and wangwu, newest first
        DynamicShowActivity second = openPost("2002", "0", "1");
        RecyclerView comments = second.findViewById(R.id.recycler_dynamic_comment);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comments.getAdapter().getItemCount(); i++) {
            texts.add(text(item(comments, i), R.id.tv_dynamic_comment_content));
        }
        // indexOf gives -1 for a missing text, so this check asserts presence before the order
        // check below.
        assertTrue(texts.indexOf("期待更多分享。") >= 0);
        // Newest first means the later comment has the smaller index. If the second text were
        // absent, its index -1 would make this comparison fail too.
        assertTrue(texts.indexOf("期待更多分享。") < texts.indexOf("恭喜！有合适的项目吗？"));
        // With comments present, the "no comments" marker must be hidden.
        assertEquals(View.GONE, second.findViewById(R.id.tv_com_nothing).getVisibility());
        assertEquals("今天参加了科技成果对接会，收获很多！", text(second, R.id.frt_dynamic_show_text_view));
    }

    @Test
    public void commentOnAPostThenItIsListed() throws Exception {
        String post = newPost("4", "1", "feed comment target " + System.nanoTime());
        login("5", "sunqi", "0");
        DynamicShowActivity detail = openPost(post, "0", "4");
        // A fresh post has no comments, so the empty marker shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_com_nothing).getVisibility());

        click(detail.getWindow().getDecorView(), R.id.bt_dynamic_comment);
        // An empty input is rejected with a prompt toast before any request is sent.
        assertEquals("请输入评论...", lastToast());

        String comment = "feed comment " + System.nanoTime();
        ((EditText) detail.findViewById(R.id.et_dynamic_comment)).setText(comment);
        click(detail.getWindow().getDecorView(), R.id.bt_dynamic_comment);
        // Lets the comment request and its reply complete before the toast and the input field are
        // checked.
        replies();
        assertEquals("评论成功", lastToast());
        // After a successful comment the input is cleared, ready for the next one.
        assertEquals("", text(detail, R.id.et_dynamic_comment));

        // Reopening reads the comments back from the server instead of trusting the first screen's
        // local list.
        DynamicShowActivity again = openPost(post, "0", "4");
        RecyclerView comments = again.findViewById(R.id.recycler_dynamic_comment);
        // Exactly one comment is expected because the post was created at the start of this test.
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals(comment, text(item(comments, 0), R.id.tv_dynamic_comment_content));
        // The comment is stored under the logged-in user, not the post's author.
        assertEquals("sunqi", text(item(comments, 0), R.id.tv_dynamic_comment_username));
    }

    @Test
    public void likeAPostThenTakeTheLikeBack() throws Exception {
        String post = newPost("4", "1", "feed like target " + System.nanoTime());
        login("5", "sunqi", "0");
        DynamicShowActivity detail = openPost(post, "0", "4");
        // A new post starts with zero likes.
        assertEquals("0", text(detail, R.id.tv_dynamic_show_likenum));
        click(detail.getWindow().getDecorView(), R.id.bt_dynamic_like);
        replies();
        // The shown count follows the server's reply after the like request.
        assertEquals("1", text(detail, R.id.tv_dynamic_show_likenum));

        DynamicShowActivity again = openPost(post, "0", "4");
        assertEquals("1", text(again, R.id.tv_dynamic_show_likenum));
        // On a post the user already liked, the same button takes the like back.
        click(again.getWindow().getDecorView(), R.id.bt_dynamic_like);
        replies();
        assertEquals("0", text(again, R.id.tv_dynamic_show_likenum));
        // A third, fresh detail confirms the server stored the count back at zero.
        assertEquals("0", text(openPost(post, "0", "4"), R.id.tv_dynamic_show_likenum));
    }

    @Test
    public void reportAPostOnceThenTheReportCanOnlyBeTakenBack() throws Exception {
        String post = newPost("4", "1", "feed report target " + System.nanoTime());
        login("5", "sunqi", "0");
        DynamicShowActivity detail = openPost(post, "0", "4");
        assertEquals("0", text(detail, R.id.tv_invitation_report));
        click(detail.getWindow().getDecorView(), R.id.bt_invitation_report);
        // Reporting first asks for confirmation in an AlertDialog, read here through Robolectric's
        // shadow.
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要举报该动态吗？", shadowOf(ask).getMessage().toString());
        // Confirming with the positive button sends the report. The count then shows 1.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        replies();
        assertEquals("1", text(detail, R.id.tv_invitation_report));

        // GetDynamicInform tells the reopened post that this user reported it: no second report is offered
        DynamicShowActivity again = openPost(post, "0", "4");
        assertEquals("1", text(again, R.id.tv_invitation_report));
        click(again.getWindow().getDecorView(), R.id.bt_invitation_report);
        android.app.AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog must have been built; reusing the first one would make the message check
        // meaningless.
        assertNotEquals(ask, second);
        assertEquals("您确定要取消举报该动态吗？", shadowOf(second).getMessage().toString());
        // The negative button declines taking the report back, so the count on a freshly opened
        // post stays 1.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        replies();
        assertEquals("1", text(openPost(post, "0", "4"), R.id.tv_invitation_report));
    }

    @Test
    public void followAPostsAuthorThenTheirPostsAreInMyFollowedPosts() throws Exception {
        String content = "feed follow target " + System.nanoTime();
        // User 6 writes the post and user 7 follows them, so the followed-posts list has exactly
        // one known entry to check.
        String post = newPost("6", "1", content);
        login("7", "wujiu", "0");
        DynamicShowActivity detail = openPost(post, "0", "6");
        // The follow control shows its "follow" label while the author is not yet followed.
        assertEquals("+关注", text(detail, R.id.tv_dymamicshow_follow));
        click(detail.getWindow().getDecorView(), R.id.tv_dymamicshow_follow);
        replies();
        assertEquals("关注成功", lastToast());
        // A reopened detail reads the follow state from the server and now offers to unfollow.
        assertEquals("取消关注", text(openPost(post, "0", "6"), R.id.tv_dymamicshow_follow));

        MyFollowActivity follow = show(MyFollowActivity.class);
        RecyclerView rv = follow.findViewById(R.id.recycler_myfollowlist);
        replies();
        // User 7's followed-posts list holds just the one post written above.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(post, text(item(rv, 0), R.id.tv_DynamicID));
        assertEquals("zhouba", text(item(rv, 0), R.id.tv_circle_user_name));

        DynamicShowActivity again = openPost(post, "0", "6");
        // Clicking the same control on a followed author unfollows them.
        click(again.getWindow().getDecorView(), R.id.tv_dymamicshow_follow);
        replies();
        assertEquals("取消关注成功", lastToast());
        assertEquals("+关注", text(openPost(post, "0", "6"), R.id.tv_dymamicshow_follow));
    }

    @Test
    public void postsOfPeopleIFollowAreListedWithTheirCircles() throws Exception {
        login("1", "demo", "0");
        MyFollowActivity follow = show(MyFollowActivity.class);
        RecyclerView rv = follow.findViewById(R.id.recycler_myfollowlist);
        until(() -> rv.getAdapter().getItemCount() > 0);
        replies();
        // demo follows lisi and wangwu: their posts 2001, 2003, 2004, 2005, 2007 and nobody else's
        assertTrue(rv.getAdapter().getItemCount() >= 5);
        List<String> ids = new ArrayList<>();
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            View row = item(rv, p);
            String name = text(row, R.id.tv_circle_user_name);
            // The name is passed as the failure message, so a wrong author shows up directly in
            // the report.
            assertTrue(name, name.equals("lisi") || name.equals("wangwu"));
            ids.add(text(row, R.id.tv_DynamicID));
        }
        assertTrue(ids.contains("2007") && ids.contains("2005"));

        // a post's circle opens that circle's page
        int at = ids.indexOf("2007");
        // Tapping the circle name on a post row opens that circle's page.
        click(item(rv, at), R.id.tv_circle_name_dynamic);
        // The circle page is started only after queued work runs, so the test waits for the
        // started intent instead of reading it at once.
        until(() -> shadowOf(follow).peekNextStartedActivity() != null);
        Intent circle = nextStarted(follow);
        assertEquals(CircleShowActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("3", circle.getStringExtra("circleid"));
        assertEquals("私密项目组", circle.getStringExtra("circlename"));
        // The row passes the circle's password tag as it stands, and the page uses it to decide
        // whether to ask for a password.
        assertEquals("0", circle.getStringExtra("passwordTag"));
    }

    @Test
    public void dockOnASupplyDemandPostThenItsStageIsShown() throws Exception {
        login("7", "wujiu", "0");
        // The second argument is the "Obj" tag passed as the feed passes it; this post is opened
        // with "2".
        DynamicShowActivity detail = openPost("2005", "2", "3");
        assertEquals("供给需求", text(detail, R.id.tv_dynamic_show_circle_name));
        click(detail.getWindow().getDecorView(), R.id.bt_dynamic_show_duijie);
        // The docking button opens the docking form with the post id as the demand id and its
        // author as the releaser.
        Intent dock = nextStarted(detail);
        assertEquals(ChengguoduijieActivity.class.getName(), dock.getComponent().getClassName());
        assertEquals("2005", dock.getStringExtra("demandId"));
        assertEquals("3", dock.getStringExtra("releaserid"));

        ChengguoduijieActivity form = show(ChengguoduijieActivity.class, dock);
        assertEquals("供需对接", text(form, R.id.tv_duijie_title));
        // fillDocking and chooseTradeTypes are base-class helpers that fill the form's contact
        // fields and pick one trade type.
        fillDocking(form, "吴九", "示例公司", "13800000007", "wujiu@example.com");
        chooseTradeTypes(form, 1);
        click(form.getWindow().getDecorView(), R.id.tv_duijie_tijiao);
        replies();
        // The toast appears only after the submit reply arrives, which replies() waits for.
        assertEquals("提交成功，正在审核", lastToast());

        // Once a docking request exists, the same button on a reopened post leads to the stage
        // page instead of the form.
        DynamicShowActivity again = openPost("2005", "2", "3");
        click(again.getWindow().getDecorView(), R.id.bt_dynamic_show_duijie);
        Intent stage = nextStarted(again);
        assertEquals(ChengguoJieduanActivity.class.getName(), stage.getComponent().getClassName());
        assertEquals("1", stage.getStringExtra("TradeStatus"));
    }

    // ---------------------------------------------------------------- my posts and publishing

    @Test
    public void myPostsListedAndOneDeleted() throws Exception {
        // Two unique contents let the test tell both posts apart from any older posts of user 5.
        String keep = "feed keep " + System.nanoTime(), gone = "feed delete " + System.nanoTime();
        newPost("5", "1", keep);
        newPost("5", "1", gone);
        login("5", "sunqi", "0");
        CircleMyActivity mine = openMine("5");
        RecyclerView rv = mine.findViewById(R.id.recycler_circle_my);
        // Newest first: the post written second is at position 0.
        assertEquals(gone, text(item(rv, 0), R.id.rich_text_view));
        assertEquals(keep, text(item(rv, 1), R.id.rich_text_view));

        click(item(rv, 0), R.id.delete_dynamic_my);
        // The delete confirmation is an androidx AlertDialog, so the latest dialog is cast to that
        // type before its button is pressed.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two drains: one lets the delete reply arrive, the other lets the work it starts finish
        // before the list is read.
        replies();
        replies();
        // The remaining post has moved up to position 0 in the same list.
        assertEquals(keep, text(item(rv, 0), R.id.rich_text_view));

        // A freshly opened list confirms the server deleted the post.
        RecyclerView after = openMine("5").findViewById(R.id.recycler_circle_my);
        assertEquals(keep, text(item(after, 0), R.id.rich_text_view));
    }

    @Test
    public void publishAPostFromTheMenuThenTheFeedShowsIt() throws Exception {
        login("1", "demo", "0");
        MainActivity main = show(MainActivity.class);
        DynamicFragment feed = fragment(main, DynamicFragment.class);
        RecyclerView rv = feed.getView().findViewById(R.id.recycler_dynamic_circle);
        View header = item(rv, 0);
        until(() -> rv.getAdapter().getItemCount() > 2);
        replies();
        // The post count before publishing. It must rise by exactly one after the new post.
        int before = Integer.parseInt(text(header, R.id.tv_circle_user_show_dynamic_count));

        ((android.view.ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(2).performClick();
        PopupWindow menu = popup();
        click(menu.getContentView(), R.id.iv_friend);
        Intent publishIntent = nextStarted(main);
        assertEquals(DynamicPublishActivity.class.getName(), publishIntent.getComponent().getClassName());
        DynamicPublishActivity publish = show(DynamicPublishActivity.class, publishIntent);
        View root = publish.getWindow().getDecorView();

        String content = "feed publish " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_dynamic_publish)).setText(content);
        click(root, R.id.tv_dynamic_publish);
        // Publishing without a chosen circle is refused before any request.
        assertEquals("请先选择圈子！", lastToast());

        click(root, R.id.tv_dynamic_publish_circle);
        // The chooser is started for a result, so the intent is taken from the for-result record.
        Intent choose = shadowOf(publish).getNextStartedActivityForResult().intent;
        Intent picked = pickCircle(show(ChooseCircleActivity.class, choose), "1");
        // Feeds the chooser's result back into the publish screen as if the chooser had returned.
        shadowOf(publish).receiveResult(choose, Activity.RESULT_OK, picked);
        assertEquals("科技创新交流", text(publish, R.id.tv_dynamic_publish_circle));

        ((EditText) publish.findViewById(R.id.et_dynamic_publish)).setText("  ");
        click(root, R.id.tv_dynamic_publish);
        assertEquals("内容和图片不能都为空", lastToast());
        ((EditText) publish.findViewById(R.id.et_dynamic_publish)).setText(content);
        click(root, R.id.tv_dynamic_publish);
        // Publishing runs in the background and the screen finishes on success, so finishing
        // signals the reply has arrived.
        until(publish::isFinishing);
        assertEquals("发布成功", lastToast());

        // A new MainActivity loads the feed from the server again, so the new post and the updated
        // count come from stored data.
        DynamicFragment again = fragment(show(MainActivity.class), DynamicFragment.class);
        RecyclerView list = again.getView().findViewById(R.id.recycler_dynamic_circle);
        View head = item(list, 0);
        until(() -> list.getAdapter().getItemCount() > 2);
        replies();
        View first = item(list, 1);
        assertEquals(content, text(first, R.id.frt_circle_dynamic_text_view));
        assertEquals("科技创新交流", text(first, R.id.tv_circle_name_dynamic));
        assertEquals("demo", text(first, R.id.tv_circle_user_name));
        assertEquals(String.valueOf(before + 1), text(head, R.id.tv_circle_user_show_dynamic_count));
    }

    // ---------------------------------------------------------------- circles

    @Test
    public void browseAndSearchCirclesAndEnterThePrivateCircleWithItsPassword() throws Exception {
        login("1", "demo", "0");
        CircleMoreActivity more = openMore("1");
        RecyclerView rv = more.findViewById(R.id.recycler_circle_more);
        // The full list holds at least the five seeded circles.
        assertTrue(rv.getAdapter().getItemCount() >= 5);

        // the supply-demand circle shows its count of supply and demand posts in place of topics and posts
        View supply = item(search(more, "供给需求"), 0);
        // This circle's row swaps the post label for a supply-demand label and hides the topic
        // count.
        assertEquals("供需：", text(supply, R.id.tv_dongtai_title));
        assertEquals(View.GONE, supply.findViewById(R.id.tv_circle_topic_count).getVisibility());
        // The expected demand count is read from the server with the same search, so the check
        // does not fix a number that changes as posts are added.
        JSONObject c183 = new JSONArray(server("SearchCirclePost", "MyStatus", "1", "CircleName", "供给需求")).getJSONObject(0);
        // The row shows the count followed by a unit character.
        assertEquals(c183.getString("demandcounts") + "个", text(supply, R.id.tv_circle_dynamic_count));

        RecyclerView found = search(more, "私密项目组");
        // The search for the private circle's name matches just that circle.
        assertEquals(1, found.getAdapter().getItemCount());
        View row = item(found, 0);
        assertEquals("私密项目组", text(row, R.id.tv_circle_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_circle_private).getVisibility());
        assertEquals("圈子创建者：lisi", text(row, R.id.tv_circle_creater));

        click(row, R.id.iv_circle_more);
        // Tapping a private circle that is not the user's own opens a password dialog instead of
        // starting the page.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_enter_password)).setText("0000");
        ask.findViewById(R.id.tv_sure).performClick();
        assertEquals("您输入的口令不正确！", lastToast());
        // A wrong password gives a toast and starts nothing, so no intent is recorded.
        assertNull(nextStarted(more));

        click(row, R.id.iv_circle_more);
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_enter_password)).setText("8888");
        again.findViewById(R.id.tv_sure).performClick();
        // With the right password the circle page is started with the circle's id.
        Intent show = nextStarted(more);
        assertEquals(CircleShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("3", show.getStringExtra("circleid"));

        CircleShowActivity circle = show(CircleShowActivity.class, show);
        RecyclerView posts = circle.findViewById(R.id.recycler_circle_show);
        replies();
        View head = item(posts, 0);
        assertEquals("私密项目组", text(head, R.id.tv_circle_show_name));
        assertEquals("圈子创建者：lisi", text(head, R.id.tv_circle_creater1));
        // User 1 is not this circle's creator, so the creator-only panel is hidden.
        assertEquals(View.GONE, head.findViewById(R.id.ll_password_creater).getVisibility());
        // Position 1 is the newest post under the circle header.
        assertEquals("项目进度：样机已完成装配。", text(item(posts, 1), R.id.frt_circle_show_dynamic_text_view));
    }

    @Test
    public void followACircleThenUnfollowIt() throws Exception {
        login("4", "zhaoliu", "2");
        CircleShowActivity circle = openCircle("4", "人工智能研究");
        View head = item(circle.findViewById(R.id.recycler_circle_show), 0);
        assertEquals("+关注", text(head, R.id.tv_circle_follow));
        String count = text(head, R.id.tv_circle_show_follow_count);
        // The follower text is a number followed by a unit and a separator. Parsing up to the unit
        // gives the count, so "12人，" yields 12.
        int members = Integer.parseInt(count.substring(0, count.indexOf('人')));
        click(head, R.id.tv_circle_follow);
        replies();
        assertEquals("关注成功", lastToast());

        View joined = item(openCircle("4", "人工智能研究").findViewById(R.id.recycler_circle_show), 0);
        assertEquals("取消关注", text(joined, R.id.tv_circle_follow));
        // Following adds the user as a member, so the count rises by exactly one.
        assertEquals((members + 1) + "人，", text(joined, R.id.tv_circle_show_follow_count));
        click(joined, R.id.tv_circle_follow);
        replies();
        assertEquals("取消关注成功", lastToast());

        View left = item(openCircle("4", "人工智能研究").findViewById(R.id.recycler_circle_show), 0);
        assertEquals("+关注", text(left, R.id.tv_circle_follow));
        // Unfollowing brings the count back to its starting value.
        assertEquals(members + "人，", text(left, R.id.tv_circle_show_follow_count));
    }

    @Test
    public void creatorRemovesAMemberWhoThenSeesTheRemovedPage() throws Exception {
        String name = "feed成员圈" + System.nanoTime();
        // The web service wraps its reply in JSON, so success arrives as the quoted string "True".
        assertEquals("\"True\"", server("CreateCircle", "CircleCreater", "lisi", "CircleState", "0", "CircleName", name,
                "Description", "members", "PasswordTag", "0", "CreatePassword", "1111", "CreaterId", "2"));
        login("7", "wujiu", "0");
        // User 7 is not the creator, so entering the new circle goes through its password dialog.
        CircleShowActivity joining = openCircleWithPassword("7", name, "1111");
        click(item(joining.findViewById(R.id.recycler_circle_show), 0), R.id.tv_circle_follow);
        replies();
        assertEquals("关注成功", lastToast());

        // Switches to the creator, user 2, whose view of the same circle shows the creator panel.
        login("2", "lisi", "1");
        CircleShowActivity mine = openCircle("2", name);
        View head = item(mine.findViewById(R.id.recycler_circle_show), 0);
        assertEquals(View.VISIBLE, head.findViewById(R.id.ll_password_creater).getVisibility());
        // On the creator's page the private icon opens the member list.
        click(head, R.id.iv_circle_private);
        Intent membersIntent = nextStarted(mine);
        assertEquals(CircleFollowListActivity.class.getName(), membersIntent.getComponent().getClassName());
        CircleFollowListActivity members = show(CircleFollowListActivity.class, membersIntent);
        RecyclerView rv = members.findViewById(R.id.recycler_follow_more);
        replies();
        // Two members: the creator and the one who just joined.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("lisi", text(item(rv, 0), R.id.tv_circle_follow_name));
        // The creator's own row offers no remove button.
        assertEquals(View.GONE, item(rv, 0).findViewById(R.id.tv_cancel_follow).getVisibility());
        assertEquals("wujiu", text(item(rv, 1), R.id.tv_circle_follow_name));
        click(item(rv, 1), R.id.tv_cancel_follow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        replies();
        assertEquals("移除好友成功", lastToast());
        // A second drain lets the list reload after the removal reply, before the names are read.
        replies();
        assertEquals(List.of("lisi"), names(rv));

        // Reopening with the same intent reads the member list from the server again.
        CircleFollowListActivity after = show(CircleFollowListActivity.class, membersIntent);
        RecyclerView left = after.findViewById(R.id.recycler_follow_more);
        replies();
        assertEquals(1, left.getAdapter().getItemCount());
        assertEquals("lisi", text(item(left, 0), R.id.tv_circle_follow_name));

        // the removed member gets the "removed from the circle" page instead of the circle
        login("7", "wujiu", "0");
        // The removed user enters the circle the same way as before.
        CircleShowActivity removed = openCircleWithPassword("7", name, "1111");
        assertNotNull(removed.findViewById(R.id.iv_back_follow));
        // The page built for a removed member has a back button and no circle post list.
        assertNull(removed.findViewById(R.id.recycler_circle_show));
    }

    @Test
    public void creatorChangesTheCirclePassword() throws Exception {
        String name = "feed口令圈" + System.nanoTime();
        assertEquals("\"True\"", server("CreateCircle", "CircleCreater", "lisi", "CircleState", "0", "CircleName", name,
                "Description", "password", "PasswordTag", "0", "CreatePassword", "1111", "CreaterId", "2"));
        login("2", "lisi", "1");
        CircleShowActivity circle = openCircle("2", name);
        View head = item(circle.findViewById(R.id.recycler_circle_show), 0);
        // The creator sees the circle's password in the header.
        assertEquals("圈子密码为：1111", text(head, R.id.tv_password_show));
        click(head, R.id.iv_change_password);
        Intent change = nextStarted(circle);
        assertEquals(ChangeCirclePasswordActivity.class.getName(), change.getComponent().getClassName());

        ChangeCirclePasswordActivity form = show(ChangeCirclePasswordActivity.class, change);
        EditText password = form.findViewById(R.id.et_new_password);
        // The change form opens with the current password filled in.
        assertEquals("1111", password.getText().toString());
        password.setText("");
        click(form.getWindow().getDecorView(), R.id.tv_save);
        // An empty password is refused with a toast before any request.
        assertEquals("您的口令不能为空！", lastToast());
        password.setText("2222");
        click(form.getWindow().getDecorView(), R.id.tv_save);
        replies();
        assertEquals("修改口令成功!", lastToast());
        // A successful save finishes the form.
        assertTrue(form.isFinishing());

        View changed = item(openCircle("2", name).findViewById(R.id.recycler_circle_show), 0);
        // Reopening the circle reads the new password from the server.
        assertEquals("圈子密码为：2222", text(changed, R.id.tv_password_show));
    }

    @Test
    public void createAPrivateCircleThenItIsListed() throws Exception {
        login("4", "zhaoliu", "2");
        CreatCircleActivity create = show(CreatCircleActivity.class);
        View root = create.getWindow().getDecorView();
        click(root, R.id.tv_about_us_agreement1);
        // Both agreement links start their pages directly; each started intent is consumed here.
        assertEquals(ProtocolActivity.class.getName(), nextStarted(create).getComponent().getClassName());
        click(root, R.id.tv_login_yinsi1);
        assertEquals(MyYinsiActivity.class.getName(), nextStarted(create).getComponent().getClassName());
        // Starts the privacy page on its own to check that it comes up.
        show(MyYinsiActivity.class);

        click(root, R.id.tv_creat);
        // The name is checked before the description, so an empty form reports the name first.
        assertEquals("您的圈子名称不能为空！", lastToast());
        String name = "feed新圈" + System.nanoTime();
        ((EditText) create.findViewById(R.id.et_circle_name)).setText(name);
        click(root, R.id.tv_creat);
        assertEquals("您的圈子简介不能为空！", lastToast());
        ((EditText) create.findViewById(R.id.et_about_description)).setText("feed test circle");

        // Choosing the private option opens a dialog that asks for the password twice.
        click(root, R.id.rb_2);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.choosepage_edittext)).setText("5678");
        ((EditText) ask.findViewById(R.id.choosepage_edittext2)).setText("5679");
        ask.findViewById(R.id.choosepage_sure).performClick();
        // Mismatched entries are refused, and the dialog stays open for another try.
        assertEquals("您两次输入的口令不一致，请重新输入！", lastToast());
        ((EditText) ask.findViewById(R.id.choosepage_edittext2)).setText("5678");
        ask.findViewById(R.id.choosepage_sure).performClick();
        // Matching entries are accepted and stored for the create request.
        assertEquals("口令设置成功！", lastToast());

        click(root, R.id.tv_creat);
        // The screen finishes as soon as create is tapped, before the reply. The success toast
        // comes only after replies().
        assertTrue(create.isFinishing());
        replies();
        assertEquals("添加成功", lastToast());

        CircleMoreActivity more = openMore("4");
        View row = item(search(more, name), 0);
        assertEquals(name, text(row, R.id.tv_circle_name));
        assertEquals("feed test circle", text(row, R.id.tv_circle_description));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_circle_private).getVisibility());
        assertEquals("圈子创建者：zhaoliu", text(row, R.id.tv_circle_creater));
        // A new circle has one member, its creator.
        assertEquals("1人，", text(row, R.id.tv_circle_follow_count));
        // the creator enters without being asked for the password and sees it
        click(row, R.id.iv_circle_more);
        // The creator enters without a password dialog, so the started intent is read directly.
        CircleShowActivity circle = showCircle(nextStarted(more));
        assertEquals("圈子密码为：5678", text(item(circle.findViewById(R.id.recycler_circle_show), 0), R.id.tv_password_show));
    }

    @Test
    public void chooseACircleButNotAnAdminOnlyOrTheSupplyDemandCircle() throws Exception {
        login("1", "demo", "0");
        ChooseCircleActivity choose = openChooser("1");
        RecyclerView rv = choose.findViewById(R.id.recycler_publish_circle_myfollow);
        // The chooser lists circles by name, and positions are found through that list.
        List<String> names = names(rv);
        assertTrue(names.containsAll(List.of("科技创新交流", "人工智能研究", "官方公告", "供给需求")));
        // The private circle is not offered to user 1.
        assertFalse(names.contains("私密项目组"));

        click(item(rv, names.indexOf("官方公告")), R.id.tv_circle_follow_name);
        // An admin-only circle is refused for a non-administrator, and the chooser stays open.
        assertEquals("您不是管理员，不能选择该圈子，请关注其它圈子再选择！", lastToast());
        assertFalse(choose.isFinishing());
        click(item(rv, names.indexOf("供给需求")), R.id.tv_circle_follow_name);
        // The supply-demand circle is refused for every user, and the chooser stays open.
        assertEquals("不能选择供给需求圈子！", lastToast());
        assertFalse(choose.isFinishing());
        click(item(rv, names.indexOf("人工智能研究")), R.id.tv_circle_follow_name);
        // An allowed circle finishes the chooser with RESULT_OK and the circle id as an extra.
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("2", shadowOf(choose).getResultIntent().getStringExtra("circleid"));

        // searching keeps the same rules
        ChooseCircleActivity searching = openChooser("1");
        ((EditText) searching.findViewById(R.id.et_choosecircle_search)).setText("官方");
        click(searching.getWindow().getDecorView(), R.id.tv_choosecircle_searchenter);
        RecyclerView found = searching.findViewById(R.id.recycler_publish_circle_myfollow);
        // The search installs a new adapter. A single row means only the admin-only circle
        // matched.
        until(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        click(item(found, 0), R.id.tv_circle_follow_name);
        assertEquals("您不是管理员，不能选择该圈子，请关注其它圈子再选择！", lastToast());
        assertFalse(searching.isFinishing());
        ((EditText) searching.findViewById(R.id.et_choosecircle_search)).setText("没有这个圈子");
        click(searching.getWindow().getDecorView(), R.id.tv_choosecircle_searchenter);
        // A search with no match reports through a toast, which is polled because it arrives with
        // the reply.
        until(() -> "查询不到任何相关圈子".equals(lastToast()));

        // an administrator may choose the admin-only circle
        login("3", "wangwu", "3");
        ChooseCircleActivity admin = openChooser("3");
        RecyclerView all = admin.findViewById(R.id.recycler_publish_circle_myfollow);
        // User 3 is logged in with a different third argument, and for this user the admin-only
        // circle is accepted.
        click(item(all, names(all).indexOf("官方公告")), R.id.tv_circle_follow_name);
        assertTrue(admin.isFinishing());
        assertEquals("60", shadowOf(admin).getResultIntent().getStringExtra("circleid"));

        // coming back to the chooser restarts it for the screen that waits for the choice
        ChooseCircleActivity resumed = Robolectric.buildActivity(ChooseCircleActivity.class,
                new Intent(context, ChooseCircleActivity.class).putExtra("userid", "3")).setup().pause().resume().get();
        Intent restarted = nextStarted(resumed);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the choice on to the screen that first asked for it,
        // not to the old chooser.
        assertTrue((restarted.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertEquals("3", restarted.getStringExtra("userid"));
    }

    // ---------------------------------------------------------------- attachments, links and re-sharing

    @Test
    public void attachmentOfAPostOpensInThePdfViewer() throws Exception {
        login("1", "demo", "0");
        DynamicShowActivity detail = openPost("2004", "0", "3");
        // Post 2004 carries an attachment, so its attachment row is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_fujian_show).getVisibility());
        click(detail.getWindow().getDecorView(), R.id.ll_fujian_show);
        Intent open = nextStarted(detail);
        assertEquals(FujianShowActivity.class.getName(), open.getComponent().getClassName());
        // The post passes the attachment's relative path, and the viewer resolves it against the
        // server itself.
        assertEquals("Upload/Fujian/notice.pdf", open.getStringExtra("url"));

        FujianShowActivity viewer = show(FujianShowActivity.class, open);
        // The viewer reports completion through a toast once the download is done.
        until(() -> lastToast() != null && lastToast().startsWith("加载完成"));
        // The download is cached under the file's own name in the app's cache directory. A
        // non-empty file proves bytes arrived.
        File file = new File(viewer.getCacheDir(), "notice.pdf");
        assertTrue(file.length() > 0);

        // a post without an attachment hides it
        assertEquals(View.GONE, openPost("2002", "0", "1").findViewById(R.id.ll_fujian_show).getVisibility());
    }

    @Test
    public void linkInAPostOpensThePage() throws Exception {
        login("1", "demo", "0");
        DynamicShowActivity detail = openPost("2003", "0", "2");
        TextView body = detail.findViewById(R.id.frt_dynamic_show_text_view);
        Spanned spanned = (Spanned) body.getText();
        String url = "http://www.gov.cn/";
        // Finds where the link starts in the spanned body text.
        int at = spanned.toString().indexOf(url);
        // The clickable span covering the link's first character is the one the link detection
        // attached.
        ClickableSpan[] spans = spanned.getSpans(at, at + 1, ClickableSpan.class);
        // Calling onClick directly does what a tap on the link would do.
        spans[0].onClick(body);
        Intent link = nextStarted(detail);
        assertEquals(HtmlWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(url, link.getStringExtra("url"));
        // The link page also receives the post id it was opened from.
        assertEquals("2003", link.getStringExtra("dynamicid"));
        HtmlWebActivity web = show(HtmlWebActivity.class, link);
        // The page title is set from the loaded page once it arrives, so the test waits for it.
        until(() -> text(web, R.id.tv_html_title).equals("www.gov.cn"));
    }

    @Test
    public void reshareAPageIntoACircleAndATopicThenBothShowIt() throws Exception {
        login("1", "demo", "0");
        // The "Obj" tag "3" opens the post as a shared page, with the page title in place of plain
        // text.
        DynamicShowActivity shared = openPost("2006", "3", "1");
        assertEquals("基于深度学习的缺陷检测", text(shared, R.id.tv_title_share_to_dynamicshow));
        click(shared.getWindow().getDecorView(), R.id.tv_title_share_to_dynamicshow);
        // Tapping the shared title opens the page in the share web view.
        Intent pageIntent = nextStarted(shared);
        assertEquals(ShareWebActivity.class.getName(), pageIntent.getComponent().getClassName());
        assertEquals("http://www.vodportal.example/newweb/web/view.aspx?id=1", pageIntent.getStringExtra("url"));
        ShareWebActivity page = show(ShareWebActivity.class, pageIntent);
        until(() -> text(page, R.id.tv_web_title).equals("基于深度学习的缺陷检测"));
        // The share icon opens a popup menu whose entries choose where to re-share.
        click(page.getWindow().getDecorView(), R.id.iv_webview_share);
        PopupWindow menu = popup();
        click(menu.getContentView(), R.id.iv_share_mycicle);
        Intent shareIntent = nextStarted(page);
        assertEquals(MyShareActivity.class.getName(), shareIntent.getComponent().getClassName());

        MyShareActivity share = show(MyShareActivity.class, shareIntent);
        View root = share.getWindow().getDecorView();
        assertEquals("基于深度学习的缺陷检测", text(share, R.id.tv_title_share_my_circle));
        // Sending without a chosen circle is refused before any request.
        click(root, R.id.iv_icon_share_my_circle);
        assertEquals("请先选择圈子！", lastToast());

        click(root, R.id.tv_choice_circle_my_circle);
        // Picking a circle goes through the chooser started for a result, as on the publish
        // screen.
        Intent chooseCircle = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCircleActivity.class.getName(), chooseCircle.getComponent().getClassName());
        shadowOf(share).receiveResult(chooseCircle, Activity.RESULT_OK, pickCircle(show(ChooseCircleActivity.class, chooseCircle), "1"));
        assertEquals("科技创新交流", text(share, R.id.tv_choice_circle_my_circle));

        // the topic as the user types it (TopicJobsTest picks one in ChooseTopicActivity)
        String comment = "feed转发" + System.nanoTime();
        ((EditText) share.findViewById(R.id.et_content_share_my_circle)).setText(comment + "#智能制造#");

        // Sending asks for confirmation first; the positive button below goes ahead.
        click(root, R.id.iv_icon_share_my_circle);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the share request and its reply complete before the success toast is read.
        replies();
        assertEquals("发布成功", lastToast());
        // the page's text (ShareWebActivity hands its title) is kept as the post's Contents
        JSONObject post = new JSONArray(server("SearchDynamic", "PageNo", "0", "PageSize", "1", "UserId", "1")).getJSONObject(0);
        // The newest post of user 1 on the server holds the page's title as its contents, not the
        // typed comment.
        assertEquals("基于深度学习的缺陷检测", post.getString("Contents"));

        // circle 1 shows the shared page first, with the comment
        CircleShowActivity circle = openCircle("1", "科技创新交流");
        // Position 1 is the circle's newest post, which must be the share just sent.
        View first = item(circle.findViewById(R.id.recycler_circle_show), 1);
        assertEquals("基于深度学习的缺陷检测", text(first, R.id.tv_title_share_to_show_circleshow));
        // The typed comment, topic tag included, is what the circle shows as the post text.
        assertEquals(comment + "#智能制造#", text(first, R.id.frt_circle_show_dynamic_text_view));

        // and the topic lists it among its discussions
        Bundle extras = new Bundle();
        // TopicActivity reads its topic id and title from the extras.
        extras.putString("topicid", "1");
        extras.putString("topictitle", "#智能制造#");
        TopicActivity topic = show(TopicActivity.class, new Intent(context, TopicActivity.class).putExtras(extras));
        RecyclerView discussions = topic.findViewById(R.id.recycler_topic_show);
        replies();
        boolean listed = false;
        for (int p = 0; p < discussions.getAdapter().getItemCount(); p++) {
            View row = item(discussions, p);
            // Rows of other kinds have no shared-title view, so a null view is skipped instead of
            // failing.
            TextView title = row.findViewById(R.id.tv_title_share_to_topic);
            if (title != null && title.getText().toString().equals("基于深度学习的缺陷检测")
                    && text(row, R.id.frt_topic_disscussion_text_view).equals(comment + "#智能制造#")) listed = true;
        }
        // At least one discussion row must match both the page title and the typed comment.
        assertTrue(listed);
    }

    // ---------------------------------------------------------------- steps

    /** Opens a post as DynamicAdapter's click does and lets its replies arrive. */
    private DynamicShowActivity openPost(String id, String tag, String releaseId) {
        // The same three extras the feed passes: post id, "Obj" tag and author id.
        Bundle bundle = new Bundle();
        bundle.putString("dynamicid", id);
        bundle.putString("Obj", tag);
        bundle.putString("releaseid", releaseId);
        DynamicShowActivity detail = show(DynamicShowActivity.class, new Intent(context, DynamicShowActivity.class).putExtras(bundle));
        // The time field shows its placeholder until the detail reply is bound. A change means the
        // post has arrived.
        until(() -> !text(detail, R.id.tv_dynamic_show_time).equals("时间"));
        // Drains what the detail reply started, such as the comment list, before the screen is
        // returned.
        replies();
        return detail;
    }

    /** My posts as DynamicFragment's "my circle" button opens them. */
    private CircleMyActivity openMine(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("myid", id);
        CircleMyActivity mine = show(CircleMyActivity.class, new Intent(context, CircleMyActivity.class).putExtras(bundle));
        // One drain is enough here because show() already queued the list request.
        replies();
        return mine;
    }

    /** All circles as DynamicFragment's "more" button opens them. */
    private CircleMoreActivity openMore(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("myid", id);
        CircleMoreActivity more = show(CircleMoreActivity.class, new Intent(context, CircleMoreActivity.class).putExtras(bundle));
        RecyclerView rv = more.findViewById(R.id.recycler_circle_more);
        // The adapter is set when the circle list reply arrives. Callers then read rows or search.
        until(() -> rv.getAdapter() != null);
        return more;
    }

    private static RecyclerView search(CircleMoreActivity more, String name) {
        RecyclerView rv = more.findViewById(R.id.recycler_circle_more);
        // The adapter before the search. The wait below detects completion by the activity
        // installing a different adapter instance.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        ((EditText) more.findViewById(R.id.et_search_circle)).setText(name);
        click(more.getWindow().getDecorView(), R.id.tv_search_circle_enter);
        // If the search result reused the same adapter instance, this wait would time out after
        // ten seconds.
        until(() -> rv.getAdapter() != before);
        return rv;
    }

    /** A circle's page entered from the circle list (a circle of one's own or a public one). */
    private CircleShowActivity openCircle(String userId, String name) {
        CircleMoreActivity more = openMore(userId);
        // Takes the first search hit. This helper suits only circles that open without a password
        // dialog.
        click(item(search(more, name), 0), R.id.iv_circle_more);
        return showCircle(nextStarted(more));
    }

    private CircleShowActivity openCircleWithPassword(String userId, String name, String password) {
        CircleMoreActivity more = openMore(userId);
        click(item(search(more, name), 0), R.id.iv_circle_more);
        // The password dialog opened by tapping the row; the given password is entered and
        // confirmed.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_enter_password)).setText(password);
        ask.findViewById(R.id.tv_sure).performClick();
        return showCircle(nextStarted(more));
    }

    private static CircleShowActivity showCircle(Intent intent) {
        // Fails fast if the click started some other screen, such as a dialog path that started
        // nothing.
        assertEquals(CircleShowActivity.class.getName(), intent.getComponent().getClassName());
        CircleShowActivity circle = show(CircleShowActivity.class, intent);
        replies();
        return circle;
    }

    /** The circle chooser as publishing and sharing open it. */
    private ChooseCircleActivity openChooser(String userId) {
        ChooseCircleActivity choose = show(ChooseCircleActivity.class,
                new Intent(context, ChooseCircleActivity.class).putExtra("userid", userId));
        RecyclerView rv = choose.findViewById(R.id.recycler_publish_circle_myfollow);
        // The chooser's list gets its adapter when the circle list reply arrives.
        until(() -> rv.getAdapter() != null);
        return choose;
    }

    /** Picks the circle with the given id in the chooser; returns the chooser's result. */
    private static Intent pickCircle(ChooseCircleActivity choose, String circleId) {
        RecyclerView rv = choose.findViewById(R.id.recycler_publish_circle_myfollow);
        until(() -> rv.getAdapter() != null);
        List<String> names = names(rv);
        // Only id "1" is mapped to its circle's name; any other id is looked up as a name as
        // given.
        String name = circleId.equals("1") ? "科技创新交流" : circleId;
        click(item(rv, names.indexOf(name)), R.id.tv_circle_follow_name);
        // Picking an allowed circle finishes the chooser. Its result intent is then handed to
        // receiveResult by the caller.
        assertTrue(choose.isFinishing());
        assertEquals(circleId, shadowOf(choose).getResultIntent().getStringExtra("circleid"));
        return shadowOf(choose).getResultIntent();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Reads the circle-name view of each row, scrolling each into view through item().
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) names.add(text(item(rv, p), R.id.tv_circle_follow_name));
        return names;
    }

    /** A post written straight to the server (test data); returns its id. */
    private static String newPost(String userId, String circleId, String contents) throws Exception {
        // The server is expected to accept the post with no images and answer with the quoted
        // "True".
        assertEquals("\"True\"", server("SetDynamic", "UserId", userId, "CircleId", circleId, "Contents", contents, "Images", ""));
        // Fetches the user's newest post, a page of size one, to learn the new post's id.
        JSONObject newest = new JSONArray(server("SearchDynamic", "PageNo", "0", "PageSize", "1", "UserId", userId)).getJSONObject(0);
        // Checks that the newest post is the one just written, and not one another writer slipped
        // in between.
        assertEquals(contents, newest.getString("Contents"));
        return newest.getString("DynamicId");
    }

    /** Calls a server method directly, for test data; returns the reply's "d". */
    private static String server(String method, String... pairs) throws Exception {
        // Each web service method is a path under the same service address. post() sends the
        // name/value pairs and returns the reply.
        return post("http://api.service.example/WebService.asmx/" + method, pairs);
    }

    /** Lets the queued AsyncTasks run and their replies reach the main thread. */
    private static void replies() {
        // Three rounds cover chains of work: a reply that starts another task is drained in the
        // next round. For example, a delete reply that starts a reload takes two rounds.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            // The serial executor runs tasks one at a time in order, so this marker runs only
            // after every task queued before it.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // Pumps the main looper while waiting, so the onPostExecute messages of the drained
            // tasks are handled too.
            until(() -> done.getCount() == 0);
        }
    }

    /**
     * Keeps the main thread handling messages until the condition holds. Like a device's idle main thread it
     * handles each reply as soon as it is posted (AppTest.waitFor lets replies pile up between its naps).
     */
    private static void until(BooleanSupplier condition) {
        // Ten seconds from now is the deadline for the condition.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Handles every message now queued on the main looper before the condition is tested.
            idle();
            if (condition.getAsBoolean()) {
                // One more pass handles messages posted while the condition was being checked.
                idle();
                return;
            }
            // Fails the test once the deadline has passed without the condition holding.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Gives background threads a chance to run between passes.
            Thread.yield();
        }
    }

    /**
     * Starts a screen as the system does. The AsyncTasks it starts while it is being set up go out once it is
     * set up, as on a device, where a reply never beats the rest of onCreate (several screens create the
     * handler for a reply after starting the request).
     */
    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        // Collects every AsyncTask execution made while the activity is created, started and
        // resumed.
        HeldTasks held = new HeldTasks();
        ShadowPausedAsyncTask.overrideExecutor(held);
        try {
            // start() is the base class's way to build and bring up the activity.
            return start(type, intent);
        } finally {
            // Restoring the default executor in finally means a failing start cannot leave later
            // tasks held.
            ShadowPausedAsyncTask.overrideExecutor(null);
            // Released tasks go to the serial executor in the order they were submitted.
            held.release();
        }
    }

    private static <T extends Activity> T show(Class<T> type) {
        // Builds an explicit intent for the class on the test application.
        return show(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * An executor that only records tasks. A new instance is made for each show() call.
     */
    private static final class HeldTasks implements Executor {
        private final List<Runnable> tasks = new ArrayList<>();

        @Override
        public synchronized void execute(Runnable task) {
            tasks.add(task);
        }

        /**
         * Hands each held task, in order, to AsyncTask's serial executor, where replies() can wait
         * on them.
         */
        synchronized void release() {
            for (Runnable task : tasks) AsyncTask.SERIAL_EXECUTOR.execute(task);
        }
    }

    /** The item view at an adapter position, scrolled into view and laid out. */
    private static View item(RecyclerView rv, int position) {
        // Scrolling first asks the RecyclerView to bind a holder for the position.
        rv.scrollToPosition(position);
        // Idling lets the layout pass that scrolling schedules run before the holder is looked up.
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // A null holder means the row was not laid out, typically because the list got no height.
        if (holder == null) {
            // a list below the fold of the small test screen gets no height: lay it out tall
            rv.measure(View.MeasureSpec.makeMeasureSpec(Math.max(rv.getWidth(), 480), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            // Lays the list out 20000 pixels tall, at least 480 wide, so all rows used by these
            // tests get holders. A list given zero height has none.
            rv.layout(rv.getLeft(), rv.getTop(), rv.getLeft() + rv.getMeasuredWidth(), rv.getTop() + 20000);
            holder = rv.findViewHolderForAdapterPosition(position);
        }
        // The message names the position when the row still cannot be found.
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }
}
