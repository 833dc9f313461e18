// Stand-in for Flutter's FlutterRenderer (obfuscated); no members are used here.
package io.flutter.embedding.engine.renderer;

import io.flutter.view.TextureRegistry;

public class j_2 implements TextureRegistry {
}
