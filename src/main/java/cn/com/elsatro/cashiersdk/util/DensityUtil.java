package cn.com.elsatro.cashiersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * dp to pixels, and small glyph icons drawn in code.
 */
public class DensityUtil {

    public enum Alignment {
        LEFT, RIGHT
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(toPx(context, dp));
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static Float toPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A square icon of sizePx with an arrow glyph ("›") at the given side, in color.
     */
    public static Bitmap createTextIcon(Context context, int sizePx, int color, Alignment alignment) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(sizePx);
        paint.setTextAlign(alignment == Alignment.RIGHT ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = alignment == Alignment.RIGHT ? sizePx : 0;
        float y = (sizePx - paint.ascent() - paint.descent()) / 2;
        new Canvas(bitmap).drawText("›", x, y, paint);
        return bitmap;
    }
}
