// Stand-in for CameraX's Quirks; the first commit only reads the instance.
package impl;

public class ProfileQuirks {
}
