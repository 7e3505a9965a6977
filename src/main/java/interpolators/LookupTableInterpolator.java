package interpolators;

import android.view.animation.Interpolator;

public abstract class LookupTableInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public LookupTableInterpolator(float[] values) {
        this.values = values;
        // Needs at least two entries. With five entries the step is 0.25.
        this.step = 1.0f / ((float) (values.length - 1));
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // min keeps k within the array if float rounding lands on the last index. Example: five
        // entries and input=0.6 give p=2 and k=3.
        int p = Math.min((int) (((float) (this.values.length - 1)) * input), this.values.length - 2);
        int k = p + 1;
        float pv = p;

        float[] values = this.values;
        float lerpStart = values[p];

        // With input=0.6 this returns values[2] + 0.4 * (values[3] - values[2]).
        return ((values[k] - lerpStart) * ((input - (pv * step)) / step)) + lerpStart;
    }
}
