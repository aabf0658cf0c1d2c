package se.altevel.sensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import se.altevel.sensation.activity.ScannerActivity;
import se.altevel.sensation.storage.SettingsManager;

/**
 * Shared steps of the Robolectric tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * SettingsManager keeps the preferences of the first context it saw; each test has a new
     * application, so the singleton is dropped before each test.
     */
    public static SettingsManager freshSettings() throws Exception {
        Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return SettingsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until the condition holds: the Bluetooth thread posts its results there.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Answers the scanner that the activity started last as the scanner does.
     */
    public static void scanned(Activity activity, String text) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, text));
    }

    /**
     * Checks that the latest alert says the scanned code has the wrong format, then presses its OK.
     */
    public static void wrongFormatConfirmed(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_wrong_format), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Answers the system's request to turn Bluetooth on, which the activity started last, with yes.
     */
    public static void bluetoothEnabledOnRequest(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    /**
     * The shadow RFCOMM socket the app opens to that device; the test plays the gateway on it.
     */
    public static BluetoothSocket gatewaySocket(String macAddress) throws Exception {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }
}
