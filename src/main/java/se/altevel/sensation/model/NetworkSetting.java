/*
 * Describes one network: SSID, key, security method, DHCP flag and an EapSetting, with the network
 * type preset to WIFI. The constructors chain together. The SSID-only constructor turns DHCP and
 * enabled on and attaches an empty EapSetting. The key constructor adds the key and method. The
 * EAP constructor sets an empty key and method EAP, then replaces the EapSetting with one built
 * from its arguments.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class NetworkSetting {
    // @formatter:off
    @SerializedName("Ssid") public String ssid;
    @SerializedName("EncryptionKey") public String encryptionKey;
    @SerializedName("DhcpEnabled") public boolean dhcpEnabled;
    @SerializedName("Eap") public EapSetting eapSetting;
    /**
     * Every constructor sets this to true, but DeployMessage's serializer skips it, so it is left
     * out of payloads built there.
     */
    @SerializedName("enabled") public boolean enabled;
    // @formatter:on
    @SerializedName("EncryptionMethod") public String encryptionMethod;
    @SerializedName("NetworkType") public String networkType = "WIFI";

    public enum NetworkSecurity {
        /**
         * The label of WPA_WPA2 is "WPA/WPA2", so fromString("WPA_WPA2") throws.
         */
        NONE("NONE"), WEP("WEP"), EAP("EAP"), WPA("WPA"), WPA2("WPA2"), WPA_WPA2("WPA/WPA2");

        private final String name;

        // @formatter:off
        private NetworkSecurity(String label) { this.name = label; }
        // @formatter:on

        public String toString() {
            return this.name;
        }

        public static NetworkSecurity fromString(String name) {
            if (name != null) {
                for (NetworkSecurity security : NetworkSecurity.values()) {
                    if (name.equals(security.name)) {
                        return security;
                    }
                }
            }

            throw new IllegalArgumentException("No constant with name " + name + " found");
        }
    }

    /** No security. **/
    public NetworkSetting(String ssid) {
        this.ssid = ssid;
        this.dhcpEnabled = true;
        this.enabled = true;
        this.eapSetting = new EapSetting();
    }

    /** Basic WEP, WPA or WPA2 security. **/
    public NetworkSetting(String ssid, String encryptionKey, String encryptionMethod) {
        this(ssid);
        this.encryptionKey = encryptionKey;
        // The method string is stored without being checked against NetworkSecurity.
        this.encryptionMethod = encryptionMethod;
    }

    /** EAP security. **/
    public NetworkSetting(String ssid, String eapMethod, String phase2Method, String anonymousIdentity, String identity, String password) {
        this(ssid, "", NetworkSecurity.EAP.toString());
        this.eapSetting = new EapSetting(eapMethod, phase2Method, anonymousIdentity, identity, password);
    }
}
