/*
 * Message object carrying one security token string under the key SecurityToken.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class InitiateRegistrationRequest implements IMessageObject {
    @SerializedName("SecurityToken")
    public String securityToken;
}
