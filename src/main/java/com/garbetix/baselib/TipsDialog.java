/*
 * Builds an AlertDialog with Cancel and Agree buttons. A range of its message, shown in a TextView
 * from messageView, is coloured orange and made clickable. The link and the Agree button both
 * report to one OnTipsClickListener with the dialog and a status, so the listener can dismiss it.
 * messageView and link are also used by InvoiceDialog.
 */
package com.garbetix.baselib;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The agreement dialog before publishing or taking an order: the message's characters from
 * startNumber to endNumber are a link to the agreement (status "1"); the agree button reports status
 * "2". The caller decides when the dialog closes.
 */
public class TipsDialog {

    public interface OnTipsClickListener {
        void onClick(DialogInterface dialog, String status);
    }

    public static class Builder {
        private final Context context;
        private String message = "";
        /**
         * startNumber and endNumber are character indexes into the message, with the end excluded.
         * Both default to 0, which leaves no link.
         */
        private int startNumber;
        private int endNumber;
        private OnTipsClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder startNumber(int startNumber) {
            this.startNumber = startNumber;
            return this;
        }

        public Builder endNumber(int endNumber) {
            this.endNumber = endNumber;
            return this;
        }

        public Builder setTipsClickButton(OnTipsClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog create() {
            TextView text = messageView(context);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setView(text)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("同意", null)
                    .create();
            SpannableString span = new SpannableString(message);
            // Clamping keeps the span inside the text: with a 10-character message and endNumber
            // 30, the range ends at 10. A startNumber at or past that end, or the defaults, skips
            // both spans.
            int end = Math.min(endNumber, message.length());
            if (startNumber < end) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F2A")), startNumber, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(link(dialog, listener, "1"), startNumber, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text.setText(span);
            // The Agree button's listener is replaced once the dialog is shown, because
            // AlertDialog's own button handler would dismiss it. This one does not, so the
            // listener decides. Cancel keeps the default handler and closes the dialog.
            dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener != null) listener.onClick(dialog, "2");
            }));
            return dialog;
        }
    }

    /** The message of an agreement dialog: a padded text whose links can be tapped. */
    static TextView messageView(Context context) {
        TextView text = new TextView(context);
        // 20 density-independent pixels in pixels, e.g. 40 at density 2.0. No bottom padding is
        // set.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, 0);
        // Without LinkMovementMethod, the ClickableSpans in the text would not receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }

    static ClickableSpan link(DialogInterface dialog, OnTipsClickListener listener, String status) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null listener makes the link do nothing.
                if (listener != null) listener.onClick(dialog, status);
            }
        };
    }
}
