/*
 * Base class for the Robolectric tests that drive the app against a local WebService process.
 * Before each test it starts that service as a separate JVM on a free port, waits until the
 * service answers on its output, and sends the app's HTTP traffic to it by setting the JVM-wide
 * proxy properties. The helpers work together: post writes to the service directly, waitFor runs
 * the main looper until a condition holds, and next follows the intents the app fires. logIn
 * chains them to reach HomeActivity. A new process for each test means no server data carries over
 * between tests.
 */
package com.brimeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brimeren.network.WebAPICallingClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh backend stand-in (stubs/WebService.java), which the app reaches
 * through the JVM's proxy settings, and follows the app from screen to screen by its intents.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * logIn signs up and then logs in with these same values, so the two must stay equal.
     */
    static final String EMAIL = "ann@example.com", PASSWORD = "secret1";

    private Process backend;
    Application app;

    @Before
    public void startBackend() throws Exception {
        int port;
        // Binding to port 0 makes the OS choose a free port. The socket is closed before the child
        // process starts so that the child can bind the port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Uses the java binary of the JDK that runs the tests. The path stubs/WebService.java is
        // relative, so the tests must run from the project root.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Merging stderr into stdout means readLine below also returns when the child writes only
        // error output.
        backend = new ProcessBuilder(java, "stubs/WebService.java", String.valueOf(port)).redirectErrorStream(true).start();
        // readLine blocks until the child prints its first line, or returns null if the child
        // exits first. The proxy is only set after this, so no request can reach a port nobody is
        // listening on.
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        assertNotNull("the backend stand-in did not start", line);
        // These are system-wide properties that apply to plain http URLs. Every test sets them
        // again with its own port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        // Ending the process throws away everything the service kept in memory. The next test
        // therefore starts with ids from 1 again.
        backend.destroy();
    }

    /** Posts straight to the stand-in, to set up or look at what it keeps. */
    static JSONObject post(String method, String... keysAndValues) {
        HashMap<String, String> form = new HashMap<>();
        // Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException, and
        // a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) form.put(keysAndValues[i], keysAndValues[i + 1]);
        // Only the "data" object of the reply is returned. It is null if the reply has none.
        return new WebAPICallingClass().performPostCallDirect("", form, method).optJSONObject("data");
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls for up to 15 seconds. Each round runs the queued main-looper tasks so that
        // callbacks posted from background work are delivered before the condition is checked.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The latest toast is the most useful clue when a screen never appears.
        fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void awaitToast(String text) {
        // Only the latest toast is compared. A matching toast that a later one has replaced is not
        // seen.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the activity that the app started last, as the platform would, and checks its class. */
    <T extends Activity> T next(Class<T> type) {
        // peek leaves the intent queued. getNextStartedActivity then removes it, so the next call
        // to next sees the activity started after this one.
        waitFor(type.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the intent the app sent, so its extras reach
        // the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Signs up on the stand-in and logs in through LoginActivity, which opens HomeActivity. */
    HomeActivity logIn() {
        // On a fresh service this account becomes UID "1", which the tests use as user_id.
        post("signup", "username", "Ann", "email", EMAIL, "password", PASSWORD);
        // Granted before any activity is built, so the app's location permission checks pass from
        // the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edittext, EMAIL);
        type(login, R.id.edittext1, PASSWORD);
        click(login, R.id.button);
        return next(HomeActivity.class);
    }
}
