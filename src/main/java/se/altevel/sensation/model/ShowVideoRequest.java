/*
 * Message object carrying a video URL and a timeout, both held as strings.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

public class ShowVideoRequest implements IMessageObject {
    @SerializedName("VideoUrl")
    public String videoUrl;
    @SerializedName("TimeoutTime")
    public String timeoutTime;
}
