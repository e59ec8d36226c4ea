/*
 * Checks the camera side's rules: query-string parsing, reading recording names from the device's
 * saved list, picking videos by time, mapping connection codes and network state, the record
 * timer, saving a finished recording to MediaStore, and online checks. Several tests set up state
 * through LiveDeviceController for device "CAM9" and read it back. Others replace platform
 * services with Robolectric shadows or a test ContentProvider.
 */
package com.syneno.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.syneno.p2p.control.LiveDeviceController;
import com.syneno.p2p.control.StorageHelper;
import com.syneno.p2p.model.P2PDevices;
import com.syneno.p2p.model.VideoData;
import com.syneno.p2p.net.NetUtils;
import com.syneno.p2p.online.OnlineChecker;
import com.syneno.p2p.views.TimeCountDown;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import p2p.live.sdk.core.LiveSdk;

public class P2PRulesTest extends P2PTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseParamsSplitsPairsAtTheirFirstEquals() {
        // Each pair splits at its first '=', so "peer=a=b" keeps "a=b". A repeated key keeps its
        // last value, and a pair with no '=' throws StringIndexOutOfBoundsException.
        Map<String, String> params = LiveDeviceController.parseParams("peer=a=b&through=1&through=2");
        assertEquals("a=b", params.get("peer"));
        assertEquals("2", params.get("through"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> LiveDeviceController.parseParams("broken"));
    }

    /**
     * Writes one name per line into the selected device's backup file, which getVideoList then
     * reads.
     */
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
        // Two name forms parse: yyyyMMdd-HHmmss@... and yyyy-MM-dd_HH-mm-ss_x_y. A dashed date
        // without the trailing parts, an impossible month and a name with no date are dropped,
        // leaving 2 of 5.
        List<VideoData> videos = controllerWithList("20240305-070809@x.mp4", "2024-03-05_07-08-09_0_1",
                "2024-03-05_07-08-09", "2024-13x-05_07-08-09_0_1", "nodate@x").getVideoList();
        assertEquals(2, videos.size());
        assertEquals("2024/03/05 07:08:09", videos.get(0).getFormatName());
        assertEquals("2024/03/05 07:08:09", videos.get(1).getFormatName());
        // Calendar months count from 0, so comparing with MARCH checks that the month is not off
        // by one.
        assertEquals(Calendar.MARCH, videos.get(1).getCalendar().get(Calendar.MONTH));
    }

    /**
     * Milliseconds are zeroed so the bounds compare exactly with times parsed from names.
     */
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
        // Both bounds are exclusive: the recordings at exactly 1 March 00:00 and 3 March 00:00 are
        // left out, and 2 March 12:00 stays.
        for (VideoData video : controller.getVideosBetween(at(1, 0), at(3, 0))) names.add(video.getFileName());
        assertEquals(Arrays.asList("20240302-120000@b"), names);
    }

    @Test
    public void netUtilsMapCodesAndNetworks() {
        // Codes 128 to 130 each have their own name, and another code such as 7 gives "Relay"; NAT
        // type codes give Chinese labels, with a separate one for 99.
        assertEquals("P2P", NetUtils.getConnectionType("128"));
        assertEquals("LAN", NetUtils.getConnectionType("129"));
        assertEquals("NRelay", NetUtils.getConnectionType("130"));
        assertEquals("Relay", NetUtils.getConnectionType("7"));
        assertEquals("对称NAT", NetUtils.describeNatType("8"));
        assertEquals("穿透", NetUtils.describeNatType("99"));

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // With no Wi-Fi info and an LTE radio type, the network counts as 4G; with no active
        // network at all, the result is NETWORK_NONE.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(NetUtils.NETWORK_4G, NetUtils.getNetworkType(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(NetUtils.NETWORK_NONE, NetUtils.getNetworkType(context));
    }

    @Test
    public void recordTimerFormatsHoursMinutesSeconds() {
        TimeCountDown timer = new TimeCountDown(context, null);
        // 3725 s = 1 h 2 min 5 s. Hours are not capped at two digits, so 360000 s shows 100.
        assertEquals("01 : 02 : 05", timer.formatTime(3725));
        assertEquals("00 : 00 : 00", timer.formatTime(0));
        assertEquals("100 : 00 : 00", timer.formatTime(360000));
    }

    @Test
    public void recordTimerResetStopsEveryCountStarted() throws Exception {
        TimeCountDown timer = new TimeCountDown(context, null);
        // Two starts before a single reset check that reset stops both counts, not only the last
        // one.
        timer.startCountDown();
        timer.startCountDown();
        Thread.sleep(200); // the first ticks are in
        timer.reset();
        // Waiting past a one-second tick and then running the main looper would expose any count
        // still updating the text.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", timer.getText().toString());
    }

    /** A MediaStore whose entries open read-only, so every write fails as on a full card. */
    public static class FullMediaStore extends ContentProvider {
        /**
         * Values passed to insert, kept for the test to read.
         */
        ContentValues inserted;
        @Override public boolean onCreate() { return true; }
        /**
         * insert records its values and returns the URI with "/1" appended, so the caller has an
         * entry to open.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { inserted = values; return Uri.withAppendedPath(uri, "1"); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aRecordingGoesInAsMp4AndStaysStagedWhenItsCopyFails() throws Exception {
        // Registers the provider under the MediaStore authority, so the controller's inserts reach
        // it.
        FullMediaStore store = Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        LiveDeviceController.initialize(context, "CAM9");
        File staged = new File(context.getExternalCacheDir(), "rec.mp4");
        Files.write(staged.toPath(), new byte[4096]);
        // The SDK event for a stopped recording, with error=0 and the staged file's path.
        LiveSdk.deliver("RecordStopVideo", "error=0&path=" + staged, "CAM9");
        assertEquals("video/mp4", store.inserted.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // After the failed copy the staged file must remain, and the latest toast shows the
        // save-failure text.
        assertTrue(staged.exists());
        assertEquals("保存录像失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineCheckerReportsCamerasButNotBleDevicesEvenWhenReleased() throws Exception {
        List<String> offline = new ArrayList<>();
        OnlineChecker checker = new OnlineChecker(context) {
            @Override public void onOnline(String deviceId) { }
            @Override public void onLoginFailed(String deviceId) { }
            @Override public void onOffline(String deviceId) { offline.add(deviceId); }
        };
        // One camera and one BLE device; only the camera may be reported offline.
        checker.start(Arrays.asList(new P2PDevices("CAM1"),
                P2PDevices.createLeDevice("LE1", "door", "", "ble", "00:11", "", "")));
        // Released once the engine has taken the check; its answer comes after.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("P2PEngine").stream().noneMatch(l -> l.msg.startsWith("check")); i++) Thread.sleep(20);
        checker.release();
        // Runs the main looper in 20 ms steps, for up to about 2 s, until an offline report
        // arrives.
        for (int i = 0; i < 100 && offline.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        // The camera's answer still arrives after release, and the BLE device never appears.
        assertEquals(Arrays.asList("CAM1"), offline);
    }
}
