/*
 * Message object with a device type, a MAC address and an integer hardware type id, all set by its
 * constructor. It has the same fields and keys as QrCodeResponse but is sent under its own message
 * type name.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class HardwareInfoResponse implements IMessageObject {
    @SerializedName("DeviceType")
    public String deviceType;
    @SerializedName("MACAddress")
    public String macAddress;
    @SerializedName("HardwareTypeId")
    public int hardwareTypeId;

    public HardwareInfoResponse(String deviceType, String macAddress, int hardwareTypeId) {
        this.deviceType = deviceType;
        this.macAddress = macAddress;
        this.hardwareTypeId = hardwareTypeId;
    }
}
