// Stand-in for LG's repackaged support NestedScrollView (LGandroid.support.v4.widget.NestedScrollView).
package LGandroid.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A framework ScrollView, which scrolls nested as well (setNestedScrollingEnabled, fullScroll). */
public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
