package se.altevel.sensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.altevel.sensation.activity.InitialSetupWizardActivity;
import se.altevel.sensation.activity.LaunchActivity;
import se.altevel.sensation.activity.MainActivity;
import se.altevel.sensation.model.NetworkSetting;
import se.altevel.sensation.storage.SettingsManager;

/**
 * The app's start: LaunchActivity routes to the wizard or the main screen, which then opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private SettingsManager mSettings;

    @Before
    public void setUp() throws Exception {
        mSettings = TestSupport.freshSettings();
    }

    @Test
    public void opensWizardUntilNetworkAndServerUrlAreStored() throws Exception {
        assertEquals(InitialSetupWizardActivity.class, launch());

        mSettings.setServerUrl("http://localhost:8080/register");
        assertEquals(InitialSetupWizardActivity.class, launch());

        mSettings.setServerUrl("");
        mSettings.addNetworkSetting(new NetworkSetting("Home", "secret", "WPA2"));
        assertEquals(InitialSetupWizardActivity.class, launch());
    }

    @Test
    public void opensMainScreenWithNetworkAndServerUrl() throws Exception {
        mSettings.addNetworkSetting(new NetworkSetting("Home", "secret", "WPA2"));
        mSettings.setServerUrl("http://localhost:8080/register");
        assertEquals(MainActivity.class, launch());
    }

    /**
     * Starts LaunchActivity as Android does, then the screen it opened; returns that screen.
     */
    private Class<?> launch() throws Exception {
        LaunchActivity launchActivity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launchActivity.isFinishing());
        Intent next = shadowOf(launchActivity).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        assertTrue(Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView().isShown());
        return screen;
    }
}
