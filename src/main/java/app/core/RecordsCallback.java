package app.core;

/**
 * Receives the result of a background load (recordings, contacts).
 */
public interface RecordsCallback<T> {
    void onResult(T result);
}
