// Stand-in for a media3 drm-style config (passed on as an opaque value).
package Y0;

public class c_2 {
}
