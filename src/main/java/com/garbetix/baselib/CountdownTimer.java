package com.garbetix.baselib;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the get-code button, then gives it back, clickable, with its text.
 */
public class CountdownTimer extends CountDownTimer {
    private final TextView view;
    private final CharSequence text;

    public CountdownTimer(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        // The text is kept at construction so that onFinish can put it back.
        this.text = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds, rounded down: 59500 ms shows 59s.
        view.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setClickable(true);
    }
}
