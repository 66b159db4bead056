/*
 * Text present when start() is called stays as a prefix while a CountDownTimer rewrites the view
 * each second. finishAction, if set, runs once the timer ends.
 */
package com.lt.app.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/** Counts down setTime ms after start(), showing the seconds left after its text, then runs its OnFinishAction. */
public class LTTickdown extends TextView {

    public interface OnFinishAction {
        void onFinish();
    }

    private long time;
    private OnFinishAction finishAction;

    public LTTickdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOnFinishAction(OnFinishAction finishAction) {
        this.finishAction = finishAction;
    }

    public void start() {
        // Captured once, so each tick replaces the previous number instead of appending to it.
        final CharSequence text = getText();
        new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 2000 ms left shows 2 and 1001 ms also shows 2. trim drops the
                // leading space when the prefix is empty, giving just "1".
                setText((text + " " + (millisUntilFinished + 999) / 1000).trim());
            }

            @Override
            public void onFinish() {
                if (finishAction != null) {
                    finishAction.onFinish();
                }
            }
        }.start();
    }
}
