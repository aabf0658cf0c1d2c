/*
 * Message object carrying one capability string under the JSON key Capability.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class HardwareInfoRequest implements IMessageObject {
    @SerializedName("Capability")
    public String capability;
}
