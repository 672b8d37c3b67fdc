/*
 * Builds a two-button message dialog through a static factory and chained setters. Each setter
 * stores its listener as the button's view tag and routes clicks to the dialog's own onClick. That
 * handler dismisses the dialog and then calls the listener stored on the clicked view, passing the
 * dialog itself.
 */
package com.weltania.android.ui;

import android.view.View;
import android.widget.TextView;

import com.weltania.android.R;
import com.weltania.android.event.BRValueListener;
import com.weltania.android.utils.BRUtils;

/**
 * 提示框：一段消息和两个按钮，点按钮后回调并关闭。
 */
public class MessageDialog extends BaseDialog {

    private MessageDialog(String message) {
        setContentView(R.layout.weltania_message);
        ((TextView) findViewById(R.id.brMessage)).setText(message);
    }

    public static MessageDialog withMessage(String message) {
        return new MessageDialog(message);
    }

    public MessageDialog setNegativeButton(int textRes, BRValueListener<MessageDialog> listener) {
        return setButton(R.id.brNegative, textRes, listener);
    }

    public MessageDialog setPositiveButton(int textRes, BRValueListener<MessageDialog> listener) {
        return setButton(R.id.brPositive, textRes, listener);
    }

    /**
     * The listener lives in the tag, so onClick recovers it from whichever button was pressed.
     * Both buttons share this dialog as their click handler.
     */
    private MessageDialog setButton(int id, int textRes, BRValueListener<MessageDialog> listener) {
        TextView button = findViewById(id);
        button.setText(textRes);
        button.setTag(listener);
        BRUtils.setOnClick(button, this);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        // Dismissal comes before the listener runs, and the listener receives this dialog.
        dismiss();
        ((BRValueListener<MessageDialog>) v.getTag()).onValue(this);
    }
}
