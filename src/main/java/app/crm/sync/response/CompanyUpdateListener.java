package app.crm.sync.response;

/**
 * Told when company sync work starts and stops. ResponseDataSaver.saveCompanies also takes it to
 * fetch a changed company's activities and notes.
 */
public interface CompanyUpdateListener {
    void onStart();

    void onStop();
}
