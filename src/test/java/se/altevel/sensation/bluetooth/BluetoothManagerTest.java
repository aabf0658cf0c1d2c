/*
 * Checks how BluetoothManager.connect handles refusals and failures, with the listener's callbacks
 * recorded as strings in mEvents. A bad or null address and a missing adapter end in alerts, while
 * a disabled adapter is reported to the listener. A failed socket connect shows an alert whose
 * positive button retries the connect. The test then waits on the main looper until the retry
 * reports the connection.
 */
package se.altevel.sensation.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import se.altevel.sensation.R;
import se.altevel.sensation.TestSupport;
import se.altevel.sensation.model.DeployMessage;

/**
 * The Bluetooth link's refusals and failures as BluetoothManager shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {

    private static final String MAC = "00:11:22:AA:BB:CC";

    /**
     * Each listener callback appends one entry, so a test can check both which callbacks fired and
     * how many.
     */
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;
    private BluetoothManager mManager;
    private BluetoothAdapter mAdapter;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mManager = new BluetoothManager(mActivity, new BluetoothManager.BluetoothListener() {
            @Override
            public void onBluetoothNotEnabled() {
                mEvents.add("not enabled");
            }

            @Override
            public void onBluetoothConnected(String macAddress) {
                mEvents.add("connected " + macAddress);
            }

            @Override
            public void onBluetoothMessage(DeployMessage message) {
                mEvents.add(message.messageType);
            }
        });
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is on by default here; each test switches off only what it means to test.
        shadowOf(mAdapter).setEnabled(true);
    }

    @Test
    public void refusesWithoutAdapterWhenOffAndWithoutAValidAddress() {
        // A null address and a five-octet address both get the not-found alert, and neither one
        // reaches the listener.
        mManager.connect(null);
        assertLatestAlert(R.string.alert_bluetooth_device_not_found);
        mManager.connect("00:11:22:AA:BB");
        assertLatestAlert(R.string.alert_bluetooth_device_not_found);

        shadowOf(mAdapter).setEnabled(false);
        mManager.connect(MAC);
        assertEquals("[not enabled]", mEvents.toString());

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // The adapter is still off at this point, yet the result is the not-supported alert and no
        // second "not enabled" event. So the support check runs before the enabled check.
        mManager.connect(MAC);
        assertLatestAlert(R.string.alert_bluetooth_not_supported);
        assertEquals(1, mEvents.size());
    }

    @Test
    public void failedConnectOffersARetryThatConnects() throws Exception {
        BluetoothSocket socket = TestSupport.gatewaySocket(MAC);
        // The shadow socket fails its connect once closed; reset gives the next connect a new one.
        socket.close();

        mManager.connect(MAC);
        TestSupport.waitFor(() -> mActivity.getString(R.string.alert_bluetooth_connect_failed)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A failed connect reports nothing to the listener; it only shows the alert.
        assertEquals(0, mEvents.size());

        // The reset is needed before the retry so the next connect gets a fresh, unclosed socket.
        ShadowBluetoothDevice.reset();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> mEvents.contains("connected " + MAC));
    }

    private void assertLatestAlert(int messageId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(messageId), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }
}
