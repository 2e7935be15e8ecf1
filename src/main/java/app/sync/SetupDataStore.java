package app.sync;

/**
 * The store of data kept per configuration id, cleared together with that configuration.
 */
public interface SetupDataStore {

    /**
     * @return the number of rows deleted
     */
    int deleteForConfig(int configId);
}
