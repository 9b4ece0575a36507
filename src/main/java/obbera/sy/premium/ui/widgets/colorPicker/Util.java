package obbera.sy.premium.ui.widgets.colorPicker;

import android.content.res.Resources;
import android.graphics.Color;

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
     * The colour a sub-button shows while pressed: the given colour a little darker.
     */
    public int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
