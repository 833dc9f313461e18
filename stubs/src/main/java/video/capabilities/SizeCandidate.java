// Stand-in for CameraX's Quality: the constant qualities and their typical sizes, highest first.
package video.capabilities;

import android.util.Size;

import java.util.List;

public class SizeCandidate {
    private static final SizeCandidate UHD = new SizeCandidate(List.of(new Size(3840, 2160), new Size(4096, 2160)));
    private static final SizeCandidate FHD = new SizeCandidate(List.of(new Size(1920, 1080)));
    private static final SizeCandidate HD = new SizeCandidate(List.of(new Size(1280, 720)));
    private static final SizeCandidate SD = new SizeCandidate(List.of(new Size(720, 480), new Size(640, 480)));

    public static final List<SizeCandidate> ALL = List.of(UHD, FHD, HD, SD);

    public final Iterable<Size> typicalSizes;

    public SizeCandidate(Iterable<Size> typicalSizes) {
        this.typicalSizes = typicalSizes;
    }
}
