/*
 * Settings screen listing saved network settings under a header row that holds the server URL and
 * an add button. The send button opens ScannerActivity, and the scanned QR text is parsed for a
 * MAC address. BluetoothManager then connects, and onBluetoothConnected sends the enabled networks
 * in a NetworkSettingsRequest with action ADD. If Bluetooth is off, the system enable prompt is
 * shown, and an OK result retries the connect with the saved MAC. List edits go through
 * SettingsManager, and the list it returns is pushed back into SettingsAdapter, which shifts item
 * positions by one for the header.
 */
package se.altevel.sensation.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import se.altevel.sensation.R;
import se.altevel.sensation.bluetooth.BluetoothManager;
import se.altevel.sensation.model.DeployMessage;
import se.altevel.sensation.model.NetworkSetting;
import se.altevel.sensation.model.NetworkSettingsRequest;
import se.altevel.sensation.model.NetworkSettingsResponse;
import se.altevel.sensation.storage.SettingsManager;
import se.altevel.sensation.util.DialogUtil;
import se.altevel.sensation.util.Util;
import se.altevel.sensation.view.AddNetworkConfigurationView;
import se.altevel.sensation.view.NetworkConfigurationDialog;

public class SettingsActivity extends ActionBarActivity implements BluetoothManager.BluetoothListener {

    /**
     * The two request codes tell apart the scanner result and the Bluetooth-enable result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN_QR_CODE = 1000;
    private static final int REQUEST_CODE_ENABLE_BT = 1001;

    private RecyclerView mNetworkSettingsRecyclerView;
    private SettingsAdapter mAdapter;

    private BluetoothManager mBluetoothManager;
    /**
     * MAC from the last valid QR code, kept so the connect can be retried after the user enables
     * Bluetooth.
     */
    private String mMacAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setTitle(R.string.action_settings);

        // Setup adapter for recycler view
        mAdapter = new SettingsAdapter();
        // The adapter is filled before it is attached. A null list is allowed and shows only the
        // header row.
        mAdapter.setNetworkSettings(SettingsManager.getInstance(this).getNetworkSettings());

        mNetworkSettingsRecyclerView = (RecyclerView) findViewById(R.id.settings_list);
        mNetworkSettingsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNetworkSettingsRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.button_send_to_gateway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingsActivity.this, ScannerActivity.class), REQUEST_CODE_SCAN_QR_CODE);
            }
        });

        // This activity is the listener, so Bluetooth callbacks land in the methods below. Their
        // toasts are posted with runOnUiThread.
        mBluetoothManager = new BluetoothManager(this, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_SCAN_QR_CODE) {

            if (resultCode == RESULT_OK) {

                // Parse QRCode
                Util.QrCode qrCode = Util.parseQrCode(data.getStringExtra(Intent.EXTRA_TEXT));

                if (qrCode != null) {
                    mMacAddress = qrCode.macAddress;

                    // Connect to Bluetooth
                    mBluetoothManager.connect(qrCode.macAddress);
                } else {
                    // The dialog's button reopens the scanner with the same request code, so the
                    // user can keep scanning until a valid code is read.
                    DialogUtil.displayWrongFormattingQrCode(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(SettingsActivity.this, ScannerActivity.class), REQUEST_CODE_SCAN_QR_CODE);
                        }
                    });
                }
            }
        } else if (requestCode == REQUEST_CODE_ENABLE_BT) {

            if (resultCode == RESULT_OK) {
                // Retries with the MAC stored from the scan that led to the enable request.
                mBluetoothManager.connect(mMacAddress);
            }
        }
    }

    @Override
    public void onBluetoothNotEnabled() {
        // Asks the system to turn Bluetooth on. The user's answer returns to onActivityResult with
        // REQUEST_CODE_ENABLE_BT.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_CODE_ENABLE_BT);
    }

    @Override
    public void onBluetoothConnected(String macAddress) {
        // Send network settings with action ADD including enabled network settings
        mBluetoothManager.sendDeployMessage(
                new NetworkSettingsRequest("ADD", SettingsManager.getInstance(this).getEnabledNetworkSettings()));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingsActivity.this, R.string.network_settings_add_success, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBluetoothMessage(DeployMessage message) {

        // Only NetworkSettingsResponse is handled; every other message type is ignored here.
        if (message.messageType.equals(NetworkSettingsResponse.class.getSimpleName())) {

            final NetworkSettingsResponse networkSettingsResponse = (NetworkSettingsResponse) message.getMessageObjectInstance();

            // Show result
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status 200 shows the success text; any other value, for example 500, shows
                    // the failure text.
                    Toast.makeText(SettingsActivity.this, networkSettingsResponse.status == 200 ? R.string.network_settings_add_success : R.string.network_settings_add_failed, Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Adapter position 0 is the header, and position n maps to mNetworkSettings index n - 1. A
     * list of 3 settings gives 4 rows.
     */
    private class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Replaced as a whole by setNetworkSettings and may be null.
         */
        private List<NetworkSetting> mNetworkSettings;

        public void setNetworkSettings(List<NetworkSetting> networkSettings) {
            mNetworkSettings = networkSettings;
            // Rebinds every row, which also refreshes the position that each bound click listener
            // captured.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;

            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_settings_header, parent, false);
                holder = new HeaderViewHolder(view);
            } else if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_network_setting, parent, false);

                // Set once when the row view is created, so the clicked position must be looked up
                // at click time, not captured.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // For example, adapter row 2 edits mNetworkSettings index 1, because the
                        // header takes row 0.
                        final int position = mNetworkSettingsRecyclerView.getChildAdapterPosition(view);

                        NetworkSetting networkSetting = mNetworkSettings.get(position - 1);

                        NetworkConfigurationDialog dialog = new NetworkConfigurationDialog(SettingsActivity.this);
                        dialog.setTitle(R.string.network_edit);
                        dialog.populate(networkSetting);
                        dialog.setOnSaveListener(new NetworkConfigurationDialog.OnSaveListener() {
                            @Override
                            public void onSave(NetworkSetting networkSetting) {
                                // The saved setting replaces index position - 1 in storage, and
                                // the list SettingsManager returns becomes the displayed one.
                                mAdapter.setNetworkSettings(SettingsManager.getInstance(SettingsActivity.this).updateNetworkSetting(position - 1, networkSetting));
                            }
                        });
                        dialog.show();
                    }
                });

                holder = new NetworkSettingViewHolder(view);
            } else {
                // getItemViewType only produces TYPE_HEADER and TYPE_ITEM, so any other value here
                // is unexpected.
                throw new IllegalStateException("Unknown view type: " + viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof HeaderViewHolder) {

                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The header text is read from SettingsManager on every bind, so it reflects the
                // last saved URL.
                headerViewHolder.serverUrl.setText(SettingsManager.getInstance(SettingsActivity.this).getServerUrl());
                headerViewHolder.serverUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Inflated with no parent because the view becomes the dialog's content.
                        View view = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.view_settings_server_url, null);
                        final EditText serverUrlEditText = (EditText) view.findViewById(R.id.server_url);

                        AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this)
                                .setTitle(R.string.settings_server_url)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The header is updated and the URL saved only when OK is
                                        // pressed. Cancel leaves both unchanged.
                                        headerViewHolder.serverUrl.setText(serverUrlEditText.getText());
                                        SettingsManager.getInstance(SettingsActivity.this).setServerUrl(serverUrlEditText.getText().toString());
                                        // Lets the activity that opened settings receive RESULT_OK
                                        // after a server URL change.
                                        setResult(RESULT_OK);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .setView(view)
                                .create();

                        // Asks for the soft keyboard to be visible when the dialog opens.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.show();

                        // The field is filled from the header's current text after show(), with
                        // the cursor placed at the end.
                        serverUrlEditText.setText(headerViewHolder.serverUrl.getText());
                        serverUrlEditText.setSelection(serverUrlEditText.length());
                    }
                });

                headerViewHolder.addNetworkConfigButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is built before its content view so the add listener below
                        // can dismiss it.
                        final AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this)
                                .setNegativeButton(R.string.cancel, null)
                                .create();

                        AddNetworkConfigurationView view = new AddNetworkConfigurationView(SettingsActivity.this);
                        view.setNetworkConfigurationViewListener(new AddNetworkConfigurationView.AddNetworkListener() {
                            @Override
                            public void onNetworkAdded() {
                                dialog.dismiss();
                                // After an add, the list is reloaded in full from SettingsManager
                                // instead of being updated in place.
                                mAdapter.setNetworkSettings(SettingsManager.getInstance(SettingsActivity.this).getNetworkSettings());
                            }
                        });

                        dialog.setView(view);
                        dialog.show();
                    }
                });
            } else if (holder instanceof NetworkSettingViewHolder) {

                final NetworkSettingViewHolder networkSettingViewHolder = (NetworkSettingViewHolder) holder;
                // The bound position minus one skips the header row.
                final NetworkSetting networkSetting = mNetworkSettings.get(position - 1);
                networkSettingViewHolder.name.setText(networkSetting.ssid);
                networkSettingViewHolder.security.setText(networkSetting.encryptionMethod);
                networkSettingViewHolder.enabled.setChecked(networkSetting.enabled);

                // A click listener, not a checked-change listener, so setChecked during rebinding
                // does not write back to storage.
                networkSettingViewHolder.enabled.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time. setNetworkSettings rebinds all
                        // rows afterwards, so the captured positions are refreshed.
                        mAdapter.setNetworkSettings(SettingsManager.getInstance(SettingsActivity.this).setNetworkSettingEnabled(networkSettingViewHolder.enabled.isChecked(), position - 1));
                    }
                });

                networkSettingViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a setting shifts the storage indexes of the settings after it.
                        // The full rebind keeps the rows in step.
                        mAdapter.setNetworkSettings(SettingsManager.getInstance(SettingsActivity.this).removeNetworkSetting(position - 1));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the header, so a null or empty list still yields the header row alone.
            return (mNetworkSettings == null ? 0 : mNetworkSettings.size()) + 1;
        }

        private boolean isHeader(int position) {
            return position == 0;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
        }

        /**
         * Looks up the row's views once, when the holder is created, for reuse on later binds.
         */
        class NetworkSettingViewHolder extends RecyclerView.ViewHolder {

            final TextView name;
            final TextView security;
            final CheckBox enabled;
            final Button deleteButton;

            public NetworkSettingViewHolder(View itemView) {
                super(itemView);

                name = (TextView) itemView.findViewById(R.id.network_name);
                security = (TextView) itemView.findViewById(R.id.network_security);
                enabled = (CheckBox) itemView.findViewById(R.id.network_enabled);
                deleteButton = (Button) itemView.findViewById(R.id.delete_button);
            }
        }

        /**
         * Holds the server URL text and the add button used by the header binding.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {

            final TextView serverUrl;
            final Button addNetworkConfigButton;

            public HeaderViewHolder(View itemView) {
                super(itemView);

                serverUrl = (TextView) itemView.findViewById(R.id.server_url);
                addNetworkConfigButton = (Button) itemView.findViewById(R.id.button_add_config);
            }
        }
    }
}
