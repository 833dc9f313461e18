// Stand-in for pigeon's reply callback ((Result<T>) -> Unit): told of the value or of the failure.
package app.proxy;

public interface ResultCallback {
    void success(Object value);

    void failure(Throwable error);
}
