/*
 * Tests the main screen's device list against a local account server seeded with DATA. openMain
 * starts that server, logs in as A and waits for four rows before each test. row idles, measures
 * and lays out the list so findViewByPosition returns a view; text, menu and choose build on it.
 * device reads the server's current state for an id, and drawer fires a navigation item. Tests
 * change server.data directly and then check the screen or the server.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.syneno.p2p.model.P2PDevices;
import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.core.base.user.DeviceIdHelper;
import p2p.live.sdk.core.LiveSdk;
import server.AccountServer;

/** Jobs 3, 4, 5 and 18: the main screen's device list, its row actions and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends ServerTestBase {
    /**
     * A owns three devices, two cameras and one BLE controller, and B shares CAM00002 with A. Rows
     * sort newest first by bind or share date: 2024-03-01 BLE, 2024-02-01 share, 2024-01-01
     * CAM00001, 2023-12-01 CAM00003.
     */
    static final String DATA = "{\"accounts\":[\"" + A + "\",\"" + B + "\"],\"devices\":["
            + "{\"deviceId\":\"CAM00001\",\"title\":\"门口\",\"owner\":\"" + A + "\",\"bindDate\":\"2024-01-01 08:00:00\"},"
            + "{\"deviceId\":\"CAM00003\",\"title\":\"车库\",\"owner\":\"" + A + "\",\"bindDate\":\"2023-12-01 08:00:00\"},"
            + "{\"deviceId\":\"BLE00001\",\"title\":\"卷帘门\",\"owner\":\"" + A + "\",\"bindDate\":\"2024-03-01 08:00:00\","
            + "\"ble\":true,\"bleName\":\"LE-1\",\"mac\":\"AA:BB\"},"
            + "{\"deviceId\":\"CAM00002\",\"title\":\"客厅\",\"owner\":\"" + B + "\",\"bindDate\":\"2024-01-05 08:00:00\"}],"
            + "\"shares\":[{\"shareId\":\"S1\",\"deviceId\":\"CAM00002\",\"owner\":\"" + B + "\",\"account\":\"" + A + "\","
            + "\"title\":\"客厅\",\"date\":\"2024-02-01 08:00:00\"}]}";
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openMain() throws Exception {
        startServer(DATA);
        loginAs(A);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recyclerView);
        // Four rows: A's three devices plus the share; B's own binding does not appear.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Measured with no limits and laid out 4000 px tall, so all four rows are created and
        // findViewByPosition finds each one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private List<String> menu(int position) {
        // Opens the row's popup and reads back the latest popup Robolectric shows.
        row(position).findViewById(R.id.moreButton).performClick();
        List<String> items = new ArrayList<>();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) items.add(popup.getMenu().getItem(i).getTitle().toString());
        return items;
    }

    private void choose(int position, String item) {
        menu(position);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem menuItem = popup.getMenu().getItem(i);
            // Fires every item with a matching title; with no match nothing happens and the step
            // passes silently.
            if (menuItem.getTitle().toString().equals(item)) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menuItem);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DeviceListFragment fragment() {
        return (DeviceListFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private AccountServer.Device device(String id) {
        // Null once the device is gone, which the deletion checks wait for.
        return server.data.devices.stream().filter(d -> d.deviceId.equals(id)).findFirst().orElse(null);
    }

    private void drawer(int itemId) {
        NavigationView navigation = main.findViewById(R.id.navigationView);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsBleSharedAndBoundRowsNewestFirstWithOfflineCameras() throws Exception {
        // Camera statuses arrive after the list loads, so the test waits for row 2 to read offline
        // before checking the rest.
        waitFor(() -> text(2, R.id.statusText).equals("离线"));
        String[] names = {"卷帘门", "客厅", "门口", "车库"};
        for (int i = 0; i < 4; i++) assertEquals(names[i], text(i, R.id.name));
        // The BLE row shows no status text.
        assertEquals("", text(0, R.id.statusText));
        assertEquals("离线", text(1, R.id.statusText));
        assertEquals("离线", text(3, R.id.statusText));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.shareTag).getVisibility());
        // A row that is not shared hides its tag with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.shareTag).getVisibility());
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("帐号：" + A, ((TextView) header.findViewById(R.id.accountView)).getText().toString());
        assertEquals("当前版本 V1.0 build 1", ((TextView) header.findViewById(R.id.versionView)).getText().toString());
    }

    @Test
    public void tapOnTheEmptyListReloadsIt() throws Exception {
        AccountServer.Device bound = device("CAM00001");
        server.data.devices.clear();
        server.data.shares.clear();
        // With the server emptied, a refresh leaves no rows and shows the empty view; the device
        // is added back only after that.
        fragment().onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        server.data.devices.add(bound);
        View emptyView = main.findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        // Tapping the empty view reloads the list and picks up the one device.
        emptyView.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void cameraWhoseDeviceSideReportedItselfShowsOnline() throws Exception {
        // The device reports itself connected before the refresh, so CAM00001 in row 2 shows
        // online while CAM00003 in row 3 stays offline.
        LiveSdk.deliver("Connect", "", "CAM00001");
        try {
            fragment().onRefresh();
            waitFor(() -> text(2, R.id.statusText).equals("在线"));
            waitFor(() -> text(3, R.id.statusText).equals("离线"));
        } finally {
            LiveSdk.deliver("Offline", "", "CAM00001"); // reachability outlives the test
        }
    }

    @Test
    public void expiredTokenGoesBackToLogin() throws Exception {
        // Logs the token out on the server while the app still holds it, so the next refresh is
        // rejected.
        ApiClient.logout(DeviceIdHelper.getInstance().getToken(app));
        waitFor(() -> server.log.contains("POST /user/logout"));
        fragment().onRefresh();
        // The rejected refresh closes the main screen, opens the login screen and clears the
        // stored token.
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(DeviceIdHelper.getInstance().getToken(app));
    }

    @Test
    public void rowActionsChangeTheServer() throws Exception {
        choose(2, "重命名");
        // Renaming an owned row changes the device's title; renaming the shared row changes the
        // share's title instead.
        enter("书房");
        waitFor(() -> "书房".equals(device("CAM00001").title));
        choose(1, "重命名");
        enter("客厅2");
        waitFor(() -> "客厅2".equals(server.data.shares.get(0).title));

        choose(2, "分享");
        Intent share = nextStarted();
        assertEquals(ShareByDeviceActivity.class.getName(), share.getComponent().getClassName());
        // Sharing opens ShareByDeviceActivity with the row's device id.
        assertEquals("CAM00001", share.getStringExtra("deviceId"));

        choose(3, "过户机主");
        enter(B);
        // Moves the paused looper's clock 1.3 s ahead so delayed work from the dialog runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        waitForToast("已发送验证码");
        // Reads the code the server issued to B for "move" and enters it.
        enter(smsCode(B, "move"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        waitForToast("过户成功");
        assertEquals(B, device("CAM00003").owner);

        choose(2, "删除设备");
        waitFor(() -> device("CAM00001") == null);
        choose(1, "取消分享");
        waitFor(() -> server.data.shares.isEmpty());
        // One row is left, BLE00001: CAM00001 was deleted, CAM00003 went to B and the share was
        // cancelled.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void menuPerRowKindAndTransferPhoneLength() throws Exception {
        // Menu items differ by row kind: the BLE row, the shared row and an owned camera.
        assertEquals(List.of("重命名", "删除设备"), menu(0));
        assertEquals(List.of("重命名", "取消分享"), menu(1));
        assertEquals(List.of("分享", "过户机主", "重命名", "删除设备"), menu(2));
        choose(3, "过户机主");
        // A ten-digit number is refused before any code is requested, so the server holds no
        // "move" code for it.
        enter("1380000000");
        waitForToast("请输入正确的手机号码");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertNull(smsCode("1380000000", "move"));
    }

    @Test
    public void statusReplacesRowOnlyOnChange() throws Exception {
        waitFor(() -> text(2, R.id.statusText).equals("离线"));
        DeviceListFragment fragment = fragment();
        // A one-element array lets the anonymous observer count changes.
        int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changes[0]++;
            }
        });
        // Repeating the current status sends no change, a new status sends exactly one, and an
        // unknown id sends none.
        fragment.updateStatus("CAM00001", P2PDevices.Status.OFFLINE);
        assertEquals(0, changes[0]);
        fragment.updateStatus("CAM00001", P2PDevices.Status.ONLINE);
        assertEquals(1, changes[0]);
        assertEquals("在线", text(2, R.id.statusText));
        fragment.updateStatus("GONE0001", P2PDevices.Status.ONLINE);
        assertEquals(1, changes[0]);
    }

    @Test
    public void logoutDeleteAccountAndVideoGallery() throws Exception {
        drawer(R.id.menuVideoGallery);
        Intent gallery = nextStarted();
        // The gallery item starts an ACTION_VIEW intent for the video directory type.
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals("vnd.android.cursor.dir/video", gallery.getType());

        drawer(R.id.menuDeleteAccount);
        // button1 is the dialog's positive button.
        dialog().findViewById(android.R.id.button1).performClick();
        waitForToast("已发送验证码");
        enter(smsCode(A, "delete"));
        waitFor(main::isFinishing);
        assertFalse(server.data.accounts.contains(A));
        // Deleting the account removes A and every device A owned, then returns to login with no
        // token.
        assertTrue(server.data.devices.stream().noneMatch(d -> d.owner.equals(A)));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(DeviceIdHelper.getInstance().getToken(app));
    }

    @Test
    public void logoutDropsTokenAndOpensLogin() throws Exception {
        // Kept so the server can be asked with this token after the app has dropped it.
        String token = DeviceIdHelper.getInstance().getToken(app);
        drawer(R.id.menuLogout);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(DeviceIdHelper.getInstance().getToken(app));
        XDefaultResponse reply = null;
        // Retries up to 100 times, 10 ms apart, until the server answers 405 for the old token,
        // since the logout request runs after the screen has already closed.
        for (int i = 0; i < 100 && (reply == null || reply.getCode() != 405); i++) {
            Thread.sleep(10);
            reply = ApiClient.getInstance().getDevices(token).execute().body();
        }
        assertEquals(405, reply.getCode());
    }
}
