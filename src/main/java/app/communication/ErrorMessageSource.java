package app.communication;

/**
 * Marks a source of the errors that the hosts report; CommunicationHelper is one.
 */
public interface ErrorMessageSource {
}
