package app.sync;

/**
 * The contract under which the photo table is bound.
 */
public interface PhotoStore {
}
