// Stand-in for kotlin.ResultKt.createFailure (Result.failure) under another name; hands on to it.
package failures;

import kotlin.ResultKt;

public final class FailureFactory {
    private FailureFactory() {
    }

    public static Object create(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
