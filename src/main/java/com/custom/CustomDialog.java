/*
 * Builds a styled dialog from a layout with a title, a message, a negative button and a positive
 * button. The Builder collects the texts and listeners. create inflates the layout, fills it and
 * wires each button through bind, so setters called after create do not change a dialog that was
 * already made. Showing the dialog is left to the caller.
 */
package com.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.Until;

import org.unionapp.shdj.R;

/**
 * 提示对话框: 标题、内容和两个按钮
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Any field left unset stays null: the title is then hidden and the matching button removed.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 每次调用都创建新的对话框
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.dialog_title);
            tvTitle.setText(title);
            // A null, empty or whitespace-only title hides the title view and frees its space.
            tvTitle.setVisibility(Until.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            bind(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            bind(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bind(final CustomDialog dialog, Button button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            // A button with no text set is hidden entirely, even when a listener was given.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it;
                    // without one, a click just dismisses it. The listener gets the dialog and
                    // BUTTON_NEGATIVE or BUTTON_POSITIVE as which.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
