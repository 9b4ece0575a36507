/*
 * init builds a set of round image sub-buttons once. Each shoot shows them in a transparent dialog
 * and animates them from its centre out to evenly spaced points on a circle. Sub-button clicks go
 * to the listener and, with auto-dismiss on, to startHideAnimations, which animates the buttons
 * back and then dismisses the dialog. The same views are reused by every shoot, so each is first
 * detached from the previous dialog's layout.
 */
package obbera.sy.premium.ui.widgets.colorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import obbera.sy.premium.R;

/**
 * A round button that, when shot, opens a circle of up to nine coloured sub-buttons over the
 * screen. Tapping a sub-button reports its index; with auto-dismiss on, the circle then closes.
 * When cancelable, a tap outside the circle closes it too.
 */
public class BoomListButton extends FrameLayout {

    /**
     * The round frame the user taps to open the circle.
     */
    public FrameLayout frameLayout;

    private OnSubButtonClickListener mListener;
    private Dialog mDialog;
    /**
     * Empty until init runs, so shoot does nothing before then.
     */
    private View[] mSubButtons = new View[0];
    private boolean mCancelable = true;
    private boolean mAutoDismiss = true;
    private int mDuration = 300;
    private int mDelay = 0;
    private int mRotateDegree = 0;
    /**
     * Used as each sub-button's elevation when the circle opens.
     */
    private float mShadowOffset;

    public BoomListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameLayout = new FrameLayout(context);
        frameLayout.setId(R.id.frame_layout);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.LTGRAY);
        frameLayout.setBackground(circle);
        addView(frameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface OnSubButtonClickListener {
        void onClick(int buttonIndex);
    }

    public void setOnSubButtonClickListener(OnSubButtonClickListener listener) {
        mListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void setRotateDegree(int rotateDegree) {
        mRotateDegree = rotateDegree;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    public void setSubButtonShadowOffset(float offsetX, float offsetY) {
        mShadowOffset = Math.max(offsetX, offsetY);
    }

    /**
     * Builds one sub-button per drawable, coloured by colors[i] = {pressed, normal}. The texts and
     * the further options are not shown by this button.
     */
    public void init(Drawable[] drawables, String[] texts, int[][] colors, PlaceType placeType, Object... options) {
        // drawables sets the count, so texts and colors need at least as many entries, and each
        // colors[i] needs two.
        mSubButtons = new View[drawables.length];
        for (int i = 0; i < drawables.length; i++) {
            ImageView subButton = new ImageView(getContext());
            subButton.setImageDrawable(drawables[i]);
            subButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = (int) (14 * getResources().getDisplayMetrics().density);
            subButton.setPadding(padding, padding, padding, padding);
            StateListDrawable background = new StateListDrawable();
            // The pressed state goes in first, because a StateListDrawable uses the first matching
            // entry and the empty state set matches every state.
            background.addState(new int[]{android.R.attr.state_pressed}, oval(colors[i][0]));
            background.addState(new int[]{}, oval(colors[i][1]));
            subButton.setBackground(background);
            // The description joins the text and the 1-based index, so text "A" at index 0 gives
            // "A1".
            subButton.setContentDescription(texts[i] + (i + 1));
            final int index = i;
            subButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(index);
                    }
                    if (mAutoDismiss) {
                        startHideAnimations();
                    }
                }
            });
            mSubButtons[i] = subButton;
        }
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Opens the circle; the sub-buttons fly out from its centre one after another.
     */
    public void shoot() {
        // Returns when there are no sub-buttons or the circle is already open, so a second shoot
        // cannot stack another dialog.
        if (mSubButtons.length == 0 || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        float radius = 100 * density;
        FrameLayout circle = new FrameLayout(getContext());
        for (int i = 0; i < mSubButtons.length; i++) {
            View subButton = mSubButtons[i];
            // A view can have only one parent, and after an earlier shoot each sub-button still
            // sits in that dialog's layout.
            if (subButton.getParent() != null) {
                ((ViewGroup) subButton.getParent()).removeView(subButton);
            }
            circle.addView(subButton, new LayoutParams(size, size, Gravity.CENTER));
            // Angles start at minus 90 degrees, straight up, and step by a full turn divided by
            // the count. With nine buttons the step is 40 degrees, and button 0 moves by (0, -100
            // dp).
            double angle = 2 * Math.PI * i / mSubButtons.length - Math.PI / 2;
            subButton.setElevation(mShadowOffset);
            // Resets position and rotation so every opening starts from the centre, whatever an
            // earlier animation left.
            subButton.setTranslationX(0);
            subButton.setTranslationY(0);
            subButton.setRotation(0);
            // Each button starts mDelay ms after the one before it, so with a delay of 50 the
            // ninth starts 400 ms after the first.
            subButton.animate()
                    .translationX((float) (radius * Math.cos(angle)))
                    .translationY((float) (radius * Math.sin(angle)))
                    .rotation(mRotateDegree)
                    .setStartDelay((long) mDelay * i)
                    .setDuration(mDuration)
                    .start();
        }
        mDialog = new Dialog(getContext());
        // The title feature must be requested before setContentView adds content.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is twice the radius plus one button wide. At 100 dp and 48 dp that is 248 dp,
        // so a button centred 100 dp out still fits.
        mDialog.setContentView(circle, new ViewGroup.LayoutParams((int) (2 * radius) + size, (int) (2 * radius) + size));
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(mCancelable);
        // mCancelable governs both Back and a tap outside the circle.
        mDialog.setCanceledOnTouchOutside(mCancelable);
        mDialog.show();
    }

    /**
     * Draws the sub-buttons back into the centre, then closes the circle. The close is posted on
     * the circle's own window, as a pick may detach this button from the list.
     */
    public void startHideAnimations() {
        if (mDialog == null || !mDialog.isShowing()) {
            return;
        }
        // Held locally so the delayed dismiss closes this dialog even if the circle is cancelled
        // and shot again before the delay ends.
        final Dialog dialog = mDialog;
        for (View subButton : mSubButtons) {
            // The start delay is set back to 0, since a view's animator keeps the staggered delay
            // that shoot gave it.
            subButton.animate().translationX(0).translationY(0).rotation(0).setStartDelay(0).setDuration(mDuration).start();
        }
        // The dismiss waits mDuration, the length of the return animation.
        dialog.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, mDuration);
    }
}
