/*
 * Same fields and JSON keys as NetworkSettings, but as its own class, so DeployMessage sends it
 * with the message type NetworkSettingsRequest.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetworkSettingsRequest implements IMessageObject {
    @SerializedName("NetworkSettings")
    public List<NetworkSetting> networkSettings;

    @SerializedName("RegistrationType")
    public String registrationType;

    public NetworkSettingsRequest(String registrationType, List<NetworkSetting> networkSettings) {
        this.registrationType = registrationType;
        this.networkSettings = networkSettings;
    }
}
