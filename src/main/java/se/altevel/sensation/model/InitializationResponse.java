/*
 * Message object holding a list of capability strings; the constructor replaces the default empty
 * list with the caller's list, so passing null leaves the field null.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InitializationResponse implements IMessageObject {
    @SerializedName("Capabilities")
    public List<String> capabilities = new ArrayList<String>();

    public InitializationResponse(List<String> capabilties) {
        this.capabilities = capabilties;
    }
}
