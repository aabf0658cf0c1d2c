/*
 * Bridges a BluetoothConnector to a user interface. It turns the connector's failure and state
 * callbacks into dialogs on the given Context, and passes the enabled-state, connection and
 * incoming-message events on to a BluetoothListener. connect stores the address so that the retry
 * dialog can later reconnect to the same device. Incoming text is parsed from JSON into a
 * DeployMessage before the listener sees it. The state-change and retry paths both post their
 * dialog work through mHandler and share mBluetoothConnectingDialog, so a later state or failure
 * can close the progress dialog opened while connecting.
 */
package se.altevel.sensation.bluetooth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.google.gson.Gson;

import se.altevel.sensation.R;
import se.altevel.sensation.model.DeployMessage;
import se.altevel.sensation.model.IMessageObject;

public class BluetoothManager implements BluetoothConnector.BluetoothConnectorListener {
    /**
     * Opened when the connector reports STATE_CONNECTING. It is dismissed by any other state or by
     * the retry dialog, and the reference stays set after dismissal.
     */
    private ProgressDialog mBluetoothConnectingDialog;
    private Context mContext;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this manager.
     */
    private Handler mHandler = new Handler();
    private BluetoothConnector mBluetoothConnector;
    /**
     * Last address given to connect, reused by the "try again" button; it is null until connect
     * has been called.
     */
    private String mMacAddress;
    private BluetoothListener mListener;

    public interface BluetoothListener {
        void onBluetoothNotEnabled();

        void onBluetoothConnected(String macAddress);

        void onBluetoothMessage(DeployMessage message);
    }

    public BluetoothManager(Context context, BluetoothListener listener) {
        mContext = context;
        mListener = listener;

        // Registers this object as the connector's listener, so every connector callback arrives
        // in the overrides below.
        mBluetoothConnector = new BluetoothConnector(this);
    }

    public void connect(String macAddress) {
        mMacAddress = macAddress;
        mBluetoothConnector.connect(macAddress);
    }

    public void sendDeployMessage(final IMessageObject message) {
        mBluetoothConnector.sendDeployMessage(message);
    }

    @Override
    public void onBluetoothNotSupported() {
        // Unlike the state and retry paths, this builds the dialog on the calling thread instead
        // of posting through mHandler.
        new AlertDialog.Builder(mContext).setTitle(R.string.alert_title_error).setMessage(R.string.alert_bluetooth_not_supported).setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void onBluetoothNotEnabled() {
        // With no listener the event is simply dropped.
        if (mListener != null)
            mListener.onBluetoothNotEnabled();
    }

    @Override
    public void onBluetoothDeviceNotFound() {
        new AlertDialog.Builder(mContext).setTitle(R.string.alert_title_error).setMessage(R.string.alert_bluetooth_device_not_found).setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void onBluetoothConnectionFailed() {
        displayRetryBluetoothConnectionDialog(R.string.alert_bluetooth_connect_failed);
    }

    @Override
    public void onBluetoothConnectionStateChanged(final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on mHandler's thread, because showing and dismissing dialogs has to happen
                // there.
                if (state == BluetoothConnector.STATE_CONNECTING) {
                    mBluetoothConnectingDialog = ProgressDialog.show(mContext,
                            mContext.getString(R.string.alert_title_connecting),
                            mContext.getString(R.string.alert_bluetooth_connecting));
                } else if (state != BluetoothConnector.STATE_CONNECTING && mBluetoothConnectingDialog != null) {
                    // Every state other than STATE_CONNECTING closes the progress dialog, whether
                    // it reports success or failure.
                    mBluetoothConnectingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBluetoothDeviceConnected(String macAddress) {
        if (mListener != null)
            mListener.onBluetoothConnected(macAddress);
    }

    @Override
    public void onBluetoothMessage(String message) {
        if (mListener != null) {
            // Parsing happens only when a listener exists; text that is not valid JSON makes Gson
            // throw, and nothing here catches it.
            DeployMessage deployMessage = new Gson().fromJson(message, DeployMessage.class);
            mListener.onBluetoothMessage(deployMessage);
        }
    }

    private void displayRetryBluetoothConnectionDialog(final int messageId) {
        mHandler.post(new Runnable() {
            public void run() {
                // Closes any progress dialog first, so the error dialog does not open on top of
                // it.
                if (mBluetoothConnectingDialog != null)
                    mBluetoothConnectingDialog.dismiss();

                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.alert_title_error)
                        .setMessage(messageId)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.alert_label_try_again, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Retries with the stored mMacAddress through the connector
                                // directly, which leaves that field unchanged.
                                mBluetoothConnector.connect(mMacAddress);
                            }
                        })
                        .show();
            }
        });
    }
}
