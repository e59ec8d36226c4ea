package com.syneno.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.syneno.p2p.control.LiveDeviceController;
import com.syneno.p2p.control.StorageHelper;
import com.syneno.p2p.model.P2PDevices;
import com.syneno.p2p.model.VideoData;
import com.syneno.p2p.net.NetUtils;
import com.syneno.p2p.online.OnlineChecker;
import com.syneno.p2p.views.TimeCountDown;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class P2PRulesTest extends P2PTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseParamsSplitsPairsAtTheirFirstEquals() {
        Map<String, String> params = LiveDeviceController.parseParams("peer=a=b&through=1&through=2");
        assertEquals("a=b", params.get("peer"));
        assertEquals("2", params.get("through"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> LiveDeviceController.parseParams("broken"));
    }

    private LiveDeviceController controllerWithList(String... names) throws Exception {
        LiveDeviceController controller = LiveDeviceController.initialize(context, "CAM9");
        controller.selectDevice("CAM9");
        try (FileWriter writer = new FileWriter(new StorageHelper(context).getBackupPath("CAM9"))) {
            writer.write(String.join("\n", names));
        }
        return controller;
    }

    @Test
    public void recordingNamesParseToDatesAndOthersAreSkipped() throws Exception {
        List<VideoData> videos = controllerWithList("20240305-070809@x.mp4", "2024-03-05_07-08-09_0_1",
                "2024-03-05_07-08-09", "2024-13x-05_07-08-09_0_1", "nodate@x").getVideoList();
        assertEquals(2, videos.size());
        assertEquals("2024/03/05 07:08:09", videos.get(0).getFormatName());
        assertEquals("2024/03/05 07:08:09", videos.get(1).getFormatName());
        assertEquals(Calendar.MARCH, videos.get(1).getCalendar().get(Calendar.MONTH));
    }

    private static Calendar at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, day, hour, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Test
    public void videosBetweenLeaveOutBothBounds() throws Exception {
        LiveDeviceController controller = controllerWithList(
                "20240301-000000@a", "20240302-120000@b", "20240303-000000@c");
        List<String> names = new ArrayList<>();
        for (VideoData video : controller.getVideosBetween(at(1, 0), at(3, 0))) names.add(video.getFileName());
        assertEquals(Arrays.asList("20240302-120000@b"), names);
    }

    @Test
    public void netUtilsMapCodesAndNetworks() {
        assertEquals("P2P", NetUtils.getConnectionType("128"));
        assertEquals("LAN", NetUtils.getConnectionType("129"));
        assertEquals("NRelay", NetUtils.getConnectionType("130"));
        assertEquals("Relay", NetUtils.getConnectionType("7"));
        assertEquals("对称NAT", NetUtils.describeNatType("8"));
        assertEquals("穿透", NetUtils.describeNatType("99"));

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(NetUtils.NETWORK_4G, NetUtils.getNetworkType2(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(NetUtils.NETWORK_NONE, NetUtils.getNetworkType2(context));
    }

    @Test
    public void recordTimerFormatsHoursMinutesSeconds() {
        TimeCountDown timer = new TimeCountDown(context, null);
        assertEquals("01 : 02 : 05", timer.formatTime(3725));
        assertEquals("00 : 00 : 00", timer.formatTime(0));
        assertEquals("100 : 00 : 00", timer.formatTime(360000));
    }

    @Test
    public void onlineCheckerReportsCamerasButNotBleDevices() {
        List<String> offline = new ArrayList<>();
        OnlineChecker checker = new OnlineChecker(context) {
            @Override public void onOnline(String deviceId) { }
            @Override public void onLoginFailed(String deviceId) { }
            @Override public void onOffline(String deviceId) { offline.add(deviceId); }
        };
        checker.start(Arrays.asList(new P2PDevices("CAM1"),
                P2PDevices.createLeDevice("LE1", "door", "", "ble", "00:11", "", "")));
        for (int i = 0; i < 100 && offline.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        assertEquals(Arrays.asList("CAM1"), offline);
    }
}
