// Stand-in for a small media-player helper built with an int and then discarded.
package C1;

public class b {
    private final int value;

    public b(int value) {
        this.value = value;
    }
}
