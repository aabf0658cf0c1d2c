/*
 * Persists the app's settings in a private SharedPreferences file. It holds a server URL string
 * and a list of network settings stored as one JSON array string. Every list change reads the
 * whole list through getNetworkSettings, edits that copy in memory, and writes the full list back
 * as JSON with commit. The position-based changes return the updated list, so callers can refresh
 * without reading it again. getInstance creates the single shared instance from the first context
 * it is given.
 */
package se.altevel.sensation.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import se.altevel.sensation.model.NetworkSetting;

public class SettingsManager {

    private static final String SETTINGS_NAME = "settings";
    private static final String SETTING_SERVER_URL = "setting_server_url";
    private static final String SETTING_NETWORK_SETTINGS = "setting_network_settings";

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static SettingsManager instance = null;

    private SharedPreferences mSharedPreferences;

    private SettingsManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public String getServerUrl() {
        // Returns an empty string when no URL has been saved.
        return mSharedPreferences.getString(SETTING_SERVER_URL, "");
    }

    public void setServerUrl(String url) {
        // commit writes synchronously, so the value is stored before this method returns.
        mSharedPreferences.edit()
                .putString(SETTING_SERVER_URL, url)
                .commit();
    }

    /**
     * Add network setting to list ({@link #SETTING_NETWORK_SETTINGS})
     */
    public void addNetworkSetting(NetworkSetting network) {
        // Appends to the end of the stored order, then replaces the whole stored JSON with the
        // re-serialized list.
        List<NetworkSetting> networkSettings = getNetworkSettings();
        networkSettings.add(network);
        mSharedPreferences.edit()
                .putString(SETTING_NETWORK_SETTINGS, new Gson().toJson(networkSettings))
                .commit();
    }

    /**
     * Remove network from list and persist new list ({@link #SETTING_NETWORK_SETTINGS})
     */
    public List<NetworkSetting> removeNetworkSetting(int position) {
        List<NetworkSetting> networkSettings = getNetworkSettings();
        // position indexes the stored order returned by getNetworkSettings; an out-of-range index
        // throws before anything is written, leaving storage unchanged.
        networkSettings.remove(position);
        mSharedPreferences.edit()
                .putString(SETTING_NETWORK_SETTINGS, new Gson().toJson(networkSettings))
                .commit();
        return networkSettings;
    }

    /**
     * Update network at position and persist new list ({@link #SETTING_NETWORK_SETTINGS})
     */
    public List<NetworkSetting> updateNetworkSetting(int position, NetworkSetting networkSetting) {
        List<NetworkSetting> networkSettings = getNetworkSettings();
        // Replaces the entry in place, so the other entries keep their positions.
        networkSettings.set(position, networkSetting);
        mSharedPreferences.edit()
                .putString(SETTING_NETWORK_SETTINGS, new Gson().toJson(networkSettings))
                .commit();
        return networkSettings;
    }

    /**
     * Set network to enabled/disabled and persist new list ({@link #SETTING_NETWORK_SETTINGS})
     */
    public List<NetworkSetting> setNetworkSettingEnabled(boolean enabled, int position) {
        List<NetworkSetting> networkSettings = getNetworkSettings();
        // The entry belongs to a freshly deserialized copy, so the flag only takes effect once the
        // list is written back below.
        networkSettings.get(position).enabled = enabled;
        mSharedPreferences.edit()
                .putString(SETTING_NETWORK_SETTINGS, new Gson().toJson(networkSettings))
                .commit();
        return networkSettings;
    }

    public void clearNetworkSettings() {
        mSharedPreferences.edit()
                .putString(SETTING_NETWORK_SETTINGS, "[]")
                .commit();
    }

    /**
     * Get network settings from list ({@link #SETTING_NETWORK_SETTINGS})
     */
    public List<NetworkSetting> getNetworkSettings() {
        // The anonymous TypeToken subclass captures the generic type, so Gson builds
        // NetworkSetting objects rather than generic maps.
        Type type = new TypeToken<ArrayList<NetworkSetting>>(){}.getType();
        // Each call returns a new list; changing it persists nothing unless it is written back.
        return new Gson().fromJson(mSharedPreferences.getString(SETTING_NETWORK_SETTINGS, "[]"), type);
    }

    /**
     * Get enabled network settings ({@link #SETTING_NETWORK_SETTINGS})
     */
    public List<NetworkSetting> getEnabledNetworkSettings() {
        List<NetworkSetting> enabledNetworkSettings = new ArrayList<NetworkSetting>();
        // Keeps the stored order, so the positions in the result differ from the stored positions
        // when any entry is disabled.
        for (NetworkSetting networkSetting : getNetworkSettings()) {
            if (networkSetting.enabled) {
                enabledNetworkSettings.add(networkSetting);
            }
        }
        return enabledNetworkSettings;
    }

}
