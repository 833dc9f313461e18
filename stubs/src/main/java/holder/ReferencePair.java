// Stand-in for a holder of two references that a task clears.
package holder;

public class ReferencePair {
    public Object first;
    public Object second;
}
