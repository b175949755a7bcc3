package com.garviro.cyvod.net;

import android.content.Intent;
import android.widget.EditText;

import com.garviro.cyvod.net.activity.LoginActivity;
import com.garviro.cyvod.net.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The start: launcher, login and the main tabs. */
public class StartJobsTest extends AppTest {

    @Test
    public void launcherSendsLoggedOutUserToLoginAndLoginWritesPreferences() {
        MainActivity main = start(MainActivity.class);
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        ((EditText) login.findViewById(R.id.et_login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
        click(login.getWindow().getDecorView(), R.id.bt_login);
        waitFor(() -> lastToast() != null);
        assertNull(context.getSharedPreferences("info", 0).getString("id", null));

        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        click(login.getWindow().getDecorView(), R.id.bt_login);
        waitFor(() -> context.getSharedPreferences("info", 0).getString("id", null) != null);
        assertEquals("1", context.getSharedPreferences("info", 0).getString("id", null));
        assertEquals("demo", context.getSharedPreferences("info", 0).getString("UserName", null));
    }
}
