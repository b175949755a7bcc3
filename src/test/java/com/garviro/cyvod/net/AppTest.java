package com.garviro.cyvod.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.activity.MyInformationActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the stand-in server, the login preferences, waiting for network replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    @Before
    public void startServer() {
        // Runs before each test; context is the Robolectric application.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** Logs the user in as the app's login does, through its "info" preferences. */
    protected void loginAs(String id, String userName) {
        // apply() writes in the background, but later reads of "info" see the values at once.
        context.getSharedPreferences("info", 0).edit()
                .putString("id", id).putString("UserName", userName).putString("userType", "0").apply();
    }

    /** Logs in as LoginActivity leaves it, including the padded user type under "info" (ChooseCircleActivity reads it). */
    protected void login(String id, String name, String type) {
        loginAs(id, name);
        // Overrides userType and stores the type padded to 10 characters, so "2" becomes "2" plus
        // nine spaces. commit() writes synchronously.
        context.getSharedPreferences("info", 0).edit().putString("userType", type)
                .putString("info", String.format("%-10s", type)).commit();
    }

    protected static void idle() {
        // Runs only main-looper tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after 10 seconds. The condition is checked after each idle, so one already true
        // returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Unlike waitFor, this always waits the full time.
     */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles so work posted by the click handler has run before the caller checks.
        idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next started activity of the given class, from any context (adapters start with the application). */
    protected static Intent started(Class<?> type) {
        Intent next;
        // Intents of other classes before the match are taken off the queue and lost.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    protected static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-element array so the lambda can hand back the intent it found.
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first added fragment of the type.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The popup shown last, or null. */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static int adapterCount(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** A detached row view for the position, made and bound by the list's adapter. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h;
        try {
            h = a.createViewHolder(rv, a.getItemViewType(position));
        } catch (IllegalStateException e) {
            return new View(rv.getContext()); // a list header: a view the list already shows
        }
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The given text view's text in every row (null where a row lacks it), each row bound by the list's own adapter. */
    protected static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView tv = row(rv, i).findViewById(id);
            out.add(tv == null ? null : tv.getText().toString());
        }
        return out;
    }

    /** The list's own row view at the position, scrolled into view (for rows whose click reads the adapter position). */
    protected static View shownRow(RecyclerView rv, int position) {
        assertTrue("no row " + position, position >= 0);
        // Scrolls, then waits until the row is laid out and has a view holder.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the given view in every shown row that has it, in list order. */
    protected static List<String> shownTexts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Rows are scrolled to one by one. Rows without a text view for the id are skipped, so the
        // result can be shorter than the list.
        for (int i = 0; i < adapterCount(rv); i++) {
            View v = shownRow(rv, i).findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The user's points as MyInformationActivity shows them. */
    protected static int score() {
        MyInformationActivity info = start(MyInformationActivity.class);
        // Waits until the points show as digits only, so no placeholder text is parsed.
        waitFor(() -> text(info, R.id.tv_info_score).matches("\\d+"));
        return Integer.parseInt(text(info, R.id.tv_info_score));
    }

    /** Fills in the docking form (ChengguoduijieActivity). */
    protected static void fillDocking(Activity form, String name, String company, String phone, String email) {
        ((EditText) form.findViewById(R.id.et_duijie_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_duijie_company)).setText(company);
        ((EditText) form.findViewById(R.id.et_duijie_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_duijie_email)).setText(email);
    }

    /** Ticks the given trade types in the docking form's 对接方式 dialog and confirms. */
    protected static void chooseTradeTypes(Activity form, int... which) {
        click(form.getWindow().getDecorView(), R.id.tv_duijie_type);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Indexes are positions in the dialog's list, starting at 0; the positive button then
        // confirms.
        for (int i : which) dialog.getListView().performItemClick(null, i, i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs SQL on the stand-in server's database (test data). */
    protected static void sql(String sql, Object... args) {
        try (PreparedStatement ps = StubServer.connection().prepareStatement(sql)) {
            // JDBC parameters are numbered from 1.
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Inserts a row into the stand-in server's database; returns its generated key. */
    protected static int insert(String sql, Object... args) {
        try (PreparedStatement ps = StubServer.connection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // Fails the test if the insert produced no generated key.
                assertTrue(keys.next());
                return keys.getInt(1);
            }
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a web-service method directly as the app does (test data); returns the reply's "d". */
    protected static String post(String url, String... keyValues) throws Exception {
        JSONObject info = new JSONObject();
        // Arguments are key, value pairs; an odd count throws an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) info.put(keyValues[i], keyValues[i + 1]);
        // The body is {"info": {...}}, with every value sent as a string.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject().put("info", info).toString()))
                .build();
        // Throws a JSONException if the reply is not JSON or has no "d".
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getString("d");
    }
}
