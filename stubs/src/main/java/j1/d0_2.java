// Stand-in for media3's SequenceableLoader.Callback: l is onContinueLoadingRequested.
package j1;

public interface d0_2 {
    void l(e0_2 source);
}
