package com.welsania.pglive;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.fragment.BaseListFragment;
import server.AccountServer;

/**
 * The screens of messages, family, sharing and provisioning against the account server stand-in,
 * logged in as PHONE.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreensTestBase extends ServerTestBase {
    protected static final String PHONE = A;
    private ActivityController<MainActivity> main;

    @Before
    public void login() throws Exception {
        startServer("{}");
        loginAs(PHONE);
    }

    /** The main screen with its device list; closed after the test, so that it hears no later events. */
    protected MainActivity openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Opens a screen from the main screen's drawer. */
    protected <T extends Activity> T openFromDrawer(int item, Class<T> type) {
        MainActivity main = openMain();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Pulls the list down as a user does; a failed reload says so and the indicator stops. */
    protected static void refreshAndSeeItFail(BaseListFragment list) throws InterruptedException {
        SwipeRefreshLayout refresh = list.getView().findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        list.onRefresh();
        waitForToast("无法访问服务");
        assertFalse(refresh.isRefreshing());
    }

    protected AccountServer.Device addDevice(String deviceId, String owner) {
        AccountServer.Device device = new AccountServer.Device();
        device.deviceId = deviceId;
        device.title = "Door";
        device.owner = owner;
        server.data.devices.add(device);
        return device;
    }

    /** A family member of PHONE's account. */
    protected void addMember(String id, String name) {
        AccountServer.Member member = new AccountServer.Member();
        member.owner = PHONE;
        member.id = id;
        member.name = name;
        server.data.family.add(member);
    }

    /** A message event of the device, with the video file named, if any, and a picture. */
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

    /** Waits until the dialog shown last has this message. */
    protected static void waitForDialog(String message) throws InterruptedException {
        waitFor(() -> dialog() != null && dialog().findViewById(android.R.id.message) != null
                && message.equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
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
