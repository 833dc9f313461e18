// Stand-in for RecyclerView's DefaultItemAnimator: pending item changes and their running batches.
package recycler;

import java.util.ArrayList;

public class BatchedItemAnimation extends ItemAnimationBase {
    public final ArrayList<Object> pendingRemovals = new ArrayList<>();
    public final ArrayList<Object> pendingAdditions = new ArrayList<>();
    public final ArrayList<Object> pendingMoves = new ArrayList<>();
    public final ArrayList<Object> pendingChanges = new ArrayList<>();
    public final ArrayList<Object> additionBatches = new ArrayList<>();
    public final ArrayList<Object> moveBatches = new ArrayList<>();
    public final ArrayList<Object> changeBatches = new ArrayList<>();
    // ItemAnimator's default durations in ms.
    public long moveDuration = 250L;
    public long changeDuration = 250L;
}
