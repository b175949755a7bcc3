/*
 * Drives the supply-and-demand and policy screens end to end in a simulated Android runtime
 * against seeded server data, through helpers inherited from AppTest. Each test logs in as a
 * seeded account id or stays logged out. It then starts an activity directly, or first clicks a
 * control and takes the Intent that the click queued with started(). Replies arrive
 * asynchronously, so lists and detail fields are read only after waitFor or settle. Shares are
 * checked through ShareAction.lastShare and Platform.lastShare, which hold the most recent share.
 * The private step methods at the end bundle repeated navigation: the publish menu, publishing a
 * demand, opening a detail by id, and reading the current user's subscriptions.
 */
package com.garviro.cyvod.net;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;

import com.garviro.cyvod.net.activity.ChengguoJieduanActivity;
import com.garviro.cyvod.net.activity.ChengguoduijieActivity;
import com.garviro.cyvod.net.activity.DemandListActivity;
import com.garviro.cyvod.net.activity.DemandPublishActivity;
import com.garviro.cyvod.net.activity.DemandShowActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.MyShareActivity;
import com.garviro.cyvod.net.activity.MySubscriptionsActivity;
import com.garviro.cyvod.net.activity.SearchZCZNActivity;
import com.garviro.cyvod.net.activity.ZztListActivity;
import com.garviro.cyvod.net.activity.ZztShowActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Supply and demand (list, forms, detail, docking, publishing) and policies (list, sources, detail, subscriptions). */
public class DemandJobsTest extends AppTest {

    /** The forms in the order of MoreClassificationActivity's 12 demand items (and DemandPublishActivity's spinner). */
    private static final int[] FORM_ITEMS = {R.id.tv_NationalStandard, R.id.tv_IndustryStandard, R.id.tv_TreatiseOnWorks,
            R.id.tv_InventionPatent, R.id.tv_UtilityModelPatent, R.id.tv_IndustrialDesignPatent, R.id.tv_ComputerSoftwareCopyright,
            R.id.tv_IndependentResearch, R.id.tv_IndependentNewTechnology, R.id.tv_Drawing, R.id.tv_Platform, R.id.tv_Personnel};

    // ---------------------------------------------------------------- demands

    @Test
    public void demandListFromPublishMenuListsNewestFirstAndShares() {
        loginAs("1", "demo");
        // The publish menu's supply-and-demand item opens the list with an empty tag name, so the
        // list covers every form rather than one.
        Intent intent = fromPublishMenu(R.id.iv_publish_gongxu, DemandListActivity.class);
        assertEquals("", intent.getBundleExtra("标签名").getString("tagsname"));
        // The list is filled by a background reply, so reading rows before the adapter count turns
        // positive would see an empty list.
        DemandListActivity list = start(DemandListActivity.class, intent);
        RecyclerView rv = list.findViewById(R.id.recycler_demandlist);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        List<String> times = texts(rv, R.id.tv_demand_time);
        // Times are compared as strings, so the newest-first order holds only if every row uses
        // the same fixed-width time format. Each adjacent pair must be equal or descending.
        for (int i = 1; i < times.size(); i++) assertTrue(times.get(i - 1).compareTo(times.get(i)) >= 0);
        assertTrue(texts(rv, R.id.tv_demand_title).contains("求购工业机器人视觉检测方案"));
        // Only the first page is requested, which holds at most 8 rows.
        assertTrue(rv.getAdapter().getItemCount() <= 8);

        // The share icon lives in the activity's own layout, so it is searched from the window's
        // decor view rather than from the list.
        click(list.getWindow().getDecorView(), R.id.iv_demand_share);
        View popup = popup().getContentView();
        click(popup, R.id.iv_share_wechat);
        // The ShareAction is kept because later clicks in the same popup overwrite lastShare.
        ShareAction shared = ShareAction.lastShare;
        // The WeChat share sends the same url1 that the publish menu put into the bundle.
        assertEquals(intent.getBundleExtra("标签名").getString("url1"), shared.getMedia().toUrl());
        click(popup, R.id.iv_share_linkedin);
        // The LinkedIn option shares plain text, which is the media title followed directly by its
        // URL with no separator.
        assertEquals(shared.getMedia().getTitle() + shared.getMedia().toUrl(), Platform.lastShare.getText());
        click(popup, R.id.iv_share_mycicle);
        // The "my circle" option opens MyShareActivity instead of a third-party share, carrying
        // the logged-in user id and the same URL.
        Intent toCircle = started(MyShareActivity.class);
        assertEquals("1", toCircle.getStringExtra("userid"));
        assertEquals(shared.getMedia().toUrl(), toCircle.getStringExtra("url"));
        // Starting MyShareActivity with the received Intent checks that it can open from exactly
        // those extras.
        start(MyShareActivity.class, toCircle);
    }

    @Test
    public void moreClassificationFormsAreThePublishFormsAndFindSeededDemands() {
        loginAs("1", "demo");
        // The publish screen is opened only so its form spinner can serve as the reference list of
        // forms.
        DemandPublishActivity publish = start(DemandPublishActivity.class);
        Spinner forms = publish.findViewById(R.id.sp_demand_publish_form);
        MoreClassificationActivity more = start(MoreClassificationActivity.class);
        // Both lists must have 12 entries, so adding a form to one of them without the other fails
        // here.
        assertEquals(forms.getAdapter().getCount(), FORM_ITEMS.length);
        for (int i = 0; i < FORM_ITEMS.length; i++) {
            // Each click queues one DemandListActivity start, and started() takes it, so the next
            // iteration sees only its own Intent.
            click(more.getWindow().getDecorView(), FORM_ITEMS[i]);
            Intent intent = started(DemandListActivity.class);
            // The i-th classification item must pass the spinner's i-th entry as its tag name, so
            // FORM_ITEMS must keep the spinner's order.
            assertEquals(forms.getAdapter().getItem(i), intent.getBundleExtra("标签名").getString("tagsname"));
            // All 12 form items share one url1, which is the page later used for sharing the list.
            assertEquals("http://www.demo-service.example/mobileweb/web/demand.aspx", intent.getBundleExtra("标签名").getString("url1"));
        }

        // The invention-patent item (index 3) is clicked again after the loop to open a list
        // filtered to that form.
        click(more.getWindow().getDecorView(), R.id.tv_InventionPatent);
        RecyclerView rv = demandList(started(DemandListActivity.class));
        assertTrue(texts(rv, R.id.tv_demand_title).contains("寻找锂电池回收技术合作"));
        // The filter must apply to every returned row, not only to the seeded demand that was
        // looked for.
        for (String form : texts(rv, R.id.tv_demand_form)) assertEquals("发明专利", form);
    }

    @Test
    public void demandDetailFromListShowsTheDemandAndSharesIt() {
        loginAs("1", "demo");
        MoreClassificationActivity more = start(MoreClassificationActivity.class);
        click(more.getWindow().getDecorView(), R.id.tv_InventionPatent);
        RecyclerView rv = demandList(started(DemandListActivity.class));
        // indexOf returns -1 when the title is missing, and clickRow rejects that before clicking.
        clickRow(rv, texts(rv, R.id.tv_demand_title).indexOf("寻找锂电池回收技术合作"), R.id.ll_demand_list);
        Intent intent = started(DemandShowActivity.class);
        // The row passes the demand's id as a String extra. The seeded lithium-battery demand has
        // id 1002.
        assertEquals("1002", intent.getStringExtra("DemandId"));

        DemandShowActivity show = start(DemandShowActivity.class, intent);
        // Waiting on the title also covers the tag and body fields, which the same reply fills.
        waitFor(() -> text(show, R.id.tv_demand_show_title).equals("寻找锂电池回收技术合作"));
        // The first tag label shows the demand's form and the second shows its free tag.
        assertEquals("发明专利", text(show, R.id.tv_demand_biaoqian1));
        assertEquals("新能源", text(show, R.id.tv_demand_biaoqian2));
        assertTrue(text(show, R.id.tv_demand_show_content).contains("可提供场地与资金"));

        click(show.getWindow().getDecorView(), R.id.iv_demand_share);
        click(popup().getContentView(), R.id.iv_share_qq);
        // The QQ share points at the detail page for id 1002. The title is the demand title, a
        // bar, and the site name.
        assertTrue(ShareAction.lastShare.getMedia().toUrl().endsWith("Viewdemand.aspx?id=1002"));
        assertEquals("寻找锂电池回收技术合作|演示站", ShareAction.lastShare.getMedia().getTitle());
        // demo docked on video 2, not on this demand: 对接 offers the form.
        click(show.getWindow().getDecorView(), R.id.bt_gongxu_duijie);
        // started() asserts that the docking form opened, not the stage screen.
        started(ChengguoduijieActivity.class);
    }

    @Test
    public void publishedDemandIsListedFirstWithItsForm() {
        loginAs("2", "lisi");
        // The nanoTime suffix makes the title unique, so row 0 can be identified as this run's
        // demand.
        String title = "publishTest-" + System.nanoTime();
        // Spinner index 10 matches FORM_ITEMS[10], the platform form.
        publishDemand(title, 10); // 平台

        RecyclerView all = demandList(fromPublishMenu(R.id.iv_publish_gongxu, DemandListActivity.class));
        // The list is newest first, so the just-published demand must be row 0.
        assertEquals(title, texts(all, R.id.tv_demand_title).get(0));
        assertEquals("平台", texts(all, R.id.tv_demand_form).get(0));
    }

    @Test
    public void dockingRequestIsSubmittedThenTheDetailOpensTheStage() {
        String title = "dockTest-" + System.nanoTime();
        // The demand is written straight into the demand table with releaser 2 and the drawing
        // form. insert returns the generated key, which is used as the DemandId.
        String id = String.valueOf(insert("INSERT INTO demand (name, author, releaser_id, body, resultform) VALUES (?, 'lisi', 2, ?, '图纸')",
                title, "<p>" + title + "</p>"));
        // Account 3 is not the releaser, so it is offered docking with releaser 2's demand.
        loginAs("3", "wangwu");
        DemandShowActivity show = openDemand(id, title);
        click(show.getWindow().getDecorView(), R.id.bt_gongxu_duijie);
        Intent intent = started(ChengguoduijieActivity.class);
        // releaserid comes from the inserted row. SecondId "65" marks a demand, while videos of
        // results use 50.
        assertEquals("2", intent.getStringExtra("releaserid"));
        assertEquals("65", intent.getStringExtra("SecondId"));

        ChengguoduijieActivity form = start(ChengguoduijieActivity.class, intent);
        // A demand's docking form shows the supply-and-demand title rather than the
        // results-trading one.
        assertEquals("供需对接", text(form, R.id.tv_duijie_title));
        fillDocking(form, "王五", "示例公司", "13800000003", "wangwu@example.com");
        // a type ticked in a dialog closed without 确定 is not kept
        click(form.getWindow().getDecorView(), R.id.tv_duijie_type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Dismissing the dialog without its confirm button must drop item 2, which was ticked
        // above.
        ShadowDialog.getLatestDialog().dismiss();
        // chooseTradeTypes ticks items 0 and 1 and confirms.
        chooseTradeTypes(form, 0, 1);
        // The chosen names are joined, each followed by one space, so the text ends in a space and
        // item 2 is absent.
        assertEquals("研发合作 技术转让 ", text(form, R.id.tv_duijie_type));
        click(form.getWindow().getDecorView(), R.id.tv_duijie_tijiao);
        // Submission is answered asynchronously, and success is reported only by the "submitted,
        // under review" toast.
        waitFor(() -> "提交成功，正在审核".equals(lastToast()));

        // After a docking request exists, the same button leads to the stage screen with
        // TradeStatus "1" instead of the form.
        DemandShowActivity again = openDemand(id, title);
        click(again.getWindow().getDecorView(), R.id.bt_gongxu_duijie);
        assertEquals("1", started(ChengguoJieduanActivity.class).getStringExtra("TradeStatus"));
    }

    @Test
    public void demandPublishRefusesEmptyFieldsAndLoggedOutUsers() {
        // No loginAs has run, so the user is logged out. Both fields are filled, so only the login
        // check can refuse.
        DemandPublishActivity loggedOut = start(DemandPublishActivity.class);
        ((EditText) loggedOut.findViewById(R.id.et_demand_publish_title)).setText("t");
        ((EditText) loggedOut.findViewById(R.id.et_demand_publish_text)).setText("x");
        click(loggedOut.getWindow().getDecorView(), R.id.bt_demand_publish);
        assertEquals("请先登录！", lastToast());

        loginAs("2", "lisi");
        DemandPublishActivity publish = start(DemandPublishActivity.class);
        ((EditText) publish.findViewById(R.id.et_demand_publish_title)).setText("   ");
        ((EditText) publish.findViewById(R.id.et_demand_publish_text)).setText("正文");
        // A title of only spaces counts as empty, so the title is trimmed before the empty check.
        click(publish.getWindow().getDecorView(), R.id.bt_demand_publish);
        assertEquals("标题和内容不能为空！", lastToast());
        ((EditText) publish.findViewById(R.id.et_demand_publish_title)).setText("标题");
        ((EditText) publish.findViewById(R.id.et_demand_publish_text)).setText("");
        // An empty body gets the same message as an empty title.
        click(publish.getWindow().getDecorView(), R.id.bt_demand_publish);
        assertEquals("标题和内容不能为空！", lastToast());
        // Refused submissions leave the publish screen open.
        assertFalse(publish.isFinishing());
    }

    @Test
    public void demandScreensWithoutResultsOrLogin() {
        MoreClassificationActivity more = start(MoreClassificationActivity.class);
        click(more.getWindow().getDecorView(), R.id.tv_NationalStandard); // no 国家标准 demand exists
        // The Intent queued by the click is started directly, without going through demandList,
        // which would wait forever on an empty list.
        DemandListActivity list = start(DemandListActivity.class, started(DemandListActivity.class));
        // An empty result is reported by the "no data" toast, which arrives with the reply.
        waitFor(() -> "暂无数据！".equals(lastToast()));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_demandlist)).getAdapter().getItemCount());

        // The detail is readable while logged out. Only the docking button needs a login.
        DemandShowActivity show = openDemand("1001", "求购工业机器人视觉检测方案");
        click(show.getWindow().getDecorView(), R.id.bt_gongxu_duijie);
        assertEquals("请先登录！", lastToast());
        // nextStarted returning null shows that the login refusal started no screen.
        assertNull(nextStarted(show));
    }

    // ---------------------------------------------------------------- policies

    @Test
    public void policyListFromTickerShowsNewestFirstAndOpensTheDetail() {
        loginAs("1", "demo");
        MainActivity main = start(MainActivity.class);
        // IndexFragment's views appear only after the fragment attaches, so the ticker is looked
        // up once it exists.
        waitFor(() -> main.findViewById(R.id.viewflipper) != null);
        click(main.getWindow().getDecorView(), R.id.viewflipper); // IndexFragment's policy ticker
        // Clicking the ticker queues ZztListActivity, which is then started with that Intent.
        ZztListActivity list = start(ZztListActivity.class, started(ZztListActivity.class));
        RecyclerView rv = list.findViewById(R.id.recycler_zztlist);
        // Four policies are seeded, so the list must hold at least 4 rows before the first four
        // are checked.
        waitFor(() -> rv.getAdapter().getItemCount() >= 4);
        List<String> titles = texts(rv, R.id.tv_zzt_title);
        assertEquals("关于加快科技成果转化的若干措施", titles.get(0));
        assertEquals("河南省科技创新券管理办法", titles.get(3));
        // The type labels of the first four rows follow the same newest-first order as the titles.
        assertEquals(List.of("政策", "指南", "通知", "政策"), texts(rv, R.id.tv_zzt_type).subList(0, 4));
        // Only the date part is shown, as four, two and two digits joined by hyphens.
        assertTrue(texts(rv, R.id.tv_zzt_time).get(0).matches("\\d{4}-\\d{2}-\\d{2}"));

        // Row 1 is the second-newest policy, whose detail is checked below.
        clickRow(rv, 1, R.id.ll_zzt_list);
        Intent intent = started(ZztShowActivity.class);
        ZztShowActivity show = start(ZztShowActivity.class, intent);
        waitFor(() -> text(show, R.id.tv_zzt_show_title).equals("2024年度重点研发计划申报指南"));
        assertEquals("国家科技部", text(show, R.id.tv_zzt_show_laiyuan));
        assertEquals("综合", text(show, R.id.tv_zzt_show_menlei));
        assertTrue(text(show, R.id.tv_zzt_show_content).contains("申报截止日期以通知为准"));
    }

    @Test
    public void policiesBySourceFromMoreClassificationAndTheirShares() {
        loginAs("1", "demo");
        MoreClassificationActivity more = start(MoreClassificationActivity.class);
        // The MoSaT item opens the policy search filtered to one issuing source.
        click(more.getWindow().getDecorView(), R.id.tv_MoSaT);
        SearchZCZNActivity most = start(SearchZCZNActivity.class, started(SearchZCZNActivity.class));
        assertEquals("国家科技部", text(most, R.id.tv_zzsearch));
        RecyclerView rv = most.findViewById(R.id.recycler_zztsearchlist);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Exactly two policies come from this source, and both rows show it.
        assertEquals(List.of("国家科技部", "国家科技部"), texts(rv, R.id.tv_zzt_laiyuan));
        click(most.getWindow().getDecorView(), R.id.iv_zztsearch_share);
        View popup = popup().getContentView();
        click(popup, R.id.iv_share_sina);
        // The Sina share sends the source's own site URL.
        assertEquals("http://www.most.gov.cn/index.htm", ShareAction.lastShare.getMedia().toUrl());
        click(popup, R.id.iv_share_linkedin);
        // The LinkedIn text is the title, which has two spaces before its bar, followed directly
        // by the URL.
        assertEquals("国家科技部  | 样例站点http://www.most.gov.cn/index.htm", Platform.lastShare.getText());
        click(popup, R.id.iv_share_mycicle);
        Intent toCircle = started(MyShareActivity.class);
        // The circle share receives the same title and URL that the platform shares used.
        assertEquals("国家科技部  | 样例站点", toCircle.getStringExtra("title"));
        assertEquals("http://www.most.gov.cn/index.htm", toCircle.getStringExtra("url"));
    }

    @Test
    public void subscribingToAPolicyIsReadBackInTheDetailAndMySubscriptions() {
        loginAs("4", "zhaoliu");
        ZztShowActivity show = openPolicy("4", "河南省科技创新券管理办法");
        // The wait on the title does not cover the separate subscription-state reply, so settle
        // gives it time before the label is read.
        settle(200);
        assertEquals("订阅", text(show, R.id.tv_zzt_show_subs));
        click(show.getWindow().getDecorView(), R.id.tv_zzt_show_subs);
        // The label flips only after the server confirms the subscription.
        waitFor(() -> text(show, R.id.tv_zzt_show_subs).equals("已订阅"));

        // A fresh detail screen reads the subscription back from the server, not from the earlier
        // screen.
        ZztShowActivity again = openPolicy("4", "河南省科技创新券管理办法");
        waitFor(() -> text(again, R.id.tv_zzt_show_subs).equals("已订阅"));
        assertTrue(mySubscriptionTitles().contains("河南省科技创新券管理办法"));

        // A second tap on the same label unsubscribes, and the title then leaves the subscription
        // list.
        click(again.getWindow().getDecorView(), R.id.tv_zzt_show_subs);
        waitFor(() -> text(again, R.id.tv_zzt_show_subs).equals("订阅"));
        assertFalse(mySubscriptionTitles().contains("河南省科技创新券管理办法"));
    }

    @Test
    public void sharingAPolicyEarnsPointsAndOffersMyCircles() {
        loginAs("5", "sunqi");
        // The score is read before sharing so that the award can be measured as a difference.
        int before = score();
        ZztShowActivity show = openPolicy("2", "2024年度重点研发计划申报指南");
        click(show.getWindow().getDecorView(), R.id.iv_zzt_share);
        View popup = popup().getContentView();
        click(popup, R.id.iv_share_wechat);
        assertTrue(ShareAction.lastShare.getMedia().toUrl().endsWith("ViewNotice.aspx?id=2"));
        assertEquals("2024年度重点研发计划申报指南 | 示例网", ShareAction.lastShare.getMedia().getTitle());
        // A WeChat share of a policy awards 5 points. The score is polled because the award is
        // asynchronous.
        waitFor(() -> score() == before + 5);

        click(popup, R.id.iv_share_mycicle);
        Intent toCircle = started(MyShareActivity.class);
        assertEquals("2", toCircle.getStringExtra("zid"));
        assertTrue(toCircle.getStringExtra("url").endsWith("ViewNotice.aspx?id=2"));
        // A policy share passes the policy id as zid along with Tag "0".
        assertEquals("0", toCircle.getStringExtra("Tag"));
    }

    @Test
    public void mySubscriptionsFromMyPageListWhatTheUserSubscribed() {
        loginAs("1", "demo"); // demo is subscribed to policy 1
        assertTrue(mySubscriptionTitles().contains("关于加快科技成果转化的若干措施"));
        loginAs("3", "wangwu"); // no subscriptions: "[]"
        // An empty server reply gives an empty title list, not an error.
        assertEquals(List.of(), mySubscriptionTitles());
    }

    @Test
    public void policySubscribeNeedsLoginAndAnUnknownUserFails() {
        // No loginAs has run, so these taps meet the login check.
        ZztShowActivity loggedOut = openPolicy("3", "关于开展中小企业数字化转型试点的通知");
        click(loggedOut.getWindow().getDecorView(), R.id.tv_zzt_show_subs);
        assertEquals("请先登录！", lastToast());
        // Sharing a policy also needs a login, so no popup is opened.
        click(loggedOut.getWindow().getDecorView(), R.id.iv_zzt_share);
        assertEquals("请先登录！", lastToast());

        loginAs("999", "ghost"); // an account the server does not know: SetDingYueZhengCe answers "[]"
        ZztShowActivity unknown = openPolicy("3", "关于开展中小企业数字化转型试点的通知");
        click(unknown.getWindow().getDecorView(), R.id.tv_zzt_show_subs);
        waitFor(() -> "操作失败，请稍后再试！".equals(lastToast()));
        // After the failure toast the label keeps its unsubscribed text.
        assertEquals("订阅", text(unknown, R.id.tv_zzt_show_subs));
    }

    // ---------------------------------------------------------------- steps

    /** Opens the publish popup from MainActivity's centre button, taps an item and returns the Intent it started. */
    private Intent fromPublishMenu(int item, Class<? extends Activity> expected) {
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(2).performClick();
        // The publish popup opens from the centre tab, the third child of the bottom bar.
        click(popup().getContentView(), item);
        // Only the queued Intent is returned. Callers decide whether to start the screen.
        return started(expected);
    }

    /** Publishes a demand through MyFragment's publish button and DemandPublishActivity. */
    private void publishDemand(String title, int form) {
        MainActivity main = start(MainActivity.class);
        // The publish button belongs to MyFragment, which is attached after MainActivity starts,
        // so it is waited for.
        waitFor(() -> main.findViewById(R.id.dianji) != null);
        click(main.getWindow().getDecorView(), R.id.dianji);
        DemandPublishActivity publish = start(DemandPublishActivity.class, started(DemandPublishActivity.class));
        ((EditText) publish.findViewById(R.id.et_demand_publish_title)).setText(title);
        ((EditText) publish.findViewById(R.id.et_demand_publish_tag)).setText("测试");
        ((EditText) publish.findViewById(R.id.et_demand_publish_text)).setText("<p>" + title + " 内容</p>");
        ((Spinner) publish.findViewById(R.id.sp_demand_publish_form)).setSelection(form);
        click(publish.getWindow().getDecorView(), R.id.bt_demand_publish);
        // The publish screen finishes only when the server accepts the demand. The success toast
        // is checked after that.
        waitFor(publish::isFinishing);
        assertEquals("发布成功！", lastToast());
    }

    /** A demand's detail, opened with the Intent DemandListAdapter builds. */
    private DemandShowActivity openDemand(String id, String title) {
        // Building the Intent directly skips the list and needs only the id extra that the list
        // adapter would pass.
        DemandShowActivity show = start(DemandShowActivity.class, new Intent(context, DemandShowActivity.class).putExtra("DemandId", id));
        waitFor(() -> text(show, R.id.tv_demand_show_title).equals(title));
        // The docking button's behaviour depends on a separate reply, which settle lets arrive
        // before any click.
        settle(200);
        return show;
    }

    private ZztShowActivity openPolicy(String id, String title) {
        // The policy detail takes its id as the "zztid" String extra. Only the title is awaited.
        ZztShowActivity show = start(ZztShowActivity.class, new Intent(context, ZztShowActivity.class).putExtra("zztid", id));
        waitFor(() -> text(show, R.id.tv_zzt_show_title).equals(title));
        return show;
    }

    /** MyFragment's "我的订阅" (one tap), then the titles MySubscriptionsActivity lists. */
    private List<String> mySubscriptionTitles() {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.tv_my_subscribe) != null);
        click(main.getWindow().getDecorView(), R.id.tv_my_subscribe);
        Intent intent = started(MySubscriptionsActivity.class);
        // My page passes the subscriptions title as tagsname in the same "标签名" bundle that the
        // list screens use.
        assertEquals("我的订阅", intent.getBundleExtra("标签名").getString("tagsname"));
        MySubscriptionsActivity subs = start(MySubscriptionsActivity.class, intent);
        RecyclerView rv = subs.findViewById(R.id.recycler_mysubsvriptions);
        settle(1000); // an empty reply ("[]") shows nothing
        // Titles are read with the same row id that the policy list uses.
        return texts(rv, R.id.tv_zzt_title);
    }

    /**
     * The wait ends only on a non-empty list, so callers must expect rows or the wait times out.
     */
    private static RecyclerView demandList(Intent intent) {
        DemandListActivity list = start(DemandListActivity.class, intent);
        RecyclerView rv = list.findViewById(R.id.recycler_demandlist);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static void clickRow(RecyclerView rv, int pos, int id) {
        // pos is -1 when indexOf did not find a title, and this gives a clear failure instead of
        // an index error.
        assertTrue("row not listed", pos >= 0);
        click(row(rv, pos), id);
    }
}
