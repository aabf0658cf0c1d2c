/*
 * Shows a dialog for entering or editing a Wi-Fi network: SSID, security type and, for EAP, the
 * EAP method, phase-2 method, identities and password. Three spinners are filled from enum
 * values() arrays, and all of them call updateOptions, which shows or hides the form sections by
 * comparing selected positions with enum ordinals. Callers may prefill the form through one of the
 * populate overloads before showing it. Save dismisses the dialog and, if a listener is set,
 * builds a NetworkSetting from the fields and passes it to onSave; Cancel only dismisses.
 */
package se.altevel.sensation.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import se.altevel.sensation.R;
import se.altevel.sensation.model.EapSetting;
import se.altevel.sensation.model.NetworkSetting;

public class NetworkConfigurationDialog extends Dialog {
    /**
     * May stay null, in which case Save just closes the dialog without building anything.
     */
    private OnSaveListener mListener;
    private Spinner mSecuritySelector, mEapMethodSelector, mPhase2MethodSelector;
    private EditText mSsid, mIdentity, mAnonymousIdentity, mPassword;
    private TextView mTitle;

    /**
     * Section containers looked up once in the constructor; only updateOptions changes their
     * visibility.
     */
    private View mEapMethodSection;
    private View mPhase2MethodSection;
    private View mIdentitySection;
    private View mAnonymousIdentitySection;
    private View mPasswordSection;
    private View mShowPasswordSection;

    public interface OnSaveListener {
        public void onSave(NetworkSetting setting);
    }

    public NetworkConfigurationDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_configure_network);
        // Applied after setContentView so the dialog spans the screen width and is only as tall as
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mEapMethodSection = findViewById(R.id.eap_method_section);
        mPhase2MethodSection = findViewById(R.id.phase2_method_section);
        mIdentitySection = findViewById(R.id.identity_section);
        mAnonymousIdentitySection = findViewById(R.id.anonymous_identity_section);
        mPasswordSection = findViewById(R.id.password_section);
        mShowPasswordSection = findViewById(R.id.show_password_section);

        // The adapter is backed by values(), so list position i holds the constant with ordinal i;
        // updateOptions, the save handler and populate all rely on this match.
        ArrayAdapter<NetworkSetting.NetworkSecurity> securitySelectorAdapter = new ArrayAdapter<>(context, R.layout.list_network_security_selector, NetworkSetting.NetworkSecurity.values());
        securitySelectorAdapter.setDropDownViewResource(R.layout.list_dropdown_selector);
        mSecuritySelector = (Spinner) findViewById(R.id.security_selector);
        mSecuritySelector.setAdapter(securitySelectorAdapter);
        mSecuritySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinners report programmatic selection changes and the initial selection as well
                // as user picks, so sections are recomputed after populate as well.
                updateOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<EapSetting.EapMethod> eapMethodSelectorAdapter = new ArrayAdapter<>(context, R.layout.list_network_security_selector, EapSetting.EapMethod.values());
        eapMethodSelectorAdapter.setDropDownViewResource(R.layout.list_dropdown_selector);
        mEapMethodSelector = (Spinner) findViewById(R.id.eap_method_selector);
        mEapMethodSelector.setAdapter(eapMethodSelectorAdapter);
        mEapMethodSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An EAP method change can toggle the phase-2, anonymous identity and password
                // sections.
                updateOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<EapSetting.Phase2Method> phase2MethodSelectorAdapter = new ArrayAdapter<>(context, R.layout.list_network_security_selector, EapSetting.Phase2Method.values());
        phase2MethodSelectorAdapter.setDropDownViewResource(R.layout.list_dropdown_selector);
        mPhase2MethodSelector = (Spinner) findViewById(R.id.eap_phase2_selector);
        mPhase2MethodSelector.setAdapter(phase2MethodSelectorAdapter);
        mPhase2MethodSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mTitle = (TextView) findViewById(R.id.title);
        mSsid = (EditText) findViewById(R.id.network_ssid);
        mAnonymousIdentity = (EditText) findViewById(R.id.anonymous_identity);
        mIdentity = (EditText) findViewById(R.id.identity);
        mPassword = (EditText) findViewById(R.id.network_password);
        // The password starts masked; the class and variation flags must be combined for the
        // variation to take effect.
        mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mPassword.setSelection(mPassword.getText().length());

        final CheckBox showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password);
        showPasswordCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword.setInputType(showPasswordCheckBox.isChecked() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                mPassword.setSelection(mPassword.getText().length());
            }
        });

        // listen to save button click
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first is harmless, because the views stay readable after the dialog
                // closes.
                dismiss();
                if (mListener != null) {
                    // With EAP selected, the six-argument constructor receives the selected EAP
                    // and phase-2 names as their toString values plus both identities and the
                    // password. For any other security it receives the SSID, the password as the
                    // key and the security name. Hidden fields are still read, so stale text from
                    // another mode is passed along.
                    NetworkSetting setting = (mSecuritySelector.getSelectedItemPosition() == NetworkSetting.NetworkSecurity.EAP.ordinal()) ?
                        new NetworkSetting(
                            mSsid.getText().toString(),
                            mEapMethodSelector.getSelectedItem().toString(),
                            mPhase2MethodSelector.getSelectedItem().toString(),
                            mAnonymousIdentity.getText().toString(),
                            mIdentity.getText().toString(),
                            mPassword.getText().toString())
                        :
                        new NetworkSetting(
                            mSsid.getText().toString(),
                            mPassword.getText().toString(),
                            mSecuritySelector.getSelectedItem().toString());
                    mListener.onSave(setting);
                }
            }
        });

        // listen to cancel button click
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The window title is removed in the constructor, so titles are written into the layout's own
     * title view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public void setOnSaveListener(OnSaveListener listener) {
        mListener = listener;
    }

    /**
     * Prefills a new network with an SSID and a default security. Unlike the other overload it
     * does not call updateOptions, so section visibility depends on the spinner's selection
     * callback.
     */
    public void populate(String ssid, NetworkSetting.NetworkSecurity defaultSecurity) {
        mSsid.setText(ssid);
        mSsid.setSelection(mSsid.getText().length());
        mSecuritySelector.setSelection(defaultSecurity.ordinal());
        // For example, populate("HomeNet", ...) moves focus to the password, while a null or empty
        // SSID leaves focus where it was so the SSID can be typed.
        if (ssid != null && !ssid.isEmpty()) {
            // force keyboard to show
            mPassword.requestFocus();
        }
    }

    /**
     * Expects a non-null setting with a non-null eapSetting; every value in it is pushed into the
     * form, whatever the security type.
     */
    public void populate(NetworkSetting setting) {
        mSsid.setText(setting.ssid);
        mSsid.setSelection(mSsid.getText().length());
        // The stored string is mapped back to an enum, and its ordinal is used as the spinner
        // position.
        mSecuritySelector.setSelection(NetworkSetting.NetworkSecurity.fromString(setting.encryptionMethod).ordinal());
        mEapMethodSelector.setSelection(EapSetting.EapMethod.fromString(setting.eapSetting.eapMethod).ordinal());
        mPhase2MethodSelector.setSelection(EapSetting.Phase2Method.fromString(setting.eapSetting.phase2Method).ordinal());
        mAnonymousIdentity.setText(setting.eapSetting.anonymousIdentity);
        mIdentity.setText(setting.eapSetting.identity);
        // EAP networks keep their password in eapSetting while the others keep it in
        // encryptionKey; the choice rests on encryptionMethod matching EAP's toString exactly.
        mPassword.setText(setting.encryptionMethod.equals(NetworkSetting.NetworkSecurity.EAP.toString()) ? setting.eapSetting.password : setting.encryptionKey);
        mPassword.setSelection(mPassword.getText().length());
        // force keyboard to show
        mPassword.requestFocus();
        // Called directly so the sections are correct at once rather than waiting for the spinner
        // callback.
        updateOptions();
    }

    /**
     * Rules: the EAP method and identity sections appear only for EAP, and phase-2 and anonymous
     * identity only for EAP with PEAP or TTLS. Password and show-password are hidden only for EAP
     * with TLS. So EAP with TLS shows only the EAP method and identity, while EAP with PEAP shows
     * every section.
     */
    private void updateOptions() {
        mEapMethodSection.setVisibility(mSecuritySelector.getSelectedItemPosition() == NetworkSetting.NetworkSecurity.EAP.ordinal() ? View.VISIBLE : View.GONE);
        mPhase2MethodSection.setVisibility(
            mSecuritySelector.getSelectedItemPosition() == NetworkSetting.NetworkSecurity.EAP.ordinal() &&
            (mEapMethodSelector.getSelectedItemPosition() == EapSetting.EapMethod.PEAP.ordinal() ||
            mEapMethodSelector.getSelectedItemPosition() == EapSetting.EapMethod.TTLS.ordinal()) ? View.VISIBLE : View.GONE);
        mIdentitySection.setVisibility(mSecuritySelector.getSelectedItemPosition() == NetworkSetting.NetworkSecurity.EAP.ordinal() ? View.VISIBLE : View.GONE);
        mAnonymousIdentitySection.setVisibility(
            mSecuritySelector.getSelectedItemPosition() == NetworkSetting.NetworkSecurity.EAP.ordinal() &&
            (mEapMethodSelector.getSelectedItemPosition() == EapSetting.EapMethod.PEAP.ordinal() ||
            mEapMethodSelector.getSelectedItemPosition() == EapSetting.EapMethod.TTLS.ordinal()) ? View.VISIBLE : View.GONE);
        // The password and its show toggle use the same condition, so they always appear or
        // disappear together.
        mPasswordSection.setVisibility(mSecuritySelector.getSelectedItemPosition() == NetworkSetting.NetworkSecurity.EAP.ordinal() && mEapMethodSelector.getSelectedItemPosition() == EapSetting.EapMethod.TLS.ordinal() ? View.GONE : View.VISIBLE);
        mShowPasswordSection.setVisibility(mSecuritySelector.getSelectedItemPosition() == NetworkSetting.NetworkSecurity.EAP.ordinal() && mEapMethodSelector.getSelectedItemPosition() == EapSetting.EapMethod.TLS.ordinal() ? View.GONE : View.VISIBLE);
    }
}
