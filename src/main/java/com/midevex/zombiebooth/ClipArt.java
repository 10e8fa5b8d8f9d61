/*
 * A square sticker view, centred in a RelativeLayout, that shows a white frame while selected and
 * follows the finger when dragged. A touch first calls EditActivity.disableall() and then restores
 * this view's own frame; ClipArt.disableAll() removes the frame again.
 */
package com.midevex.zombiebooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ClipArt extends ImageView {

    GradientDrawable frame = new GradientDrawable();
    float lastX, lastY;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
        setScaleType(ScaleType.FIT_XY);
        setPadding(4, 4, 4, 4);

        // A quarter of the screen width, e.g. a 1080 px wide screen gives a 270 px square.
        int size = EditActivity.screenWidth / 4;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        frame.setStroke(2, Color.WHITE);
        setBackground(frame);

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        EditActivity.disableall();
                        // Set after EditActivity.disableall(), so this view ends up framed
                        // whatever that call did.
                        setBackground(frame);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Shifts by the raw delta since the last event: down at (10,10), then a
                        // move to (40,30), moves the view by (30,20).
                        setX(getX() + event.getRawX() - lastX);
                        setY(getY() + event.getRawY() - lastY);
                        break;
                }
                // Updated on DOWN too, so the first MOVE measures from where the finger landed.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    public void disableAll() {
        setBackground(null);
    }
}
