// Stand-in for Flutter's MethodCall: a method name and its arguments.
package messaging;

import java.util.Map;

public class MethodInvocation {
    public final String method;
    public final Object arguments;

    public MethodInvocation(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        if (arguments instanceof Map) {
            return ((Map<?, ?>) arguments).get(key);
        }
        return null;
    }
}
