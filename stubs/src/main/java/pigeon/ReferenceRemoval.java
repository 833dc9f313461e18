// Stand-in for the state of pigeon's removeStrongReference call: the identifier being removed.
package pigeon;

public class ReferenceRemoval {
    public final long identifier;

    public ReferenceRemoval(long identifier) {
        this.identifier = identifier;
    }
}
