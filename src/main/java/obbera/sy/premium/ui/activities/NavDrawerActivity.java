/*
 * Base activity for screens that share a left navigation drawer: subclasses report their own
 * section through getSelectedDrawerItem, and everything else is built from that. The lifecycle
 * runs in order: onCreate registers a broadcast receiver and loads the stored first-run drawer
 * flag, onPostCreate calls setupNavDrawer to size the drawer, fill its header and attach the
 * toggle, and populateNavDrawer then builds the item rows for the signed-in or guest state.
 * Tapping a row goes through openNavDrawerItem to goToNavDrawerItem, which starts the target
 * activity. A list-scroll hook feeds onMainContentScrolled, which decides whether the action bar
 * is shown and animates the status bar color and header views.
 */
package obbera.sy.premium.ui.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.CategoryContract;
import obbera.sy.premium.helpers.AppConstants;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.ui.widgets.ScrimInsetsScrollView;

public abstract class NavDrawerActivity extends ToolbarActivity {


    /**
     * Item ids double as indexes into navDrawerTitleIds and NAVDRAWER_ICON_RES_ID; the two
     * negative values are markers, where INVALID means the page has no drawer section and
     * SEPARATOR is a divider row.
     */
    public static final int NAVDRAWER_ITEM_INVALID = -1;
    public static final int NAVDRAWER_ITEM_SEPARATOR = -2;
    public static final int NAVDRAWER_ITEM_HOME = 0;
    public static final int NAVDRAWER_ITEM_MY_PROFILE = 1;
    public static final int NAVDRAWER_ITEM_MY_SERVICES = 2;
    public static final int NAVDRAWER_ITEM_ALL_SERVICES = 3;
    public static final int NAVDRAWER_ITEM_VAS_SERVICES = 4;
    public static final int NAVDRAWER_ITEM_CUSTOMER_CORNER = 5;
    public static final int NAVDRAWER_ITEM_NOTIFICATION = 6;
    public static final int NAVDRAWER_ITEM_NEWS_OFFERS = 7;
    public static final int NAVDRAWER_ITEM_SETTINGS = 8;
    public static final int NAVDRAWER_ITEM_ABOUT = 9;
    public static final int NAVDRAWER_ITEM_CONTACT_US = 10;
    public static final int NAVDRAWER_ITEM_HELP = 11;
    public static final int NAVDRAWER_ITEM_SIGN_IN = 12;
    public static final int NAVDRAWER_ITEM_SIGN_OUT = 13;
    /**
     * Indexed by item id, so entries must stay in the same order as the constants; it covers all
     * fourteen ids from HOME to SIGN_OUT.
     */
    protected static final int[] navDrawerTitleIds = new int[]{
            /* NAVDRAWER_ITEM_HOME            */ R.string.navdrawer_item_home,
            /* NAVDRAWER_ITEM_MY_PROFILE      */ R.string.NAVDRAWER_ITEM_MY_PROFILE,
            /* NAVDRAWER_ITEM_MY_SERVICES     */ R.string.NAVDRAWER_ITEM_MY_SERVICES,
            /* NAVDRAWER_ITEM_ALL_SERVICES    */ R.string.NAVDRAWER_ITEM_ALL_SERVICES,
            /* NAVDRAWER_ITEM_VAS_SERVICES    */ R.string.navdrawer_item_vas_services,
            /* NAVDRAWER_ITEM_CUSTOMER_CORNER */ R.string.NAVDRAWER_ITEM_CUSTOMER_CORNER,
            /* NAVDRAWER_ITEM_NOTIFICATION    */ R.string.navdrawer_item_notification,
            /* NAVDRAWER_ITEM_NEWS_OFFERS     */ R.string.NAVDRAWER_ITEM_NEWS_OFFERS,
            /* NAVDRAWER_ITEM_SETTINGS        */ R.string.navdrawer_item_settings,
            /* NAVDRAWER_ITEM_ABOUT           */ R.string.navdrawer_item_about,
            /* NAVDRAWER_ITEM_CONTACT_US      */ R.string.navdrawer_item_contact_us,
            /* NAVDRAWER_ITEM_HELP            */ R.string.navdrawer_item_help,
            /* NAVDRAWER_ITEM_SIGN_IN         */ R.string.navdrawer_item_sign_in,
            /* NAVDRAWER_ITEM_SIGN_OUT        */ R.string.navdrawer_item_sign_out
    };
    /**
     * Indexed by item id like the title table but only twelve long, so makeNavDrawerItem
     * bounds-checks before reading it; in practice only the eight hasDrawer sections ever get an
     * icon.
     */
    private static final int[] NAVDRAWER_ICON_RES_ID = new int[]{
            /* NAVDRAWER_ITEM_HOME            */ R.mipmap.ic_home,
            /* NAVDRAWER_ITEM_MY_PROFILE      */ R.mipmap.ic_user,
            /* NAVDRAWER_ITEM_MY_SERVICES     */ R.drawable.ic_my_services,
            /* NAVDRAWER_ITEM_ALL_SERVICES    */ R.mipmap.ic_all_services,
            /* NAVDRAWER_ITEM_VAS_SERVICES    */ R.mipmap.ic_vas_services,
            /* NAVDRAWER_ITEM_CUSTOMER_CORNER */ R.drawable.ic_customer_corner,
            /* NAVDRAWER_ITEM_NOTIFICATION    */ R.mipmap.ic_notification,
            /* NAVDRAWER_ITEM_NEWS_OFFERS     */ R.mipmap.ic_news,
            /* NAVDRAWER_ITEM_SETTINGS        */ R.drawable.ic_intro1,
            /* NAVDRAWER_ITEM_ABOUT           */ R.drawable.ic_intro1,
            /* NAVDRAWER_ITEM_CONTACT_US      */ R.drawable.ic_intro1,
            /* NAVDRAWER_ITEM_HELP            */ R.drawable.ic_intro1
    };
    /**
     * Milliseconds to wait before launching a non-drawer screen, so the drawer starts closing
     * first.
     */
    private static final int NAVDRAWER_LAUNCH_DELAY = 250;
    private static final int HEADER_HIDE_ANIM_DURATION = 300;
    /**
     * Each drawer activity holds its own drawer views.
     */
    public ViewGroup mDrawerItemsListContainer;
    private static TypeEvaluator ARGB_EVALUATOR;
    protected DrawerLayout drawerLayout;
    /**
     * Both values are in dp; setupNavDrawer subtracts the first from the screen's short side and
     * caps the result at the second.
     */
    private int ACTION_BAR_HEIGHT = 65;
    private int DEFAULT_NAV_DRAWER_WIDTH = 320;
    private Handler mHandler;
    private ActionBarDrawerToggle mDrawerToggle;
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;
    private boolean mGuestMode;
    private int mNormalStatusBarColor;
    private ObjectAnimator mStatusBarColorAnimator;
    /**
     * Views that slide up and fade out together with the action bar; animateActionBarShown
     * iterates over them.
     */
    private ArrayList<View> mHideableHeaderViews = new ArrayList<>();
    /**
     * Ids of the rows currently in the drawer, in display order; mNavDrawerItemViews holds the
     * inflated view for each at the same index.
     */
    private ArrayList<Integer> mNavDrawerItems = new ArrayList<>();
    private View[] mNavDrawerItemViews = null;
    private KillReceiver mKillReceiver;
    private boolean mActionBarAutoHideEnabled = false;
    /**
     * Auto-hide state: the sensitivity bounds each scroll step, the minimum Y keeps the bar
     * visible near the top, and the signal accumulates scroll in one direction until it crosses
     * the sensitivity.
     */
    private int mActionBarAutoHideSensivity = 0;
    private int mActionBarAutoHideMinY = 0;
    private int mActionBarAutoHideSignal = 0;
    private boolean mActionBarShown = true;

    /**
     * Rebuilds every row from mNavDrawerItems, replacing any earlier views, then reapplies the
     * selected styling; it does nothing if the layout lacks the list container.
     */
    private void createNavDrawerItems() {
        mDrawerItemsListContainer = (ViewGroup) findViewById(R.id.navdrawer_items_list);
        if (mDrawerItemsListContainer != null) {
            mNavDrawerItemViews = new View[mNavDrawerItems.size()];
            mDrawerItemsListContainer.removeAllViews();
            int i = 0;
            for (int itemId : mNavDrawerItems) {
                mNavDrawerItemViews[i] = makeNavDrawerItem(itemId, mDrawerItemsListContainer);
                mDrawerItemsListContainer.addView(mNavDrawerItemViews[i]);
                ++i;
            }
            setSelectedNavDrawerItem(getSelectedDrawerItem());
        }
    }

    /**
     * Separators have no icon or title, so they are left untouched.
     */
    private void formatNavDrawerItem(View view, final int itemId, boolean selected) {
        if (isSeparator(itemId)) {
            // not applicable
            return;
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView titleView = (TextView) view.findViewById(R.id.title);

        // configure its appearance according to whether or not it's selected
        if (!selected) {
            // Only unselected rows get the background reset; a selected row keeps whatever
            // background it already has.
            view.setBackgroundColor(getResources().getColor(R.color.navdrawer_background));
        }
        titleView.setTextColor(selected ?
                getResources().getColor(R.color.navdrawer_text_color_selected) :
                getResources().getColor(R.color.navdrawer_text_color));
        iconView.setColorFilter(selected ?
                getResources().getColor(R.color.navdrawer_icon_tint_selected) :
                getResources().getColor(R.color.navdrawer_icon_tint));

    }

    /**
     * True for the eight sections that MainActivity shows, all of which carry a drawer themselves;
     * settings, help, sign-in and the markers return false.
     */
    private boolean hasDrawer(int id) {
        boolean hasDrawer = false;
        switch (id) {
            case NAVDRAWER_ITEM_HOME:
            case NAVDRAWER_ITEM_MY_PROFILE:
            case NAVDRAWER_ITEM_MY_SERVICES:
            case NAVDRAWER_ITEM_ALL_SERVICES:
            case NAVDRAWER_ITEM_CUSTOMER_CORNER:
            case NAVDRAWER_ITEM_VAS_SERVICES:
            case NAVDRAWER_ITEM_NOTIFICATION:
            case NAVDRAWER_ITEM_NEWS_OFFERS:
                hasDrawer = true;
                break;
            default:
                break;
        }

        return hasDrawer;
    }

    /**
     * Reads the min-Y and sensitivity thresholds in pixels from dimension resources; must run
     * before onMainContentScrolled is fed real values.
     */
    private void initActionBarAutoHide() {
        mActionBarAutoHideEnabled = true;
        mActionBarAutoHideMinY = getResources().getDimensionPixelSize(
                R.dimen.action_bar_auto_hide_min_y);
        mActionBarAutoHideSensivity = getResources().getDimensionPixelSize(
                R.dimen.action_bar_auto_hide_sensivity);
    }

    /**
     * Lets the action bar hide while the list scrolls down and show again near the top or when
     * scrolling back up.
     */
    protected void enableActionBarAutoHide(final AbsListView listView) {
        initActionBarAutoHide();
        // Replaces any scroll listener already set on the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list gives only item positions, not pixel offsets, so within the first four
                // items the position is reported as 0 (near top) and otherwise as a huge value
                // that never passes the min-Y test.
                int distance = firstVisibleItem <= 3 ? 0 : Integer.MAX_VALUE;
                int dir;
                // Direction is pushed to an extreme so onMainContentScrolled clamps it to exactly
                // plus or minus the sensitivity: MIN_VALUE when the first visible item moved up
                // the list (scrolling back), MAX_VALUE when moving down, 0 when unchanged.
                if (this.lastFirstVisibleItem - firstVisibleItem > 0) {
                    dir = Integer.MIN_VALUE;
                } else if (this.lastFirstVisibleItem == firstVisibleItem) {
                    dir = 0;
                } else {
                    dir = Integer.MAX_VALUE;
                }
                onMainContentScrolled(distance, dir);
                this.lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    private boolean isSeparator(int id) {
        return id == NAVDRAWER_ITEM_SEPARATOR;
    }

    /**
     * Inflates a divider or an icon row; for real items it fills icon and title, applies selection
     * styling and wires the click to openNavDrawerItem.
     */
    private View makeNavDrawerItem(final int itemId, ViewGroup container) {
        boolean selected = getSelectedDrawerItem() == itemId;
        int layoutToInflate = 0;
        if (itemId == NAVDRAWER_ITEM_SEPARATOR) {
            layoutToInflate = R.layout.full_bleed_separator;
        } else {
            layoutToInflate = R.layout.navdrawer_icon_item;
        }
        View view = getLayoutInflater().inflate(layoutToInflate, container, false);

        if (!isSeparator(itemId)) {

            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            TextView titleView = (TextView) view.findViewById(R.id.title);

            // Ids outside the icon table or not in hasDrawer get 0, which hides the icon; for
            // example SETTINGS (8) is in range but hasDrawer is false, so it shows a title only.
            int iconId = itemId >= 0 && itemId < NAVDRAWER_ICON_RES_ID.length ? hasDrawer(itemId) ? NAVDRAWER_ICON_RES_ID[itemId] : 0 : 0;
            int titleId = itemId >= 0 && itemId < navDrawerTitleIds.length ?
                    navDrawerTitleIds[itemId] : 0;
            iconView.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            }
            // An id outside the title table yields resource 0 here.
            titleView.setText(getString(titleId));

            formatNavDrawerItem(view, itemId, selected);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNavDrawerItem(itemId);
                }
            });
        }

        return view;
    }

    /**
     * Hide/show decision from one scroll step: deltaY is clamped to plus or minus S (the
     * sensitivity), a reversal of direction restarts the running signal, and same-direction steps
     * add up.
     */
    final void onMainContentScrolled(int currentY, int deltaY) {
        deltaY = deltaY > mActionBarAutoHideSensivity ? mActionBarAutoHideSensivity : deltaY;
        deltaY = deltaY < -mActionBarAutoHideSensivity ? -mActionBarAutoHideSensivity : deltaY;
        // Example with S = 10: signal is 30 after three downward steps; an upward step gives
        // deltaY -10, the signs differ, so the signal resets to -10, which meets the -S threshold
        // and shows the bar immediately.
        if (Math.signum(deltaY) * Math.signum(mActionBarAutoHideSignal) < 0) {
            mActionBarAutoHideSignal = deltaY;
        } else {
            mActionBarAutoHideSignal += deltaY;
        }
        // The bar shows near the top or after a full upward step, and hides otherwise, including
        // when no direction change has occurred and the signal is positive.
        boolean shown = currentY < mActionBarAutoHideMinY || mActionBarAutoHideSignal <= -mActionBarAutoHideSensivity;
        setActionBarShown(shown);
    }

    /**
     * Chooses the rows from the stored user id, where the default "0" means guest: signed-in users
     * get eight sections plus separator, settings and help, and guests get four sections plus
     * separator, settings, help and sign-in.
     */
    private void populateNavDrawer() {
        mNavDrawerItems.clear();
        String user_id = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", "0");
        if (!"0".equals(user_id)) {
            // Authenticated stuff
            mNavDrawerItems.add(NAVDRAWER_ITEM_HOME);
            mNavDrawerItems.add(NAVDRAWER_ITEM_MY_PROFILE);
            mNavDrawerItems.add(NAVDRAWER_ITEM_MY_SERVICES);
            mNavDrawerItems.add(NAVDRAWER_ITEM_ALL_SERVICES);
            mNavDrawerItems.add(NAVDRAWER_ITEM_VAS_SERVICES);
            mNavDrawerItems.add(NAVDRAWER_ITEM_CUSTOMER_CORNER);
            mNavDrawerItems.add(NAVDRAWER_ITEM_NOTIFICATION);
            mNavDrawerItems.add(NAVDRAWER_ITEM_NEWS_OFFERS);
        } else {
            // Guest items
            mNavDrawerItems.add(NAVDRAWER_ITEM_HOME);
            mNavDrawerItems.add(NAVDRAWER_ITEM_ALL_SERVICES);
            mNavDrawerItems.add(NAVDRAWER_ITEM_VAS_SERVICES);
            mNavDrawerItems.add(NAVDRAWER_ITEM_NEWS_OFFERS);
        }

        mNavDrawerItems.add(NAVDRAWER_ITEM_SEPARATOR);
        mNavDrawerItems.add(NAVDRAWER_ITEM_SETTINGS);
        mNavDrawerItems.add(NAVDRAWER_ITEM_HELP);

        if ("0".equals(user_id)) {
            mNavDrawerItems.add(NAVDRAWER_ITEM_SIGN_IN);
        }

        createNavDrawerItems();
    }

    /**
     * Returns early when the layout has no DrawerLayout, leaving drawerLayout null and the items
     * unbuilt.
     */
    private void setupNavDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout == null) {
            return;
        }

        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.primary_dark));

        ScrimInsetsScrollView navDrawer = (ScrimInsetsScrollView) drawerLayout
                .findViewById(R.id.navdrawer);

        Resources val = getResources();
        DisplayMetrics metrics = new DisplayMetrics();

        // Drawer width is the screen's short side in dp minus 65, capped at 320, then converted
        // back to pixels; for example a 720 px short side at density 2 gives 360 - 65 = 295 dp,
        // which becomes 590 px.
        if (val.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Math.min(metrics.heightPixels / val.getDisplayMetrics().density - ACTION_BAR_HEIGHT,
                            DEFAULT_NAV_DRAWER_WIDTH),
                    val.getDisplayMetrics());
            DrawerLayout.LayoutParams navDrawerParams = (DrawerLayout.LayoutParams) navDrawer.getLayoutParams();
            navDrawerParams.width = height;
            navDrawer.setLayoutParams(navDrawerParams);
        }
        if (val.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Math.min(metrics.widthPixels / val.getDisplayMetrics().density - ACTION_BAR_HEIGHT,
                            DEFAULT_NAV_DRAWER_WIDTH),
                    val.getDisplayMetrics());
            DrawerLayout.LayoutParams navDrawerParams = (DrawerLayout.LayoutParams) navDrawer.getLayoutParams();
            navDrawerParams.width = height;
            navDrawer.setLayoutParams(navDrawerParams);
        }

        // The header shows the stored user name and mobile number, or empty text when none is
        // stored.
        TextView full_name = ((TextView) drawerLayout.findViewById(R.id.tv_navdrawer_full_name));
        full_name.setText(SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USERNAME", ""));

        TextView mobile = ((TextView) drawerLayout.findViewById(R.id.tv_navdrawer_mobile));
        mobile.setText(SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_GSM", ""));


        // Pages that report NAVDRAWER_ITEM_INVALID get no toggle, so mDrawerToggle stays null for
        // them.
        if (getSelectedDrawerItem() != NAVDRAWER_ITEM_INVALID) { // only pages with nav drawers
            // Uses the toolbar inherited from ToolbarActivity; opening or closing the drawer
            // invalidates the options menu so it can be rebuilt for the new state.
            mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    invalidateOptionsMenu();
                }
            };

            // On the very first launch, and not when restoring state, the drawer opens once by
            // itself and the stored flag is set so it never auto-opens again.
            if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
                mUserLearnedDrawer = true;
                SharedPreferencesManager.saveToPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_LEARNED_DRAWER", "true");
                drawerLayout.openDrawer(navDrawer);
            }

            drawerLayout.setDrawerListener(mDrawerToggle);
            // syncState is posted rather than called directly so it runs after the current setup
            // pass, once the toggle is attached as the drawer listener.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerToggle.syncState();
                }
            });
        }

        populateNavDrawer();
    }

    /**
     * Re-tapping the current section just closes the drawer.
     */
    protected void openNavDrawerItem(final int item) {
        if (item == getSelectedDrawerItem()) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        // Drawer sections navigate at once and move the highlight; other screens are launched
        // after NAVDRAWER_LAUNCH_DELAY via mHandler, which onCreate must already have created.
        if (hasDrawer(item)) {
            goToNavDrawerItem(item);
            setSelectedNavDrawerItem(item);
        } else {
            // launch activity after delay
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNavDrawerItem(item);
                }
            }, NAVDRAWER_LAUNCH_DELAY);
        }

        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Ignores repeated requests for the current state, so each change animates only once.
     */
    protected void setActionBarShown(boolean shown) {
        if (shown == mActionBarShown) {
            return;
        }
        mActionBarShown = shown;
        animateActionBarShown(shown);
    }

    protected void animateActionBarShown(boolean shown) {
        // The ARGB evaluator is only created on API 11 and up, so older versions skip the
        // animation entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return;
        }
        final int hiddenColor = 0xff000000;

        // Cancelling the running animator lets a quick reversal start from the current color
        // instead of finishing the old transition.
        if (mStatusBarColorAnimator != null) {
            mStatusBarColorAnimator.cancel();
        }
        if (drawerLayout != null) {
            // Animates DrawerLayout's status bar background between opaque black and
            // mNormalStatusBarColor over 250 ms; each frame forces a redraw because the property
            // change alone does not repaint it.
            mStatusBarColorAnimator = ObjectAnimator.ofInt(drawerLayout,
                    "statusBarBackgroundColor",
                    shown ? hiddenColor : mNormalStatusBarColor,
                    shown ? mNormalStatusBarColor : hiddenColor
            ).setDuration(250);
            mStatusBarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewCompat.postInvalidateOnAnimation(drawerLayout);
                }
            });
            mStatusBarColorAnimator.setEvaluator(ARGB_EVALUATOR);
            mStatusBarColorAnimator.start();
        }

        for (View hideableHeaderView : mHideableHeaderViews) {
            if (shown) {
                hideableHeaderView.animate().translationY(0).alpha(1)
                        .setDuration(HEADER_HIDE_ANIM_DURATION)
                        .setInterpolator(new DecelerateInterpolator());
            } else {
                // Hidden headers move up by their own bottom edge, which places them just above
                // the top of their parent, while they fade to transparent.
                hideableHeaderView.animate()
                        .translationY(-hideableHeaderView.getBottom())
                        .alpha(0)
                        .setDuration(HEADER_HIDE_ANIM_DURATION)
                        .setInterpolator(new DecelerateInterpolator());
            }
        }
    }

    /**
     * Subclasses return their section id, or NAVDRAWER_ITEM_INVALID for pages without a drawer
     * section.
     */
    protected abstract int getSelectedDrawerItem();

    public void goToNavDrawerItem(int item) {
        // Clear the activity stack when leaving a page without a nav drawer
        if (getSelectedDrawerItem() == -1) {
            if (hasDrawer(item)) {
                // Every live NavDrawerActivity registered a KillReceiver for this action and type,
                // so all of them, including this one, finish and the new section starts on a
                // cleared stack.
                Intent killIntent = new Intent(AppConstants.CLEAR_STACK_ACTIVITY);
                killIntent.setType("text/plain");
                sendBroadcast(killIntent);
            }
        }

        switch (item) {
            case NAVDRAWER_ITEM_HOME:
            case NAVDRAWER_ITEM_MY_PROFILE:
            case NAVDRAWER_ITEM_MY_SERVICES:
            case NAVDRAWER_ITEM_ALL_SERVICES:
            case NAVDRAWER_ITEM_CUSTOMER_CORNER:
            case NAVDRAWER_ITEM_VAS_SERVICES:
            case NAVDRAWER_ITEM_NEWS_OFFERS:
            case NAVDRAWER_ITEM_NOTIFICATION:
                // All drawer sections share MainActivity, which receives the section id as an
                // extra.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(ExtrasConstants.MAIN_PAGE_SECTION_ID, item);
                startActivity(intent);
                break;
            case NAVDRAWER_ITEM_HELP:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case NAVDRAWER_ITEM_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case NAVDRAWER_ITEM_SIGN_IN:
                // Sign-out, about, contact-us and separator ids match no case, so nothing is
                // started for them.
                startActivity(new Intent(this, CheckGsmActivity.class));
                break;
        }
    }

    /**
     * Rebuilds the items from the current sign-in state; onResume calls this after a guest signs
     * in.
     */
    public void invalidateDrawer() {
        populateNavDrawer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing preference defaults to "false", so a first run counts as not yet having seen
        // the drawer.
        mUserLearnedDrawer = Boolean.valueOf(SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_LEARNED_DRAWER", "false"));
        mFromSavedInstanceState = savedInstanceState != null;

        mHandler = new Handler();
        mKillReceiver = new KillReceiver();
        // The receiver is registered for the whole activity lifetime and unregistered in
        // onDestroy; the "text/plain" type must match what goToNavDrawerItem sets on its broadcast
        // or it won't be delivered.
        registerReceiver(mKillReceiver, IntentFilter.create(AppConstants.CLEAR_STACK_ACTIVITY, "text/plain"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ARGB_EVALUATOR = new ArgbEvaluator();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKillReceiver != null) {
            unregisterReceiver(mKillReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Making the window's status bar transparent lets the color that DrawerLayout paints
        // behind it show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
        // Runs after the subclass has set its content view in onCreate, so the drawer views can be
        // found.
        setupNavDrawer();
    }

    @Override
    protected void onResume() {
        // Clears that static flag each time any drawer screen comes to the front.
        CategoryContract.backVar = false;
        super.onResume();
        // mGuestMode starts false, so a signed-in first resume skips the rebuild that onPostCreate
        // already did; only a switch from guest to signed-in while this activity lives triggers
        // invalidateDrawer.
        if ("0".equals(SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0"))) {
            mGuestMode = true;
        } else {
            if (mGuestMode) {
                mGuestMode = false;
                invalidateDrawer();
            }
        }
    }

    /**
     * Only drawer sections can be highlighted; the index guard covers the case where the item list
     * and view array differ in length.
     */
    public void setSelectedNavDrawerItem(int itemId) {
        if (hasDrawer(itemId) && mNavDrawerItemViews != null) {
            for (int i = 0; i < mNavDrawerItemViews.length; i++) {
                if (i < mNavDrawerItems.size()) {
                    int thisItemId = mNavDrawerItems.get(i);
                    formatNavDrawerItem(mNavDrawerItemViews[i], thisItemId, itemId == thisItemId);
                }
            }
        }

    }

    /**
     * Finishes the activity that owns it when the clear-stack broadcast arrives.
     */
    protected final class KillReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
