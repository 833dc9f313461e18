// Stand-in for a CameraX output configuration: its stream use case.
package impl;

public class OutputConfig {
    public final long streamUseCase;

    public OutputConfig(long streamUseCase) {
        this.streamUseCase = streamUseCase;
    }
}
