package app.m1x.consumer;

/**
 * Settings of the web-service client, read once by the classes that use them.
 */
public final class AppConfig {

    public static AppConfig instance;

    /**
     * Read timeout of the client used for fetches, in milliseconds.
     */
    public int timeoutMillis = 60000;
    /**
     * Number of responses kept by transaction id.
     */
    public int cacheSize = 100;
    /**
     * When set, a request sent from the outbound buffer gets a random suffix on its header's
     * transaction id.
     */
    public boolean transactionIdSuffix = false;
    /**
     * How a buffer flush groups failures: 1 stops at the first failure, 2 skips the rest of the
     * failing service, 3 skips the rest of the failing service operation, any other value only
     * skips rows of an invalid session.
     */
    public int flushModeValue = 2;
    /**
     * Every this many failing flushes, a warning about the pending data is logged.
     */
    public int pendingLogIntervalValue = 5;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

}
