/*
 * Exercises the home page, category browser, search and video-play screens under a tall screen
 * qualifier, so whole lists can be laid out at once. Each test logs in as a seeded account or
 * stays a visitor, starts a screen, and waits until asynchronously filled lists are laid out
 * before reading them. home() stores the started MainActivity in the field main, so
 * lastStarted(main, …) can read what its clicks queued. lastStarted drains the shared queue of
 * started Intents and keeps the last one matching the requested class. manufacturing, play and
 * playing build the common route into a video, and the title constants tie seeded media to their
 * ids, tags and types.
 */
package com.garviro.cyvod.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;

import com.garviro.cyvod.net.activity.CManufacturingActivity;
import com.garviro.cyvod.net.activity.ChengguoJieduanActivity;
import com.garviro.cyvod.net.activity.ChengguoduijieActivity;
import com.garviro.cyvod.net.activity.HighTechnologyActivity;
import com.garviro.cyvod.net.activity.IndexMoreActivity;
import com.garviro.cyvod.net.activity.IndexMoreMenleiActivity;
import com.garviro.cyvod.net.activity.MOSTActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MediaContentActivity;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.activity.MySubActivity;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.activity.SearchActivity;
import com.garviro.cyvod.net.activity.ShareWebActivity;
import com.garviro.cyvod.net.activity.ZztShowActivity;
import com.garviro.cyvod.net.ui.ViewFlow;
import com.garviro.cyvod.net.view.IndexFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, categories, search and video play. A tall screen lays out whole lists. */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeJobsTest extends AppTest {

    private static final String DEFECT = "基于深度学习的缺陷检测";     // media 1: C, 尖端科技, type 50, by demo (1)
    private static final String BATTERY = "新型锂电池正极材料";       // media 2: C, 尖端科技, type 50
    private static final String FARM = "智慧农业物联网平台";          // media 3: A, type 65
    private static final String QUANTUM = "科普讲座：量子计算入门";    // media 5: M, 科学普及, type 53

    // ------------------------------------------------------------------ steps

    private MainActivity main;

    /**
     * The MainActivity is kept in main for later lastStarted calls, and the IndexFragment's view
     * is returned as the root for lookups.
     */
    private View home(String id, String name) {
        loginAs(id, name);
        main = start(MainActivity.class);
        return fragment(main, IndexFragment.class).getView();
    }

    /** The last activity of the given type that was started (all starts go to one queue). */
    private static Intent lastStarted(Activity from, Class<?> type) {
        // Every queued Intent is consumed until nextStarted returns null, so earlier unrelated
        // starts are discarded and later calls see only newer starts.
        Intent found = null;
        for (Intent i = nextStarted(from); i != null; i = nextStarted(from)) {
            // Implicit Intents have no component and are skipped. With several matches, the last
            // one wins.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found = i;
        }
        assertNotNull("started " + type.getSimpleName(), found);
        return found;
    }

    private static View rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // shownRow lays out position i before it is read, so rows beyond the screen can be
            // searched too.
            View row = shownRow(list, i);
            TextView t = row.findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().equals(title)) return row;
        }
        // The error names the missing title, so a failure states which seeded video was absent.
        throw new AssertionError("no row " + title);
    }

    /** True once the list has rows, lays out its last one, and kept its count meanwhile (lists fill off the main thread). */
    private static boolean shown(RecyclerView list) {
        int n = adapterCount(list);
        // An empty adapter counts as not shown, so waitFor keeps polling while the reply is
        // outstanding.
        if (n == 0) return false;
        // Scrolling to the last position and idling lays out that row. A null holder means layout
        // has not reached it yet.
        list.scrollToPosition(n - 1);
        idle();
        // The count is read again because a reply landing during layout can change or replace the
        // adapter.
        return list.findViewHolderForAdapterPosition(n - 1) != null && list.getAdapter().getItemCount() == n;
    }

    private static RecyclerView loaded(View root, int id) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> shown(list));
        return list;
    }

    /** Opens the 智能制造 (industry C) list, which shows media 1 and 2 through IndexMediaAdapter. */
    private CManufacturingActivity manufacturing() {
        CManufacturingActivity c = start(CManufacturingActivity.class);
        RecyclerView list = c.findViewById(R.id.recycler_view_more);
        // Both seeded industry-C videos must be listed before a row is clicked, so rowWithTitle
        // cannot miss one that is still loading.
        waitFor(() -> shown(list) && shownTexts(list, R.id.tv_title).containsAll(List.of(DEFECT, BATTERY)));
        return c;
    }

    /** Plays a video as its list row does, and waits for all the screen's replies (they come in order). */
    private PlayActivity play(String title) {
        CManufacturingActivity c = manufacturing();
        // The row is clicked as a user would, so the Intent comes from the list adapter.
        rowWithTitle(c.findViewById(R.id.recycler_view_more), title).performClick();
        return playing(lastStarted(c, PlayActivity.class));
    }

    private static PlayActivity playing(Intent intent) {
        PlayActivity p = start(PlayActivity.class, intent);
        RecyclerView comments = p.findViewById(R.id.recycler_comment);
        // The comment adapter is set by the last of the screen's replies, so its presence means
        // the earlier ones have landed.
        waitFor(() -> comments.getAdapter() != null);
        return p;
    }

    private static int background(View v) {
        // getCreatedFromResId gives the drawable resource that the background was inflated from,
        // which identifies the button's current state.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** What a finished pull does: the layout calls its refresh listener (kept in a private field). */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field. If the field is missing, getDeclaredField throws NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        // idle runs the work that the listener posted to the main looper before the caller checks
        // the list.
        idle();
    }

    // ------------------------------------------------------------------ home

    @Test
    public void homeShowsBannerPolicyTickerAndFirstPageOfVideos() {
        View home = home("6", "zhouba");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        ViewFlipper ticker = home.findViewById(R.id.viewflipper);
        ViewFlow banner = home.findViewById(R.id.viewflow);
        // Six items are one header, a page of 4 videos and the loading footer. The ticker and
        // banner must also have content before checks begin.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && shown(list) && ticker.getChildCount() > 0 && banner.getSelectedView() != null);

        // Header, one page of 4 videos, then the loading footer.
        List<String> titles = shownTexts(list, R.id.tv_title);
        assertEquals(4, titles.size());
        // Putting the titles in a set checks that the page holds 4 different videos.
        assertEquals(4, new HashSet<>(titles).size());

        // Four policies fill the ticker, with the newest first.
        assertEquals(4, ticker.getChildCount());
        assertEquals("关于加快科技成果转化的若干措施", text(ticker.getChildAt(0), R.id.tv_vfcontent));

        View page = banner.getSelectedView();
        assertEquals("科技成果转化对接周", text(page, R.id.tv_view_flow_title));
        // A click on the banner image opens the web view with that banner's page URL.
        page.findViewById(R.id.iv_view_flow).performClick();
        assertEquals("http://www.vodportal.example/newweb/web/view.aspx?id=1", lastStarted(main, ShareWebActivity.class).getStringExtra("url"));

        // Adapter position 4 is the fourth video because position 0 is the header, which is why
        // titles.get(3) is compared.
        shownRow(list, 4).performClick();
        Intent play = lastStarted(main, PlayActivity.class);
        assertEquals(titles.get(3), play.getStringExtra("mediatitle"));
        assertNotNull(play.getStringExtra("mediaid"));
    }

    @Test
    public void homeLoadsTheNextPageAtTheEndAndPullToRefreshStartsAgain() throws Exception {
        View home = home("6", "zhouba");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 6 && shown(list));
        List<String> first = shownTexts(list, R.id.tv_title);

        // The end of the list is on screen: a second later the next page is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getItemCount() > 6 && shown(list));
        List<String> both = shownTexts(list, R.id.tv_title);
        // The next page is appended after the first. The first four titles stay unchanged, and the
        // set check rules out repeated videos.
        assertEquals(first, both.subList(0, 4));
        assertEquals(both.size(), new HashSet<>(both).size());

        pullToRefresh(home.findViewById(R.id.layout_refresh));
        // A refresh drops the extra pages and shows header, 4 videos and footer again, with the
        // same first page.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && shown(list));
        assertEquals(first, shownTexts(list, R.id.tv_title));
    }

    // ------------------------------------------------------------------ categories

    @Test
    public void categoryBrowserSwitchesTabsAndOpensATagList() {
        View home = home("6", "zhouba");
        click(home, R.id.iv_more_new);
        MoreClassificationActivity more = start(MoreClassificationActivity.class, lastStarted(main, MoreClassificationActivity.class));
        View root = more.getWindow().getDecorView();

        // The browser opens on the science-tag tab, so a tag item is shown and the industry
        // letters are hidden.
        assertTrue(more.findViewById(R.id.tv_tip_science).isShown() && !more.findViewById(R.id.tv_C).isShown());
        click(root, R.id.btn_hyml);
        // The industry button shows its layout and sets the tag layout to GONE. The tag button
        // does the reverse.
        assertEquals(View.VISIBLE, more.findViewById(R.id.layout_hyml).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.layout_kjlm).getVisibility());
        assertTrue(more.findViewById(R.id.tv_C).isShown() && !more.findViewById(R.id.tv_tip_science).isShown());
        click(root, R.id.btn_kjlm);
        assertEquals(View.VISIBLE, more.findViewById(R.id.layout_kjlm).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.layout_hyml).getVisibility());

        click(root, R.id.tv_tip_science);
        // A tag item opens IndexMoreActivity with the tag's name in the "标签名" bundle.
        assertEquals("尖端科技", lastStarted(more, IndexMoreActivity.class).getBundleExtra("标签名").getString("tagsname"));
    }

    @Test
    public void videoListByTagShowsTaggedVideosOpensOneAndShares() {
        loginAs("6", "zhouba");
        MoreClassificationActivity more = start(MoreClassificationActivity.class);
        click(more.getWindow().getDecorView(), R.id.tv_Science_Universal);
        IndexMoreActivity tag = start(IndexMoreActivity.class, lastStarted(more, IndexMoreActivity.class));
        View root = tag.getWindow().getDecorView();
        assertEquals("科学普及", text(tag, R.id.tv_tagname));
        RecyclerView list = loaded(root, R.id.recycler_view_more);
        List<String> titles = shownTexts(list, R.id.tv_title);
        assertTrue(titles.contains(QUANTUM));
        // Only videos with the science-popularisation tag are listed, so the tagged-only defect
        // video is absent.
        assertFalse(titles.contains(DEFECT));

        rowWithTitle(list, QUANTUM).performClick();
        Intent quantum = lastStarted(tag, PlayActivity.class);
        // The quantum lecture is media 5, which the row passes as the "mediaid" String extra.
        assertEquals("5", quantum.getStringExtra("mediaid"));
        // Only results (type 50) and demands (65) can be docked with.
        assertEquals(View.GONE, playing(quantum).findViewById(R.id.bt_media_duijie).getVisibility());

        click(root, R.id.iv_indexmore_share);
        popup().getContentView().findViewById(R.id.iv_share_wechat).performClick();
        // The tag list's WeChat share is sent to the WEIXIN platform.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        assertEquals("http://www.videosite.example/newweb/web/SearchNotice.aspx?id=M7591", ShareAction.lastShare.getMedia().toUrl());
        // The share title is the tag name, two spaces, a bar and the site name.
        assertEquals("科学普及  | 示例站点", ShareAction.lastShare.getMedia().getTitle());
    }

    @Test
    public void videoListByIndustrySendsTheLetterAndShares() {
        loginAs("6", "zhouba");
        MoreClassificationActivity more = start(MoreClassificationActivity.class);
        click(more.getWindow().getDecorView(), R.id.tv_C);
        IndexMoreMenleiActivity industry = start(IndexMoreMenleiActivity.class, lastStarted(more, IndexMoreMenleiActivity.class));
        View root = industry.getWindow().getDecorView();
        // The header puts the industry letter in front of the industry name.
        assertEquals("C制造业", text(industry, R.id.tv_menleiname));
        RecyclerView list = loaded(root, R.id.recycler_view_more);
        List<String> titles = shownTexts(list, R.id.tv_title);
        assertTrue(titles.contains(DEFECT) && titles.contains(BATTERY));
        // The farm platform is an industry-A video, so the industry-C list leaves it out.
        assertFalse(titles.contains(FARM));

        click(root, R.id.iv_indexmore_menlei_share);
        popup().getContentView().findViewById(R.id.iv_share_qq).performClick();
        // The industry share URL carries the industry letter C as its id.
        assertEquals("http://www.sciencevideo.example/newweb/web/search.aspx?id=C", ShareAction.lastShare.getMedia().toUrl());
    }

    @Test
    public void themedListsShowTheirFixedTagIndustryAndSource() {
        HighTechnologyActivity high = start(HighTechnologyActivity.class);
        // HighTechnologyActivity uses a fixed tag and needs no login or extra.
        assertEquals("尖端科技", text(high, R.id.tv_tagname_hightechnology));
        List<String> tagged = shownTexts(loaded(high.getWindow().getDecorView(), R.id.recycler_view_more), R.id.tv_title);
        assertTrue(tagged.contains(DEFECT) && tagged.contains(BATTERY));
        assertFalse(tagged.contains(FARM));

        CManufacturingActivity making = manufacturing();
        assertEquals("C制造业", text(making, R.id.tv_tagname_Cmanufacturing));
        // The farm video belongs to industry A, so the C list excludes it.
        assertFalse(shownTexts(making.findViewById(R.id.recycler_view_more), R.id.tv_title).contains(FARM));

        MOSTActivity most = start(MOSTActivity.class);
        RecyclerView policies = loaded(most.getWindow().getDecorView(), R.id.recycler_view_more);
        // MOSTActivity lists the same two single-source policies as the source search.
        assertEquals(List.of("国家科技部", "国家科技部"), shownTexts(policies, R.id.tv_zzt_laiyuan));
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchFindsResultsPoliciesAndDemandsAndHasNoExperts() {
        View home = home("6", "zhouba");
        click(home, R.id.ll_search);
        SearchActivity search = start(SearchActivity.class, lastStarted(main, SearchActivity.class));
        View root = search.getWindow().getDecorView();
        RecyclerView list = search.findViewById(R.id.recycler_search);

        type(search, R.id.et_search, "锂电池");
        click(root, R.id.tv_search_enter);
        // The default category searches videos, and exactly one seeded video matches the battery
        // term.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(BATTERY, text(shownRow(list, 0), R.id.tv_title_media_search));
        shownRow(list, 0).findViewById(R.id.ll_media_search).performClick();
        // The row opens PlayActivity for media 2, the battery-material video.
        assertEquals("2", lastStarted(search, PlayActivity.class).getStringExtra("mediaid"));

        click(root, R.id.bt_search);
        popup().getContentView().findViewById(R.id.bt_zhengce).performClick();
        // Picking the policy category relabels the button with a down arrow.
        assertEquals("搜政策▼", text(search, R.id.bt_search));
        type(search, R.id.et_search, "科技成果");
        click(root, R.id.tv_search_enter);
        waitFor(() -> shown(list) && shownTexts(list, R.id.tv_zzt_title).equals(List.of("关于加快科技成果转化的若干措施")));
        shownRow(list, 0).findViewById(R.id.ll_zzt_list).performClick();
        // The policy row passes the policy id as "zztid".
        assertEquals("1", lastStarted(search, ZztShowActivity.class).getStringExtra("zztid"));
        // Enter in the field searches as the button does, in the chosen category
        type(search, R.id.et_search, "创新券");
        View field = search.findViewById(R.id.et_search);
        // Both key down and key up are sent, so the field's listener fires whichever action it
        // handles.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> shown(list) && shownTexts(list, R.id.tv_zzt_title).equals(List.of("河南省科技创新券管理办法")));

        click(root, R.id.bt_search);
        // The supply-and-demand option makes the same enter button search demands.
        popup().getContentView().findViewById(R.id.bt_gongxu).performClick();
        type(search, R.id.et_search, "回收技术");
        click(root, R.id.tv_search_enter);
        waitFor(() -> shown(list) && shownTexts(list, R.id.tv_demand_title).equals(List.of("寻找锂电池回收技术合作")));

        click(root, R.id.bt_search);
        popup().getContentView().findViewById(R.id.bt_zhuanjia).performClick();
        // The expert category starts no search. It shows a toast and still relabels the button.
        assertEquals("暂无专家信息", lastToast());
        assertEquals("搜专家▼", text(search, R.id.bt_search));
    }

    @Test
    public void searchRefusesAnEmptyTextAndSaysWhenNothingMatches() {
        SearchActivity search = start(SearchActivity.class);
        View root = search.getWindow().getDecorView();
        click(root, R.id.tv_search_enter);
        // An empty query is refused before any request, so the no-result notice stays GONE.
        assertEquals("请输入搜素内容", lastToast());
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_null).getVisibility());

        type(search, R.id.et_search, "没有这样的成果HomeJobs");
        click(root, R.id.tv_search_enter);
        RecyclerView list = search.findViewById(R.id.recycler_search);
        // The adapter is set even for an empty reply. Its zero count is what shows the no-result
        // notice.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_null).getVisibility());
    }

    // ------------------------------------------------------------------ play

    @Test
    public void playShowsDetailRecommendationsAndCountsTheView() {
        loginAs("6", "zhouba");
        CManufacturingActivity c = manufacturing();
        View row = rowWithTitle(c.findViewById(R.id.recycler_view_more), BATTERY);
        // The browse count is read from the list row before the video is opened.
        int views = Integer.parseInt(text(row, R.id.tv_browse));
        row.performClick();
        PlayActivity p = playing(lastStarted(c, PlayActivity.class));

        assertEquals(BATTERY, text(p, R.id.tv_name));
        assertEquals("新能源材料研究所", text(p, R.id.tv_author));
        assertEquals("李四", text(p, R.id.tv_media_uploader));
        assertFalse(text(p, R.id.tv_media_uploadtime).contains("T"));
        // The battery video is type 50, a result, so the docking button is shown.
        assertEquals(View.VISIBLE, p.findViewById(R.id.bt_media_duijie).getVisibility());
        RecyclerView guess = p.findViewById(R.id.recycler_guesslike);
        int n = guess.getAdapter().getItemCount();
        // The guess-you-like list holds between 4 and 6 videos.
        assertTrue(n >= 4 && n <= 6);

        CManufacturingActivity again = manufacturing();
        View after = rowWithTitle(again.findViewById(R.id.recycler_view_more), BATTERY);
        // The second visit to the list shows a view count one higher, so opening the player
        // counted exactly one view.
        assertEquals(String.valueOf(views + 1), text(after, R.id.tv_browse));
    }

    @Test
    public void playReadsWritesAndLikesComments() {
        loginAs("6", "zhouba");
        PlayActivity p = play(DEFECT);
        View root = p.getWindow().getDecorView();
        RecyclerView comments = p.findViewById(R.id.recycler_comment);
        int before = comments.getAdapter().getItemCount();
        assertTrue(before >= 2);
        // The comment-count label matches the number of comment rows.
        assertEquals(String.valueOf(before), text(p, R.id.tv_comment_sum));

        click(root, R.id.bt_media_comment);
        // An empty comment is refused with a prompt and nothing is sent.
        assertEquals("请输入评论...", lastToast());

        // nanoTime makes the comment unique. The apostrophe means the exact read-back check below
        // also covers quoting.
        String mine = "HomeJobs 评论 '" + System.nanoTime();
        type(p, R.id.et_media_comment, mine);
        // The current adapter is kept so a new one can be detected after the write.
        RecyclerView.Adapter<?> shown = comments.getAdapter();
        click(root, R.id.bt_media_comment);
        // The list is read again after the write, into a new adapter.
        waitFor(() -> "评论成功".equals(lastToast()) && comments.getAdapter() != shown);
        assertEquals(before + 1, comments.getAdapter().getItemCount());
        View first = shownRow(comments, 0);
        // Comments are newest first, so the new comment is row 0 and has no likes.
        assertEquals(mine, text(first, R.id.tv_comment_content));
        assertEquals("0", text(first, R.id.tv_comment_like));

        RecyclerView.Adapter<?> written = comments.getAdapter();
        first.findViewById(R.id.btn_comment_dianzan).performClick();
        // A like also re-reads the list into a new adapter, which is awaited before the count is
        // read.
        waitFor(() -> comments.getAdapter() != written);
        assertEquals("1", text(shownRow(comments, 0), R.id.tv_comment_like));

        PlayActivity again = play(DEFECT);
        // A fresh player shows the comment and its like as stored on the server.
        View reread = shownRow(again.findViewById(R.id.recycler_comment), 0);
        assertEquals(mine, text(reread, R.id.tv_comment_content));
        assertEquals("1", text(reread, R.id.tv_comment_like));
    }

    @Test
    public void playLikeTogglesTheCountThatTheNextVisitSees() {
        loginAs("7", "wujiu");
        PlayActivity p = play(BATTERY);
        // tv_number holds the video's like count. Its starting value depends on earlier runs.
        int before = Integer.parseInt(text(p, R.id.tv_number));
        click(p.getWindow().getDecorView(), R.id.bt_like);
        // The direction of the toggle is not known beforehand, so the wait is only for any change.
        waitFor(() -> !text(p, R.id.tv_number).equals(String.valueOf(before)));
        int after = Integer.parseInt(text(p, R.id.tv_number));
        // One tap changes the count by exactly 1 in either direction.
        assertEquals(1, Math.abs(after - before));

        PlayActivity again = play(BATTERY);
        assertEquals(String.valueOf(after), text(again, R.id.tv_number));
        click(again.getWindow().getDecorView(), R.id.bt_like);
        // A second tap on the next visit returns the count to where it started.
        waitFor(() -> text(again, R.id.tv_number).equals(String.valueOf(before)));
    }

    @Test
    public void playReportAsksFirstAndTheNextVisitOffersToWithdraw() {
        loginAs("7", "wujiu");
        String report = "您确定要举报该视频侵权吗？", withdraw = "您确定要取消举报该视频侵权吗？";
        PlayActivity p = play(DEFECT);
        click(p.getWindow().getDecorView(), R.id.bt_inform);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        String first = shadowOf(ask).getMessage().toString();
        // Earlier runs may have left the video reported, so either prompt can come first.
        assertTrue(first.equals(report) || first.equals(withdraw));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming a report shows the yes icon. Confirming a withdrawal shows the plain icon.
        int done = first.equals(report) ? R.drawable.icon_inform_yes2 : R.drawable.icon_inform2;
        waitFor(() -> background(p.findViewById(R.id.bt_inform)) == done);

        PlayActivity again = play(DEFECT);
        click(again.getWindow().getDecorView(), R.id.bt_inform);
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        // The next visit reads the new state back and asks the opposite question.
        assertEquals(first.equals(report) ? withdraw : report, shadowOf(next).getMessage().toString());
        next.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        int undone = done == R.drawable.icon_inform_yes2 ? R.drawable.icon_inform2 : R.drawable.icon_inform_yes2;
        waitFor(() -> background(again.findViewById(R.id.bt_inform)) == undone);
    }

    @Test
    public void playCollectPutsTheVideoInMyCollectionAndTakesItOut() {
        loginAs("6", "zhouba");
        PlayActivity p = play(DEFECT);
        View collect = p.findViewById(R.id.bt_Keji_Shoucang);
        // The collect button starts in the not-collected state for this account.
        assertEquals(R.drawable.bt_collect_new, background(collect));
        collect.performClick();
        waitFor(() -> background(collect) == R.drawable.bt_collect_new_yes);
        // collection() reads My collection through MySubActivity, so this checks the server, not
        // just the icon.
        assertTrue(collection().contains(DEFECT));

        PlayActivity again = play(DEFECT);
        View collected = again.findViewById(R.id.bt_Keji_Shoucang);
        assertEquals(R.drawable.bt_collect_new_yes, background(collected));
        collected.performClick();
        waitFor(() -> background(collected) == R.drawable.bt_collect_new);
        // The second tap removes the video, and the collection no longer lists it.
        assertFalse(collection().contains(DEFECT));
    }

    @Test
    public void playCollectFailsWhenTheServerKnowsNoSuchAccount() {
        // Account 999 is unknown to the server, so its collect request gets a failure reply.
        loginAs("999", "ghost");
        PlayActivity p = play(DEFECT);
        click(p.getWindow().getDecorView(), R.id.bt_Keji_Shoucang);
        waitFor(() -> "操作失败，请稍后再试！".equals(lastToast()));
        // After the failure the icon keeps its not-collected drawable.
        assertEquals(R.drawable.bt_collect_new, background(p.findViewById(R.id.bt_Keji_Shoucang)));
    }

    private List<String> collection() {
        Bundle b = new Bundle();
        // MySubActivity picks its list by the tagsname inside the "标签名" bundle.
        b.putString("tagsname", "我的收藏");
        MySubActivity sub = start(MySubActivity.class, new Intent(context, MySubActivity.class).putExtra("标签名", b));
        // settle is used instead of a wait on rows, because an empty collection never shows any.
        settle(500);
        return shownTexts(sub.findViewById(R.id.recycler_view_more_mysub), R.id.tv_title);
    }

    @Test
    public void playShareSendsTheVideoPageAndAwardsPoints() {
        loginAs("6", "zhouba");
        int points = score();
        PlayActivity p = play(BATTERY);
        click(p.getWindow().getDecorView(), R.id.bt_share);
        View panel = popup().getContentView();
        panel.findViewById(R.id.iv_share_wechat).performClick();
        // idle lets the share callback run before lastShare and the score are read.
        idle();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        assertEquals("http://www.vodportal.example/newweb/web/view.aspx?id=2", ShareAction.lastShare.getMedia().toUrl());
        // The video share title is the video title, a bar and the platform name.
        assertEquals(BATTERY + " | 视频平台", ShareAction.lastShare.getMedia().getTitle());
        panel.findViewById(R.id.iv_share_linkedin).performClick();
        idle();
        assertEquals(BATTERY + " | 视频平台http://www.vodportal.example/newweb/web/view.aspx?id=2", Platform.lastShare.getText());
        // After the WeChat and LinkedIn shares the score is 10 points higher.
        assertEquals(points + 10, score());

        panel.findViewById(R.id.iv_share_mycicle).performClick();
        Intent circle = lastStarted(p, MyShareActivity.class);
        assertEquals("http://www.vodportal.example/newweb/web/view.aspx?id=2", circle.getStringExtra("url"));
        // The circle share passes the cover image as a relative path.
        assertEquals("Upload/Image/cover2.png", circle.getStringExtra("picture"));
    }

    @Test
    public void playAsksAVisitorToLogInBeforeActing() {
        // No loginAs has run, so the video is played as a visitor.
        PlayActivity p = play(DEFECT);
        View root = p.getWindow().getDecorView();
        assertEquals("张三", text(p, R.id.tv_media_uploader));
        int[] buttons = {R.id.bt_like, R.id.bt_share, R.id.bt_Keji_Shoucang, R.id.bt_inform, R.id.bt_media_duijie};
        for (int id : buttons) {
            // Toasts are reset before each click, so each assertion sees only the toast from its
            // own button.
            ShadowToast.reset();
            click(root, id);
            assertEquals("请先登录！", lastToast());
        }
        // A refused tap opens neither the report dialog nor the share popup.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(popup());
        type(p, R.id.et_media_comment, "游客评论");
        click(root, R.id.bt_media_comment);
        // The comment refusal uses a different message, with three exclamation marks.
        assertEquals("请先登录！！！", lastToast());
    }

    @Test
    public void articleTextOfAVideoAndItsAbsence() {
        PlayActivity p = play(DEFECT);
        click(p.getWindow().getDecorView(), R.id.tv_content_more);
        Intent intent = lastStarted(p, MediaContentActivity.class);
        assertEquals("1", intent.getStringExtra("mediaid"));
        MediaContentActivity article = start(MediaContentActivity.class, intent);
        waitFor(() -> text(article, R.id.tv_content_media).contains("识别速度达每秒60帧"));
        // The article body is shown as text with its HTML markup removed.
        assertFalse(text(article, R.id.tv_content_media).contains("<b>"));

        MediaContentActivity attached = article("4");
        waitFor(() -> text(attached, R.id.tv_content_media).contains("时延低于10毫秒"));
        // For media 4 the text before the attachment section is shown, and the attachment part is
        // left out.
        assertFalse(text(attached, R.id.tv_content_media).contains("附件1"));

        MediaContentActivity empty = article("3");
        // Media 3 has no article text, so a placeholder is shown instead.
        waitFor(() -> text(empty, R.id.tv_content_media).equals("暂无字幕"));
    }

    private MediaContentActivity article(String mediaId) {
        Bundle b = new Bundle();
        b.putString("mediaid", mediaId);
        // The media id travels as a String extra in a Bundle, as the player passes it.
        return start(MediaContentActivity.class, new Intent(context, MediaContentActivity.class).putExtras(b));
    }

    // ------------------------------------------------------------------ docking

    @Test
    public void dockingRequestIsSentAndThePlayerThenShowsItsStage() {
        loginAs("7", "wujiu");
        PlayActivity p = play(DEFECT);
        click(p.getWindow().getDecorView(), R.id.bt_media_duijie);
        Intent ask = lastStarted(p, ChengguoduijieActivity.class);
        // A video's docking form gets the media id as musicid, its uploader 1 as releaserid and
        // type 50 as SecondId.
        assertEquals("1", ask.getStringExtra("musicid"));
        assertEquals("1", ask.getStringExtra("releaserid"));
        assertEquals("50", ask.getStringExtra("SecondId"));

        ChengguoduijieActivity form = start(ChengguoduijieActivity.class, ask);
        fillDocking(form, "吴九", "示例研究院", "13800000007", "wujiu@example.com");
        chooseTradeTypes(form, 0, 1);
        assertEquals("研发合作 技术转让 ", text(form, R.id.tv_duijie_type));
        click(form.getWindow().getDecorView(), R.id.tv_duijie_tijiao);
        waitFor(() -> "提交成功，正在审核".equals(lastToast()));
        // A successful submission also closes the form.
        assertTrue(form.isFinishing());

        PlayActivity again = play(DEFECT);
        click(again.getWindow().getDecorView(), R.id.bt_media_duijie);
        Intent stage = lastStarted(again, ChengguoJieduanActivity.class);
        assertEquals("1", stage.getStringExtra("TradeStatus"));
        ChengguoJieduanActivity shown = start(ChengguoJieduanActivity.class, stage);
        // TradeStatus "1" puts the stage drawable at level 0.
        assertEquals(0, ((ImageView) shown.findViewById(R.id.iv_chengguo_stage)).getDrawable().getLevel());

        // a type-65 video (the form reads its id as "demandId") shows its stage too once docked
        MoreClassificationActivity more = start(MoreClassificationActivity.class);
        // The industry-A list is the route to the farm video, which is type 65.
        click(more.getWindow().getDecorView(), R.id.tv_A);
        IndexMoreMenleiActivity farming = start(IndexMoreMenleiActivity.class, lastStarted(more, IndexMoreMenleiActivity.class));
        rowWithTitle(loaded(farming.getWindow().getDecorView(), R.id.recycler_view_more), FARM).performClick();
        Intent farm = lastStarted(farming, PlayActivity.class);
        // The same Intent is played twice, before and after docking, so only the docking state
        // differs.
        PlayActivity first = playing(farm);
        click(first.getWindow().getDecorView(), R.id.bt_media_duijie);
        ChengguoduijieActivity form65 = start(ChengguoduijieActivity.class, lastStarted(first, ChengguoduijieActivity.class));
        fillDocking(form65, "吴九", "示例研究院", "13800000007", "wujiu@example.com");
        // A single trade type is enough for the form to submit.
        chooseTradeTypes(form65, 0);
        click(form65.getWindow().getDecorView(), R.id.tv_duijie_tijiao);
        waitFor(form65::isFinishing);
        PlayActivity second = playing(farm);
        click(second.getWindow().getDecorView(), R.id.bt_media_duijie);
        assertEquals("1", lastStarted(second, ChengguoJieduanActivity.class).getStringExtra("TradeStatus"));
    }

    @Test
    public void dockingFormRefusesMissingOrMalformedFields() {
        loginAs("7", "wujiu");
        // The form is built directly from media 6's extras, so no list or player is needed.
        Intent ask = new Intent(context, ChengguoduijieActivity.class)
                .putExtra("musicid", "6").putExtra("releaserid", "4").putExtra("SecondId", "50");
        ChengguoduijieActivity form = start(ChengguoduijieActivity.class, ask);
        View root = form.getWindow().getDecorView();
        // Each row holds name, unit, phone, email and the expected toast. Checks run in order, so
        // every row fixes the earlier fields and leaves one problem.
        String[][] steps = {
                {"", "", "", "", "客户名称不能为空"},
                {"吴九", "", "", "", "工作单位不能为空"},
                {"吴九", "示例研究院", "", "", "联系方式不能为空"},
                {"吴九", "示例研究院", "13800000007", "", "邮箱不能为空"},
                {"吴九", "示例研究院", "12345", "ab@example.com", "联系方式格式不正确！"},
                {"吴九", "示例研究院", "12800000007", "ab@example.com", "联系方式格式不正确！"},
                {"吴九", "示例研究院", "13800000007", "not-an-email", "邮箱格式不正确！"},
                {"吴九", "示例研究院", "13800000007", "ab@example.com", "交易方式不能为空"},
        };
        for (String[] s : steps) {
            fillDocking(form, s[0], s[1], s[2], s[3]);
            click(root, R.id.tv_duijie_tijiao);
            assertEquals(s[4], lastToast());
        }
        // None of the refused submissions closes the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void dockingStageShowsTheStatusAndTheKindOfDocking() {
        ChengguoJieduanActivity result = start(ChengguoJieduanActivity.class, new Intent(context, ChengguoJieduanActivity.class)
                .putExtra("TradeStatus", "3").putExtra("SecondId", "50"));
        // Status "3" gives level 2 and status "5" gives level 4, so the level is the status minus
        // one in these cases.
        assertEquals(2, ((ImageView) result.findViewById(R.id.iv_chengguo_stage)).getDrawable().getLevel());
        // SecondId 50 labels the stage as results trading, and 65 labels it as supply-and-demand
        // docking.
        assertEquals("成果交易", text(result, R.id.tv_chengguojiaoyi));

        ChengguoJieduanActivity demand = start(ChengguoJieduanActivity.class, new Intent(context, ChengguoJieduanActivity.class)
                .putExtra("TradeStatus", "5").putExtra("SecondId", "65"));
        assertEquals(4, ((ImageView) demand.findViewById(R.id.iv_chengguo_stage)).getDrawable().getLevel());
        // The two kinds draw their stage in different colours, which are compared through the
        // current GradientDrawable.
        assertNotEquals(((GradientDrawable) ((ImageView) result.findViewById(R.id.iv_chengguo_stage)).getDrawable().getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) ((ImageView) demand.findViewById(R.id.iv_chengguo_stage)).getDrawable().getCurrent()).getColor().getDefaultColor());
        assertEquals("供需对接", text(demand, R.id.tv_chengguojiaoyi));
        click(demand.getWindow().getDecorView(), R.id.iv_show_back_chengguo);
        // The back icon finishes the stage screen.
        assertTrue(demand.isFinishing());
    }
}
