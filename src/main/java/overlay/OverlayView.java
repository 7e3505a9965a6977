package overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.TaskRunnable;

/**
 * A full-window hint laid over the screen: a dimmed backdrop and, next to the target view, a
 * title, a description and a button. show() adds it to the activity's window after the delay.
 */
public class OverlayView extends FrameLayout {

    /**
     * Told when the hint is closed.
     */
    public interface Callback {
        void onClose();
    }

    public final LinearLayout contentView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final Button button;
    public View target;
    public int delay;
    public Callback callback;

    public OverlayView(Context context) {
        super(context);
        setBackgroundColor(0xB3000000);
        setClickable(true);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        contentView.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.WHITE);
        button = new Button(context);
        contentView.addView(titleView);
        contentView.addView(descriptionView);
        contentView.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setVisibility(View.GONE);
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonColor(int color) {
        button.setBackgroundColor(color);
    }

    public void setButtonTextColor(int color) {
        button.setTextColor(color);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The listener gets clicks on the backdrop and on the button alike.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        button.setOnClickListener(listener);
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(this, activity, 4), delay);
    }

    /**
     * Places the text above the target when the target is in the lower half, else below it.
     */
    public void placeContent() {
        if (target == null) {
            return;
        }
        int[] where = new int[2];
        target.getLocationInWindow(where);
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        if (where[1] > getHeight() / 2) {
            params.topMargin = Math.max(0, where[1] - contentView.getHeight());
        } else {
            params.topMargin = where[1] + target.getHeight();
        }
        contentView.setLayoutParams(params);
    }
}
