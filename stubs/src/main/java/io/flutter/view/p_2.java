// Stand-in for Flutter's SurfaceProducer.Callback (obfuscated): the surface-cleanup notification.
package io.flutter.view;

public interface p_2 {
    void s();
}
