package scroll;

/**
 * The timing of an auto-scroll: interpolate gives the ramp value at a time (rising to 0.5 over the
 * ramp-up, then from the stop value towards 1 over finishDelay once stopped); scale is the target
 * speed in pixels per millisecond.
 */
public final class ScrollerState {
    public int rampUpDuration;
    public int finishDelay;
    public float scale;
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1L;
    public long lastTime;
    public float currentVelocity;

    public ScrollerState(int rampUpDuration, float scale) {
        this.rampUpDuration = rampUpDuration;
        this.scale = scale;
    }

    public final float interpolate(long time) {
        if (time < this.startTime) {
            return 0.0f;
        }
        // A negative stopTime means the scroll has not been stopped, so the ramp-up formula still
        // applies.
        if (this.stopTime < 0 || time < this.stopTime) {
            return 0.5f * constrain((time - this.startTime) / (float) this.rampUpDuration);
        }
        // With currentVelocity 0.4, halfway through finishDelay this gives 0.6 + 0.4 * 0.5 = 0.8.
        return (1.0f - this.currentVelocity) + this.currentVelocity * constrain((time - this.stopTime) / (float) this.finishDelay);
    }

    public static float constrain(float value) {
        return value < 0.0f ? 0.0f : (value > 1.0f ? 1.0f : value);
    }
}
