/*
 * Runs an AccountServer on a loopback port, loaded from a temp JSON file, or a bare HttpServer
 * that gives every request one fixed reply, and writes its URL into the default shared preferences
 * under ApiClient.BASE_URL_KEY. Both servers are stopped after each test. The helpers idle the
 * Robolectric main looper until a condition holds, read SMS codes back from the server log, log in
 * through ApiClient, and reach into the latest dialog. Call startServer before loginAs, smsCode or
 * anything else that reads server.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.welsania.pglive.api.response.XTokenResponse;
import com.welsania.pglive.network.ApiClient;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import lib.core.base.user.DeviceIdHelper;
import server.AccountServer;

/**
 * Starts the account server stand-in on a free loopback port with the given starting data and
 * points the app's base-URL setting at it.
 */
public abstract class ServerTestBase {
    static final String A = "13800000001";
    static final String B = "13800000002";
    /**
     * Null until startServer runs; smsCode and loginAs dereference it.
     */
    protected AccountServer server;
    private HttpServer odd;
    protected final Application app = RuntimeEnvironment.getApplication();

    protected void startServer(String json) throws Exception {
        Path data = Files.createTempFile("accounts", ".json");
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, and server.url() then carries the port that was
        // actually bound.
        server = new AccountServer(data.toString()).start(0);
        // commit() writes synchronously, so the new base URL is already stored before the next
        // request is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ApiClient.BASE_URL_KEY, server.url()).commit();
    }

    /** Points the app at a server that answers every request with this status and body. */
    protected void answerEverythingWith(int status, String body) throws IOException {
        // Each call replaces the previous server, so a test can switch replies partway through, as
        // the login test does.
        if (odd != null) odd.stop(0);
        odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        odd.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body and 0 would mean chunked. An empty body therefore gives
            // -1, and "{}" gives 2.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        odd.start();
        // Built from the port actually bound; the trailing slash ends the base URL.
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + odd.getAddress().getPort() + "/";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ApiClient.BASE_URL_KEY, url).commit();
    }

    @After
    public void stopServer() {
        // Either server may never have been started in a given test, so each is checked on its
        // own.
        if (server != null) server.stop();
        if (odd != null) odd.stop(0);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of idling plus a 10 ms sleep, which is roughly five seconds.
        for (int i = 0; i < 500; i++) {
            // Idles before each check so that work posted to the main thread, such as a delivered
            // reply, is handled before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        // The last check turns a timeout into a failed assertion with a message, instead of a
        // silent return.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // String.valueOf turns a missing toast (null) into "null", so contains cannot throw.
        // Because it is a substring match, an earlier toast that contains the text also passes.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** The code the stand-in logged as sent to this phone for this purpose. */
    protected String smsCode(String phone, String type) {
        // The last matching line wins, so after several sends the newest code is returned. The
        // result is null if no such line was logged.
        String prefix = "SMS to " + phone + " (" + type + "): ";
        String code = null;
        for (String line : server.log) {
            if (line.startsWith(prefix)) code = line.substring(prefix.length());
        }
        return code;
    }

    /** Logs in through the API, as LoginActivity stores it. */
    protected void loginAs(String phone) throws Exception {
        // Only the log line this writes on the server matters; the reply is not read. execute()
        // runs the call synchronously.
        ApiClient.getInstance().sendCode(phone, "login").execute();
        XTokenResponse body = ApiClient.getInstance().login(phone, smsCode(phone, "login")).execute().body();
        DeviceIdHelper.getInstance().savePhone(app, phone);
        // Stored as type, a space, then the token. For example, type Bearer and token abc give
        // "Bearer abc".
        DeviceIdHelper.getInstance().saveToken(app, body.getData().getTokenType() + " " + body.getData().getAccessToken());
    }

    protected Intent nextStarted() {
        // Robolectric removes the intent it returns, so a second call gives the next started
        // activity, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's field and confirms it. */
    protected static void enter(String text) {
        // Searches the whole dialog window, so an input field nested inside a custom view is still
        // found.
        View root = dialog().getWindow().getDecorView();
        findEdit(root).setText(text);
        // button1 is the AlertDialog's positive button. If the window has no EditText, findEdit
        // gives null and setText throws.
        dialog().findViewById(android.R.id.button1).performClick();
    }

    /**
     * Depth-first search in child order that returns the first EditText it reaches.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
