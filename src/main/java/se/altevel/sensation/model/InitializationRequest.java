/*
 * Message object with no fields, so its payload serializes as {}.
 */
package se.altevel.sensation.model;

public class InitializationRequest implements IMessageObject {
}
