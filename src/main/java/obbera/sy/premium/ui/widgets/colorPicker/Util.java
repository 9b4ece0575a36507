package obbera.sy.premium.ui.widgets.colorPicker;

import android.content.res.Resources;

import obbera.sy.premium.helpers.Utils;

/**
 * Colour and size helpers of the colour picker.
 */
public class Util {

    private static Util sInstance;

    public static synchronized Util getInstance() {
        if (sInstance == null) {
            sInstance = new Util();
        }
        return sInstance;
    }

    /**
     * The colour a sub-button shows while pressed: the given colour darker.
     */
    public int getPressedColor(int color) {
        return Utils.DarkerColor(color);
    }

    public float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
