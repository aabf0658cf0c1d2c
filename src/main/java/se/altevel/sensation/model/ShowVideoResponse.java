/*
 * Message object with one integer status, set through its constructor and sent under the key
 * Status.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class ShowVideoResponse implements IMessageObject {
    @SerializedName("Status")
    public int status;

    public ShowVideoResponse(int status) {
        this.status = status;
    }
}
