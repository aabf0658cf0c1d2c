/*
 * Exercises SettingsActivity through its views against a SettingsManager seeded before each test.
 * The list's row 0 holds the server URL and rows 1 onward hold the stored networks in order. Edits
 * made through rows and dialogs are checked in storage and on screen. The send flow chains several
 * steps in order: the send click starts the scanner, the scan result leads to the Bluetooth enable
 * request, and answering yes opens a socket on which the test plays the gateway.
 */
package se.altevel.sensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import se.altevel.sensation.activity.ScannerActivity;
import se.altevel.sensation.activity.SettingsActivity;
import se.altevel.sensation.model.DeployMessage;
import se.altevel.sensation.model.NetworkSetting;
import se.altevel.sensation.model.NetworkSettingsRequest;
import se.altevel.sensation.storage.SettingsManager;

/**
 * Settings as a user works them, and sending the enabled networks to a gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsManager mSettings;
    private SettingsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // The settings are reset and seeded before the activity is built, so the activity reads
        // this data when it creates its list.
        mSettings = TestSupport.freshSettings();
        mSettings.setServerUrl("http://localhost:8080/a");
        mSettings.addNetworkSetting(new NetworkSetting("Home", "secret", "WPA2"));
        mSettings.addNetworkSetting(new NetworkSetting("Office", "key", "WEP"));
        mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void serverUrlIsShownEditedAndSaved() {
        // Row 0 is the server URL row; network rows start at 1, so row(2) is the second stored
        // network.
        TextView serverUrl = row(0).findViewById(R.id.server_url);
        assertEquals("http://localhost:8080/a", serverUrl.getText().toString());

        serverUrl.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = dialog.findViewById(R.id.server_url);
        assertEquals("http://localhost:8080/a", edit.getText().toString());
        edit.setText("http://localhost:9090/b");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that the save posted by the dialog's button has run before the
        // asserts.
        ShadowLooper.idleMainLooper();

        assertEquals("http://localhost:9090/b", mSettings.getServerUrl());
        assertEquals("http://localhost:9090/b", serverUrl.getText().toString());
        // Saving a new URL marks the activity's result as OK.
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
    }

    @Test
    public void networksAreDisabledDeletedAndEdited() {
        assertEquals("Office", ((TextView) row(2).findViewById(R.id.network_name)).getText().toString());
        // Toggling the switch on row 2 writes the flag of stored index 1, which is one less than
        // the row.
        row(2).findViewById(R.id.network_enabled).performClick();
        assertFalse(mSettings.getNetworkSettings().get(1).enabled);
        assertEquals(1, mSettings.getEnabledNetworkSettings().size());

        // Deleting "Home" shifts "Office" to index 0 and to row 1.
        row(1).findViewById(R.id.delete_button).performClick();
        List<NetworkSetting> stored = mSettings.getNetworkSettings();
        assertEquals(1, stored.size());
        assertEquals("Office", stored.get(0).ssid);

        // Clicking a network row opens an edit dialog prefilled with that network's SSID and
        // password.
        row(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText ssid = dialog.findViewById(R.id.network_ssid);
        assertEquals("Office", ssid.getText().toString());
        assertEquals("key", ((EditText) dialog.findViewById(R.id.network_password)).getText().toString());
        ssid.setText("Lab");
        dialog.findViewById(R.id.save_button).performClick();

        stored = mSettings.getNetworkSettings();
        assertEquals(1, stored.size());
        assertEquals("Lab", stored.get(0).ssid);
        // Editing the SSID leaves the stored encryption method unchanged.
        assertEquals("WEP", stored.get(0).encryptionMethod);
        assertEquals("Lab", ((TextView) row(1).findViewById(R.id.network_name)).getText().toString());
    }

    @Test
    public void sendsEnabledNetworksToScannedGatewayOnceBluetoothIsOn() throws Exception {
        // "Office" is disabled so that only "Home" should reach the gateway.
        mSettings.setNetworkSettingEnabled(false, 1);
        // Bluetooth starts off so the flow has to pass through the system enable request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        mActivity.findViewById(R.id.button_send_to_gateway).performClick();
        // These helpers consume the started intents in order: first the scanner, then the
        // Bluetooth enable request.
        TestSupport.scanned(mActivity, "g;00:11:22:AA:BB:CC;7");
        TestSupport.bluetoothEnabledOnRequest(mActivity);

        // This is the same shadow socket the app opened for that address, so its streams connect
        // the test to the app.
        BluetoothSocket socket = TestSupport.gatewaySocket("00:11:22:AA:BB:CC");
        final PipedInputStream fromApp = shadowOf(socket).getOutputStreamSink();
        // The app writes from its Bluetooth thread, so the test waits until bytes arrive.
        TestSupport.waitFor(() -> fromApp.available() > 0);
        // Messages are one JSON envelope per line, so readLine takes exactly one.
        DeployMessage sent = new Gson().fromJson(new BufferedReader(new InputStreamReader(fromApp)).readLine(), DeployMessage.class);
        NetworkSettingsRequest request = (NetworkSettingsRequest) sent.getMessageObjectInstance();
        assertEquals("ADD", request.registrationType);
        assertEquals(1, request.networkSettings.size());
        assertEquals("Home", request.networkSettings.get(0).ssid);

        PipedOutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        // A 500 status shows the add-failed toast and a 200 status the success toast; the newline
        // ends each message.
        toApp.write("{\"MessageType\":\"NetworkSettingsResponse\",\"MessageObject\":\"{\\\"Status\\\":500}\"}\n".getBytes());
        TestSupport.waitFor(() -> mActivity.getString(R.string.network_settings_add_failed).equals(ShadowToast.getTextOfLatestToast()));
        toApp.write("{\"MessageType\":\"NetworkSettingsResponse\",\"MessageObject\":\"{\\\"Status\\\":200}\"}\n".getBytes());
        TestSupport.waitFor(() -> mActivity.getString(R.string.network_settings_add_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badlyFormattedGatewayCodeShowsDialogAndScansAgain() {
        mActivity.findViewById(R.id.button_send_to_gateway).performClick();
        TestSupport.scanned(mActivity, "http://localhost:8080/a");
        TestSupport.wrongFormatConfirmed(mActivity);
        // After the wrong-format alert is confirmed, the activity starts the scanner again.
        assertEquals(ScannerActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    private View row(int position) {
        RecyclerView list = (RecyclerView) mActivity.findViewById(R.id.settings_list);
        // Robolectric gives the RecyclerView no layout pass on its own. Measuring and laying it
        // out at 480x800 creates holders for the visible positions; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue(holder != null);
        return holder.itemView;
    }
}
