/*
 * Drives the camera screens under Robolectric: the live view, the shared device's info screen, the
 * settings screen, the recordings list and the SD-card player. Camera events go in through
 * LiveSdk.deliver, and outgoing SDK calls are checked by polling log lines under the "LiveSdk"
 * tag. Each test starts from liveView, which opens the live screen and then delivers "Connect".
 * follow clicks a button, checks which activity it started and opens that intent through open.
 * Every controller from open lands in opened, so back pops the newest screen and closeScreens
 * tears down whatever is left, newest first.
 */
package com.syneno.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.p2p.control.StorageHelper;
import com.welsania.pglive.LivePlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import p2p.live.sdk.core.LiveSdk;

/** Jobs 12-14 through the real screens; the camera is played through the SDK's event callback. */
public class P2PScreensTest extends P2PTestBase {
    /**
     * Device id put in every intent and event here; it is also the suffix of the "HVGA_WIDTH_"
     * preference key.
     */
    static final String CAM = "CAM1";
    /**
     * A full sync_setting message. The tests expect storage shown as 12.35 GB free of 29.80 GB,
     * the mirror switch off at level 1, the record switch stored as on, and "sdcard" true, which
     * one test flips to false.
     */
    static final String SETTINGS = "{\"command\":\"sync_setting\",\"settings\":{\"time\":\"2024/01/02 03:04:05\","
            + "\"info\":{\"type\":\"ipc\",\"model\":\"M1\",\"hardwareVersion\":\"H1\",\"firmwareVersion\":\"F1\","
            + "\"mac\":\"aa:bb\",\"ip\":\"192.168.1.9\",\"wifi\":\"home\"},\"storage\":{\"totalSize\":29.8,\"freeSize\":12.345},"
            + "\"pir\":{\"enable\":true,\"level\":3,\"ready\":true,\"sensor\":[true,false,true]},"
            + "\"mir\":{\"enable\":false,\"level\":1},\"record\":{\"enable\":true,\"level\":11,\"sdcard\":true}}}";
    /**
     * Controllers in the order their screens were opened; back and closeScreens always take from
     * the end.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Reverse order destroys screens opened later, such as the player, before the live view
        // they came from.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        LiveSdk.deliver("Offline", "", CAM); // reachability outlives the test
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // attached when the controller is stored.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Runs main-looper work posted during start-up, so callers see the screen's first state.
        idle();
        return controller.get();
    }

    /** Back from the screen opened last. */
    void back() {
        // Removing before destroying keeps closeScreens from destroying this screen a second time.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        idle();
    }

    static void idle() {
        // Robolectric's main looper is paused, so posted runnables run only when it is idled like
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the SDK stand-in to log a call holding every given part. */
    static void assertSdkCall(String... parts) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about 2 seconds, so calls that reach the log later still
        // count before the test fails.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LiveSdk")) {
                boolean all = true;
                // A line matches only when it contains every part, in any order; any line logged
                // earlier in the same test also matches.
                for (String part : parts) all &= item.msg.contains(part);
                if (all) return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no SDK call with " + String.join(", ", parts));
    }

    Activity liveView(boolean shared) {
        // "is_share" picks the shared or owned path; the settings button leads to the info screen
        // when true and to the settings screen when false.
        Intent intent = new Intent().putExtra("deviceId", CAM).putExtra("is_share", shared)
                .putExtra("vip_vode", "").putExtra("vip_vode_date", "");
        Activity live = open(LivePlayerActivity.class, intent);
        // "Connect" is delivered after the screen is open, so its online state and its
        // "get_video_definition" request are both checked right after this call.
        LiveSdk.deliver("Connect", "", CAM);
        return live;
    }

    <T extends Activity> T follow(Activity from, int buttonId, Class<T> type) {
        from.findViewById(buttonId).performClick();
        // Takes the intent the click started; it is consumed, so a second call returns the next
        // one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    @Test
    public void liveViewGoesOnlineAndTakesTheDevicesDefinition() throws Exception {
        Activity live = liveView(false);
        TextView status = live.findViewById(Ids.statusText);
        // Once connected, the status text is empty and only its colour shows the online state.
        assertEquals("", status.getText().toString());
        assertEquals(live.getColor(ColorIds.online), status.getCurrentTextColor());
        assertSdkCall("sendMessage", "get_video_definition");

        // Mode 11 at 1920x1080 should give the definition label, save the width under
        // "HVGA_WIDTH_CAM1" in the "hello" preferences, and log setDisplaySize with "11, 1920,
        // 1080".
        LiveSdk.deliver("Message", "{\"command\":\"get_video_definition\",\"mode\":11,\"width\":1920,\"height\":1080}", CAM);
        assertEquals("高清", ((TextView) live.findViewById(Ids.definitionText)).getText().toString());
        assertEquals(1920, live.getSharedPreferences("hello", 0).getInt("HVGA_WIDTH_" + CAM, 0));
        assertSdkCall("setDisplaySize", "11, 1920, 1080");

        View menu = live.findViewById(Ids.roundMenu);
        // A 100x100 layout gives fixed coordinates; each touch lands 5 px inside one edge, halfway
        // along it.
        menu.layout(0, 0, 100, 100);
        float[][] touches = {{50, 5}, {95, 50}, {50, 95}, {5, 50}}; // top, right, bottom, left
        // PTZ values expected for top, right, bottom and left, in that order: 2, 5, 3, 4.
        int[] directions = {2, 5, 3, 4};
        for (int i = 0; i < 4; i++) {
            long t = SystemClock.uptimeMillis();
            // Only an ACTION_UP event is sent; it alone must trigger the set_PTZ message for that
            // region.
            menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, touches[i][0], touches[i][1], 0));
            assertSdkCall("set_PTZ", "\"value\":" + directions[i]);
        }

        LiveSdk.deliver("Offline", "", CAM);
        // After "Offline" the status shows text again, the offline label.
        assertEquals("离线", status.getText().toString());
    }

    @Test
    public void syncedSettingsShowOnTheSharedDevicesInfoScreen() {
        Activity live = liveView(true);
        LiveSdk.deliver("Message", SETTINGS, CAM);
        // The synced settings are saved to the default preferences: record enable becomes
        // "switchRecord", and "listRT" holds the string "3".
        assertTrue(PreferenceManager.getDefaultSharedPreferences(live).getBoolean("switchRecord", false));
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(live).getString("listRT", null));

        Activity info = follow(live, Ids.settingsButton, DeviceInfoActivity.class);
        RecyclerView rows = info.findViewById(Ids.recyclerView);
        // Row 0 shows storage: 12.345 free is formatted as 12.35 and 29.8 total as 29.80. Row 2
        // shows the device's IP.
        assertEquals("可用 12.35 GB / 总量 29.80 GB", ((TextView) rows.getChildAt(0).findViewById(Ids.valueText)).getText().toString());
        assertEquals("192.168.1.9", ((TextView) rows.getChildAt(2).findViewById(Ids.valueText)).getText().toString());
    }

    @Test
    public void settingsSendTheirCommandsOnceTheCameraReportsACard() throws Exception {
        Activity live = liveView(false);
        // Same settings, but with no SD card reported.
        LiveSdk.deliver("Message", SETTINGS.replace("\"sdcard\":true", "\"sdcard\":false"), CAM);
        Activity settings = follow(live, Ids.settingsButton, GeneralPreferActivity.class);
        System.gc(); // SharedPreferences holds the screen's listener weakly
        // The preference fragment lives in the settings container; it is looked up after the
        // screen is set up.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(Ids.settingsContainer);
        // Lists changed with the mirror switch off and no card: mirror goes with its switch, record waits for a card.
        Preference record = fragment.findPreference("listRecord"), mirror = fragment.findPreference("listRX");
        // Calls each change listener directly, as a change made on the list would, so no list row
        // is clicked here.
        record.getOnPreferenceChangeListener().onPreferenceChange(record, "12");
        mirror.getOnPreferenceChangeListener().onPreferenceChange(mirror, "2");
        // The mirror change goes out at once with the switch still off and the new level 2.
        assertSdkCall("sendMessage", "\"command\":\"mir\"", "\"enable\":false", "\"level\":2");
        // Without a card, no set_record command has been logged at all, not even for the record
        // list changed above.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LiveSdk")) assertFalse(item.msg.contains("set_record"));

        // Resyncing with "sdcard" true lets the commands that need a card go out.
        LiveSdk.deliver("Message", SETTINGS, CAM);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Positions are rows of the fragment's ListView, so they move if preferences are added or
        // reordered.
        list.performItemClick(null, 2, 0); // "switchRX": the mirror switch, off in the synced settings
        // Turning the mirror on sends the synced level 1, not the level 2 sent earlier.
        assertSdkCall("sendMessage", "\"command\":\"mir\"", "\"enable\":true", "\"level\":1");
        list.performItemClick(null, 11, 0); // "switchRecord"
        assertSdkCall("sendMessage", "\"command\":\"set_record\"");
        list.performItemClick(null, 14, 0); // "cleanSdCard", confirmed
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertSdkCall("sendMessage", "\"command\":\"clean_sdcard\"");
    }

    @Test
    public void recordingsListFromTheDownloadedFileAndATapPlaysOne() throws Exception {
        Activity live = liveView(false);
        Activity files = follow(live, Ids.playbackButton, VideoFileListActivity.class);
        // Opening the list asks the device for its file list through downloadFile.
        assertSdkCall("downloadFile", CAM);
        // Writes the downloaded list to the backup path that StorageHelper gives for CAM; each
        // line is one recording.
        try (FileWriter writer = new FileWriter(new StorageHelper(files).getBackupPath(CAM))) {
            writer.write("20240102-030405@ch0.mp4\n");
        }
        // "FileFinish" makes the list read that file; idle lets the adapter update.
        LiveSdk.deliver("FileFinish", "", CAM);
        idle();
        RecyclerView rows = files.findViewById(Ids.videoRecycler);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView first = (TextView) rows.getChildAt(0);
        assertEquals("2024/01/02 03:04:05", first.getText().toString());

        first.performClick();
        Intent play = shadowOf(files).getNextStartedActivity();
        // The tapped row passes its full file name as the "fileName" extra.
        assertEquals("20240102-030405@ch0.mp4", play.getStringExtra("fileName"));
        Activity player = open(SDCardVideoPlayActivity.class, play);
        assertSdkCall("play_back_video", "20240102-030405@ch0.mp4");
        // The progress bar shows until the first "VideoStatus" report arrives, then it is hidden
        // with GONE.
        assertEquals(View.VISIBLE, player.findViewById(Ids.progressBar).getVisibility());
        LiveSdk.deliver("VideoStatus", "bitrate=900&frmrate=15&frmplay=30&frmkeycount=2&frmtotal=99", CAM);
        assertEquals(View.GONE, player.findViewById(Ids.progressBar).getVisibility());

        // Back to the live view: its connection stays open and the camera's replies reach it.
        back();
        // Pops the player, then the list, leaving the live view open.
        back();
        LiveSdk.deliver("Message", "{\"command\":\"get_video_definition\",\"mode\":11,\"width\":1280,\"height\":720}", CAM);
        // The live view still takes new definitions: 1280 now replaces 1920 in the stored width.
        assertEquals("高清", ((TextView) live.findViewById(Ids.definitionText)).getText().toString());
        assertEquals(1280, live.getSharedPreferences("hello", 0).getInt("HVGA_WIDTH_" + CAM, 0));
    }

    @Test
    public void recordingsListTakesTheFilterAfterRotation() {
        liveView(false);
        // Built directly with an "id" extra instead of through follow, then added to opened so it
        // is torn down with the rest.
        ActivityController<VideoFileListActivity> files = Robolectric.buildActivity(VideoFileListActivity.class,
                new Intent().putExtra("id", CAM)).setup();
        opened.add(files);
        // recreate() destroys and rebuilds the activity as a rotation would. The test only checks
        // that choosing the filter item afterwards does not throw.
        files.recreate();
        shadowOf(files.get()).clickMenuItem(Ids.menuFilter);
    }
}
