package obbera.sy.premium.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling panel of the navigation drawer.
 */
public class ScrimInsetsScrollView extends ScrollView {

    public ScrimInsetsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
