/*
 * Pairs a property name with its error text; it appears in SecurityTokenAcknowledge and is also
 * marked as a message object.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class ValidationError implements IMessageObject {
    @SerializedName("Property")
    public String property;
    @SerializedName("Error")
    public String error;
}
