/*
 * Stand-in for bigkoo's AlertView (com.bigkoo.alertview), which no registry here serves: an action
 * sheet of the destructive items then the other items, and a cancel button. A tapped item reports
 * its position in that order; cancel reports -1.
 */
package com.bigkoo.alertview;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public static final int CANCELPOSITION = -1;

    public enum Style {
        ActionSheet, Alert
    }

    public interface OnItemClickListener {
        void onItemClick(Object o, int position);
    }

    private final Builder builder;

    private AlertView(Builder builder) {
        this.builder = builder;
    }

    /**
     * The style is stored but never read, so every style shows as this list dialog; the library
     * lays out the ActionSheet and Alert styles differently.
     */
    public void show() {
        List<String> items = new ArrayList<>();
        if (builder.destructive != null) items.addAll(Arrays.asList(builder.destructive));
        if (builder.others != null) items.addAll(Arrays.asList(builder.others));
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setItems(items.toArray(new String[0]), (d, which) -> click(which));
        if (builder.message != null) b.setMessage(builder.message);
        if (builder.cancel != null) b.setNegativeButton(builder.cancel, (d, which) -> click(CANCELPOSITION));
        b.show();
    }

    private void click(int position) {
        if (builder.listener != null) builder.listener.onItemClick(this, position);
    }

    public static class Builder {
        private Context context;
        private Style style;
        private String title;
        private String message;
        private String cancel;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
