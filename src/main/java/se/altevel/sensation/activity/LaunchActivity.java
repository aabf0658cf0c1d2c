/*
 * Picks the first screen at launch. It starts crash reporting, then opens the setup wizard or the
 * main screen depending on stored settings. It finishes itself, so it leaves no back-stack entry.
 */
package se.altevel.sensation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import se.altevel.sensation.model.NetworkSetting;
import se.altevel.sensation.storage.SettingsManager;

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init modules
		Fabric.with(this, new Crashlytics());

        List<NetworkSetting> networkSettings = SettingsManager.getInstance(this).getNetworkSettings();
        String serverUrl = SettingsManager.getInstance(this).getServerUrl();

        boolean launchWizard = false;

        // A null list, an empty list or an empty server URL each sends the user to the wizard; the
        // main screen needs all of them present.
        if (networkSettings == null || networkSettings.size() == 0 || TextUtils.isEmpty(serverUrl)) {
            launchWizard = true;
        }

        Intent intent = new Intent(this, launchWizard ? InitialSetupWizardActivity.class : MainActivity.class);
        startActivity(intent);
        finish();
    }
}
