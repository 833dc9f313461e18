// Stand-in for appcompat's clamped auto-scroller: the ramp of scroll speed over time.
package autoscroll;

public class ScrollRamp {
    public long startTime;
    public long stopTime = -1L;
    public long lastTime;
    public float stopValue;
    public int rampDownDuration;
    public float targetVelocity;

    // 0 before the start; full speed (0.5) until a stop; after a stop it ramps from 1 - stopValue
    // to 1 over rampDownDuration, where 4v(1 - v) brings the speed back to 0.
    public float valueAt(long time) {
        if (time < startTime) {
            return 0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return 0.5f;
        }
        float elapsed = rampDownDuration <= 0 ? 1f : (time - stopTime) / (float) rampDownDuration;
        return (1f - stopValue) + stopValue * Math.max(0f, Math.min(1f, elapsed));
    }
}
