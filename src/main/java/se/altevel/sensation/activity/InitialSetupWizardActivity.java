/*
 * Runs a three-page setup wizard in a ViewPager with a dot indicator: welcome, network setup, then
 * QR scanning. WizardAdapter builds each page from the position's entry in the Screen enum, so the
 * enum order is the page order. onNextStep, the InitalSetupWizardListener callback, moves the
 * pager one page forward. Stored network settings are cleared on a fresh start, so the wizard
 * begins with an empty list.
 */
package se.altevel.sensation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import se.altevel.sensation.R;
import se.altevel.sensation.fragment.ScanQrCodeFragment;
import se.altevel.sensation.fragment.SetupNetworkFragment;
import se.altevel.sensation.fragment.WelcomeFragment;
import se.altevel.sensation.listener.InitalSetupWizardListener;
import se.altevel.sensation.storage.SettingsManager;

public class InitialSetupWizardActivity extends FragmentActivity implements InitalSetupWizardListener {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_setup_wizard);

        // Instantiate a ViewPager and a PagerAdapter.
        WizardAdapter adapter = new WizardAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The adapter is set first because the indicator takes its page count from the pager's
        // adapter.
        indicator.setViewPager(mViewPager);

        // Stored network settings are cleared when the wizard starts, not when it is recreated
        // after a configuration change, so networks entered so far are kept.
        if (savedInstanceState == null) {
            SettingsManager.getInstance(this).clearNetworkSettings();
        }
    }

    @Override
    public void onNextStep() {
        // Advances by one, for example from SetupNetwork at index 1 to ScanQrCode at index 2.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    private class WizardAdapter extends FragmentPagerAdapter {

        public WizardAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The position indexes Screen.values(). getCount uses the same array, so adding a
            // Screen value adds a page.
            switch (Screen.values()[position]) {
                case Welcome:
                    fragment = WelcomeFragment.newInstance();
                    break;
                case SetupNetwork:
                    fragment = SetupNetworkFragment.newInstance();
                    break;
                case ScanQrCode:
                    fragment = ScanQrCodeFragment.newInstance();
                    break;
                default:
                    fragment = WelcomeFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return Screen.values().length;
        }
    }

    /**
     * Declaration order fixes the pages: Welcome at 0, SetupNetwork at 1, ScanQrCode at 2.
     */
    private enum Screen {

        Welcome,

        SetupNetwork,

        ScanQrCode,
    }
}
