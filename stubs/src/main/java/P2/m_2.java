// Stand-in for Flutter's MessageCodec as the camera plugin's registrar returns it (no members are called).
package P2;

public interface m_2 {
}
