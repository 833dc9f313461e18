// Stand-in for media3's MediaCodecAudioRenderer: X0 is its event dispatcher.
package V0;

public class J_2 {
    public p_2 X0;
}
