package se.altevel.sensation.model;

/**
 * Marker interface for all objects serialized as MessageObject in DeployMessage objects.
 */
public interface IMessageObject {
}
