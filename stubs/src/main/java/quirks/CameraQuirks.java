// Stand-in for CameraX's DeviceQuirks: the device's quirks.
package quirks;

import impl.ProfileQuirks;

public final class CameraQuirks {
    public static final ProfileQuirks QUIRKS = new ProfileQuirks();

    private CameraQuirks() {
    }
}
