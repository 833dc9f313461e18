// Stand-in for a deferred update that is applied later.
package update;

public interface PendingUpdate {
    void apply();
}
