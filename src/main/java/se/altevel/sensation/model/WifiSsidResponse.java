/*
 * Message object carrying one SSID string, set by its constructor and sent under the key Ssid.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class WifiSsidResponse implements IMessageObject {
    @SerializedName("Ssid")
    public String ssid;

    public WifiSsidResponse(String ssid) {
        this.ssid = ssid;
    }
}
