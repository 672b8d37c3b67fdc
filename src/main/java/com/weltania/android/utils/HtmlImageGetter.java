/*
 * Returns an empty LevelListDrawable at once and fills it in later. A background thread downloads
 * the image with Picasso, then on the main thread the bitmap is added as level 1, the drawable is
 * sized to it, and the TextView's text is reset so that the view lays out again.
 */
package com.weltania.android.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * 在后台用 Picasso 加载 html 中的图片，加载后刷新文字。
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public HtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // Starts with no levels and zero bounds, so the image takes no space until it has loaded.
        final LevelListDrawable drawable = new LevelListDrawable();

        // Each image gets its own thread because Picasso's get() blocks; a failed load is logged
        // by Worker and leaves the drawable empty.
        new Thread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                final Bitmap bitmap = Picasso.with(textView.getContext()).load(source).get();
                BRUtils.post(() -> {
                    drawable.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable.setLevel(1);
                    // Setting the same text again makes the TextView measure the image span again
                    // with its new bounds.
                    textView.setText(textView.getText());
                });
            }
        }).start();
        return drawable;
    }
}
