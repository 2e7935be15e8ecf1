package app.data;

/**
 * Data kept by the application that is removed when all data is cleaned.
 */
public interface DataStore {

    void clear();
}
