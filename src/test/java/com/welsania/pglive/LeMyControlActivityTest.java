package com.welsania.pglive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ble.bind.R;
import app.ble.protocol.PacketBuilder;
import app.storage.Prefs;
import cn.welsania.blelight.activity.LeHelpActivity;
import cn.welsania.blelight.net.WebAPIClient;
import licence.LicenceServer;

/** Job 11: the control screen, opened as the device list opens it, with the shadows as the controller. */
@RunWith(RobolectricTestRunner.class)
public class LeMyControlActivityTest {
    private static final String MAC = "11:22:33:44:55:66";
    private static final String ID = "1a2b3c4d";

    private final PacketBuilder packets = new PacketBuilder();
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    private LeMyControlActivity activity;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic characteristic;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] last() {
        return written.get(written.size() - 1);
    }

    /** The controller answers with a notification: its id, then the command code at offset 5. */
    @SuppressWarnings("deprecation")
    private void reply(int cmd) {
        characteristic.setValue(new byte[] {(byte) 0x90, 0x1a, 0x2b, 0x3c, 0x4d, (byte) cmd, 1, 0});
        app.onCharacteristicChanged(gatt, characteristic);
        idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void type(Dialog d, int id, String text) {
        ((EditText) (d == null ? activity.findViewById(id) : d.findViewById(id))).setText(text);
    }

    /** The screen as the device list opens it. */
    private ActivityController<LeMyControlActivity> open() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.welsania.pglive", LeMyControlActivity.class.getName())
                .putExtra("device_id", ID).putExtra("mac_address", MAC).putExtra("phone", "13800000000")
                .putExtra("vip_code", "").putExtra("vip_code_date", "");
        ActivityController<LeMyControlActivity> screen = Robolectric.buildActivity(LeMyControlActivity.class, intent).setup();
        activity = screen.get();
        return screen;
    }

    /** The latest connection the screen opened comes up. */
    private void connect() {
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt device = shadowOf(gatt);
        characteristic = BleBindTest.addControllerService(device);
        app = device.getGattCallback();
        // Keeps every frame the controller takes, then hands each event on to the app.
        device.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }
            @SuppressWarnings("deprecation")
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                written.add(c.getValue());
                app.onCharacteristicWrite(g, c, status);
            }
        });
        device.notifyConnection(MAC);
        idle();
    }

    @Test
    public void controlsTheControllerBehindItsPassword() throws Exception {
        open();
        assertFalse(activity.findViewById(R.id.panel).isSelected());

        // Connected: notifications on, then the stored (default) password is checked.
        connect();
        assertTrue(activity.isConnected());
        assertTrue(activity.findViewById(R.id.panel).isSelected());
        assertArrayEquals(packets.buildCheckPassword("555555"), last());

        // With the default password, open is refused with the warning.
        int sent = written.size();
        click(R.id.iconOpen);
        assertEquals("安全提醒", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog().dismiss();
        assertEquals(sent, written.size());

        // Wrong password: the dialog asks, the typed one is sent and stored once accepted (cmdCheckPassword).
        reply(0xFF);
        Dialog passwordDialog = dialog();
        type(passwordDialog, R.id.edit, "654321");
        passwordDialog.findViewById(R.id.btn_confirm).performClick();
        assertArrayEquals(packets.buildCheckPassword("654321"), last());
        reply(0x79);
        assertEquals("654321", Prefs.getScopedString(activity, ID, "password", null));

        // Now open, close and stop go to the controller with that password.
        click(R.id.iconOpen);
        assertArrayEquals(packets.buildOpen(ID, "654321"), last());
        click(R.id.iconClose);
        assertArrayEquals(packets.buildClose(ID, "654321"), last());
        click(R.id.iconStop);
        assertArrayEquals(packets.buildStop(ID, "654321"), last());

        // Rename a button by long press.
        activity.findViewById(R.id.iconOpen).performLongClick();
        idle();
        type(dialog(), R.id.edit, "卷帘门");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("卷帘门", ((TextView) activity.findViewById(R.id.labelOpen)).getText().toString());

        // Font choice.
        click(R.id.prevFontButton);
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("黑体", ((TextView) activity.findViewById(R.id.labelFont)).getText().toString());

        // Change password: sent with the old one, stored once the controller confirms.
        click(R.id.nextFontButton);
        type(null, R.id.edPassword1, "111222");
        type(null, R.id.edPassword2, "111222");
        click(R.id.buttonOK);
        assertArrayEquals(packets.buildChangePassword(ID, "654321", "111222"), last());
        reply(0x50);
        assertEquals("111222", Prefs.getScopedString(activity, ID, "password", null));

        // Text -> dot matrix: the head frame, then 16-byte rows ("A" and "B" are 8x16 cells).
        sent = written.size();
        click(R.id.backButton);
        type(null, R.id.editTextHan, "AB");
        click(R.id.submitButton);
        for (int i = 0; i < 100 && written.size() < sent + 3; i++) Thread.sleep(50);
        assertEquals(sent + 3, written.size());
        assertArrayEquals(packets.buildMatrixFrames(ID, "111222", new byte[32]).get(0), written.get(sent));
        assertEquals(16, written.get(sent + 1).length);

        // Reset password: the verify page asks the licence server, which refuses; nothing is sent.
        try (LicenceServer server = new LicenceServer(0)) {
            WebAPIClient.setBaseUrl(server.url());
            sent = written.size();
            click(R.id.nextFontButton);
            click(R.id.resetButton);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            type(null, R.id.editTextCode, "12345678");
            click(R.id.verifyButton);
            TextView message = null;
            for (int i = 0; i < 100 && message == null; i++) {
                Thread.sleep(50);
                idle();
                TextView shown = dialog().findViewById(android.R.id.message);
                if (shown != null && LicenceServer.REFUSAL.contentEquals(shown.getText())) message = shown;
            }
            assertTrue("the refusal is shown", message != null);
            assertEquals(sent, written.size());
        }

        // Cancel on the verify page opens the help page.
        click(R.id.cancelButton);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeHelpActivity.class.getName(), help.getComponent().getClassName());
        LeHelpActivity helpPage = Robolectric.buildActivity(LeHelpActivity.class, help).setup().get();
        assertEquals("帮助", helpPage.getTitleText());
        assertEquals("file:///android_asset/help.html", shadowOf((android.webkit.WebView) helpPage.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The link drops after a typed password was refused: reconnected, the stored one is checked and kept. */
    @Test
    public void droppedLinkReconnectsWithTheStoredPassword() {
        open();
        connect();
        reply(0xFF);
        type(dialog(), R.id.edit, "000000");
        dialog().findViewById(R.id.btn_confirm).performClick();
        reply(0xFF);
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        connect();
        assertArrayEquals(packets.buildCheckPassword("555555"), last());
        reply(0x79);
        assertNull(Prefs.getScopedString(activity, ID, "password", null));
    }

    /** Recreated on the edit page: the page, its title and the way back stay, and the panel still hears the link. */
    @Test
    public void recreatedScreenKeepsItsPage() {
        ActivityController<LeMyControlActivity> screen = open();
        click(R.id.backButton);
        activity = screen.recreate().get();
        assertEquals("编辑", activity.getTitleText());
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        connect();
        assertTrue(activity.findViewById(R.id.panel).isSelected());
    }
}
