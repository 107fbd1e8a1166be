/*
 * Draws a round mark over the image when checked; setChecked stores the state and invalidates the
 * view so onDraw repaints with or without the mark.
 */
package com.download.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorrorix.music.R;

/**
 * A song thumbnail that, when checked, draws the "downloaded" mark (a green dot ringed in white)
 * in its bottom right corner.
 */
public class MarkableImageView extends ImageView {

    private boolean checked = false;
    /**
     * Reused on every draw; only its color changes between the two circles.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            // The radius is a sixth of the shorter side and the centre sits r in from the right
            // and bottom edges, so the white circle touches both; for a 120x90 view r = 15 and the
            // centre is (105, 75).
            float r = Math.min(getWidth(), getHeight()) / 6f;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() - r, getHeight() - r, r, paint);
            paint.setColor(getResources().getColor(R.color.downloaded_mark_color));
            // Drawn second at 70% of the radius, so a white ring 0.3r wide stays visible around it
            // (4.5 px when r = 15).
            canvas.drawCircle(getWidth() - r, getHeight() - r, r * 0.7f, paint);
        }
    }
}
