/*
 * Routes registration messages between a message handler, a Bluetooth-connected device and native
 * screens. It picks the branch for each DeployMessage by comparing its messageType with a model
 * class's simple name. Depending on the type, the payload goes to the device through
 * BluetoothManager, back out through SensationMessageHandler, or to NativeController. A SENSGATE
 * or VISION QR result stores the hardware type and MAC address and starts a Bluetooth connection.
 * In that case the HardwareInfoResponse is held back until onBluetoothConnected. Messages arriving
 * over Bluetooth come back into handleDeployMessage, so both directions share one dispatcher.
 */
package se.altevel.sensation;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import se.altevel.sensation.bluetooth.BluetoothManager;
import se.altevel.sensation.model.AbortRegistrationRequest;
import se.altevel.sensation.model.DeployMessage;
import se.altevel.sensation.model.GatewayAuthorizationAcknowledge;
import se.altevel.sensation.model.HardwareInfoRequest;
import se.altevel.sensation.model.HardwareInfoResponse;
import se.altevel.sensation.model.InitializationRequest;
import se.altevel.sensation.model.InitializationResponse;
import se.altevel.sensation.model.InitiateRegistrationRequest;
import se.altevel.sensation.model.NetworkConnectivityAcknowledge;
import se.altevel.sensation.model.QrCodeResponse;
import se.altevel.sensation.model.RefreshVideoStreamResponse;
import se.altevel.sensation.model.RegistrationTicket;
import se.altevel.sensation.model.SecurityTokenAcknowledge;
import se.altevel.sensation.model.ShowVideoRequest;
import se.altevel.sensation.model.StatusRequest;
import se.altevel.sensation.model.StatusResponse;
import se.altevel.sensation.model.WifiSsidRequest;
import se.altevel.sensation.model.WifiSsidResponse;
import se.altevel.sensation.storage.SettingsManager;
import se.altevel.sensation.util.Util;

public class RegistrationSequenceManager implements BluetoothManager.BluetoothListener {

    private static final String TAG = RegistrationSequenceManager.class.getName();

    private Context mContext;
    private SensationMessageHandler mMessageHandler;
    private BluetoothManager mBluetoothManager;
    private NativeController mNativeController;

    /**
     * Set from the last QR result and read later in onBluetoothConnected to build the held-back
     * HardwareInfoResponse.
     */
    private int mHardwareTypeId; // Temporary hardwareTypeId needed for Bluetooth message
    /**
     * Stored as read from the QR code and reused by reInitializeBluetoothCommunication after this
     * call has returned.
     */
    private String mMacAddress; // Temporary mac address needed for later bluetooth connection

    public RegistrationSequenceManager(Context context, SensationMessageHandler messageHandler, NativeController nativeController) {
        mContext = context;
        mMessageHandler = messageHandler;
        mNativeController = nativeController;
        // Passes this as listener, so connection, message and Bluetooth-disabled events arrive in
        // the callbacks below.
        mBluetoothManager = new BluetoothManager(context, this);
    }

    /**
     * Checks messageType against each model's simple class name in turn, and the first match wins.
     * getMessageObjectInstance is then cast to the matched type, so type and payload must agree or
     * a ClassCastException is thrown. A null messageType throws NullPointerException at the first
     * equals.
     */
    public void handleDeployMessage(DeployMessage message) {

        Log.d(TAG, "Handle deploy message: " + message.toString());

        if (message.messageType.equals(InitializationRequest.class.getSimpleName())) {
            mMessageHandler.sendMessage(new InitializationResponse(Arrays.asList("qrcode")));
        } else if (message.messageType.equals(HardwareInfoRequest.class.getSimpleName())) {

            // Only opens the QR reader here. The hardware info response is sent later, once a
            // QrCodeResponse comes in.
            mNativeController.navigateToQrCodeReader();

        } else if (message.messageType.equals(QrCodeResponse.class.getSimpleName())) {

            QrCodeResponse qrCodeResponse = (QrCodeResponse) message.getMessageObjectInstance();
            // Both values must outlive this call because the Bluetooth callbacks and reconnects
            // need them.
            mHardwareTypeId = qrCodeResponse.hardwareTypeId;
            mMacAddress = qrCodeResponse.macAddress;

            // Send Hardware info response with sensgate device-type if qrcode type is sensgate or vision
            if (qrCodeResponse.deviceType.equals(QrCodeResponse.DeviceType.SENSGATE.toString()) || qrCodeResponse.deviceType.equals(QrCodeResponse.DeviceType.VISION.toString())) {

                // Connect to Bluetooth
                String macAddressToUpper = qrCodeResponse.macAddress.toUpperCase();
                // Nothing is sent here. HardwareInfoResponse goes out from onBluetoothConnected,
                // always with device type SENSGATE, even when the code said VISION.
                mBluetoothManager.connect(macAddressToUpper);

            } else {
                // Send Hardware info response directly
                mMessageHandler.sendMessage(new HardwareInfoResponse(qrCodeResponse.deviceType, qrCodeResponse.macAddress, qrCodeResponse.hardwareTypeId));
            }

        } else if (message.messageType.equals(InitiateRegistrationRequest.class.getSimpleName())) {

            InitiateRegistrationRequest initiateRegistrationRequest = (InitiateRegistrationRequest) message.getMessageObjectInstance();

            // Send Security token
            mBluetoothManager.sendDeployMessage(new StatusRequest(initiateRegistrationRequest.securityToken));

        } else if (message.messageType.equals(StatusResponse.class.getSimpleName())) {

            StatusResponse statusResponse = (StatusResponse) message.getMessageObjectInstance();

            // Status, token, connectivity and authorization replies are each relayed unchanged to
            // the message handler.
            mMessageHandler.sendMessage(statusResponse);

        } else if (message.messageType.equals(RegistrationTicket.class.getSimpleName())) {

            RegistrationTicket registrationTicket = (RegistrationTicket) message.getMessageObjectInstance();
            // The locally saved network settings are attached before sending, so the device
            // receives them together with the ticket.
            registrationTicket.setNetworkSettings(SettingsManager.getInstance(mContext).getNetworkSettings());

            // Send registration ticket
            mBluetoothManager.sendDeployMessage(registrationTicket);

        } else if (message.messageType.equals(AbortRegistrationRequest.class.getSimpleName())) {

            AbortRegistrationRequest request = (AbortRegistrationRequest) message.getMessageObjectInstance();

            // The abort request is forwarded as-is to the device.
            mBluetoothManager.sendDeployMessage(request);

        } else if (message.messageType.equals(SecurityTokenAcknowledge.class.getSimpleName())) {

            SecurityTokenAcknowledge securityTokenAcknowledge = (SecurityTokenAcknowledge) message.getMessageObjectInstance();

            mMessageHandler.sendMessage(securityTokenAcknowledge);

        } else if (message.messageType.equals(NetworkConnectivityAcknowledge.class.getSimpleName())) {

            NetworkConnectivityAcknowledge networkConnectivityAcknowledge = (NetworkConnectivityAcknowledge) message.getMessageObjectInstance();

            mMessageHandler.sendMessage(networkConnectivityAcknowledge);

        } else if (message.messageType.equals(GatewayAuthorizationAcknowledge.class.getSimpleName())) {

            GatewayAuthorizationAcknowledge gatewayAuthorizationAcknowledge = (GatewayAuthorizationAcknowledge) message.getMessageObjectInstance();

            mMessageHandler.sendMessage(gatewayAuthorizationAcknowledge);

        } else if (message.messageType.equals(WifiSsidRequest.class.getSimpleName())) {

            // The SSID is read at request time, not cached between requests.
            String ssid = Util.getCurrentWifiSsid(mContext);

            Log.d(TAG, "Will respond with Ssid: " + ssid);

            mMessageHandler.sendMessage(new WifiSsidResponse(ssid));

        } else if (message.messageType.equals(ShowVideoRequest.class.getSimpleName())) {

            ShowVideoRequest showVideoRequest = (ShowVideoRequest) message.getMessageObjectInstance();

            // Both video message types end in the same showVideo call with URL and timeout string.
            mNativeController.showVideo(showVideoRequest.videoUrl, showVideoRequest.timeoutTime);

        } else if (message.messageType.equals(RefreshVideoStreamResponse.class.getSimpleName())) {

            RefreshVideoStreamResponse refreshVideoStreamResponse = (RefreshVideoStreamResponse) message.getMessageObjectInstance();

            mNativeController.showVideo(refreshVideoStreamResponse.videoUrl, refreshVideoStreamResponse.timeoutTime);

        } else {
            // Any unmatched type is relayed to the handler, so new types pass through without a
            // branch here.
            mMessageHandler.sendMessage(message.getMessageObjectInstance());
        }
    }

    /**
     * Depends on a QrCodeResponse having set mMacAddress; before that the field is null.
     */
    public void reInitializeBluetoothCommunication() {
        mBluetoothManager.connect(mMacAddress);
    }

    @Override
    public void onBluetoothNotEnabled() {
        mNativeController.handleBluetoothNotEnabled();
    }

    /**
     * Finishes the step held back in the QrCodeResponse branch, using the MAC this callback
     * reports and the stored mHardwareTypeId.
     */
    @Override
    public void onBluetoothConnected(String macAddress) {
        // Send hardware info response with sensgate device-type
        mMessageHandler.sendMessage(new HardwareInfoResponse(QrCodeResponse.DeviceType.SENSGATE.toString(), macAddress, mHardwareTypeId));
    }

    @Override
    public void onBluetoothMessage(DeployMessage message) {
        // An exception while dispatching a device message is logged and dropped, so it does not
        // propagate into BluetoothManager.
        try{
            handleDeployMessage(message);
        }catch(Exception ex){
            Log.e(TAG, "Error", ex);
        }
    }
}
