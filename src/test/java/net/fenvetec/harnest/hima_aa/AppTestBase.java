package net.fenvetec.harnest.hima_aa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.common.model.SubMenu;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against one backend stand-in per JVM, whose state is reset
 * before each test. The app finds the stand-in through the "api.url" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("api.url", "http://127.0.0.1:" + server.port() + "/");
        }
        server.store().reset();
    }

    /** Starts the manifest's launcher activity. */
    protected Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Types the credentials into the login screen and taps its button. */
    protected void typeLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_emailid)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** Logs in as the seeded user and returns the main screen with its menu loaded. */
    protected MainActivity login() throws Exception {
        Activity login = launch();
        typeLogin(login, "admin", "admin123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ExpandableListView menu = main.findViewById(R.id.ev_menu);
        waitFor(() -> menu.getExpandableListAdapter() != null);
        return main;
    }

    /** Taps the drawer entry with the sub-menu code and returns the screen it opened. */
    protected Fragment openMenu(MainActivity main, String code) {
        ExpandableListView menu = main.findViewById(R.id.ev_menu);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (code.equals(((SubMenu) adapter.getChild(group, child)).getUdSubMenuNo())) {
                    adapter.getChildView(group, child, false, null, menu).performClick();
                    idle();
                    return main.getSupportFragmentManager().findFragmentById(R.id.frame);
                }
            }
        }
        fail("No menu entry " + code);
        return null;
    }

    /** Runs the main looper until the condition holds, giving the server time to answer. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until no call to the server is pending and every answer is handled. */
    protected void waitForCalls() {
        Dispatcher calls = ((OkHttpClient) RetrofitClientInstance.getRetrofitInstance2().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the steps while the stand-in holds its answers, so they arrive only after the steps. */
    protected void whileServerHolds(Runnable steps) {
        synchronized (server.store()) {
            steps.run();
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest snackbar shown in the activity, or null. */
    protected String snackbarText(Activity activity) {
        TextView text = lastWithId(activity.getWindow().getDecorView(), R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static TextView lastWithId(View view, int id) {
        TextView found = view.getId() == id ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView inner = lastWithId(group.getChildAt(i), id);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
