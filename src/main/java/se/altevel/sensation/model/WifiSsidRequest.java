/*
 * Message object with no fields, so its payload serializes as {}.
 */
package se.altevel.sensation.model;

public class WifiSsidRequest implements IMessageObject {
}
