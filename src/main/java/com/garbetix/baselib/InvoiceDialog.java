/*
 * Builds a non-cancelable AlertDialog whose message is a TextView from TipsDialog.messageView, so
 * links in it can be tapped. create() first builds the dialog. It then marks the first occurrence
 * of each agreement name with an orange span and a clickable span from TipsDialog.link, which
 * passes the dialog and the status to the tips listener. The agree and refuse listeners go
 * straight to the negative and neutral buttons.
 */
package com.garbetix.baselib;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The first-run agreement dialog: 《用户协议》 in its message is a link reporting status "1",
 * 《隐私协议》 one reporting "2"; the negative button agrees and the neutral one refuses. Buttons and
 * message given as empty text keep the dialog's own.
 */
public class InvoiceDialog {
    private static final String MESSAGE = "欢迎使用！请您仔细阅读《用户协议》和《隐私协议》，"
            + "了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。";

    public static class Builder {
        private final Context context;
        private String message = MESSAGE;
        private String agreeText = "同意";
        private String refuseText = "不同意";
        private DialogInterface.OnClickListener agreeListener;
        private DialogInterface.OnClickListener refuseListener;
        /**
         * May stay null; the links then do nothing when tapped, because TipsDialog.link checks for
         * null.
         */
        private TipsDialog.OnTipsClickListener tipsListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            if (!TextUtils.isEmpty(message)) this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            if (!TextUtils.isEmpty(text)) agreeText = text;
            agreeListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            if (!TextUtils.isEmpty(text)) refuseText = text;
            refuseListener = listener;
            return this;
        }

        /**
         * Only the listener is kept; the text argument is not stored.
         */
        public Builder setTipsClickButton(String text, TipsDialog.OnTipsClickListener listener) {
            tipsListener = listener;
            return this;
        }

        public AlertDialog create() {
            TextView text = TipsDialog.messageView(context);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("用户协议和隐私协议")
                    .setView(text)
                    .setCancelable(false)
                    .setNegativeButton(agreeText, agreeListener)
                    .setNeutralButton(refuseText, refuseListener)
                    .create();
            // The clickable spans need the dialog itself, so they are set after create(). The
            // message is the custom one if setMessage got non-empty text.
            SpannableString span = new SpannableString(message);
            mark(span, dialog, "《用户协议》", "1");
            mark(span, dialog, "《隐私协议》", "2");
            text.setText(span);
            return dialog;
        }

        private void mark(SpannableString span, DialogInterface dialog, String name, String status) {
            // Only the first occurrence is marked. A custom message without the name gets no link
            // for it, because start is then -1.
            int start = span.toString().indexOf(name);
            if (start < 0) return;
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F2A")), start, start + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(TipsDialog.link(dialog, tipsListener, status), start, start + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
