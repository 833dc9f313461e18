// Stand-in for media3's SequenceableLoader (no members are called).
package j1;

public interface e0_2 {
}
