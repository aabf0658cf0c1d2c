/*
 * Message object with an integer status and an error code, plus a list of ValidationError entries,
 * each pairing a property with its error.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SecurityTokenAcknowledge implements IMessageObject {
    @SerializedName("Status")
    public int status;
    @SerializedName("ErrorCode")
    public int errorCode;
    @SerializedName("ValidationErrors")
    public List<ValidationError> validationErrors;
}
