/*
 * Wraps any IMessageObject as its simple class name plus its JSON text, and unwraps it again by
 * reflection. The constructor serializes the payload with nulls kept and NetworkSetting.enabled
 * left out, then escapes each quote so the payload can sit as a string value.
 * getMessageObjectInstance undoes the escaping and loads the class named by messageType from
 * MESSAGEOBJECT_PACKAGENAME.
 */
package se.altevel.sensation.model;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class DeployMessage {
    private static final String MESSAGEOBJECT_PACKAGENAME = "se.altevel.sensation.model";
    private static final String TAG = DeployMessage.class.getName();

    @SerializedName("MessageType")
    public String messageType;
    @SerializedName("MessageObject")
    public String messageObject;

    public DeployMessage(IMessageObject messageObj) {
        Gson gson = new GsonBuilder().serializeNulls().setExclusionStrategies(new ExclusionStrategy() {
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            public boolean shouldSkipField(FieldAttributes field) {
                // Only the field named enabled in NetworkSetting is skipped; every other field is
                // written, including null ones.
                return ((field.getDeclaringClass() == NetworkSetting.class) && (field.getName().equals("enabled")));
            }
        }).create();

        // Only the simple name is kept, so the payload class must live in
        // MESSAGEOBJECT_PACKAGENAME for getMessageObjectInstance to find it again.
        messageType = messageObj.getClass().getSimpleName();
        // Example: {"Ssid":"x"} is stored as {\"Ssid\":\"x\"}.
        messageObject = gson.toJson(messageObj).replace("\"", "\\\"");
    }

    public IMessageObject getMessageObjectInstance() {
        IMessageObject result = null;

        try {
            // Dates such as 2016-05-04T12:34:56.1234567Z are read by Gson's ISO 8601 date parsing:
            // the fraction is cut to milliseconds and Z is UTC.
            Gson gson = new Gson();
            // An unknown messageType is logged and yields null; a null messageObject throws
            // NullPointerException from replace.
            result = (IMessageObject) gson.fromJson(messageObject.replace("\\\"", "\""), Class.forName(MESSAGEOBJECT_PACKAGENAME + "." + messageType));
        } catch (ClassNotFoundException e) {
            Log.v(TAG, e.getMessage());
        }

        return result;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
