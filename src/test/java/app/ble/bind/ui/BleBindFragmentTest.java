package app.ble.bind.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import app.ble.BleClient;
import app.ble.bind.R;
import app.ble.protocol.PacketBuilder;

/** Job 10's fragment part: scan, tap, password (default, then typed), nickname, bind, final step. */
@RunWith(RobolectricTestRunner.class)
public class BleBindFragmentTest {
    /** The smallest host step: binding on the server is the concrete screen's part. */
    public static class Bind extends BleBindFragment {
        String bound;

        @Override
        public void startBinding(String id, String bleName, String nickName, String address, boolean isDefaultPwd) {
            bound = id + " " + bleName + " " + nickName + " " + address + " " + isDefaultPwd;
            showStep4();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void bindsAScannedControllerAfterItsPasswordIsAccepted() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(device).setName("YC-3");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Bind fragment = new Bind();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();

        // Step 1 lists the scanned controller; a tap connects.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("YC-3", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(0).performClick();

        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt controller = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleClient.Companion.getSERVICE_UUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BleClient.Companion.getCHARACTERISTIC_UUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(BleClient.Companion.getCLIENT_CONFIG_UUID(), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        controller.addDiscoverableService(service);
        BluetoothGattCallback app = controller.getGattCallback();
        controller.notifyConnection(device.getAddress());
        idle();

        // The default password goes first; the controller refuses it, the dialog asks for another.
        assertArrayEquals(new PacketBuilder().buildReset("555555"), controller.getLatestWrittenBytes());
        characteristic.setValue(new byte[] {(byte) 0x90, 0x1a, 0x2b, 0x3c, 0x4d, (byte) 0xFF, 1, 0});
        app.onCharacteristicChanged(gatt, characteristic);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("654321");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertArrayEquals(new PacketBuilder().buildReset("654321"), controller.getLatestWrittenBytes());

        // Accepted: step 3 shows the controller's id; the first nickname is chosen and bound.
        characteristic.setValue(new byte[] {(byte) 0x90, 0x1a, 0x2b, 0x3c, 0x4d, 0x79, 1, 0});
        app.onCharacteristicChanged(gatt, characteristic);
        idle();
        assertEquals("1a2b3c4d", ((TextView) activity.findViewById(R.id.textId)).getText().toString());
        activity.findViewById(R.id.bindButton).performClick();
        idle();
        assertEquals("1a2b3c4d YC-3 卷帘门 11:22:33:44:55:66 false", fragment.bound);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step4).getVisibility());
        activity.findViewById(R.id.finishButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
