/*
 * Message object describing a device: software, firmware and hardware version strings, the
 * hardware type both as a name and as an integer id, and a hardware id string.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse implements IMessageObject {
    @SerializedName("SoftwareVersion")
    public String softwareVersion;
    @SerializedName("FirmwareVersion")
    public String firmwareVersion;
    @SerializedName("HardwareType")
    public String hardwareType;
    @SerializedName("HardwareTypeId")
    public int hardwareTypeId;
    @SerializedName("HardwareVersion")
    public String hardwareVersion;
    @SerializedName("HardwareId")
    public String hardwareId;
}
