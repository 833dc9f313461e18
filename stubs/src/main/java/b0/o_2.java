// Stand-in for CameraX's FileOutputOptions: b holds the output file c.
package b0;

import java.io.File;

public class o_2 {
    public Options b;

    // Stand-in for the options' data part.
    public static class Options {
        public File c;
    }
}
