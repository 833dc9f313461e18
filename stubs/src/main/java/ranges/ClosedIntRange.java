// Stand-in for kotlin.ranges.IntRange: a closed int range, with the empty range.
package ranges;

public class ClosedIntRange extends StepRange {
    public static final ClosedIntRange EMPTY = new ClosedIntRange(1, 0, 1);

    public ClosedIntRange(int first, int last, int step) {
        super(first, last, step);
    }
}
