/*
 * Produces a copy of a bitmap whose corners on one chosen side, or on all sides, are rounded to a
 * given pixel radius, with the area outside the curves left transparent. clipBitmap paints an
 * opaque mask shaped by one of the private draw helpers onto an empty ARGB_8888 canvas. It then
 * draws the source through that mask with SRC_IN, so only the masked pixels survive.
 */
package ctrip.android.view.appwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * image clip helper
 */
class BitmapClipHelper {

    /**
     * The four side selectors are only compared for equality in clipBitmap; any other int, such as
     * 0, rounds all four corners.
     */
    public static final int ROUNDED_TOP = 547120;
    public static final int ROUNDED_LEFT = 647120;
    public static final int ROUNDED_RIGHT = 747120;
    public static final int ROUNDED_BOTTOM = 847120;

    /**
     * Clips a bitmap to a shape with rounded corners.
     *
     * @param roundedSide -- which side is rounded (ROUNDED_* constants), any other value rounds all corners
     * @param bitmap    -- source bitmap
     * @param rounded   -- corner radius in pixels
     * @return new rounded bitmap, or the source bitmap on failure
     */
    public static Bitmap clipBitmap(int roundedSide, Bitmap bitmap, int rounded) {
        try {
            int w =bitmap.getWidth();
            int h =bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // The canvas starts fully transparent, so pixels outside the mask have zero alpha and
            // stay transparent after the SRC_IN draw.
            canvas.drawARGB(0, 0, 0, 0);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);

            if (ROUNDED_TOP == roundedSide) {
                drawRoundedTop(canvas, paint, rounded, w, h);
            } else if (ROUNDED_LEFT == roundedSide) {
                drawRoundedLeft(canvas, paint, rounded, w, h);
            } else if (ROUNDED_RIGHT == roundedSide) {
                drawRoundedRight(canvas, paint, rounded, w, h);
            } else if (ROUNDED_BOTTOM == roundedSide) {
                drawRoundedBottom(canvas, paint, rounded, w, h);
            } else {
                drawRounded(canvas, paint, rounded, w, h);
            }

            // SRC_IN keeps each source pixel only where the mask already drawn has alpha, so the
            // black paint never shows in the output; the mask has to be drawn before this mode is
            // set on the paint.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect src = new Rect(0, 0, w, h);
            canvas.drawBitmap(bitmap, src, src, paint);
            return output;

        } catch (Exception ignore) {

            // Any exception, including the NullPointerException from a null bitmap, returns the
            // input unchanged, so callers may get back the same object they passed in.
            return bitmap;
        }
    }

    /**
     * For w=100, h=60, r=4, a plain rect covers x 4..100 and a round rect covers x 0..8. The round
     * rect's right-hand corners fall under the plain rect, so only the two left corners end up
     * curved; the other one-sided helpers use the same overlap on their own side.
     */
    private static void drawRoundedLeft(Canvas canvas, Paint paint, int rounded, int w, int h) {

        // right rect
        canvas.drawRect(new Rect(rounded, 0, w, h), paint);

        // left
        canvas.drawRoundRect(new RectF(0, 0, rounded * 2, h), rounded, rounded, paint);

    }

    private static void drawRoundedRight(Canvas canvas, Paint paint, int rounded, int w, int h) {

        // left rect
        canvas.drawRect(new Rect(0, 0, w - rounded, h), paint);

        // right
        canvas.drawRoundRect(new RectF(w - rounded * 2, 0, w, h), rounded, rounded, paint);

    }

    private static void drawRoundedTop(Canvas canvas, Paint paint, int rounded, int w, int h) {

        // bottom
        canvas.drawRect(new Rect(0, rounded, w, h), paint);

        // top
        canvas.drawRoundRect(new RectF(0, 0, w, rounded * 2), rounded, rounded, paint);
    }

    private static void drawRoundedBottom(Canvas canvas, Paint paint, int rounded, int w, int h) {

        // top rect
        canvas.drawRect(new Rect(0, 0, w, h - rounded), paint);

        // bottom
        canvas.drawRoundRect(new RectF(0, h - rounded * 2, w, h), rounded, rounded, paint);

    }

    private static void drawRounded(Canvas canvas, Paint paint, int rounded, int w, int h) {

        //rounded rect
        canvas.drawRoundRect(new RectF(0, 0, w, h), rounded, rounded, paint);
    }
}
