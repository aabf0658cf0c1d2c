/*
 * Message object holding a security token, a data collector id, inbox and outbox AccessTickets,
 * blob storage details, network settings and a token update string. The network list starts empty
 * rather than null, so an instance built directly can be iterated at once. setNetworkSettings
 * swaps in the caller's list by reference.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegistrationTicket implements IMessageObject {
    @SerializedName("SecurityToken")
    public String securityToken;
    @SerializedName("DataCollectorId")
    public String dataCollectorId;
    @SerializedName("InboxAccessTicket")
    public AccessTicket inboxAccessTicket;
    @SerializedName("OutboxAccessTicket")
    public AccessTicket outboxAccessTicket;
    @SerializedName("BlobStorageUri")
    public String blobStorageUri;
    @SerializedName("BlobStorageSas")
    public String blobStorageSas;
    @SerializedName("NetworkSettings")
    public List<NetworkSetting> networkSettings = new ArrayList<NetworkSetting>();
    @SerializedName("SecurityTokenUpdate")
    public String securityTokenUpdate;

    public void setNetworkSettings(List<NetworkSetting> networkSettings) {
        this.networkSettings = networkSettings;
    }
}
