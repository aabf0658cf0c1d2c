package se.altevel.sensation.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.altevel.sensation.R;
import se.altevel.sensation.model.NetworkSetting;
import se.altevel.sensation.storage.SettingsManager;

public class AddNetworkConfigurationView extends LinearLayout {

    public interface AddNetworkListener {
        void onNetworkAdded();
    }
    private AddNetworkListener mListener;

    private Context mContext;

    private RecyclerView mNetworkRecyclerView;
    private NetworkListAdapter mAdapter;
    private View mEnableScanLabel;
    private View mLoadingIndicator;

    private WifiManager mWifiManager;

    private class NetworkViewHolder extends RecyclerView.ViewHolder {
        final ImageView statusIcon;
        final TextView name;
        final TextView description;
        public NetworkViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.network_name);
            description = (TextView) itemView.findViewById(R.id.network_description);
            statusIcon = (ImageView) itemView.findViewById(R.id.network_status_icon);
        }
    }

    private class NetworkListAdapter extends RecyclerView.Adapter<NetworkViewHolder> {

        private List<ScanResult> mScanResults;

        public void setScanResults(List<ScanResult> scanResults) {
            mScanResults = scanResults;
            notifyDataSetChanged();
        }

        @Override
        public NetworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_network, null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = mNetworkRecyclerView.getChildAdapterPosition(view);
                    ScanResult scanResult = mScanResults.get(position);
                    displayAddNetworkDialog(scanResult.SSID, getSecurity(scanResult));
                }
            });
            return new NetworkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NetworkViewHolder holder, int position) {
            ScanResult scanResult = mScanResults.get(position);
            holder.name.setText(scanResult.SSID);

            NetworkSetting.NetworkSecurity networkSecurity = getSecurity(scanResult);
            holder.description.setVisibility(networkSecurity == NetworkSetting.NetworkSecurity.NONE ? GONE : VISIBLE);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            String currentSsid = wifiInfo.getSSID() != null ? wifiInfo
                    .getSSID()
                    .trim()
                    .replaceAll("\"", "")
                    .replaceAll("\\u0000", "") : "";
            holder.description.setText(wifiInfo != null && TextUtils.equals(scanResult.SSID, currentSsid)
                    ? mContext.getString(R.string.wifi_security_connected)
                    : String.format(
                    mContext.getString(R.string.wifi_security_secured),
                    networkSecurity.toString()));

            holder.statusIcon.setImageResource(networkSecurity == NetworkSetting.NetworkSecurity.NONE
                    ? R.drawable.level_list_wifi_signal
                    : R.drawable.level_list_wifi_signal_locked);
            holder.statusIcon.setImageLevel(WifiManager.calculateSignalLevel(scanResult.level, 4));
        }

        @Override
        public int getItemCount() {
            return mScanResults != null ? mScanResults.size() : 0;
        }
    }

    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent intent) {
            mLoadingIndicator.setVisibility(GONE);
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            List<ScanResult> finalScanResults = new ArrayList<>();
            Map<String, Integer> positionsBySsid = new HashMap<>();
            for (ScanResult scanResult : scanResults) {
                if (scanResult.SSID.isEmpty()) {
                    continue;
                }
                if (!positionsBySsid.containsKey(scanResult.SSID)) {
                    positionsBySsid.put(scanResult.SSID, finalScanResults.size());
                    finalScanResults.add(scanResult);
                } else {
                    int previousPosition = positionsBySsid.get(scanResult.SSID);
                    ScanResult previous = finalScanResults.get(previousPosition);
                    if (scanResult.level > previous.level) {
                        finalScanResults.set(previousPosition, scanResult);
                    }
                }
            }
            mAdapter.setScanResults(finalScanResults);
        }
    };

    public AddNetworkConfigurationView(Context context) {
        this(context, null);
    }

    public AddNetworkConfigurationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddNetworkConfigurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_add_network_config, this);
        mContext = context;
        mAdapter = new NetworkListAdapter();
        mNetworkRecyclerView = (RecyclerView) findViewById(R.id.network_list);
        mNetworkRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mNetworkRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.list_divider_color)
                .sizeResId(R.dimen.network_list_divider_height)
                .build());
        mNetworkRecyclerView.setAdapter(mAdapter);
        mEnableScanLabel = findViewById(R.id.enable_scan_label);
        mLoadingIndicator = findViewById(R.id.loading_indicator);
        findViewById(R.id.add_network_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                displayAddNetworkDialog("", NetworkSetting.NetworkSecurity.NONE);
            }
        });
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            mAdapter.setScanResults(null);
            mEnableScanLabel.setVisibility(mWifiManager.isWifiEnabled() ? GONE : VISIBLE);
            mLoadingIndicator.setVisibility(mWifiManager.isWifiEnabled() ? VISIBLE : GONE);
            mContext.registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            mWifiManager.startScan();
        } else {
            mContext.unregisterReceiver(mWifiScanReceiver);
        }
    }

    public void setNetworkConfigurationViewListener(AddNetworkListener listener) {
        mListener = listener;
    }

    private NetworkSetting.NetworkSecurity getSecurity(ScanResult scanResult) {
        NetworkSetting.NetworkSecurity networkSecurity = NetworkSetting.NetworkSecurity.NONE;
        int indxWPA = scanResult.capabilities.indexOf(NetworkSetting.NetworkSecurity.WPA.toString());
        int indxWPA2 = scanResult.capabilities.indexOf(NetworkSetting.NetworkSecurity.WPA2.toString());
        if (scanResult.capabilities.contains(NetworkSetting.NetworkSecurity.WEP.toString())) {
            // WEP
            networkSecurity = NetworkSetting.NetworkSecurity.WEP;
        } else if (scanResult.capabilities.contains(NetworkSetting.NetworkSecurity.EAP.toString())) {
            // Enterprise
            networkSecurity = NetworkSetting.NetworkSecurity.EAP;
        } else if (indxWPA >= 0 && indxWPA2 >= 0 && indxWPA2 != indxWPA) {
            // WPA & WPA2
            networkSecurity = NetworkSetting.NetworkSecurity.WPA_WPA2;
        } else if (indxWPA >= 0 && indxWPA2 < 0) {
            // WPA
            networkSecurity = NetworkSetting.NetworkSecurity.WPA;
        } else if (indxWPA2 >= 0) {
            // WPA2
            networkSecurity = NetworkSetting.NetworkSecurity.WPA2;
        }
        return networkSecurity;
    }

    private void displayAddNetworkDialog(String ssid, NetworkSetting.NetworkSecurity networkSecurity) {
        NetworkConfigurationDialog dialog = new NetworkConfigurationDialog(getContext());
        dialog.setTitle(R.string.network_add);
        dialog.populate(ssid, networkSecurity);
        dialog.setOnSaveListener(new NetworkConfigurationDialog.OnSaveListener() {
            @Override
            public void onSave(NetworkSetting networkSetting) {
                SettingsManager.getInstance(getContext()).addNetworkSetting(networkSetting);
                if (mListener != null) {
                    mListener.onNetworkAdded();
                }
            }
        });
        dialog.show();
    }

}
