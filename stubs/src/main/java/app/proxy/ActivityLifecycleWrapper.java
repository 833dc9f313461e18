// Stand-in for the camera plugin's LifecycleOwner adapter around a plain Activity.
package app.proxy;

import android.app.Activity;

public class ActivityLifecycleWrapper implements androidx.lifecycle.r_2 {
    private final Activity activity;

    public ActivityLifecycleWrapper(Activity activity) {
        this.activity = activity;
    }
}
