package se.altevel.sensation.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.altevel.sensation.R;
import se.altevel.sensation.activity.MainActivity;
import se.altevel.sensation.activity.ScannerActivity;
import se.altevel.sensation.storage.SettingsManager;
import se.altevel.sensation.util.DialogUtil;

/**
 * Last wizard page: the scanned server URL is stored and the main screen replaces the wizard.
 */
public class ScanQrCodeFragment extends Fragment {

    private static final int REQUEST_CODE_SCAN_QR_CODE = 1000;

    public static ScanQrCodeFragment newInstance() {
        return new ScanQrCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_qr_code, container, false);
        view.findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrCode();
            }
        });
        return view;
    }

    private void scanQrCode() {
        startActivityForResult(new Intent(getActivity(), ScannerActivity.class), REQUEST_CODE_SCAN_QR_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN_QR_CODE && resultCode == Activity.RESULT_OK) {
            String serverUrl = data.getStringExtra(Intent.EXTRA_TEXT);
            if (serverUrl != null && Patterns.WEB_URL.matcher(serverUrl).matches()) {
                SettingsManager.getInstance(getActivity()).setServerUrl(serverUrl);
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            } else {
                DialogUtil.displayWrongFormattingQrCode(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scanQrCode();
                    }
                });
            }
        }
    }
}
