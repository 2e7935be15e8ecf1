package app.communication;

/**
 * Base of the contract classes, which hold a table's columns, projections and content uris.
 */
public abstract class BaseContract {
}
