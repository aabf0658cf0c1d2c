/*
 * Message object holding a device type string, a MAC address and an integer hardware type id, all
 * set by its constructor. The nested DeviceType enum gives each kind a one-letter code through
 * toString, for example "v" for VISION. The deviceType field is a free string that nothing ties to
 * those codes.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class QrCodeResponse implements IMessageObject {
    public enum DeviceType {
        SENSGATE("g"), VISION("v"), SENSMITTER("m");

        private String type;

        private DeviceType(String type) {
            this.type = type;
        }

        public String toString() {
            return type;
        }
    }

    @SerializedName("DeviceType")
    public String deviceType;
    @SerializedName("MACAddress")
    public String macAddress;
    @SerializedName("HardwareTypeId")
    public int hardwareTypeId;

    public QrCodeResponse(String deviceType, String macAddress, int hardwareTypeId) {
        this.deviceType = deviceType;
        this.macAddress = macAddress;
        this.hardwareTypeId = hardwareTypeId;
    }
}
