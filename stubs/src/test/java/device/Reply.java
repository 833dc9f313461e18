// Stand-in for the Dart side's end of one method call: what it got back.
package device;

import callbacks.ResultCallback;

public final class Reply implements ResultCallback {
    public volatile boolean answered;
    public volatile Object value;
    public volatile String code;
    public volatile String message;
    public volatile boolean notImplemented;

    @Override
    public synchronized void success(Object result) {
        checkOpen();
        value = result;
        answered = true;
    }

    /**
     * The details argument is dropped here, while Flutter hands it to the Dart side as the
     * exception's details.
     */
    @Override
    public synchronized void error(String code, String message, Object details) {
        checkOpen();
        this.code = code;
        this.message = message;
        answered = true;
    }

    @Override
    public synchronized void notImplemented() {
        checkOpen();
        notImplemented = true;
        answered = true;
    }

    /** A call is answered once, as Flutter requires. */
    private void checkOpen() {
        if (answered) {
            throw new IllegalStateException("Reply already submitted");
        }
    }

    @Override
    public String toString() {
        if (!answered) {
            return "no answer yet";
        }
        if (notImplemented) {
            return "not implemented";
        }
        return code != null ? "error " + code + ": " + message : "success: " + value;
    }
}
