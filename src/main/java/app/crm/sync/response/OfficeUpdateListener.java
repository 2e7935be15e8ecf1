package app.crm.sync.response;

/**
 * Told when office sync work starts and stops. ResponseDataSaver.saveCompanies also takes it to
 * report companies and offices that the server created.
 */
public interface OfficeUpdateListener {
    void onStart();

    void onStop();
}
