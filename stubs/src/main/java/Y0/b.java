// Stand-in for a media3 drm-style config type that is never instantiated.
package Y0;

public class b {
}
