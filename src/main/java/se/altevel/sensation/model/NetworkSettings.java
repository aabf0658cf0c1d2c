/*
 * Message object pairing a registration type string with a list of network settings; the
 * constructor keeps both by reference, exactly as passed.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetworkSettings implements IMessageObject {
    @SerializedName("NetworkSettings")
    public List<NetworkSetting> networkSettings;

    @SerializedName("RegistrationType")
    public String registrationType;

    public NetworkSettings(String registrationType, List<NetworkSetting> networkSettings) {
        this.registrationType = registrationType;
        this.networkSettings = networkSettings;
    }
}
