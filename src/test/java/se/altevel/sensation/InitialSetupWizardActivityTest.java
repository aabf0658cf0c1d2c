package se.altevel.sensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import se.altevel.sensation.activity.InitialSetupWizardActivity;
import se.altevel.sensation.activity.MainActivity;
import se.altevel.sensation.model.EapSetting;
import se.altevel.sensation.model.NetworkSetting;
import se.altevel.sensation.storage.SettingsManager;
import se.altevel.sensation.view.NetworkConfigurationDialog;

/**
 * The setup wizard as a user goes through it, and the network screens it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialSetupWizardActivityTest {

    private SettingsManager mSettings;
    private InitialSetupWizardActivity mActivity;
    private ActivityController<InitialSetupWizardActivity> mController;

    @Before
    public void setUp() throws Exception {
        mSettings = TestSupport.freshSettings();
        mSettings.addNetworkSetting(new NetworkSetting("Earlier", "old", "WPA"));
    }

    @Test
    public void welcomeNetworkAndServerUrlLeadToTheMainScreen() {
        start();
        assertEquals(0, mSettings.getNetworkSettings().size());
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.pager);
        mActivity.findViewById(R.id.button_next).performClick();
        assertEquals(1, pager.getCurrentItem());

        mActivity.findViewById(R.id.add_network_button).performClick();
        NetworkConfigurationDialog dialog = (NetworkConfigurationDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.network_ssid)).setText("Home");
        ((Spinner) dialog.findViewById(R.id.security_selector)).setSelection(NetworkSetting.NetworkSecurity.WPA2.ordinal());
        ((EditText) dialog.findViewById(R.id.network_password)).setText("secret");
        dialog.findViewById(R.id.save_button).performClick();
        NetworkSetting stored = mSettings.getNetworkSettings().get(0);
        assertEquals("Home WPA2 secret", stored.ssid + " " + stored.encryptionMethod + " " + stored.encryptionKey);
        assertEquals(2, pager.getCurrentItem());
        mActivity = mController.recreate().get();
        assertEquals(1, mSettings.getNetworkSettings().size());

        mActivity.findViewById(R.id.button_scan).performClick();
        TestSupport.scanned(mActivity, "not a web address");
        TestSupport.wrongFormatConfirmed(mActivity);
        TestSupport.scanned(mActivity, "http://sensation.localhost:8080/register");

        assertEquals("http://sensation.localhost:8080/register", mSettings.getServerUrl());
        assertEquals(MainActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void scanListKeepsTheStrongestRowPerNamedNetworkWithItsSecurity() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "b1", "[WPA-PSK-TKIP][ESS]", -80, 2412),
                ShadowScanResult.newInstance("", "b2", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("Cafe", "b3", "[ESS]", -60, 2412),
                ShadowScanResult.newInstance("Home", "b4", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Old", "b5", "[WEP][ESS]", -70, 2412),
                ShadowScanResult.newInstance("Corp", "b6", "[WPA2-EAP-CCMP][ESS]", -70, 2412),
                ShadowScanResult.newInstance("Mixed", "b7", "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]", -70, 2412),
                ShadowScanResult.newInstance("Legacy", "b8", "[WPA-PSK-TKIP][ESS]", -70, 2412)));
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("\"Old\"");
        shadowOf(wifi).setConnectionInfo(connected);
        start();

        RecyclerView list = (RecyclerView) mActivity.findViewById(R.id.network_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView description = (TextView) row.findViewById(R.id.network_description);
            rows.add(((TextView) row.findViewById(R.id.network_name)).getText()
                    + (description.getVisibility() == View.VISIBLE ? ": " + description.getText() : ""));
        }
        assertEquals(Arrays.asList("Home: Secured with WPA2", "Cafe", "Old: Connected", "Corp: Secured with EAP",
                "Mixed: Secured with WPA/WPA2", "Legacy: Secured with WPA"), rows);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        NetworkConfigurationDialog dialog = (NetworkConfigurationDialog) ShadowDialog.getLatestDialog();
        assertEquals("Corp", ((EditText) dialog.findViewById(R.id.network_ssid)).getText().toString());
        assertEquals("EAP", ((Spinner) dialog.findViewById(R.id.security_selector)).getSelectedItem().toString());
    }

    @Test
    public void dialogSectionsFollowSecurityAndEapMethodAndEapIsSavedAndFilledBack() {
        start();
        final NetworkSetting[] saved = new NetworkSetting[1];
        NetworkConfigurationDialog.OnSaveListener keep = new NetworkConfigurationDialog.OnSaveListener() {
            @Override
            public void onSave(NetworkSetting setting) {
                saved[0] = setting;
            }
        };
        NetworkConfigurationDialog dialog = new NetworkConfigurationDialog(mActivity);
        dialog.setOnSaveListener(keep);
        dialog.show();
        assertEquals("password show_password", select(dialog, "WPA2", "NONE", "NONE"));
        dialog.findViewById(R.id.show_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) dialog.findViewById(R.id.network_password)).getInputType());
        assertEquals("eap_method identity password show_password", select(dialog, "EAP", "PWD", "NONE"));
        assertEquals("eap_method identity", select(dialog, "EAP", "TLS", "NONE"));
        assertEquals("eap_method phase2 identity anonymous password show_password", select(dialog, "EAP", "TTLS", "GTC"));
        assertEquals("eap_method phase2 identity anonymous password show_password", select(dialog, "EAP", "PEAP", "MSCHAPV2"));

        ((EditText) dialog.findViewById(R.id.network_ssid)).setText("Corp");
        ((EditText) dialog.findViewById(R.id.identity)).setText("user");
        ((EditText) dialog.findViewById(R.id.anonymous_identity)).setText("anon");
        ((EditText) dialog.findViewById(R.id.network_password)).setText("pw");
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals("Corp EAP  PEAP MSCHAPV2 user anon pw", describe(saved[0]));

        NetworkConfigurationDialog edit = new NetworkConfigurationDialog(mActivity);
        edit.populate(saved[0]);
        edit.show();
        ShadowLooper.idleMainLooper();
        assertEquals("Corp", ((EditText) edit.findViewById(R.id.network_ssid)).getText().toString());
        assertEquals("pw", ((EditText) edit.findViewById(R.id.network_password)).getText().toString());
        assertEquals("eap_method phase2 identity anonymous password show_password", sections(edit));
        saved[0] = null;
        edit.setOnSaveListener(keep);
        edit.findViewById(R.id.save_button).performClick();
        assertEquals("Corp EAP  PEAP MSCHAPV2 user anon pw", describe(saved[0]));
    }

    private void start() {
        mController = Robolectric.buildActivity(InitialSetupWizardActivity.class);
        mActivity = mController.setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
    }

    private static String select(NetworkConfigurationDialog dialog, String security, String eapMethod, String phase2) {
        ((Spinner) dialog.findViewById(R.id.security_selector)).setSelection(NetworkSetting.NetworkSecurity.fromString(security).ordinal());
        ((Spinner) dialog.findViewById(R.id.eap_method_selector)).setSelection(EapSetting.EapMethod.fromString(eapMethod).ordinal());
        ((Spinner) dialog.findViewById(R.id.eap_phase2_selector)).setSelection(EapSetting.Phase2Method.fromString(phase2).ordinal());
        ShadowLooper.idleMainLooper();
        return sections(dialog);
    }

    private static String sections(NetworkConfigurationDialog dialog) {
        StringBuilder shown = new StringBuilder();
        int[] ids = {R.id.eap_method_section, R.id.phase2_method_section, R.id.identity_section,
                R.id.anonymous_identity_section, R.id.password_section, R.id.show_password_section};
        String[] names = {"eap_method", "phase2", "identity", "anonymous", "password", "show_password"};
        for (int i = 0; i < ids.length; i++) {
            if (dialog.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown.append(shown.length() > 0 ? " " : "").append(names[i]);
            }
        }
        return shown.toString();
    }

    private static String describe(NetworkSetting setting) {
        return setting.ssid + " " + setting.encryptionMethod + " " + setting.encryptionKey + " " + setting.eapSetting.eapMethod + " "
                + setting.eapSetting.phase2Method + " " + setting.eapSetting.identity + " " + setting.eapSetting.anonymousIdentity
                + " " + setting.eapSetting.password;
    }
}
