// Stand-in for a merged comparator lambda; kind 7 orders muxer tracks by track id.
package impl;

import capture.CaptureRequest;

import java.util.Comparator;

public class SortComparator implements Comparator<Object> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    // Other kinds, and other elements, compare equal and so keep their order.
    @Override
    public int compare(Object first, Object second) {
        if (kind == 7 && first instanceof CaptureRequest && second instanceof CaptureRequest) {
            return Integer.compare(((CaptureRequest) first).trackId, ((CaptureRequest) second).trackId);
        }
        return 0;
    }
}
