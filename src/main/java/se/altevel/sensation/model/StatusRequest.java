/*
 * Message object carrying one security token string, given to the constructor and sent under the
 * key SecurityToken.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class StatusRequest implements IMessageObject {
    @SerializedName("SecurityToken")
    public String securityToken;

    public StatusRequest(String securityToken) {
        this.securityToken = securityToken;
    }
}
