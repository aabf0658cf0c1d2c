/*
 * Holds one network's EAP settings as plain strings, with two enums listing the accepted method
 * names. The no-argument constructor sets both methods to "NONE" and the identities and password
 * to empty strings, so a fresh instance has no null fields. The five-argument constructor stores
 * its arguments exactly as given and does not check them against the enums. Each enum's fromString
 * matches the exact, case-sensitive label and throws IllegalArgumentException for null or unknown
 * text.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class EapSetting {
    // @formatter:off
    @SerializedName("EapMethod") public String eapMethod;
    @SerializedName("Phase2Method") public String phase2Method;
    // @formatter:on
    @SerializedName("AnonymousIdentity") public String anonymousIdentity;
    @SerializedName("Identity") public String identity;
    @SerializedName("Password") public String password;

    public enum EapMethod {
        NONE("NONE"), PEAP("PEAP"), TLS("TLS"), TTLS("TTLS"), PWD("PWD");

        private final String name;

        // @formatter:off
        private EapMethod(String label) { this.name = label; }
        // @formatter:on

        public String toString() {
            return this.name;
        }

        /**
         * Example: "PEAP" returns PEAP, while "peap" or null reaches the throw below.
         */
        public static EapMethod fromString(String name) {
            if (name != null) {
                for (EapMethod method : EapMethod.values()) {
                    if (name.equals(method.name)) {
                        return method;
                    }
                }
            }

            throw new IllegalArgumentException("No constant with name " + name + " found");
        }
    }

    public enum Phase2Method {
        NONE("NONE"), GTC("GTC"), MSCHAP("MSCHAP"), MSCHAPV2("MSCHAPV2"), PAP("PAP");

        private final String name;

        // @formatter:off
        private Phase2Method(String label) { this.name = label; }
        // @formatter:on

        public String toString() {
            return this.name;
        }

        /**
         * Same matching rule as EapMethod.fromString: "MSCHAPV2" matches, but "MSCHAP-V2" throws.
         */
        public static Phase2Method fromString(String name) {
            if (name != null) {
                for (Phase2Method phase2Method : Phase2Method.values()) {
                    if (name.equals(phase2Method.name)) {
                        return phase2Method;
                    }
                }
            }

            throw new IllegalArgumentException("No constant with name " + name + " found");
        }
    }

    public EapSetting() {
        // toString returns the label, so the field holds the text "NONE" rather than the enum
        // constant.
        this.eapMethod = EapMethod.NONE.toString();
        this.phase2Method = Phase2Method.NONE.toString();
        this.anonymousIdentity = "";
        this.identity = "";
        this.password = "";
    }

    /**
     * The method strings are not checked here, so values outside the enums are stored unchanged.
     */
    public EapSetting(String eapMethod, String phase2Method, String anonymousIdentity, String identity, String password) {
        this.eapMethod = eapMethod;
        this.phase2Method = phase2Method;
        this.anonymousIdentity = anonymousIdentity;
        this.identity = identity;
        this.password = password;
    }
}
