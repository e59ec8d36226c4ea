package com.welsania.pglive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsania.pglive.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import lib.core.base.user.DeviceIdHelper;
import server.AccountServer;

/**
 * Runs the screens against the account server stand-in, logged in as PHONE.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    static {
        // Retrofit hands replies to the main thread only on an Android VM; the screens touch views
        // in them, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected static final String PHONE = "13800000001";
    protected AccountServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AccountServer(null).start(0);
        server.data.accounts.add(PHONE);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ApiClient.BASE_URL_KEY, server.url()).commit();
        String token = ApiClient.getInstance().fetchToken(PHONE).execute().body().getData().getAccessToken();
        DeviceIdHelper.getInstance().saveToken(app, "Bearer " + token);
        DeviceIdHelper.getInstance().savePhone(app, PHONE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected AccountServer.Device addDevice(String deviceId, String owner) {
        AccountServer.Device device = new AccountServer.Device();
        device.deviceId = deviceId;
        device.title = "Door";
        device.owner = owner;
        server.data.devices.add(device);
        return device;
    }

    /** A message event of the device, with the video file and picture named, if any. */
    protected AccountServer.Event addEvent(String id, String deviceId, String time, String file) {
        AccountServer.Event event = new AccountServer.Event();
        event.id = id;
        event.deviceId = deviceId;
        event.title = "T" + id;
        event.content = "C" + id;
        event.time = time;
        event.file = file;
        event.image = "picture.jpg";
        server.data.events.add(event);
        return event;
    }

    /** Lets the main looper run (replies, posted work) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** The message of the dialog shown last, once one is shown. */
    protected static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Rows of a list, its header and footer included. */
    protected static int rows(Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    protected static void clickRow(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the screen that the activity started for a result. */
    protected static <T extends Activity> T startedForResult(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    protected static void deliverResult(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
