// Stand-in for Flutter's BinaryMessenger as the camera plugin names it (no members are called).
package P2;

public interface f_2 {
}
