/*
 * Message object carrying one integer status, which is 0 when absent from the JSON.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class NetworkSettingsResponse implements IMessageObject {
    @SerializedName("Status")
    public int status;
}
