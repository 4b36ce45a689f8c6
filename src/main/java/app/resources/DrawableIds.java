package app.resources;

import com.lge.ime.R;

/**
 * Drawable ids of the brush masks the pen tools load.
 */
public final class DrawableIds {
    public static final int brush36x36v3 = R.drawable.brush36x36v3;
    public static final int brush_bg_100_2 = R.drawable.brush_bg_100_2;
    public static final int acr_small_dot = R.drawable.acr_small_dot;
    public static final int acr_medium_dot = R.drawable.acr_medium_dot;
    public static final int finger_brush = R.drawable.finger_brush;
    public static final int highlight2 = R.drawable.highlight2;

    private DrawableIds() {
    }
}
