package se.altevel.sensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import se.altevel.sensation.activity.MainActivity;
import se.altevel.sensation.activity.ScannerActivity;
import se.altevel.sensation.activity.SettingsActivity;
import se.altevel.sensation.model.DeployMessage;
import se.altevel.sensation.model.NetworkSetting;
import se.altevel.sensation.model.RegistrationTicket;
import se.altevel.sensation.model.StatusRequest;
import se.altevel.sensation.storage.SettingsManager;

/**
 * The main screen as the web app and the user drive it: the test plays the page through the
 * JavaScript interface and the gateway through the shadow Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String MAC = "00:11:22:AA:BB:CC";

    private SettingsManager mSettings;
    private MainActivity mActivity;
    private WebView mWebView;

    @Before
    public void setUp() throws Exception {
        mSettings = TestSupport.freshSettings();
        mSettings.setServerUrl("http://localhost:8080/register");
        mSettings.addNetworkSetting(new NetworkSetting("Home", "secret", "WPA2"));
        mSettings.addNetworkSetting(new NetworkSetting("Office", "key", "WEP"));
        mSettings.setNetworkSettingEnabled(false, 1);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mWebView = (WebView) mActivity.findViewById(R.id.web_app);
    }

    @Test
    public void answersInitializationAndWifiSsidAtOnce() throws Exception {
        assertEquals("http://localhost:8080/register", shadowOf(mWebView).getLastLoadedUrl());

        page("InitializationRequest", "{}");
        assertEquals("InitializationResponse {\"Capabilities\":[\"qrcode\"]}", lastToPage());

        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("\"Home\"");
        shadowOf((WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        page("WifiSsidRequest", "{}");
        assertEquals("WifiSsidResponse {\"Ssid\":\"Home\"}", lastToPage());
    }

    @Test
    public void qrCodeOfADeviceWithoutBluetoothIsAnsweredAtOnceAndABadOneScansAgain() throws Exception {
        page("HardwareInfoRequest", "{\"Capability\":\"qrcode\"}");
        TestSupport.scanned(mActivity, "m;00:11:22:aa:bb:cc;12");
        assertEquals("HardwareInfoResponse {\"DeviceType\":\"m\",\"MACAddress\":\"00:11:22:aa:bb:cc\",\"HardwareTypeId\":12}", lastToPage());

        page("HardwareInfoRequest", "{\"Capability\":\"qrcode\"}");
        TestSupport.scanned(mActivity, "http://localhost:8080/register");
        TestSupport.wrongFormatConfirmed(mActivity);
        assertEquals(ScannerActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registersAGatewayOverBluetooth() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        page("HardwareInfoRequest", "{\"Capability\":\"qrcode\"}");
        TestSupport.scanned(mActivity, "g;00:11:22:aa:bb:cc;7");
        TestSupport.bluetoothEnabledOnRequest(mActivity);

        TestSupport.waitFor(() -> lastToPage().startsWith("HardwareInfoResponse"));
        assertEquals("HardwareInfoResponse {\"DeviceType\":\"g\",\"MACAddress\":\"" + MAC + "\",\"HardwareTypeId\":7}", lastToPage());

        BluetoothSocket socket = TestSupport.gatewaySocket(MAC);
        final BufferedReader fromApp = new BufferedReader(new InputStreamReader(shadowOf(socket).getOutputStreamSink()));
        PipedOutputStream toApp = shadowOf(socket).getInputStreamFeeder();

        page("InitiateRegistrationRequest", "{\"SecurityToken\":\"token-1\"}");
        TestSupport.waitFor(fromApp::ready);
        DeployMessage statusRequest = new Gson().fromJson(fromApp.readLine(), DeployMessage.class);
        assertEquals("token-1", ((StatusRequest) statusRequest.getMessageObjectInstance()).securityToken);

        for (String fromDevice : new String[]{"StatusResponse {\"FirmwareVersion\":\"1.2\",\"HardwareTypeId\":7}",
                "SecurityTokenAcknowledge {\"Status\":200,\"ErrorCode\":0}", "AbortRegistrationResponse {\"Status\":1}"}) {
            String[] parts = fromDevice.split(" ", 2);
            JsonObject message = new JsonObject();
            message.addProperty("MessageType", parts[0]);
            message.addProperty("MessageObject", parts[1]);
            toApp.write((message + "\n").getBytes());
            TestSupport.waitFor(() -> lastToPage().startsWith(parts[0]));
            assertTrue(lastToPage().contains(parts[1].substring(1, 12)));
        }

        page("RegistrationTicket", "{\"SecurityToken\":\"token-1\",\"DataCollectorId\":\"dc-9\"}");
        TestSupport.waitFor(fromApp::ready);
        String line = fromApp.readLine();
        assertFalse(line.contains("enabled"));
        RegistrationTicket ticket = (RegistrationTicket) new Gson().fromJson(line, DeployMessage.class).getMessageObjectInstance();
        assertEquals("dc-9", ticket.dataCollectorId);
        assertEquals(2, ticket.networkSettings.size());
        assertEquals("Office", ticket.networkSettings.get(1).ssid);
    }

    @Test
    public void showsVideoAndReportsRefreshFailureAndClose() throws Exception {
        View modcam = mActivity.findViewById(R.id.modcam_view);
        assertEquals(View.GONE, modcam.getVisibility());
        page("ShowVideoRequest", "{\"VideoUrl\":\"http://localhost:8081/stream?a=1&b=2\",\"TimeoutTime\":\"90\"}");
        assertEquals(View.VISIBLE, modcam.getVisibility());
        WebView video = (WebView) modcam.findViewById(R.id.webview);
        assertTrue(shadowOf(video).getLastLoadData().data.contains("src=\"http://localhost:8081/stream?a=1&amp;b=2\""));

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("ShowVideoResponse {\"Status\":502}", lastToPage());
        View refresh = modcam.findViewById(R.id.refresh_button);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("RefreshVideoStreamRequest {\"TimeoutTime\":\"90\"}", lastToPage());

        String refreshed = "{\"Status\":200,\"VideoUrl\":\"http://localhost:8081/other\",\"TimeoutTime\":\"65\"}";
        page("RefreshVideoStreamResponse", refreshed);
        shadowOf(video).getWebViewClient().onPageFinished(video, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        page("RefreshVideoStreamResponse", refreshed);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, refresh.getVisibility());

        shadowOf(video).performSuccessfulPageLoadClientCallbacks();
        page("RefreshVideoStreamResponse", refreshed);
        assertTrue(shadowOf(video).getLastLoadData().data.contains("http://localhost:8081/other"));
        assertEquals("1 min 5 sec", ((TextView) modcam.findViewById(R.id.text_countdown)).getText().toString());
        modcam.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, modcam.getVisibility());
    }

    @Test
    public void menuOpensSettingsAndASavedUrlReloadsThePage() {
        shadowOf(mActivity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        mSettings.setServerUrl("http://localhost:9090/other");
        shadowOf(mActivity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("http://localhost:9090/other", shadowOf(mWebView).getLastLoadedUrl());
    }

    /**
     * Plays the page: hands a DeployMessage's JSON to the JavaScript interface as WebView would.
     */
    private void page(String type, String messageObject) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("MessageType", type);
        message.addProperty("MessageObject", messageObject);
        Object bridge = shadowOf(mWebView).getJavascriptInterface("SensationApp");
        Method method = bridge.getClass().getMethod("sendDeployMessage", String.class);
        method.setAccessible(true);
        method.invoke(bridge, message.toString());
        ShadowLooper.idleMainLooper();
    }

    /**
     * The last message handed to the page's onDeployMessage, as its type and object JSON.
     */
    private String lastToPage() {
        String script = shadowOf(mWebView).getLastEvaluatedJavascript();
        if (script == null) {
            return "";
        }
        assertTrue(script.startsWith("onDeployMessage(") && script.endsWith(");"));
        DeployMessage message = new Gson().fromJson(script.substring(16, script.length() - 2), DeployMessage.class);
        return message.messageType + " " + new Gson().toJson(message.getMessageObjectInstance());
    }
}
