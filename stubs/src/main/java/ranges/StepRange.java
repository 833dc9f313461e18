// Stand-in for kotlin.ranges.IntProgression: first, last (aligned to the step) and step.
package ranges;

import kotlin.ranges.IntProgression;

public class StepRange {
    public final int first;
    public final int last;
    public final int step;

    // Kotlin computes the last element and rejects a zero step.
    public StepRange(int first, int last, int step) {
        this.first = first;
        this.last = IntProgression.Companion.fromClosedRange(first, last, step).getLast();
        this.step = step;
    }
}
