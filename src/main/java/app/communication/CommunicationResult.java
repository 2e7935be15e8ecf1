package app.communication;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a communication or data call: the data, which may be null, and the errors that
 * occurred. A result without errors is a success, whatever its data.
 */
public class CommunicationResult<T> {

    public final T data;

    public final List<DataException> errors;

    public CommunicationResult(T data) {
        this(data, new ArrayList<DataException>());
    }

    /**
     * The given list is kept as is, not copied.
     */
    @SuppressWarnings("unchecked")
    public CommunicationResult(T data, List errors) {
        this.data = data;
        this.errors = errors;
    }

    public List<DataException> getErrors() {
        return errors;
    }

    public boolean isSuccess() {
        return errors.isEmpty();
    }
}
