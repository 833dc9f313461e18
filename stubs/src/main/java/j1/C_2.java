// Stand-in for a media3 event listener handed on to j1.I_2.y.
package j1;

public interface C_2 {
}
