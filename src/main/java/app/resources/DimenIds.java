package app.resources;

import com.lge.ime.R;

/**
 * Integer resource ids the pen tools read their size factors from.
 */
public final class DimenIds {
    public static final int ball_pen_width = R.integer.ball_pen_width;

    private DimenIds() {
    }
}
