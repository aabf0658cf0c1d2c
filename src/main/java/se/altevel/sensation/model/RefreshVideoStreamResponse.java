/*
 * Message object with an integer status, a video URL and a timeout kept as a string, matching the
 * request.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class RefreshVideoStreamResponse implements IMessageObject {
    @SerializedName("Status")
    public int status;
    @SerializedName("VideoUrl")
    public String videoUrl;
    @SerializedName("TimeoutTime")
    public String timeoutTime;
}
