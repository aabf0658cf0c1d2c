/*
 * Message object carrying one reason string under the JSON key Reason.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class AbortRegistrationRequest implements IMessageObject {
    @SerializedName("Reason")
    public String reason;
}
