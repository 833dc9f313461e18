// Stand-in for the system's screen-capture consent: its result data carries a media projection binder.
package device;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.RemoteException;

public final class ScreenConsent {
    private static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";
    private static volatile Projection last;

    public static Intent grant() {
        Projection projection = new Projection();
        last = projection;
        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_MEDIA_PROJECTION, projection);
        return new Intent().putExtras(extras);
    }

    /** Stops the last granted projection as the system does, e.g. when the user ends it from the status bar. */
    public static void stopBySystem() {
        Projection projection = last;
        if (projection != null) {
            try {
                projection.stop();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The system side of one projection: it tells its callback when it stops. */
    private static final class Projection extends IMediaProjection.Stub {
        private IMediaProjectionCallback callback;
        private boolean running;
        private ActivityOptions.LaunchCookie launchCookie;
        private int taskId = -1;

        @Override
        public synchronized void start(IMediaProjectionCallback callback) {
            this.callback = callback;
            running = true;
        }

        @Override
        public void stop() throws RemoteException {
            IMediaProjectionCallback toTell;
            synchronized (this) {
                if (!running) {
                    return;
                }
                running = false;
                toTell = callback;
            }
            if (toTell != null) {
                toTell.onStop();
            }
        }

        @Override
        public boolean canProjectAudio() {
            return false;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        /**
         * Returns the flags unchanged, whereas the system's projection adjusts them for its
         * projection type before the virtual display is made.
         */
        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public synchronized void registerCallback(IMediaProjectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public synchronized void unregisterCallback(IMediaProjectionCallback callback) {
            if (this.callback == callback) {
                this.callback = null;
            }
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return launchCookie;
        }

        @Override
        public int getTaskId() {
            return taskId;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie launchCookie) {
            this.launchCookie = launchCookie;
        }

        @Override
        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public synchronized boolean isValid() {
            return running;
        }

        /**
         * Does nothing here, while the system's projection records the new display's id for the
         * running projection.
         */
        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }
}
