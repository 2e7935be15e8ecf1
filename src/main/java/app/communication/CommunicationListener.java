package app.communication;

/**
 * A feature that takes part in the communication. Its message types name the services it needs,
 * which CommunicationHelper adds to the app names when getFlags() is above zero.
 */
public abstract class CommunicationListener {

    /**
     * Set by the helper that the listener was added to.
     */
    public CommunicationHelper<?> communicationHelper;

    public abstract int getFlags();

    public abstract String[] getMessageTypes();
}
