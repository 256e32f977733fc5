/*
 * Checks the screen size class and draws a View into an ARGB_8888 bitmap.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 屏幕与截图
 */
public class ScreenShotUtil {

    public static boolean isPad(Activity activity) {
        // True for large and extra-large screen layouts, since the size bits are compared against
        // SCREENLAYOUT_SIZE_LARGE.
        return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 把View画成图片；还没有布局过的View先按它自己的大小布局
     */
    public static Bitmap getViewBitmap(View view) {
        // A view with no size yet is measured unconstrained and laid out at its wanted size, since
        // createBitmap rejects a zero width or height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
