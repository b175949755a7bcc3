/*
 * Robolectric tests drive the social screens end to end: the friend list with letter headers and
 * search, friend requests made by recommendation, search, nearby profile or directly on the back
 * end, one-to-one chat with unread counts, chat settings reports, and user profiles. Each test
 * logs a user in through logIn, then starts activities or hosts fragments in a bare
 * AppCompatActivity and reads their views. Replies come from the back end later, so tests pass
 * conditions to waitFor, such as a non-null or replaced adapter, instead of asserting at once.
 * Several tests switch users on the same simulated device to check that one user's action shows in
 * another's lists.
 */
package com.garviro.cyvod.net;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.activity.ChatSettingsActivity;
import com.garviro.cyvod.net.activity.FriendInformationActivity;
import com.garviro.cyvod.net.activity.FriendNewActivity;
import com.garviro.cyvod.net.activity.FriendRecommendActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.NearInfoActivity;
import com.garviro.cyvod.net.activity.SearchFriendActivity;
import com.garviro.cyvod.net.activity.UserInformationActivity;
import com.garviro.cyvod.net.im.BadgeView;
import com.garviro.cyvod.net.im.ChatActivity;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.im.MsgDB;
import com.garviro.cyvod.net.sidebar.SideBarLayout;
import com.garviro.cyvod.net.view.ContactFriendNewPage;
import com.garviro.cyvod.net.view.DynamicNearPage;
import com.garviro.cyvod.net.view.SocialPage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, friend requests, people search and nearby people, chat and chat settings. */
public class SocialJobsTest extends AppTest {

    /** Each test is a new app process with its own data directory; the message store's singleton must follow. */
    @Before
    public void forgetMessageStore() throws Exception {
        // The field is looked up by its declared name, so renaming msgDB makes every test fail
        // here at setup with NoSuchFieldException.
        Field store = MsgDB.class.getDeclaredField("msgDB");
        store.setAccessible(true);
        // A null receiver is accepted by Field.set only because msgDB is static; clearing it means
        // the next use of MsgDB in this test builds a fresh instance.
        store.set(null, null);
    }

    @Test
    public void friendListSortsFriendsUnderTheirLetters() {
        logIn("1", "demo");
        MainActivity main = start(MainActivity.class);
        // friendList waits for the recycler to get an adapter, since the friends are loaded from a
        // reply and not from the layout.
        RecyclerView list = friendList(main);
        List<String> names = shownTexts(list, R.id.tv_friends);
        // indexOf gives -1 for a missing name, so lisi >= 0 rules out a missing lisi, and a
        // missing wangwu (-1) fails lisi < wangwu.
        int lisi = names.indexOf("lisi"), wangwu = names.indexOf("wangwu");
        assertTrue(names.toString(), lisi >= 0 && lisi < wangwu);
        // The header letter follows the name: lisi sits under L and wangwu under W.
        assertEquals("L", text(shownRow(list, lisi), R.id.tv_key));
        assertEquals(View.VISIBLE, shownRow(list, lisi).findViewById(R.id.tv_key).getVisibility());
        assertEquals("W", text(shownRow(list, wangwu), R.id.tv_key));

        // Searching narrows the list and marks the letter of the first match on the A-Z bar.
        View page = socialPage(main);
        ((EditText) page.findViewById(R.id.edt_search)).setText("wang");
        // The count is checked straight after setText with no waitFor, so the filter must apply
        // within the text change; of demo's friends only wangwu contains "wang".
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("wangwu", text(shownRow(list, 0), R.id.tv_friends));
        SideBarLayout bar = page.findViewById(R.id.sidebar);
        // 'W' - 'A' is 22, so the bar's child at index 22 must carry the highlight colour once the
        // first match starts with W.
        assertEquals(Color.parseColor("#3F8CE8"), ((TextView) bar.getChildAt('W' - 'A')).getCurrentTextColor());
        ((EditText) page.findViewById(R.id.edt_search)).setText("");
        // Clearing the search must bring back every friend, matched against the count taken before
        // searching.
        assertEquals(names.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void chatMessagesReachTheFriendWhoseListCountsThemUntilRead() {
        logIn("1", "demo");
        ChatActivity chat = openChat(start(MainActivity.class), "lisi");
        assertEquals("lisi", text(chat, R.id.tv_chat_friend_name));
        // say types the text and clicks send; the emptied input on the next line shows the send
        // was taken.
        say(chat, "周五下午三点见");
        assertEquals("", text(chat, R.id.et_chat_msg));
        say(chat, "带上样品");
        // drawn tells sides apart by row layout, so both of demo's own messages come out as "me:
        // ".
        assertEquals(List.of("me: 周五下午三点见", "me: 带上样品"), drawn(chat));

        // On the same phone, lisi's list counts both on demo's row; reading them clears the count.
        logIn("2", "lisi");
        // The controller is kept, not just the activity, so the same MainActivity can be paused
        // and resumed after the chat is read.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = friendList(main.get());
        int demo = shownTexts(list, R.id.tv_friends).indexOf("demo");
        // demo's row should count both unread messages, read as the badge text "2".
        waitFor(() -> "2".equals(badge(shownRow(list, demo))));
        ChatActivity read = openChat(main.get(), "demo");
        assertEquals(List.of("friend: 周五下午三点见", "friend: 带上样品"), drawn(read));
        // The pause and resume cycle is what the test relies on to redraw the counts; the next
        // wait expects demo's badge gone.
        main.pause().resume();
        waitFor(() -> badge(shownRow(list, demo)) == null);
        // lisi's reply is the one message demo has not read when the test switches back.
        say(read, "好的");

        logIn("1", "demo");
        MainActivity back = start(MainActivity.class);
        RecyclerView mine = friendList(back);
        List<String> names = shownTexts(mine, R.id.tv_friends);
        // Back as demo, lisi's row counts just the reply, while wangwu's row has no badge at all.
        waitFor(() -> "1".equals(badge(shownRow(mine, names.indexOf("lisi")))));
        assertNull(badge(shownRow(mine, names.indexOf("wangwu"))));
        // The history keeps demo's two messages ahead of lisi's reply, drawn on the friend's side.
        assertEquals(List.of("me: 周五下午三点见", "me: 带上样品", "friend: 好的"), drawn(openChat(back, "lisi")));
    }

    @Test
    public void acceptedFriendRequestJoinsTheFriendList() {
        logIn("1", "demo");
        MainActivity main = start(MainActivity.class);
        friendList(main);
        // drain empties the queue of started activities first, so the nextStarted after the click
        // returns what that click opened and not an earlier start.
        drain(main);
        click(socialPage(main), R.id.ll_friend_more);
        Intent next = nextStarted(main);
        assertEquals(FriendNewActivity.class.getName(), next.getComponent().getClassName());
        FriendNewActivity requests = start(FriendNewActivity.class, next);
        RecyclerView list = loaded(requests.findViewById(R.id.recycler_add_new_friend));
        List<String> names = shownTexts(list, R.id.tv_new_friends);
        assertTrue(names.toString(), names.contains("sunqi"));

        // The adapter object is captured before the click; the list gets a new adapter when the
        // answer arrives, so a different object marks the reply.
        RecyclerView.Adapter<?> before = list.getAdapter();
        shownRow(list, names.indexOf("sunqi")).findViewById(R.id.tv_add_agree_newfriend).performClick();
        waitFor(() -> list.getAdapter() != before);
        // The toast text is the agreed message shown after accepting.
        assertEquals("已同意", lastToast());
        assertFalse(shownTexts(list, R.id.tv_new_friends).contains("sunqi"));

        // A fresh MainActivity reloads demo's friends, which must now include sunqi.
        assertTrue(shownTexts(friendList(start(MainActivity.class)), R.id.tv_friends).contains("sunqi"));
    }

    @Test
    public void ignoredFriendRequestLeavesNoFriendship() {
        logIn("4", "zhaoliu");
        FriendNewActivity requests = start(FriendNewActivity.class, requestsIntent("4"));
        RecyclerView list = loaded(requests.findViewById(R.id.recycler_add_new_friend));
        List<String> names = shownTexts(list, R.id.tv_new_friends);
        // In the back end's data zhaoliu has a waiting request from demo.
        assertTrue(names.toString(), names.contains("demo"));

        RecyclerView.Adapter<?> before = list.getAdapter();
        shownRow(list, names.indexOf("demo")).findViewById(R.id.tv_add_ignore_newfriend).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertEquals("已忽略", lastToast());
        assertFalse(shownTexts(list, R.id.tv_new_friends).contains("demo"));
        // Ignoring removes the request without making a friendship, so demo stays off zhaoliu's
        // friend list.
        assertFalse(shownTexts(friendList(start(MainActivity.class)), R.id.tv_friends).contains("demo"));
    }

    @Test
    public void friendTabWithoutLoginOrWithoutFriends() {
        MainActivity loggedOut = start(MainActivity.class);
        View page = socialPage(loggedOut);
        // With no login the page shows its not-logged-in text and hides the list layout.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_social_nologin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_list).getVisibility());
        drain(loggedOut);
        click(page, R.id.ll_friend_more);
        // The request entry answers a logged-out tap with the login toast instead of opening
        // anything.
        assertEquals("请先登录！！！", lastToast());
        click(page, R.id.ib_friend_recom);
        // The recommend button opens nothing when logged out, so nextStarted is expected to have
        // no queued intent.
        assertNull(nextStarted(loggedOut));

        // The SOAP request page shows the not-logged-in view.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContactFriendNewPage soapPage = new ContactFriendNewPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, soapPage).commitNow();
        // Without a login the fragment's view has no request ListView, so findViewById gives null.
        assertNull(soapPage.getView().findViewById(R.id.list_newfriend));

        // zhouba has no friends ("[]"): an empty list, and typing in the search box is harmless.
        logIn("6", "zhouba");
        MainActivity main = start(MainActivity.class);
        RecyclerView list = friendList(main);
        // zhouba's friend list comes back empty, so the adapter exists but has no rows.
        assertEquals(0, list.getAdapter().getItemCount());
        ((EditText) socialPage(main).findViewById(R.id.edt_search)).setText("a");
        // Filtering an empty list must neither throw nor add rows.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void recommendedFriendAddedReachesTheirRequests() {
        logIn("6", "zhouba");
        MainActivity main = start(MainActivity.class);
        friendList(main);
        drain(main);
        // zhouba opens the recommendations from the social page; the intent class is checked
        // before starting it.
        click(socialPage(main), R.id.ib_friend_recom);
        Intent next = nextStarted(main);
        assertEquals(FriendRecommendActivity.class.getName(), next.getComponent().getClassName());
        FriendRecommendActivity recommend = start(FriendRecommendActivity.class, next);
        RecyclerView list = loaded(recommend.findViewById(R.id.recycler_recommend_friend));
        List<String> names = shownTexts(list, R.id.tv_recommend_friends);
        assertTrue(names.toString(), names.contains("wujiu"));
        // The logged-in user is never among their own recommendations here.
        assertFalse(names.contains("zhouba"));

        RecyclerView.Adapter<?> before = list.getAdapter();
        shownRow(list, names.indexOf("wujiu")).findViewById(R.id.tv_add_new_friend).performClick();
        waitFor(() -> list.getAdapter() != before);
        // The toast confirms the add, and the added person leaves the recommendation list.
        assertEquals("添加成功", lastToast());
        assertFalse(shownTexts(list, R.id.tv_recommend_friends).contains("wujiu"));

        logIn("7", "wujiu");
        // The add is a request, so it appears in wujiu's incoming requests and not yet as a
        // friendship.
        assertTrue(requestNames("7").contains("zhouba"));
    }

    @Test
    public void searchedPersonAddedReachesTheirRequests() {
        logIn("2", "lisi");
        FriendRecommendActivity recommend = start(FriendRecommendActivity.class, recommendIntent("2"));
        // The search screen is reached from the recommendation screen's search entry, whose
        // started intent is then run.
        click(recommend.getWindow().getDecorView(), R.id.ll_search_friend);
        SearchFriendActivity search = start(SearchFriendActivity.class, nextStarted(recommend));
        RecyclerView list = search.findViewById(R.id.recycler_search_friend);
        ((EditText) search.findViewById(R.id.et_search_friend)).setText("zhou");
        // The search runs on the enter button click; loaded then waits for its result adapter.
        click(search.getWindow().getDecorView(), R.id.tv_search_user_enter);
        loaded(list);
        // Among people lisi can add, only zhouba matches "zhou".
        assertEquals(List.of("zhouba"), shownTexts(list, R.id.tv_search_friends));
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_friend_null).getVisibility());

        RecyclerView.Adapter<?> before = list.getAdapter();
        shownRow(list, 0).findViewById(R.id.tv_search_new_friend).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertEquals("添加成功", lastToast());
        // The added person is dropped from the results, leaving none, so the no-data text appears.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_friend_null).getVisibility());

        logIn("6", "zhouba");
        assertTrue(requestNames("6").contains("lisi"));
    }

    @Test
    public void searchFindingNoOneToAddShowsNoData() {
        logIn("2", "lisi");
        SearchFriendActivity search = start(SearchFriendActivity.class);
        RecyclerView list = search.findViewById(R.id.recycler_search_friend);
        // Before any search the no-data text stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_friend_null).getVisibility());
        ((EditText) search.findViewById(R.id.et_search_friend)).setText("demo");
        click(search.getWindow().getDecorView(), R.id.tv_search_user_enter);
        // demo is already lisi's friend, so searching "demo" finds no one to add.
        loaded(list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_friend_null).getVisibility());
    }

    @Test
    public void friendProfileFromAvatarAndDeletingTheFriend() throws Exception {
        // befriend makes wujiu (7) and sunqi (5) friends on the back end before any screen loads.
        befriend("7", "5");
        logIn("7", "wujiu");
        MainActivity main = start(MainActivity.class);
        RecyclerView list = friendList(main);
        int sunqi = shownTexts(list, R.id.tv_friends).indexOf("sunqi");
        drain(main);
        // The avatar, not the name, opens the profile; the intent carries sunqi's id "5" under
        // "friendid".
        shownRow(list, sunqi).findViewById(R.id.civ_friend_head).performClick();
        Intent next = nextStarted(main);
        assertEquals("5", next.getStringExtra("friendid"));
        FriendInformationActivity info = start(FriendInformationActivity.class, next);
        waitFor(() -> text(info, R.id.tv_friend_info_name).equals("sunqi"));
        assertEquals("sunqi@example.com", text(info, R.id.tv_my_info_email));
        assertEquals("个人用户", text(info, R.id.tv_my_role));

        click(info.getWindow().getDecorView(), R.id.bt_delete_friend);
        // The confirm dialog is an androidx AlertDialog, so it is read through ShadowDialog; the
        // chat settings report uses a platform dialog and ShadowAlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The profile closes itself once the deletion is confirmed.
        waitFor(info::isFinishing);
        assertEquals("删除成功", lastToast());
        // A fresh friend list for wujiu must no longer contain sunqi.
        assertFalse(shownTexts(friendList(start(MainActivity.class)), R.id.tv_friends).contains("sunqi"));
    }

    @Test
    public void chatRefusesAnEmptyMessageAndALoggedOutUser() {
        ChatActivity loggedOut = start(ChatActivity.class, chatIntent("2", "lisi"));
        // Without a login the chat finishes during start-up and shows the login toast.
        assertTrue(loggedOut.isFinishing());
        assertEquals("请先登录！", lastToast());

        logIn("1", "demo");
        ChatActivity chat = start(ChatActivity.class, chatIntent("2", "lisi"));
        ListView messages = chat.findViewById(R.id.lv_chat_msg);
        // The message count is taken before the attempt so the rejected send can be shown to add
        // nothing.
        int count = messages.getAdapter().getCount();
        // Three spaces count as empty, so blank input is refused and not only a zero-length
        // string.
        say(chat, "   ");
        assertEquals("消息不能为空", lastToast());
        assertEquals(count, messages.getAdapter().getCount());
    }

    @Test
    public void chatSettingsReportAFriendOnlyOnce() {
        logIn("2", "lisi");
        ChatActivity chat = start(ChatActivity.class, chatIntent("1", "demo"));
        click(chat.getWindow().getDecorView(), R.id.tv_chat_settings);
        Intent next = nextStarted(chat);
        // The settings screen gets the friend's id, here demo's "1", under "friendid".
        assertEquals("1", next.getStringExtra("friendid"));
        ChatSettingsActivity settings = start(ChatSettingsActivity.class, next);
        waitFor(() -> text(settings, R.id.tv_friend_name).equals("demo"));
        // icon_inform is the not-reported state before lisi reports demo.
        waitFor(() -> informIcon(settings) == R.drawable.icon_inform);

        click(settings.getWindow().getDecorView(), R.id.bt_chat_report);
        // This dialog is a platform AlertDialog, so the latest one is taken from
        // ShadowAlertDialog.
        android.app.AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要举报该用户吗？", shadowOf(report).getMessage().toString());
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the report switches the icon to icon_inform_yes.
        waitFor(() -> informIcon(settings) == R.drawable.icon_inform_yes);

        // Opened again, the report is known (GetFriendInformCount) and the button offers only to withdraw it.
        ChatSettingsActivity again = start(ChatSettingsActivity.class, next);
        waitFor(() -> informIcon(again) == R.drawable.icon_inform_yes);
        click(again.getWindow().getDecorView(), R.id.bt_chat_report);
        // With a report on record the dialog asks to withdraw it instead of reporting again.
        assertEquals("您确定要取消举报该用户吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anotherUsersProfile() {
        logIn("1", "demo");
        // releaseid "3" names wangwu, whose profile is shown to demo.
        UserInformationActivity profile = start(UserInformationActivity.class, profileIntent("3"));
        waitFor(() -> text(profile, R.id.tv_userinfo_name).equals("wangwu"));
        assertEquals("wangwu@example.com", text(profile, R.id.tv_userinfo_email));
        assertEquals("管理员用户", text(profile, R.id.tv_userinfo_role));
        // The score field shows the number for this user, 1600 here.
        assertEquals("1600", text(profile, R.id.tv_userinfo_score));

        // coming back to the profile restarts it for the same user
        ActivityController<UserInformationActivity> shown = Robolectric.buildActivity(UserInformationActivity.class, profileIntent("3")).setup();
        shown.pause().resume();
        // The pause and resume makes the profile start a new copy of itself, read from the queued
        // intent.
        UserInformationActivity again = start(UserInformationActivity.class, nextStarted(shown.get()));
        waitFor(() -> text(again, R.id.tv_userinfo_name).equals("wangwu"));
    }

    @Test
    public void ownProfileAndLoggedOutProfile() {
        // A null releaseid with no login gives the login toast.
        start(UserInformationActivity.class, profileIntent(null));
        assertEquals("请先登录！！！", lastToast());

        logIn("4", "zhaoliu");
        // Passing one's own id shows one's own profile, here zhaoliu's role.
        UserInformationActivity own = start(UserInformationActivity.class, profileIntent("4"));
        waitFor(() -> text(own, R.id.tv_userinfo_name).equals("zhaoliu"));
        assertEquals("专家用户", text(own, R.id.tv_userinfo_role));
    }

    @Test
    public void nearbyPersonProfileAndAddingThem() {
        logIn("2", "lisi");
        NearInfoActivity near = start(NearInfoActivity.class, nearIntent("7"));
        waitFor(() -> text(near, R.id.tv_near_friend_info_name).equals("wujiu"));
        assertEquals("wujiu@example.com", text(near, R.id.tv_near_my_info_email));
        assertEquals("个人用户", text(near, R.id.tv_near_my_role));
        // settle lets 300 ms pass so the add button's visibility has been decided before it is
        // asserted.
        settle(300);
        assertEquals(View.VISIBLE, near.findViewById(R.id.bt_add_friend).getVisibility());

        click(near.getWindow().getDecorView(), R.id.bt_add_friend);
        // A successful add closes the nearby profile and shows the added toast.
        waitFor(near::isFinishing);
        assertEquals("添加成功", lastToast());

        logIn("7", "wujiu");
        assertTrue(requestNames("7").contains("lisi"));
    }

    @Test
    public void nearbyFriendCannotBeAddedAndAWaitingRequestIsNotRepeated() throws Exception {
        logIn("3", "wangwu");
        NearInfoActivity friend = start(NearInfoActivity.class, nearIntent("1"));
        // wangwu and demo are already friends, so the add button must end up hidden.
        waitFor(() -> friend.findViewById(R.id.bt_add_friend).getVisibility() == View.GONE);

        // zhouba (6) already asked zhaoliu (4) on the back end, so the second add must not make a
        // new request.
        call("InsertFriend", "UserId", "6", "FriendId", "4");
        logIn("6", "zhouba");
        NearInfoActivity asked = start(NearInfoActivity.class, nearIntent("4"));
        waitFor(() -> text(asked, R.id.tv_near_friend_info_name).equals("zhaoliu"));
        click(asked.getWindow().getDecorView(), R.id.bt_add_friend);
        // The screen reports the waiting request instead of adding, and stays open.
        waitFor(() -> "等待对方同意".equals(lastToast()));
        assertFalse(asked.isFinishing());
    }

    @Test
    public void nearbyPageTellsOfAnEmptyOrFailedSearch() {
        // Nothing in the app hosts this fragment; AMap's nearby search answers it as below.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DynamicNearPage page = new DynamicNearPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // With a null result and code 1000 the page shows the empty-result text.
        page.onNearbyInfoSearched(null, 1000);
        assertEquals("周边搜索结果为空", text(page, R.id.tv_shownear));
        // With code 1802 the page shows the error text ending in the code itself.
        page.onNearbyInfoSearched(null, 1802);
        assertEquals("周边搜索出现异常，异常码为：1802", text(page, R.id.tv_shownear));
    }

    @Test
    public void soapRequestPageAgreesRefusesAndIgnores() throws Exception {
        // Nothing in the app hosts this fragment: it is put into a plain activity here.
        call("InsertFriend", "UserId", "4", "FriendId", "3");
        call("InsertFriend", "UserId", "6", "FriendId", "3");
        call("InsertFriend", "UserId", "7", "FriendId", "3");
        logIn("3", "wangwu");
        ListView requests = soapPage().findViewById(R.id.list_newfriend);
        // Waiting for wujiu, the last request inserted, before reading the list.
        waitFor(() -> rowNames(requests, R.id.tv_newfriends).contains("wujiu"));
        // Each pair holds a name and a button id as a string, since the table is String[][];
        // Integer.parseInt turns the id back.
        String[][] answers = {{"zhaoliu", "" + R.id.bt_addfriends}, {"zhouba", "" + R.id.bt_refusefriends},
                {"wujiu", "" + R.id.bt_ignorefriends}};
        for (String[] answer : answers) {
            int position = rowNames(requests, R.id.tv_newfriends).indexOf(answer[0]);
            Object before = requests.getAdapter();
            // getView with a null convertView inflates a fresh row for the position, whose button
            // the test clicks as if it were the shown row.
            requests.getAdapter().getView(position, null, requests).findViewById(Integer.parseInt(answer[1])).performClick();
            // As in the adapter tests above, a replaced adapter marks the answered request.
            waitFor(() -> requests.getAdapter() != before);
            assertFalse(answer[0], rowNames(requests, R.id.tv_newfriends).contains(answer[0]));
        }

        // Each asker's own page shows how wangwu answered.
        String[][] states = {{"4", "zhaoliu", "已同意"}, {"6", "zhouba", "已拒绝"}, {"7", "wujiu", "已忽略"}};
        for (String[] state : states) {
            logIn(state[0], state[1]);
            ListView sent = soapPage().findViewById(R.id.list_newfriendmsg);
            waitFor(() -> rowNames(sent, R.id.tv_msgfriends).contains("wangwu"));
            View row = sent.getAdapter().getView(rowNames(sent, R.id.tv_msgfriends).indexOf("wangwu"), null, sent);
            // The asker's name is the assertion message, so a failure names whose status was
            // wrong.
            assertEquals(state[1], state[2], ((TextView) row.findViewById(R.id.tv_newfriendmeg)).getText().toString());
        }
    }

    // ---------------------------------------------------------------- steps

    /** Logs in as LoginActivity.saveLogin does: the "info" preferences, then the chat login. */
    private void logIn(String id, String name) {
        // loginAs sets up the base test's login, then the "info" preferences and the chat login
        // follow.
        loginAs(id, name);
        Common.storeLoginInfo(id, "123456", context);
        Common.imLogin(context);
    }

    /** A friendship made on the back end, as the two users' own devices would make it. */
    private static void befriend(String asker, String friend) throws Exception {
        call("InsertFriend", "UserId", asker, "FriendId", friend);
        // InsertFriend from the asker comes first, then ConsentFriend from the friend's side, as
        // request then acceptance.
        call("ConsentFriend", "UserId", friend, "FriendId", asker);
    }

    private static void call(String method, String... keyValues) throws Exception {
        // The back end answers a JSON-quoted string; anything but "True" fails with the method
        // name as the message.
        assertEquals(method, "\"True\"", post("http://www.friendservice.example/clientService.asmx/" + method, keyValues));
    }

    private static View socialPage(MainActivity main) {
        return fragment(main, SocialPage.class).getView();
    }

    private static RecyclerView friendList(MainActivity main) {
        // The social page is the one hosted in MainActivity, found through the base test's
        // fragment lookup.
        return loaded(socialPage(main).findViewById(R.id.recycler_friend));
    }

    private static RecyclerView loaded(RecyclerView list) {
        // The adapter is set only when the data arrives, so its presence marks a loaded list.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> rowNames(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // A list whose adapter has not arrived yet gives an empty list, so waitFor conditions on
        // it stay false instead of throwing.
        if (list.getAdapter() == null) return out;
        // Each row is inflated fresh through getView, so names outside the visible area are read
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), id));
        return out;
    }

    /** The unread count on a friend row, or null when no count shows. */
    private static String badge(View row) {
        View anchor = row.findViewById(R.id.tv_contact_main_inform_count);
        // If the view with that id is not a ViewGroup it can hold no BadgeView, so there is no
        // count.
        if (!(anchor instanceof ViewGroup)) return null;
        ViewGroup container = (ViewGroup) anchor;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only a visible BadgeView counts; a hidden badge reads as null, like no badge.
            if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) return ((BadgeView) child).getText().toString();
        }
        return null;
    }

    /** Opens the chat with the named friend from the friend list, as a tap on the name does. */
    private static ChatActivity openChat(MainActivity main, String friend) {
        RecyclerView list = friendList(main);
        // A missing friend gives -1 here, which the row lookup below then fails on.
        int row = shownTexts(list, R.id.tv_friends).indexOf(friend);
        // Earlier starts are drained so awaitStarted returns the chat intent from this tap.
        drain(main);
        shownRow(list, row).findViewById(R.id.tv_friends).performClick();
        return start(ChatActivity.class, awaitStarted(main));
    }

    private static void say(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText(text);
        // The send button is found through the decor view by id, like a tap on it.
        click(chat.getWindow().getDecorView(), R.id.bt_chat_send);
    }

    /** The chat's messages as drawn: "friend: text" on the friend's side, "me: text" on the user's own. */
    private static List<String> drawn(ChatActivity chat) {
        ListView messages = chat.findViewById(R.id.lv_chat_msg);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            View row = messages.getAdapter().getView(i, null, messages);
            // A row whose outgoing layout ll_to is gone is the friend's message; any other row is
            // read as the user's own from tv_to_content.
            boolean friends = row.findViewById(R.id.ll_to).getVisibility() == View.GONE;
            out.add(friends ? "friend: " + text(row, R.id.tv_from_content) : "me: " + text(row, R.id.tv_to_content));
        }
        return out;
    }

    private static int informIcon(ChatSettingsActivity settings) {
        ImageView icon = settings.findViewById(R.id.iv_friend_inform);
        // 0 stands for no background; otherwise the shadow reports the drawable resource it was
        // built from, compared with icon_inform and icon_inform_yes.
        return icon.getBackground() == null ? 0 : shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    private static void drain(android.app.Activity activity) {
        // nextStarted is called until it gives null, discarding every queued start.
        while (nextStarted(activity) != null) {
            // earlier starts are not this test's concern
        }
    }

    private View soapPage() {
        // Each call builds a new host activity and fragment, so after a logIn the page loads the
        // new user's data.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContactFriendNewPage page = new ContactFriendNewPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    private List<String> requestNames(String userId) {
        // A fresh request screen for the given id, read once its adapter arrives.
        FriendNewActivity requests = start(FriendNewActivity.class, requestsIntent(userId));
        return shownTexts(loaded(requests.findViewById(R.id.recycler_add_new_friend)), R.id.tv_new_friends);
    }

    /** As SocialPage opens the request list. */
    private Intent requestsIntent(String myId) {
        Bundle bundle = new Bundle();
        bundle.putString("myid", myId);
        // The id travels in a Bundle under "myid", the key the request screen reads.
        return new Intent(context, FriendNewActivity.class).putExtras(bundle);
    }

    /** As SocialPage opens the recommendations. */
    private Intent recommendIntent(String myId) {
        Bundle bundle = new Bundle();
        bundle.putString("myid", myId);
        return new Intent(context, FriendRecommendActivity.class).putExtras(bundle);
    }

    /** As FriendMyAdapter opens a chat. */
    private Intent chatIntent(String friendId, String friendName) {
        // FLAG_ACTIVITY_CLEAR_TOP matches the chat opened from a friend row.
        return new Intent(context, ChatActivity.class).putExtra("friendId", friendId).putExtra("friendName", friendName)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** As MyFollowActivity opens a poster's profile. */
    private Intent profileIntent(String releaseId) {
        // A null releaseid is allowed; the logged-out profile test passes one.
        return new Intent(context, UserInformationActivity.class).putExtra("releaseid", releaseId);
    }

    /** As NearAdapter opens a nearby person. */
    private Intent nearIntent(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("nearid", userId);
        // FLAG_ACTIVITY_NEW_TASK and the "nearid" key match the nearby list's start.
        return new Intent(context, NearInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(bundle);
    }
}
