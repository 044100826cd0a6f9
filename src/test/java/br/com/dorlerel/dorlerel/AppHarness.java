/*
 * Base for the Robolectric UI tests: each test gets a fresh stub backend, BaseUrl pointed at it
 * and no saved login, then starts MainActivity with start or startLoggedIn. Volley answers on its
 * own threads, so waitFor runs the main looper until a condition holds, and alert and
 * clickAndLeave build on it. answerEveryCallWith swaps in a server that returns one fixed body.
 */
package br.com.dorlerel.dorlerel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserUtilSigleton;
import br.com.dorlerel.dorlerel.resource.ServerSingleton;
import br.com.dorlerel.stubs.BackendServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the backend's replacement on a free port and MainActivity as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Credentials that startLoggedIn saves; JobsTest also types them into the login screen.
     */
    static final String CPF = "52998224725";
    static final String PASSWORD = "senha1234";

    protected BackendServer server;
    private HttpServer otherServer;
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, which getPort then reports.
        server = new BackendServer(0);
        // Set before the activity starts, so ServerSingleton's constructor keeps it instead of
        // reading the resource.
        ServerSingleton.BaseUrl = "http://localhost:" + server.getPort() + "/";
        // Clears both the in-memory and the saved login, so start lands on the login screen.
        UserUtilSigleton.getInstance().currentUser = null;
        DataManager.removeUserSettings();
    }

    @After
    public void stopServer() {
        server.stop();
        // Stopped only when a test created it.
        if (otherServer != null) {
            otherServer.stop(0);
        }
    }

    /** Points the app at a server that answers every call with this body and status 200. */
    protected void answerEveryCallWith(String body) throws IOException {
        // A second call replaces the earlier server, so only one stays bound.
        if (otherServer != null) {
            otherServer.stop(0);
        }
        otherServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        otherServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer there is no body, whereas 0 would mean chunked streaming; the
            // empty write then sends nothing.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        otherServer.start();
        // Later requests go here instead of to the stub backend.
        ServerSingleton.BaseUrl = "http://localhost:" + otherServer.getAddress().getPort() + "/";
    }

    protected MainActivity start() {
        // setup runs create, start and resume, as a launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Turns the device: the activity and its fragments are made anew. */
    protected void rotate() {
        // recreate destroys and rebuilds the activity, so the old reference is stale and gets
        // replaced.
        controller.recreate();
        activity = controller.get();
    }

    /** Starts with the seed's user saved as logged in, and waits for home. */
    protected MainActivity startLoggedIn() {
        // Saving settings before start makes onCreate take the logged-in branch.
        DataManager.saveUserSettings(new UserSettings(CPF, PASSWORD, "maria@exemplo.com.br", "MARIA DA SILVA", "61999990000"));
        start();
        // Waits for the entities reply, so tests begin on a filled home list.
        waitFor(() -> list(R.id.entities).getCount() > 0);
        return activity;
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        // 15 seconds bounds each wait, so a missing reply fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        // Idles once before the first check, so work already posted, such as a Volley delivery,
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Sleeps briefly to let the network threads progress; the main looper runs only
                // when idle is called.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a new alert (not a progress dialog), closes it and returns its title and message. */
    protected static String alert() {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so it is excluded; isShowing skips an alert
            // already dismissed.
            return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Title and message joined by '|', e.g. Suporte|enviado; an empty message leaves a
        // trailing '|'.
        String text = shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
        // Once dismissed, the next alert call will not take this dialog as showing.
        dialog.dismiss();
        return text;
    }

    /** Clicks a button that shows a progress dialog, leaves the screen at once, and waits for the reply. */
    protected void clickAndLeave(int id, Runnable leave) {
        view(id).performClick();
        // Captures the progress dialog the click showed before leaving, so the wait is on that one
        // closing.
        Dialog progress = ShadowDialog.getLatestDialog();
        leave.run();
        // Holds once the reply closes the progress dialog, even though its screen is gone.
        waitFor(() -> !progress.isShowing());
    }

    protected <T extends View> T view(int id) {
        // The generic return lets callers assign to any View subtype without a cast; a wrong type
        // throws ClassCastException at the assignment.
        return activity.findViewById(id);
    }

    protected ListView list(int id) {
        return view(id);
    }

    /**
     * setText fires any TextWatcher, so typing into a masked field yields the formatted text.
     */
    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        // Runs posted main-thread work, so the click's effects are visible before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void menu(int id) {
        // Goes through onOptionsItemSelected as a real menu tap would.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        // Null on home, where no fragment fills the frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected void assertAlert(String expected) {
        assertEquals(expected, alert());
    }
}
