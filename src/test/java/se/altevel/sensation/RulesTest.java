/*
 * Checks the app's pure rules without any UI. Util.parseQrCode splits a scanned text into device
 * type, MAC address and hardware type id, or gives null. DeployMessage wraps a request as a type
 * name plus its JSON as an escaped string, and getMessageObjectInstance picks the class back from
 * that name. SettingsManager's enabled filter drops disabled networks but leaves them stored.
 */
package se.altevel.sensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.altevel.sensation.model.DeployMessage;
import se.altevel.sensation.model.NetworkSetting;
import se.altevel.sensation.model.NetworkSettingsRequest;
import se.altevel.sensation.model.RegistrationTicket;
import se.altevel.sensation.model.StatusResponse;
import se.altevel.sensation.storage.SettingsManager;
import se.altevel.sensation.util.Util;

/**
 * The rules the app rests on: the QR code format, the DeployMessage envelope and the stored
 * networks' enabled filter.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void parsesQrCodesOfThreeFourAndFiveFields() {
        // The device type comes back lower-cased ("G" gives "g"), while the MAC address keeps its
        // mixed case as scanned.
        Util.QrCode three = Util.parseQrCode("G;00:11:22:aa:bb:CC;7");
        assertEquals("g", three.deviceType);
        assertEquals("00:11:22:aa:bb:CC", three.macAddress);
        assertEquals(7, three.hardwareTypeId);

        // A fourth field after the hardware id is accepted and ignored.
        Util.QrCode four = Util.parseQrCode("m;00:11:22:AA:BB:CC;8;extra");
        assertEquals("m", four.deviceType);
        assertEquals(8, four.hardwareTypeId);

        // With five fields the first is skipped, so type, MAC and id are read from fields two to
        // four.
        Util.QrCode five = Util.parseQrCode("lead;v;00:11:22:AA:BB:CC;9;extra");
        assertEquals("v", five.deviceType);
        assertEquals("00:11:22:AA:BB:CC", five.macAddress);
        assertEquals(9, five.hardwareTypeId);
    }

    @Test
    public void refusesQrCodesOutsideTheFormat() {
        // The rejected cases are five octets, a non-hex octet, a non-numeric id, only two fields,
        // six fields, and a URL with no semicolons at all.
        assertNull(Util.parseQrCode("g;00:11:22:AA:BB;7"));
        assertNull(Util.parseQrCode("g;00:11:22:AA:BB:GG;7"));
        assertNull(Util.parseQrCode("g;00:11:22:AA:BB:CC;seven"));
        assertNull(Util.parseQrCode("g;00:11:22:AA:BB:CC"));
        assertNull(Util.parseQrCode("a;b;g;00:11:22:AA:BB:CC;7;x"));
        assertNull(Util.parseQrCode("http://localhost:8080/register"));
    }

    @Test
    public void envelopeCarriesTypeNameAndEscapedObjectBothWays() {
        NetworkSetting network = new NetworkSetting("Home", "secret", "WPA2");
        DeployMessage out = new DeployMessage(new NetworkSettingsRequest("ADD", Arrays.asList(network)));
        assertEquals("NetworkSettingsRequest", out.messageType);
        // The inner JSON is stored with its quotes backslash-escaped, so the field names appear
        // here as \"Ssid\" and so on.
        assertTrue(out.messageObject.startsWith("{\\\"NetworkSettings\\\":[{\\\"Ssid\\\":\\\"Home\\\""));
        // The local enabled flag is not serialised into what goes to the gateway.
        assertFalse(out.messageObject.contains("enabled"));
        assertTrue(out.messageObject.contains("\\\"EncryptionMethod\\\":\\\"WPA2\\\""));

        // This round trip shows that toString emits JSON that Gson reads back into the same
        // envelope.
        DeployMessage back = new Gson().fromJson(out.toString(), DeployMessage.class);
        NetworkSettingsRequest request = (NetworkSettingsRequest) back.getMessageObjectInstance();
        assertEquals("ADD", request.registrationType);
        assertEquals("secret", request.networkSettings.get(0).encryptionKey);

        DeployMessage in = new Gson().fromJson(
                "{\"MessageType\":\"StatusResponse\",\"MessageObject\":\"{\\\"FirmwareVersion\\\":\\\"1.2\\\",\\\"HardwareTypeId\\\":7}\"}",
                DeployMessage.class);
        StatusResponse status = (StatusResponse) in.getMessageObjectInstance();
        assertEquals("1.2", status.firmwareVersion);
        assertEquals(7, status.hardwareTypeId);

        in.messageType = "RegistrationTicket";
        in.messageObject = "{\\\"InboxAccessTicket\\\":{\\\"IssuedDateTime\\\":\\\"2016-05-04T12:34:56.1234567Z\\\"}}";
        // The seven-digit fraction .1234567 survives only to millisecond precision: 123 ms is kept
        // and the rest is dropped.
        assertEquals(1462365296123L, ((RegistrationTicket) in.getMessageObjectInstance()).inboxAccessTicket.issuedDateTime.getTime());
        in.messageType = "NoSuchMessage";
        // An unknown message type yields null rather than an exception.
        assertNull(in.getMessageObjectInstance());
    }

    @Test
    public void enabledFilterKeepsStoredOrder() throws Exception {
        SettingsManager settings = TestSupport.freshSettings();
        settings.addNetworkSetting(new NetworkSetting("A", "a", "WPA"));
        settings.addNetworkSetting(new NetworkSetting("B", "b", "WEP"));
        settings.addNetworkSetting(new NetworkSetting("C", "c", "WPA2"));
        // Index 1 is zero-based, so this disables "B".
        settings.setNetworkSettingEnabled(false, 1);

        List<NetworkSetting> enabled = settings.getEnabledNetworkSettings();
        assertEquals(2, enabled.size());
        assertEquals("A", enabled.get(0).ssid);
        assertEquals("C", enabled.get(1).ssid);
        // The disabled entry is still stored at its place with its flag false; only the filtered
        // view omits it.
        assertFalse(settings.getNetworkSettings().get(1).enabled);
    }
}
