/*
 * Message object holding a timeout as text; the constructor turns the int into decimal digits, so
 * 30 is sent as "30".
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class RefreshVideoStreamRequest implements IMessageObject {
    @SerializedName("TimeoutTime")
    public String timeoutTime;

    public RefreshVideoStreamRequest(int timeoutTime) {
        this.timeoutTime = Integer.toString(timeoutTime);
    }
}
