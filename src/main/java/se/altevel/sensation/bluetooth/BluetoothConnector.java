package se.altevel.sensation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

import se.altevel.sensation.model.DeployMessage;
import se.altevel.sensation.model.IMessageObject;

/**
 * One RFCOMM link to a device on the serial-port UUID. Each way, every DeployMessage travels as
 * one line of JSON. The socket is opened and read on a thread of its own, so the callbacks after
 * connect() returns come from that thread.
 */
public class BluetoothConnector {

    private static final String TAG = BluetoothConnector.class.getName();

    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public interface BluetoothConnectorListener {
        void onBluetoothNotSupported();

        void onBluetoothNotEnabled();

        void onBluetoothDeviceNotFound();

        void onBluetoothConnectionFailed();

        void onBluetoothConnectionStateChanged(int state);

        void onBluetoothDeviceConnected(String macAddress);

        void onBluetoothMessage(String message);
    }

    private BluetoothConnectorListener mListener;
    private BluetoothSocket mSocket;

    public BluetoothConnector(BluetoothConnectorListener listener) {
        mListener = listener;
    }

    public void connect(String macAddress) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            mListener.onBluetoothNotSupported();
            return;
        }
        if (!adapter.isEnabled()) {
            mListener.onBluetoothNotEnabled();
            return;
        }
        // QR codes may hold lower-case hex; Android takes addresses in upper case only.
        final String address = macAddress == null ? null : macAddress.toUpperCase(Locale.US);
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            mListener.onBluetoothDeviceNotFound();
            return;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        close();
        mListener.onBluetoothConnectionStateChanged(STATE_CONNECTING);

        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                    socket.connect();
                } catch (IOException e) {
                    Log.e(TAG, "Connection to " + address + " failed", e);
                    mListener.onBluetoothConnectionStateChanged(STATE_NONE);
                    mListener.onBluetoothConnectionFailed();
                    return;
                }
                synchronized (BluetoothConnector.this) {
                    mSocket = socket;
                }
                mListener.onBluetoothConnectionStateChanged(STATE_CONNECTED);
                mListener.onBluetoothDeviceConnected(address);

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        mListener.onBluetoothMessage(line);
                    }
                } catch (IOException e) {
                    Log.d(TAG, "Connection to " + address + " ended", e);
                }
            }
        }).start();
    }

    /**
     * Writes new DeployMessage(message) as one line of JSON; with no open link it is only logged.
     */
    public synchronized void sendDeployMessage(IMessageObject message) {
        String line = new DeployMessage(message).toString() + "\n";
        if (mSocket == null) {
            Log.e(TAG, "Not connected, message dropped: " + line);
            return;
        }
        try {
            OutputStream out = mSocket.getOutputStream();
            out.write(line.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "Sending failed", e);
        }
    }

    private synchronized void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "Closing failed", e);
            }
            mSocket = null;
        }
    }
}
