/*
 * Draws a circular progress ring as a grey full-circle track, a white arc whose sweep grows with
 * the progress value, and a small X through the centre. initialize sizes everything once from the
 * screen size, or from a fixed 200 when shown in the layout editor. setProgress turns a percentage
 * into degrees and asks for a redraw. onDraw reuses one paint for both the arc and the cross by
 * switching its stroke width on every pass. onMeasure always reports a fixed square and ignores
 * the parent's measure specs.
 */
package com.aldenix.essentail.atlas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {

    private Paint trackPaint = null;
    private Paint progressPaint = null;

    private RectF bounds = null;
    /**
     * Android measures arc angles clockwise from the 3 o'clock position, so 270 starts the ring at
     * the top and 360 is a full turn.
     */
    private float startAngle = 270;
    private float fullSweep = 360;
    /**
     * Holds degrees of sweep, not a percentage; setProgress does the conversion.
     */
    private float progress = 0;

    // The strokeWidth will be 10% of the total size
    private float strokeWidth = 0.0f;
    /**
     * Half-length of each cross line along each axis, measured from the ring's centre.
     */
    private float crossSize = 0.0f;
    private float crossStrokeWidth = 0.0f;
    private int size = 200;

    // Constructor used when the ProgressBar is added through the xml
    public ProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
        initialize(context);
    }

    private void initialize(Context context) {
        // In the layout editor the size is fixed at 200 so the preview does not depend on device
        // code; otherwise it is a tenth of what DisplayUtils.getScreenSize returns.
        size = isInEditMode() ? 200 : (int)(DisplayUtils.getScreenSize(context) * 0.1 );
        strokeWidth = (float) (size * 0.10);

        // The cross lines are a fifth as thick as the ring; for example, size 200 gives a ring
        // stroke of 20 and a cross stroke of 4.
        crossStrokeWidth = (float) (strokeWidth * 0.2);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0xff555555);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);

        // The oval is inset by a full stroke width on the left and top but reaches size on the
        // right and bottom. With size 200 it spans 20..200 (180 wide), and half the 20 px stroke
        // then extends 10 px past each edge.
        bounds = new RectF(
                strokeWidth,
                strokeWidth,
                size,
                size);

        // A fifth of the oval height; with height 180 this is 36, so each cross line runs 36 px
        // from the centre along each axis.
        crossSize = (float) (bounds.height() * 0.2);
    }

    public void setProgress(float progress) {
        // Converts percent to degrees, e.g. 50 becomes 180. The value is not clamped.
        // postInvalidate lets this be called from a non-UI thread.
        this.progress = progress * (fullSweep) / 100;
        postInvalidate();
    }

    /**
     * The progress stroke width is set again before each arc because the end of the previous
     * onDraw left the shared paint at the thinner cross width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //Draw the ProgressBar track
        canvas.drawArc(bounds, startAngle, fullSweep, false, trackPaint);

        //Draw the ProgressBar progress
        progressPaint.setStrokeWidth(strokeWidth);
        canvas.drawArc(bounds, startAngle, progress, false, progressPaint);

        progressPaint.setStrokeWidth(crossStrokeWidth);
        // Draw the first line
        canvas.drawLine(
                bounds.centerX() - crossSize,
                bounds.centerY() - crossSize,
                bounds.centerX() + crossSize,
                bounds.centerY() + crossSize,
                progressPaint
        );

        // Draw the second line
        canvas.drawLine(
                bounds.centerX() + crossSize,
                bounds.centerY() - crossSize,
                bounds.centerX() - crossSize,
                bounds.centerY() + crossSize,
                progressPaint
        );
    }

    /**
     * The view is always size + strokeWidth on each side, e.g. 200 + 20 = 220, which leaves room
     * for the half-stroke that extends beyond the oval's right and bottom edges.
     */
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        int width = (int)( size + strokeWidth );
        int height = (int)( size + strokeWidth );
        setMeasuredDimension( width, height );
    }
}
