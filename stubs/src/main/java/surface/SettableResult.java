// Stand-in for a settable future whose completer is attached later.
package surface;

import concurrent.FutureCompleter;

public class SettableResult {
    public FutureCompleter completer;
}
