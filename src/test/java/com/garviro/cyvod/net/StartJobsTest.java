/*
 * Runs the app's entry flows end to end under Robolectric: the launcher redirect, login, the third
 * registration step, password recovery, the four main tabs, the version-check dialog and the
 * publish menu. Each test starts activities through AppTest helpers, types into EditTexts and
 * clicks by view id. Because answers come back from background tasks, the tests wait on toasts, on
 * the "info" SharedPreferences or on started intents. Login writes "id" and "UserName" there, and
 * the launcher and My page read them. Tests that need their own rows write them through the
 * StubServer JDBC connection and delete them afterwards, using System.nanoTime to make names,
 * mails and phone numbers unique.
 */
package com.garviro.cyvod.net;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.activity.CManufacturingActivity;
import com.garviro.cyvod.net.activity.CreatCircleActivity;
import com.garviro.cyvod.net.activity.DemandListActivity;
import com.garviro.cyvod.net.activity.DemandPublishActivity;
import com.garviro.cyvod.net.activity.DynamicPublishActivity;
import com.garviro.cyvod.net.activity.ForgetPasswordActivity;
import com.garviro.cyvod.net.activity.HighTechnologyActivity;
import com.garviro.cyvod.net.activity.IndexMoreActivity;
import com.garviro.cyvod.net.activity.LoginActivity;
import com.garviro.cyvod.net.activity.MOSTActivity;
import com.garviro.cyvod.net.activity.MainActivity;
import com.garviro.cyvod.net.activity.MoreClassificationActivity;
import com.garviro.cyvod.net.activity.MyInformationActivity;
import com.garviro.cyvod.net.activity.RegisterThirdActivity;
import com.garviro.cyvod.net.activity.TalkPublishActivity;
import com.garviro.cyvod.net.activity.UpLoadActivity;
import com.garviro.cyvod.net.activity.UpLoadZixunActivity;
import com.garviro.cyvod.net.view.DynamicFragment;
import com.garviro.cyvod.net.view.IndexFragment;
import com.garviro.cyvod.net.view.MyFragment;
import com.garviro.cyvod.net.view.SocialPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, login, registration, password recovery, the main tabs, version check and publish menu. */
public class StartJobsTest extends AppTest {

    @Test
    public void launcherSendsLoggedOutUserToLoginAndLoginWritesPreferences() {
        MainActivity main = start(MainActivity.class);
        // With no stored id the launcher starts LoginActivity, and nextStarted only reads that
        // intent, so the test starts the login screen itself with the same intent.
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        ((EditText) login.findViewById(R.id.et_login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
        click(login.getWindow().getDecorView(), R.id.bt_login);
        // Any toast counts as the sign that the refused reply was handled, and the check after it
        // shows that nothing was stored under "id".
        waitFor(() -> lastToast() != null);
        assertNull(context.getSharedPreferences("info", 0).getString("id", null));

        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        click(login.getWindow().getDecorView(), R.id.bt_login);
        // Saving happens only after the server reply, so the test waits for the stored id instead
        // of checking right after the click.
        waitFor(() -> context.getSharedPreferences("info", 0).getString("id", null) != null);
        assertEquals("1", context.getSharedPreferences("info", 0).getString("id", null));
        assertEquals("demo", context.getSharedPreferences("info", 0).getString("UserName", null));
    }

    @Test
    public void logoutFromMyPageClearsLoginAndReturnsToLogin() {
        loginAs("1", "demo");
        MainActivity main = start(MainActivity.class);
        MyFragment my = fragment(main, MyFragment.class);
        waitFor(() -> text(my, R.id.tv_first_login).equals("demo"));
        afterQueuedTasks(); // the page loads its header more than once: let every load land before leaving

        // Quitting clears the stored id, toasts and resets the header during the click itself, so
        // the assertions after it do not wait.
        click(my.getView(), R.id.ll_first_quit);
        assertNull(context.getSharedPreferences("info", 0).getString("id", null));
        assertEquals("已退出登录", lastToast());
        assertEquals("点击登录", text(my, R.id.tv_first_login));
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginOfAccountWithoutEmailAndPhoneCompletesRegistration() throws Exception {
        // Example: a stamp of 1234567 gives phone "139" + "01234567" = "13901234567", because %08d
        // pads the stamp to eight digits.
        String stamp = Long.toString(System.nanoTime() % 100000000L);
        String name = "reg" + stamp, email = "reg" + stamp + "@example.com", phone = "139" + String.format("%08d", Long.parseLong(stamp));
        // The new account has no e-mail and no phone, which is what makes login route to
        // RegisterThirdActivity with the account id as "userId".
        int id = insertUser(name);
        try {
            LoginActivity login = start(LoginActivity.class);
            ((EditText) login.findViewById(R.id.et_login_username)).setText(name);
            ((EditText) login.findViewById(R.id.et_login_password)).setText("pw" + stamp);
            click(login.getWindow().getDecorView(), R.id.bt_login);
            Intent next = awaitStarted(login);
            assertEquals(RegisterThirdActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(id), next.getStringExtra("userId"));

            RegisterThirdActivity register = start(RegisterThirdActivity.class, next);
            View root = register.getWindow().getDecorView();
            ((EditText) register.findViewById(R.id.et_register_third_email)).setText(email);
            ((EditText) register.findViewById(R.id.et_register_third_telphone)).setText(phone);
            click(root, R.id.bt_send_third_code);
            // The code is read from the sms_code row that the server wrote for this phone, not
            // from the screen.
            String code = waitForSmsCode(phone);
            ((EditText) register.findViewById(R.id.et_register_third_code)).setText(code);
            // Registration can only pass once the client holds the sent code, so the register
            // button is retried until another answer comes back.
            registerWhenCodeArrived(register);
            waitFor(register::isFinishing);
            assertEquals(String.valueOf(id), context.getSharedPreferences("info", 0).getString("id", null));
            assertEquals(name, context.getSharedPreferences("info", 0).getString("UserName", null));
            assertEquals(email, context.getSharedPreferences("info", 0).getString("email", null));

            // Robolectric does not deliver activity results by itself, so the register screen's
            // result code and intent are handed to login, which must then finish and open
            // MainActivity.
            shadowOf(login).receiveResult(next, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
            assertTrue(login.isFinishing());
            assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

            // The information screen must show the e-mail that registration just stored, which
            // shows the account row changed as well as the preferences.
            MyInformationActivity info = start(MyInformationActivity.class);
            waitFor(() -> text(info, R.id.tv_info_email).equals(email));
            assertEquals(name, text(info, R.id.tv_info_name1));
        } finally {
            // Both deletes sit in finally, so the user and the code row go away even when an
            // assertion above fails.
            sql("DELETE FROM users WHERE id = ?", id);
            sql("DELETE FROM sms_code WHERE tel = ?", phone);
        }
    }

    @Test
    public void registrationRefusesBadEmailWrongCodeAndTakenEmailOrPhone() throws Exception {
        // The "userId" extra of "5" only has to be present, because the first refusal is made on
        // the client before any request.
        Intent intent = new Intent(context, RegisterThirdActivity.class).putExtra("userId", "5");
        RegisterThirdActivity register = start(RegisterThirdActivity.class, intent);
        View root = register.getWindow().getDecorView();
        EditText email = register.findViewById(R.id.et_register_third_email);
        EditText phone = register.findViewById(R.id.et_register_third_telphone);
        email.setText("not-an-email");
        click(root, R.id.bt_register_third);
        // The format check is local, so the toast is there right after the click.
        assertEquals("邮箱格式不正确！", lastToast());

        String stamp = Long.toString(System.nanoTime() % 100000000L);
        String tel = "137" + String.format("%08d", Long.parseLong(stamp));
        email.setText("new" + stamp + "@example.com");
        phone.setText(tel);
        click(root, R.id.bt_send_third_code);
        String code = waitForSmsCode(tel);
        ((EditText) register.findViewById(R.id.et_register_third_code)).setText("x" + code);
        click(root, R.id.bt_register_third);
        assertEquals("验证码不正确", lastToast());

        ((EditText) register.findViewById(R.id.et_register_third_code)).setText(code);
        // With the correct code in place, an e-mail that an existing account already uses is
        // refused by the server.
        email.setText("demo@example.com");
        registerWhenCodeArrived(register);
        waitFor(() -> "邮箱已存在！".equals(lastToast()));

        email.setText("new" + stamp + "@example.com");
        // This number belongs to an existing account, so the server must answer with the
        // phone-taken toast.
        phone.setText("13800000001");
        click(root, R.id.bt_register_third);
        waitFor(() -> "电话号已存在！".equals(lastToast()));
        // None of the refusals may close the screen.
        assertFalse(register.isFinishing());
        sql("DELETE FROM sms_code WHERE tel = ?", tel);
    }

    @Test
    public void forgetLinkRecoversUserNameAndSendsPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.tv_login_forget);
        Intent next = nextStarted(login);
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, next);
        View root = forget.getWindow().getDecorView();
        ((EditText) forget.findViewById(R.id.et_fp_mail)).setText("lisi@example.com");
        // Asking by mail fills et_fp_username with the account's user name once the reply arrives.
        click(root, R.id.bt_fp_tijiaoun);
        EditText userName = forget.findViewById(R.id.et_fp_username);
        waitFor(() -> userName.getText().toString().equals("lisi"));

        ((EditText) forget.findViewById(R.id.et_fp_email)).setText("lisi@example.com");
        click(root, R.id.bt_fp_tijiao);
        waitFor(() -> "密码已发至您的邮箱或手机，请注意查收！".equals(lastToast()));
        // After a successful send the submit button stays disabled.
        assertFalse(forget.findViewById(R.id.bt_fp_tijiao).isEnabled());
    }

    @Test
    public void passwordRecoveryRefusesBadUnknownOrMismatchedInput() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        View root = forget.getWindow().getDecorView();
        EditText findMail = forget.findViewById(R.id.et_fp_mail);
        findMail.setText("lisi@example");
        click(root, R.id.bt_fp_tijiaoun);
        assertEquals("邮箱格式不正确！", lastToast());

        findMail.setText("nobody@example.com");
        click(root, R.id.bt_fp_tijiaoun);
        waitFor(() -> "邮箱未注册".equals(lastToast()));
        // An unknown mail leaves the user name field empty.
        assertEquals("", text(forget, R.id.et_fp_username));

        ((EditText) forget.findViewById(R.id.et_fp_email)).setText("lisi@example.com");
        click(root, R.id.bt_fp_tijiao);
        // An empty user name is refused locally, so no wait is needed.
        assertEquals("您的用户名不能为空！", lastToast());

        ShadowToast.reset();
        ((EditText) forget.findViewById(R.id.et_fp_username)).setText("demo");
        click(root, R.id.bt_fp_tijiao);
        waitFor(() -> "用户名或邮箱错误！".equals(lastToast()));
        // A refused send leaves the button enabled, unlike the successful send in the test above.
        assertTrue(forget.findViewById(R.id.bt_fp_tijiao).isEnabled());

        // Without this reset the "邮箱未注册" toast from the earlier lookup would satisfy the wait
        // below at once.
        ShadowToast.reset();
        ((EditText) forget.findViewById(R.id.et_fp_email)).setText("nobody@example.com");
        click(root, R.id.bt_fp_tijiao);
        waitFor(() -> "邮箱未注册".equals(lastToast()));
        assertTrue(forget.findViewById(R.id.bt_fp_tijiao).isEnabled());
    }

    @Test
    public void fourTabsShowTheirDataWhenLoggedIn() {
        loginAs("1", "demo");
        MainActivity main = start(MainActivity.class);
        // When logged in, the launcher starts no other screen.
        assertNull(nextStarted(main));
        IndexFragment index = fragment(main, IndexFragment.class);
        SocialPage social = fragment(main, SocialPage.class);
        DynamicFragment dynamic = fragment(main, DynamicFragment.class);
        MyFragment my = fragment(main, MyFragment.class);

        // The index list must fill with at least five items from the server.
        waitFor(() -> adapterCount(index.getView().findViewById(R.id.recycler_view)) >= 5);
        RecyclerView friends = social.getView().findViewById(R.id.recycler_friend);
        waitFor(() -> adapterCount(friends) >= 2 && shows(friends, "lisi"));
        waitFor(() -> shows(dynamic.getView(), "demo") && adapterCount(dynamic.getView().findViewById(R.id.recycler_dynamic_circle)) > 2); // header, posts, footer
        waitFor(() -> text(my, R.id.tv_first_login).equals("demo"));
    }

    @Test
    public void versionCheckOffersUpdateOnlyWhenServerVersionIsHigher() throws Exception {
        loginAs("1", "demo");
        start(MainActivity.class);
        // The fixed pause gives the version check time to answer, and with only the stub's own
        // version rows no dialog may appear.
        settle(1000);
        assertNull(ShadowDialog.getLatestDialog());

        // A row with version_code 2 must make the next launch offer the update.
        int row = insertVersion(2);
        try {
            start(MainActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            // The row is removed as soon as the dialog appears, before the dialog's assertions
            // run.
            sql("DELETE FROM app_version WHERE id = ?", row);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本，是否立即更新？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The dialog cannot be dismissed with back, so only its two buttons close it.
        assertFalse(shadowOf((Dialog) dialog).isCancelable());
    }

    @Test
    public void publishMenuOpensEachOfItsScreens() {
        MainActivity loggedOut = start(MainActivity.class);
        // The login redirect is taken off first, so the next nextStarted on this activity reads an
        // intent from the publish menu.
        nextStarted(loggedOut);
        centreButton(loggedOut).performClick();
        // Logged out, the centre button only toasts and opens no menu.
        assertEquals("请先登录！", lastToast());

        loginAs("1", "demo");
        MainActivity main = start(MainActivity.class);
        // Each pair is a view id inside the popup and the activity that clicking it must start.
        Object[][] items = {
                {R.id.iv_friend, DynamicPublishActivity.class}, {R.id.iv_gongxu, DemandPublishActivity.class},
                {R.id.iv_creatcircle, CreatCircleActivity.class}, {R.id.iv_chengguo, IndexMoreActivity.class},
                {R.id.iv_zixun, UpLoadZixunActivity.class}, {R.id.iv_talk, TalkPublishActivity.class},
                {R.id.iv_video, UpLoadActivity.class}, {R.id.iv_publish_hightechnology, HighTechnologyActivity.class},
                {R.id.iv_publish_most, MOSTActivity.class}, {R.id.iv_publish_manufacturing, CManufacturingActivity.class},
                {R.id.iv_publish_gongxu, DemandListActivity.class}, {R.id.iv_more, MoreClassificationActivity.class}};
        for (Object[] item : items) {
            centreButton(main).performClick();
            // The menu is opened again for each item because clicking an item closes it.
            PopupWindow popup = popup();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById((Integer) item[0]).performClick();
            assertFalse(popup.isShowing());
            Intent next = nextStarted(main);
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            // Two targets carry a "标签名" bundle extra, and only these two have their extra checked.
            if (item[1] == IndexMoreActivity.class) {
                assertEquals("成果动态", next.getBundleExtra("标签名").getString("tagsname"));
            } else if (item[1] == DemandListActivity.class) {
                assertEquals("http://www.demo-service.example/mobileweb/web/demand.aspx", next.getBundleExtra("标签名").getString("url1"));
            }
        }
    }

    // ---------------------------------------------------------------- steps

    /** Waits until the AsyncTasks queued so far (they run one after another) have run and their replies are handled. */
    private static void afterQueuedTasks() {
        // SERIAL_EXECUTOR runs tasks in the order they were handed in, so this marker runs only
        // after every task queued before it, and idle then runs the main-looper work those tasks
        // posted.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        idle();
    }

    private static View centreButton(MainActivity main) {
        // The centre publish button is the third child (index 2) of the bottom tab bar.
        return ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(2);
    }

    /** Whether a shown view under root displays the text. */
    private static boolean shows(View root, String text) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (root.getVisibility() != View.VISIBLE) return false;
        // The match is by substring, so "demo" is also found inside "demo123".
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The code that SendYanZhengMa sent to the phone (the text message the user reads). */
    private static String waitForSmsCode(String phone) {
        String[] code = new String[1];
        // The lambda cannot assign a local variable, so the code read by each poll is kept in a
        // one-slot array, and the wait ends once a row exists.
        waitFor(() -> (code[0] = sqlOne("SELECT code FROM sms_code WHERE tel = ?", phone)) != null);
        return code[0];
    }

    /** Clicks register until the client has the sent code (before that it answers "验证码不正确" at once). */
    private static void registerWhenCodeArrived(RegisterThirdActivity register) {
        // Each try clears the last toast first, so an old wrong-code toast cannot stop the loop
        // early, and it also stops when no toast shows at all.
        waitFor(() -> {
            ShadowToast.reset();
            click(register.getWindow().getDecorView(), R.id.bt_register_third);
            return !"验证码不正确".equals(lastToast());
        });
    }

    /** An account as a third-party login leaves it: no e-mail and no phone. */
    private static int insertUser(String name) {
        // The password repeats the stamp that follows the three-letter prefix, so "reg1234567"
        // gets "pw1234567", the same password the registration test types.
        return insert("INSERT INTO users (username, password) VALUES (?, ?)", name, "pw" + name.substring(3));
    }

    private static int insertVersion(int code) {
        return insert("INSERT INTO app_version (url, version_code) VALUES (?, ?)", "http://www.demo-service.example/app-release.apk", code);
    }

    private static String sqlOne(String sql, Object... args) {
        try (PreparedStatement ps = StubServer.connection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first column of the first row is read, and no row gives null, which
                // waitFor treats as not yet.
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            // A database error becomes an AssertionError, so it fails the test instead of having
            // to be declared.
            throw new AssertionError(e);
        }
    }
}
