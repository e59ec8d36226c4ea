/*
 * Tests binding a BLE controller from the main screen's menu. controllerInRange gives an enabled
 * adapter one scan result for a named device, grants location permissions and turns on GPS.
 * connect opens the bind screen, taps the first found row, gives the opened GATT a service and
 * reports the connection. It then checks that the default password packet was written. reply feeds
 * the controller's answer through the GATT callback, so it needs the gatt and characteristic
 * fields that connect sets. Bind results are checked on the server's devices.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ble.BleClient;
import app.ble.protocol.PacketBuilder;

/**
 * Job 10: binding a BLE controller from the main screen's menu. Robolectric's Bluetooth shadows
 * play the controller.
 */
public class BleBindTest extends ScreensTestBase {
    /**
     * Remote device built in setup; its address is the MAC the bind test expects on the server.
     */
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    /**
     * Kept so the verify-timeout test can destroy the bind screen mid-verification.
     */
    private ActivityController<LeConfBindActivity> bindScreen;

    @Before
    @SuppressWarnings("deprecation")
    public void controllerInRange() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(device).setName("YC-3");
        // A single scan result, at RSSI -60, so row 0 of the found list is this device.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The bind screen's scan runs with location permissions granted and the GPS provider
        // enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** From the menu to the default password sent to the controller. */
    private LeConfBindActivity connect(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menuBindConfig);
        // Opens the intent that the menu click started.
        bindScreen = Robolectric.buildActivity(LeConfBindActivity.class, nextStarted()).setup();
        LeConfBindActivity bind = bindScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = bind.findViewById(R.id.recyclerView);
        // Measures and lays out the list at 480x800 so its rows exist as child views; otherwise
        // getChildAt(0) would find nothing to click.
        found.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 480, 800);
        found.getChildAt(0).performClick();

        // The GATT opened for this device by the row click.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt controller = shadowOf(gatt);
        // The service is added before the connection is reported, so service discovery after
        // connecting can find it.
        characteristic = addControllerService(controller);
        controller.notifyConnection(device.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        // The first write after connecting is the password check with "555555".
        assertArrayEquals(new PacketBuilder().buildCheckPassword("555555"), controller.getLatestWrittenBytes());
        return bind;
    }

    /** Gives the played controller its service: one writable, notifying characteristic. */
    static BluetoothGattCharacteristic addControllerService(ShadowBluetoothGatt controller) {
        BluetoothGattService service = new BluetoothGattService(BleClient.Companion.getSERVICE_UUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BleClient.Companion.getCHARACTERISTIC_UUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The client-config descriptor is there so notifications can be turned on for the
        // characteristic.
        characteristic.addDescriptor(new BluetoothGattDescriptor(BleClient.Companion.getCLIENT_CONFIG_UUID(), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        controller.addDiscoverableService(service);
        return characteristic;
    }

    /** The controller's reply: its id 1a2b3c4d, and 0x79 accepted or 0xFF a wrong password. */
    private void reply(boolean accepted) {
        // Bytes 1 to 4 are the id, shown as lowercase hex "1a2b3c4d", and byte 5 is the verdict.
        characteristic.setValue(new byte[] {(byte) 0x90, 0x1a, 0x2b, 0x3c, 0x4d, (byte) (accepted ? 0x79 : 0xFF), 1, 0});
        // Calls the app's GATT callback directly, as an incoming notification would, then idles so
        // its main-thread work runs.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsOnTheServerAndShowsTheLastStep() throws Exception {
        MainActivity main = openMain();
        LeConfBindActivity bind = connect(main);
        // A refused default password opens the password dialog.
        reply(false);
        // The default password was refused: the typed one goes out, and the controller takes it.
        ((EditText) dialog().findViewById(R.id.edit)).setText("654321");
        dialog().findViewById(R.id.btn_confirm).performClick();
        // The confirmed dialog writes a new password check with the typed "654321".
        assertArrayEquals(new PacketBuilder().buildCheckPassword("654321"), shadowOf(gatt).getLatestWrittenBytes());
        reply(true);
        // An accepted reply puts the controller's id on the screen.
        assertEquals("1a2b3c4d", ((TextView) bind.findViewById(R.id.textId)).getText().toString());
        // The chosen nickname shows through the selector, untinted, and is the one bound.
        Button chosen = bind.findViewById(R.id.button2);
        chosen.performClick();
        assertTrue(chosen.isSelected());
        // Selected state shows through the selector background, so no tint list is set.
        assertNull(ViewCompat.getBackgroundTintList(chosen));
        bind.findViewById(R.id.bindButton).performClick();
        // Waits until the server has bound the device and the screen shows its last step.
        waitFor(() -> bind.findViewById(R.id.step4).getVisibility() == View.VISIBLE);
        // "车库门" is the nickname from button2, saved as the bound device's title.
        assertEquals("车库门", server.data.devices.get(0).title);
        assertEquals("11:22:33:44:55:66", server.data.devices.get(0).mac);
        // The device list reloads and shows the controller.
        waitFor(() -> rows(main) == 1);
    }

    @Test
    public void wrongVerificationCodeIsRefused() throws Exception {
        MainActivity main = openMain();
        connect(main);
        reply(false);
        // The reset link swaps in a dialog asking for the controller id and a verification code.
        dialog().findViewById(R.id.tv_reset).performClick();
        ((EditText) dialog().findViewById(R.id.edit_id)).setText("1a2b3c4d");
        ((EditText) dialog().findViewById(R.id.edit_code)).setText("xyz");
        dialog().findViewById(R.id.btn_confirm).performClick();
        // The code "xyz" is refused with the quoted message, and nothing is bound.
        waitForDialog("您的验证码是错误的，请联系客服！");
        assertEquals(0, server.data.devices.size());
    }

    /** The verify timeout ends when the link drops (on a Bluetooth thread) and when the screen is left. */
    @Test
    public void verifyTimeoutEndsWithTheLinkAndTheScreen() throws Exception {
        // Collects uncaught exceptions from any thread instead of letting them end the run; the
        // old handler is put back in finally.
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            LeConfBindActivity bind = connect(openMain());
            // Delivers the disconnect from a separate thread, joined before the main looper is
            // idled, so the screen's posted reaction runs here.
            Thread binder = new Thread(() -> shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
            binder.start();
            binder.join();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("连接已断开，请重试", ShadowToast.getTextOfLatestToast());
            // Tapped again, then the screen is left while verifying.
            ((RecyclerView) bind.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
            bindScreen.pause().stop().destroy();
            // Waits 10.5 s, so any timer set for up to that long has fired before the checks.
            Thread.sleep(10500);
            shadowOf(Looper.getMainLooper()).idle();
            // "[]" means no thread threw; the timeout toast must also not have shown.
            assertEquals("[]", thrown.toString());
            assertFalse(ShadowToast.showedToast("长时间无响应，请重试"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
