package com.welsania.pglive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 9: Wi-Fi provisioning from the main screen's menu. The camera's end of TCP 10086 is this
 * test's own listener, reached at the Wi-Fi network's gateway (loopback here; the phone's own
 * address is another loopback one).
 */
public class ProvisioningTest extends ScreensTestBase {
    private static final String CAMERA = "CAM12345678";
    private ServerSocket camera;
    private ActivityController<APConfActivity> configScreen;
    /**
     * Filled by the camera thread and read by the test thread, hence copy-on-write.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a value the test sets before provisioning is seen by the camera thread.
     */
    private volatile String reply = "{\"deviceId\":\"" + CAMERA + "\"}";

    @Before
    public void connectToCamera() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, lowest byte first
        shadowOf(wifi).setDhcpInfo(dhcp);
        // A single WPA2-PSK network named Home, which the settings line must then carry as
        // securityType 2.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        camera = new ServerSocket();
        // Lets the bind succeed while an earlier socket on this port is still closing.
        camera.setReuseAddress(true);
        // The port is the camera's fixed one; another build on this machine may hold it a while.
        for (int tries = 0; !camera.isBound(); tries++) {
            try {
                camera.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 10086));
            } catch (BindException busy) {
                // 240 failures 500 ms apart is about two minutes of waiting before giving up.
                if (tries == 240) throw busy;
                Thread.sleep(500);
            }
        }
        Thread device = new Thread(this::playCamera);
        // Set as a daemon so a thread still blocked in accept cannot keep the test JVM alive.
        device.setDaemon(true);
        device.start();
    }

    /** Takes the ping, then answers the settings line with the camera's id. */
    private void playCamera() {
        try {
            while (true) {
                try (Socket socket = camera.accept()) {
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    received.add(line);
                    // Only the settings line gets an answer; the ping is just recorded, and the
                    // socket closes after each exchange.
                    if (line.contains("ssid")) {
                        socket.getOutputStream().write((reply + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (Exception closed) {
            // The test is over.
        }
    }

    @After
    public void closeCamera() throws Exception {
        // Closing makes accept throw, which ends the camera thread and frees port 10086 for the
        // next test.
        camera.close();
    }

    private long binds() {
        return server.log.stream().filter(l -> l.equals("POST /device/bind")).count();
    }

    /** From the menu through the network check, the ping and the settings to the bind poll. */
    private MainActivity provision() throws Exception {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.menuApConfig);
        // The screen is built from the intent the menu started. Its controller is kept so a test
        // can destroy the screen.
        configScreen = Robolectric.buildActivity(APConfActivity.class, nextStarted()).setup();
        APConfActivity config = configScreen.get();
        View connected = config.findViewById(R.id.wifiConnectedView);
        // Advancing the main looper by a second lets the screen's network check finish and show
        // its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForToast("网络正常！");

        config.findViewById(R.id.wifiConnectButton).performClick();
        // Waits for the view to hide after the connect click; by then the camera has recorded the
        // ping as its first line.
        waitFor(() -> connected.getVisibility() == View.INVISIBLE);
        assertEquals("{\"command\":\"ping\"}", received.get(0));

        ((EditText) config.findViewById(R.id.wifiSsidEdit)).setText("Home");
        ((EditText) config.findViewById(R.id.wifiPasswordEdit)).setText("secret");
        config.findViewById(R.id.wifiConfigButton).performClick();
        waitFor(() -> received.size() == 2);
        String settings = received.get(1);
        assertTrue(settings, settings.contains("\"ssid\":\"Home\"") && settings.contains("\"password\":\"secret\"")
                && settings.contains("\"securityType\":2") && settings.contains("\"accessToken\""));
        return main;
    }

    @Test
    public void provisioningBindsAndRefreshesTheDeviceList() throws Exception {
        MainActivity main = provision();
        // The first poll comes 3 s after the camera's reply.
        waitFor(() -> binds() == 1);
        waitForDialog("您已成功绑定设备");
        assertEquals(PHONE, server.data.devices.get(0).owner);
        waitFor(() -> rows(main) == 1);
        // 200 ends the poll.
        Thread.sleep(1500);
        assertEquals(1, binds());
    }

    @Test
    public void leavingThePageStopsTheBindPoll() throws Exception {
        // Errors thrown on background threads after the screen is gone go to this handler and are
        // collected. The previous handler is restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            provision();
            waitFor(() -> {
                ArrayList<View> found = new ArrayList<>();
                dialog().getWindow().getDecorView().findViewsWithText(found, "正在为您绑定设备", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            });
            // Tears the config screen down while the binding dialog is up, before the first poll
            // is due.
            configScreen.pause().stop().destroy();
            // 3.5 s is past the 3 s delay of the first poll, so a poll left running would show up
            // in the count.
            Thread.sleep(3500);
            assertEquals(0, binds());
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void refusedBindShowsTheServersMessage() throws Exception {
        // The camera already belongs to another phone number, so the server refuses the bind.
        addDevice(CAMERA, "13800000009");
        provision();
        waitFor(() -> binds() == 1);
        waitForDialog("设备已被其他账号绑定");
        // A refusal with a message ends the poll too.
        Thread.sleep(1500);
        assertEquals(1, binds());
    }

    @Test
    public void cameraReplyWithoutAnIdFailsTheConfigWithoutPolling() throws Exception {
        // A camera reply with no deviceId; the config must fail and no bind poll may follow.
        reply = "{\"status\":\"ok\"}";
        provision();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "配置失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        Thread.sleep(3500);
        assertEquals(0, binds());
    }
}
