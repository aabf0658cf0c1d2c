/*
 * One-method sink that RegistrationSequenceManager uses to pass message objects outward.
 */
package se.altevel.sensation;

import se.altevel.sensation.model.IMessageObject;

public interface SensationMessageHandler {

    public void sendMessage(IMessageObject messageObject);
}
