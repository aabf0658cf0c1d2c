/*
 * Message object with an integer status and error code, both 0 when absent from the JSON.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class GatewayAuthorizationAcknowledge implements IMessageObject {
    @SerializedName("Status")
    public int status;
    @SerializedName("ErrorCode")
    public int errorCode;
}
