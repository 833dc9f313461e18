/*
 * Runs when a provided surface is released, with behaviour picked by the constructor used. Mode 0
 * releases the surface and, on the UI thread, reports result codes the camera did not accept. Mode
 * 1 detaches and releases a SurfaceTexture and its Surface, then decrements and re-checks its
 * owner's counter.
 */
package app.proxy;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceReleaseCallback implements A0.a_2 {
    public final int mode;
    public final Object session;
    public final Surface surface;
    /**
     * Holds an ErrorReportingApi in mode 0 and a SurfaceTexture in mode 1; mode 0 never reads
     * session.
     */
    public final Object holder;

    @Override
    public final void accept(Object result) {
        switch (this.mode) {
            case 0:
                ErrorReportingApi api = (ErrorReportingApi) this.holder;
                E.k_2 surfaceResult = (E.k_2) result;
                // The surface is released for every result, before the code is checked.
                surface.release();
                final int code = surfaceResult.a;
                // Codes 0, 1, 3 and 4 are not reported back.
                if (code != 0 && code != 1 && code != 3 && code != 4) {
                    final String message;
                    // Only code 2 gets a specific text; any other unlisted code, such as 7, gets
                    // "7: Attempt to provide a surface resulted with unrecognizable code."
                    if (code == 2) {
                        message = code + ": Provided surface could not be used by the camera.";
                    } else {
                        message = code + ": Attempt to provide a surface resulted with unrecognizable code.";
                    }

                    // Sends the message through the registrar state's runOnUi, so the report
                    // always reaches the UI thread.
                    api.registrar.state.runOnUi(new ApiTask(api, message, 2));
                }
                break;
            default:
                V.d_2 owner = (V.d_2) this.session;
                SurfaceTexture texture = (SurfaceTexture) this.holder;
                // The frame listener is cleared before the texture is released, so no frame
                // callback arrives for a released texture.
                texture.setOnFrameAvailableListener(null);
                texture.release();
                surface.release();
                // t is decremented only after both releases, and then owner.a() is called with the
                // lower count.
                owner.t--;
                owner.a();
        }

    }

    public SurfaceReleaseCallback(final S.a_2 session, final Surface surface, final ErrorReportingApi holder) {
        this.mode = 0;
        this.session = session;
        this.surface = surface;
        this.holder = holder;
    }

    public SurfaceReleaseCallback(final V.d_2 session, final SurfaceTexture texture, final Surface surface) {
        this.mode = 1;
        this.session = session;
        this.holder = texture;
        this.surface = surface;
    }
}
