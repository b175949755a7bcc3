/*
 * Drives the app's topic screens under Robolectric against seeded server data, checking what each
 * screen shows and what a tap, search or publish changes. Each test logs in through inherited
 * helpers, starts an activity, then polls with waitFor until an asynchronous load has swapped the
 * adapter, changed a label or raised a toast, and only then asserts. Hand-offs between screens are
 * checked by reading the Intent one screen started and starting the next screen with that same
 * Intent, so it sees exactly the extras the first produced. Follows and likes made here are
 * toggled back before a test ends, and posted titles, comments and files carry System.nanoTime()
 * so reruns never match an earlier row.
 */
package com.garviro.cyvod.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.activity.ChooseCircleActivity;
import com.garviro.cyvod.net.activity.ChooseTopicActivity;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.activity.TalkPublishActivity;
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.activity.TopicDiscussionPublishActivity;
import com.garviro.cyvod.net.activity.TopicDiscussionShowActivity;
import com.garviro.cyvod.net.activity.TopicListActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: the list and search, a topic's page, a discussion, posting, starting and choosing a topic. */
public class TopicJobsTest extends AppTest {

    /** A 1x1 PNG picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @Test
    public void topicListShowsTopicsAndSearchNarrowsThem() {
        login("1", "demo", "0");
        TopicListActivity list = start(TopicListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_topic_more);
        // The adapter is checked for null first because the list gets its adapter only after the
        // load returns; requiring two rows keeps the title scan off a half-filled list.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);
        List<String> titles = texts(rv, R.id.tv_topic_title);
        assertTrue(titles.contains("#智能制造#") && titles.contains("#新能源汽车#"));
        // demo follows #智能制造# only; the row shows its circle and discussion count
        View row = row(rv, titles.indexOf("#智能制造#"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_have_follow).getVisibility());
        assertEquals("人工智能研究", ((TextView) row.findViewById(R.id.tv_circle_name_topic)).getText().toString());
        // The discussion count is only bounded below, so discussions added to this topic by any
        // run still pass.
        assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.tv_topic_list_counts)).getText().toString()) >= 2);
        assertEquals(View.GONE, row(rv, titles.indexOf("#新能源汽车#")).findViewById(R.id.iv_have_follow).getVisibility());

        // The search installs a new adapter instead of refilling this one, so a change of adapter
        // identity is the signal that results arrived; a count check would stall if the filter
        // kept the same number of rows.
        RecyclerView.Adapter<?> all = rv.getAdapter();
        ((EditText) list.findViewById(R.id.et_search_topic)).setText("智能");
        click(list.getWindow().getDecorView(), R.id.tv_search_topic_enter);
        waitFor(() -> rv.getAdapter() != all);
        List<String> found = texts(rv, R.id.tv_topic_title);
        assertTrue(found.contains("#智能制造#") && !found.contains("#新能源汽车#"));
        // Every result must contain the search text, e.g. "智能" keeps "#智能制造#" and drops "#新能源汽车#".
        assertTrue(found.stream().allMatch(t -> t.contains("智能")));

        // the circle of a topic leads to the circle's page
        row(rv, found.indexOf("#智能制造#")).findViewById(R.id.tv_circle_name_topic).performClick();
        // The circle click may start its activity after an asynchronous step, so the test waits
        // for a pending start before nextStarted consumes it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent circle = nextStarted(list);
        assertEquals(CircleShowActivity.class.getName(), circle.getComponent().getClassName());
        // The circle id travels as a String extra, not an int.
        assertEquals("2", circle.getStringExtra("circleid"));

        // cancelling the search lists every topic again
        RecyclerView.Adapter<?> searched = rv.getAdapter();
        click(list.getWindow().getDecorView(), R.id.tv_search_topic_distory);
        waitFor(() -> rv.getAdapter() != searched);
        assertTrue(texts(rv, R.id.tv_topic_title).containsAll(List.of("#智能制造#", "#新能源汽车#")));

        // The index is looked up again because the full list's order need not match the searched
        // list's.
        row(rv, texts(rv, R.id.tv_topic_title).indexOf("#新能源汽车#")).findViewById(R.id.tv_topic_title).performClick();
        Intent next = started(TopicActivity.class);
        assertEquals("#新能源汽车#", next.getStringExtra("topictitle"));
        // This Intent carries the real id "2", while topicIntent below passes the string "null",
        // so the topic page tests rely on the title alone.
        assertEquals("2", next.getStringExtra("topicid"));
    }

    @Test
    public void topicPageShowsDiscussionsAndFollowsTheTopic() {
        // This account starts out not following the topic, which the "+关注" assertion below depends
        // on.
        login("5", "sunqi", "0");
        TopicActivity page = start(TopicActivity.class, topicIntent("#智能制造#"));
        RecyclerView rv = page.findViewById(R.id.recycler_topic_show);
        // Title and discussion rows are awaited together because the header and the list can
        // arrive in separate loads.
        waitFor(() -> text(page, R.id.tv_topic_show_name).equals("#智能制造#") && rv.getAdapter().getItemCount() >= 3);
        assertTrue(texts(rv, R.id.frt_topic_disscussion_text_view)
                .containsAll(List.of("我们工厂上了MES系统，交付周期缩短了两成。", "请问有推荐的工业视觉方案吗？")));
        assertEquals("聊聊智能制造在工厂里的落地经验。", text(page, R.id.tv_topic_show_description));
        // The follower count is kept as text: after following it must read one higher, after
        // unfollowing the same text again.
        String followers = text(page, R.id.tv_topic_follow_count);
        assertEquals("+关注", text(page, R.id.tv_topic_follow));

        page.findViewById(R.id.tv_topic_follow).performClick();
        waitFor(() -> "关注成功".equals(lastToast()));
        // A fresh page is started instead of reading the current one, so the new label and count
        // come from the server, not from local UI state.
        TopicActivity again = start(TopicActivity.class, topicIntent("#智能制造#"));
        waitFor(() -> text(again, R.id.tv_topic_follow).equals("取消关注"));
        assertEquals(Integer.parseInt(followers) + 1, Integer.parseInt(text(again, R.id.tv_topic_follow_count)));

        // Unfollowing restores the starting state, so the initial "+关注" assertion holds on the
        // next run.
        again.findViewById(R.id.tv_topic_follow).performClick();
        waitFor(() -> "取消关注成功".equals(lastToast()));
        TopicActivity third = start(TopicActivity.class, topicIntent("#智能制造#"));
        waitFor(() -> text(third, R.id.tv_topic_follow).equals("+关注"));
        assertEquals(followers, text(third, R.id.tv_topic_follow_count));
    }

    @Test
    public void discussionShowsCommentsTakesCommentLikeAndFollowOfItsAuthor() {
        login("5", "sunqi", "0");
        TopicActivity page = start(TopicActivity.class, topicIntent("#智能制造#"));
        RecyclerView rv = page.findViewById(R.id.recycler_topic_show);
        String content = "我们工厂上了MES系统，交付周期缩短了两成。";
        waitFor(() -> texts(rv, R.id.frt_topic_disscussion_text_view).contains(content));
        // Tapping a row's comment area starts TopicActivity again with the same title rather than
        // the discussion page.
        row(rv, texts(rv, R.id.frt_topic_disscussion_text_view).indexOf(content)).findViewById(R.id.ll_topic_discussion_comment).performClick();
        assertEquals("#智能制造#", started(TopicActivity.class).getStringExtra("topictitle"));
        // Tapping the text itself opens the discussion; its releaseid "2" identifies this seeded
        // discussion.
        row(rv, texts(rv, R.id.frt_topic_disscussion_text_view).indexOf(content))
                .findViewById(R.id.frt_topic_disscussion_text_view).performClick();
        Intent open = started(TopicDiscussionShowActivity.class);
        assertEquals("2", open.getStringExtra("releaseid"));

        TopicDiscussionShowActivity show = start(TopicDiscussionShowActivity.class, open);
        RecyclerView comments = show.findViewById(R.id.recycler_topicdiscussion_comment);
        // The author name and the comment adapter come from the load, so both are awaited before
        // reading counts.
        waitFor(() -> text(show, R.id.tv_topicdiscussion_show_name).equals("lisi") && comments.getAdapter() != null);
        assertEquals("#智能制造#", text(show, R.id.tv_topicdiscussion_show_topic_name));
        assertEquals(content, text(show, R.id.frt_topicdiscussion_show_text_view));
        int likes = Integer.parseInt(text(show, R.id.tv_topicdiscussion_show_likenum));
        assertEquals("+关注", text(show, R.id.tv_topicdiscussionshow_user_follow));
        // The comment count before posting is kept so the reopened page can be checked for exactly
        // one more.
        int before = comments.getAdapter().getItemCount();
        assertTrue(before >= 1);

        // The nanoTime suffix makes the comment unique, so the later contains check finds this
        // run's comment and not an older one.
        String comment = "topicup 评论 " + System.nanoTime();
        ((EditText) show.findViewById(R.id.et_topicdiscussion_comment)).setText(comment);
        click(show.getWindow().getDecorView(), R.id.bt_topicdiscussion_comment);
        waitFor(() -> "评论成功".equals(lastToast()));
        click(show.getWindow().getDecorView(), R.id.bt_topicdiscussion_like);
        // Liking gives no toast to wait for, so the test polls the counter, e.g. 4 becoming "5".
        waitFor(() -> text(show, R.id.tv_topicdiscussion_show_likenum).equals(String.valueOf(likes + 1)));
        click(show.getWindow().getDecorView(), R.id.tv_topicdiscussionshow_user_follow);
        waitFor(() -> "关注成功".equals(lastToast()));

        // Reopening with the same Intent reloads everything, proving the comment, like and follow
        // were stored, not just drawn.
        TopicDiscussionShowActivity again = start(TopicDiscussionShowActivity.class, open);
        RecyclerView comments2 = again.findViewById(R.id.recycler_topicdiscussion_comment);
        waitFor(() -> text(again, R.id.tv_topicdiscussion_show_name).equals("lisi") && comments2.getAdapter() != null);
        assertEquals(before + 1, comments2.getAdapter().getItemCount());
        assertTrue(texts(comments2, R.id.tv_dynamic_comment_content).contains(comment));
        assertEquals(String.valueOf(likes + 1), text(again, R.id.tv_topicdiscussion_show_likenum));
        assertEquals("取消关注", text(again, R.id.tv_topicdiscussionshow_user_follow));

        // like and follow toggle back
        click(again.getWindow().getDecorView(), R.id.bt_topicdiscussion_like);
        waitFor(() -> text(again, R.id.tv_topicdiscussion_show_likenum).equals(String.valueOf(likes)));
        click(again.getWindow().getDecorView(), R.id.tv_topicdiscussionshow_user_follow);
        waitFor(() -> "取消关注成功".equals(lastToast()));
    }

    @Test
    public void postingIntoATopicWithAPictureShowsOnTheTopicPage() throws IOException {
        login("1", "demo", "0");
        TopicActivity page = start(TopicActivity.class, topicIntent("#新能源汽车#"));
        // The discuss button starts the publish screen with a plain start, so nextStarted reads
        // it.
        click(page.getWindow().getDecorView(), R.id.bt_topic_discuss);
        Intent open = nextStarted(page);
        assertEquals(TopicDiscussionPublishActivity.class.getName(), open.getComponent().getClassName());

        TopicDiscussionPublishActivity publish = start(TopicDiscussionPublishActivity.class, open);
        assertEquals("#新能源汽车#", text(publish, R.id.tv_topic_discussion_publish_topic));
        RecyclerView grid = publish.findViewById(R.id.wrv_list);
        // The picture grid starts with a single add cell; one picked picture plus that cell gives
        // 2.
        assertEquals(1, grid.getAdapter().getItemCount());
        pickPicture(publish, grid);
        assertEquals(2, grid.getAdapter().getItemCount());

        String content = "topicup 讨论 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_topic_discussion_publish)).setText(content);
        click(publish.getWindow().getDecorView(), R.id.tv_publish);
        waitFor(() -> "发布成功".equals(lastToast()));
        // A successful publish closes the form.
        assertTrue(publish.isFinishing());

        TopicActivity again = start(TopicActivity.class, topicIntent("#新能源汽车#"));
        RecyclerView rv = again.findViewById(R.id.recycler_topic_show);
        // The page is polled until the new discussion appears among the loaded rows.
        waitFor(() -> texts(rv, R.id.frt_topic_disscussion_text_view).contains(content));
        int pos = texts(rv, R.id.frt_topic_disscussion_text_view).indexOf(content);
        // The new row may lie off-screen and has no view holder until scrolled into place, so the
        // test scrolls and waits for it.
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        assertEquals("demo", ((TextView) row.findViewById(R.id.tv_topic_discussion_user_name)).getText().toString());
        // The nine-cell layout holds one child per attached picture, so one uploaded picture gives
        // one child.
        ViewGroup nine = row.findViewById(R.id.layout_nineTest_topic);
        assertEquals(1, nine.getChildCount());
        // the picture is loaded from the path the upload gave back
        ImageView picture = (ImageView) nine.getChildAt(0);
        // Firing the pre-draw callback lets an image request that waits for the view's layout go
        // ahead.
        rv.getViewTreeObserver().dispatchOnPreDraw();
        waitFor(() -> {
            // Picasso hands finished pictures over in timed batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
    }

    @Test
    public void startingATopicInAChosenCircleListsIt() {
        login("1", "demo", "0");
        TalkPublishActivity talk = start(TalkPublishActivity.class);
        click(talk.getWindow().getDecorView(), R.id.tv_talk_dynamic_publish_circle);
        // Choosing a circle is a start-for-result, so the chooser Intent is read from the result
        // queue, not the plain start queue.
        ShadowActivity.IntentForResult choose = shadowOf(talk).getNextStartedActivityForResult();
        assertEquals(ChooseCircleActivity.class.getName(), choose.intent.getComponent().getClassName());
        // chooseCircle runs the chooser with the exact Intent and returns its result, which
        // receiveResult feeds back as if the user picked it.
        Intent circle = chooseCircle(choose.intent, "科技创新交流");
        shadowOf(talk).receiveResult(choose.intent, Activity.RESULT_OK, circle);
        assertEquals("科技创新交流", text(talk, R.id.tv_talk_dynamic_publish_circle));

        // The title is made unique so the "already exists" rule never refuses a rerun.
        String title = "topicup话题" + System.nanoTime();
        ((EditText) talk.findViewById(R.id.et_topic_dynamic_title)).setText(title);
        ((EditText) talk.findViewById(R.id.et_talk_dynamic_publish)).setText("话题的介绍");
        click(talk.getWindow().getDecorView(), R.id.tv_talk_publish);
        waitFor(() -> "发布成功".equals(lastToast()));

        TopicListActivity list = start(TopicListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_topic_more);
        // Topic titles are listed wrapped in "#", so the search adds them around the raw title.
        waitFor(() -> rv.getAdapter() != null && texts(rv, R.id.tv_topic_title).contains("#" + title + "#"));
        View row = row(rv, texts(rv, R.id.tv_topic_title).indexOf("#" + title + "#"));
        assertEquals("科技创新交流", ((TextView) row.findViewById(R.id.tv_circle_name_topic)).getText().toString());
    }

    @Test
    public void choosingATopicHandsItToTheShareForm() {
        login("1", "demo", "0");
        // The extras give the share form a user, title, link, picture and tag; userid "1" matches
        // the logged-in account.
        Intent share = new Intent(context, MyShareActivity.class).putExtra("userid", "1")
                .putExtra("title", "基于深度学习的缺陷检测").putExtra("url", "http://www.vodportal.example/newweb/web/view.aspx?id=1")
                .putExtra("picture", "Upload/Image/cover1.png").putExtra("Tag", "0");
        MyShareActivity form = start(MyShareActivity.class, share);
        click(form.getWindow().getDecorView(), R.id.tv_share_choose_topic);
        ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ChooseTopicActivity.class.getName(), choose.intent.getComponent().getClassName());

        ChooseTopicActivity chooser = start(ChooseTopicActivity.class, choose.intent);
        RecyclerView rv = chooser.findViewById(R.id.recycler_publish_topic);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);
        // Before searching, the full adapter is kept so the first search can be detected by a
        // change of adapter identity.
        RecyclerView.Adapter<?> full = rv.getAdapter();
        ((EditText) chooser.findViewById(R.id.et_choosetopic_search)).setText("topicup没有这个话题");
        click(chooser.getWindow().getDecorView(), R.id.tv_choosetopic_searchenter);
        // A search with no match still installs a new adapter besides showing the toast; that
        // adapter becomes the old value the next search must replace.
        waitFor(() -> "查询不到任何相关话题".equals(lastToast()) && rv.getAdapter() != full);
        RecyclerView.Adapter<?> all = rv.getAdapter();
        ((EditText) chooser.findViewById(R.id.et_choosetopic_search)).setText("新能源");
        click(chooser.getWindow().getDecorView(), R.id.tv_choosetopic_searchenter);
        waitFor(() -> rv.getAdapter() != all);
        // Rows in the chooser show their title in a different view than the topic list does.
        List<String> found = texts(rv, R.id.tv_topic_follow_title);
        assertTrue(found.contains("#新能源汽车#") && !found.contains("#智能制造#"));
        // Tapping a row ends the chooser at once with a result, so no waiting is needed before the
        // checks.
        shownRow(rv, found.indexOf("#新能源汽车#")).performClick();
        assertTrue(chooser.isFinishing());
        Intent picked = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("2", picked.getStringExtra("topicid"));

        shadowOf(form).receiveResult(choose.intent, Activity.RESULT_OK, picked);
        // The share form writes the chosen topic's "#"-wrapped title into its text.
        assertTrue(text(form, R.id.et_content_share_my_circle).contains("#新能源汽车#"));
    }

    @Test
    public void topicRulesRefuseMissingAndDuplicateInput() {
        login("1", "demo", "0");
        // a topic that does not exist: the page says so and closes
        TopicActivity none = start(TopicActivity.class, topicIntent("#topicup没有这个话题#"));
        // An unknown title gives a toast and the page closes itself.
        waitFor(() -> "不存在该话题相关信息，您可以自主发起该话题".equals(lastToast()));
        assertTrue(none.isFinishing());

        TopicDiscussionPublishActivity publish = start(TopicDiscussionPublishActivity.class, topicIntent("#新能源汽车#"));
        // An empty text with no picture is refused before any request, so the toast is read
        // directly without waitFor.
        click(publish.getWindow().getDecorView(), R.id.tv_publish);
        assertEquals("内容和图片不能都为空", lastToast());

        TalkPublishActivity talk = start(TalkPublishActivity.class);
        ((EditText) talk.findViewById(R.id.et_topic_dynamic_title)).setText("新能源汽车");
        click(talk.getWindow().getDecorView(), R.id.tv_talk_publish);
        // With a title but no circle, the missing circle is reported first.
        assertEquals("请先选择圈子！", lastToast());
        click(talk.getWindow().getDecorView(), R.id.tv_talk_dynamic_publish_circle);
        ShadowActivity.IntentForResult choose = shadowOf(talk).getNextStartedActivityForResult();
        shadowOf(talk).receiveResult(choose.intent, Activity.RESULT_OK, chooseCircle(choose.intent, "人工智能研究"));

        ((EditText) talk.findViewById(R.id.et_topic_dynamic_title)).setText("");
        click(talk.getWindow().getDecorView(), R.id.tv_talk_publish);
        assertEquals("话题标题不能都为空", lastToast());
        // an existing topic is refused
        ((EditText) talk.findViewById(R.id.et_topic_dynamic_title)).setText("新能源汽车");
        click(talk.getWindow().getDecorView(), R.id.tv_talk_publish);
        // A duplicate title is refused by the server, so the toast is awaited, and the form stays
        // open for correction.
        waitFor(() -> "该话题已存在，无法发起".equals(lastToast()));
        assertFalse(talk.isFinishing());

        TopicDiscussionShowActivity show = start(TopicDiscussionShowActivity.class,
                new Intent(context, TopicDiscussionShowActivity.class).putExtra("topicdiscussionid", "3").putExtra("releaseid", "1"));
        // An empty comment is refused locally before any request.
        click(show.getWindow().getDecorView(), R.id.bt_topicdiscussion_comment);
        assertEquals("请输入评论...", lastToast());

        // a logged-out user cannot post into a topic
        context.getSharedPreferences("info", 0).edit().clear().apply();
        TopicDiscussionPublishActivity out = start(TopicDiscussionPublishActivity.class, topicIntent("#新能源汽车#"));
        ((EditText) out.findViewById(R.id.et_topic_discussion_publish)).setText("topicup");
        click(out.getWindow().getDecorView(), R.id.tv_publish);
        assertEquals("请先登录！", lastToast());
    }

    // ---------------------------------------------------------------- steps

    /** The Intent TopicListAdapter builds for a topic. */
    private Intent topicIntent(String title) {
        // The id is the literal text "null", so the page must find the topic by its title.
        return new Intent(context, TopicActivity.class).putExtra("topicid", "null").putExtra("topictitle", title);
    }

    /** Runs ChooseCircleActivity and taps the named circle; returns its result. */
    private Intent chooseCircle(Intent open, String name) {
        ChooseCircleActivity chooser = start(ChooseCircleActivity.class, open);
        RecyclerView rv = chooser.findViewById(R.id.recycler_publish_circle_myfollow);
        // The chooser lists followed circles only once loaded, so the name is awaited before its
        // row is looked up.
        waitFor(() -> rv.getAdapter() != null && texts(rv, R.id.tv_circle_follow_name).contains(name));
        circleRow(rv, name).performClick();
        // Picking a circle finishes the chooser with RESULT_OK; its result Intent is what the
        // caller hands back to the waiting screen.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return shadowOf(chooser).getResultIntent();
    }

    /** The circle's name in ChooseCircleActivity's list (the name takes the tap). */
    private static View circleRow(RecyclerView rv, String name) {
        // The tap goes to the name view itself, since that view takes the click in this list.
        return shownRow(rv, texts(rv, R.id.tv_circle_follow_name).indexOf(name)).findViewById(R.id.tv_circle_follow_name);
    }

    /** Taps the add cell, picks 相册 and hands the picker's result (one small picture) back. */
    private void pickPicture(Activity form, RecyclerView grid) throws IOException {
        // The add cell is always the last item, so with one item it is position 0.
        shownRow(grid, grid.getAdapter().getItemCount() - 1).performClick();
        // Tapping the add cell opens a dialog offering the picture source; the album choice starts
        // the picture selector for a result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_xiangce).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // A unique file under the app's files directory receives the bytes decoded from the Base64
        // constant, giving the upload a real file.
        File file = new File(context.getFilesDir(), "topicup-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        // The selection is built as the picker would return it, a list of LocalMedia under
        // PictureConfig.EXTRA_RESULT_SELECTION.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(file.getAbsolutePath(), "image/png"));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // Idling lets the form handle the result and refresh its grid before the caller counts the
        // cells.
        idle();
    }
}
