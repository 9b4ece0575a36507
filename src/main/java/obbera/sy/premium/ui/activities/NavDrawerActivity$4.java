package obbera.sy.premium.ui.activities;

import android.widget.AbsListView;

class NavDrawerActivity$4 implements AbsListView.OnScrollListener {
    int lastFirstVisibleItem;
    final /* synthetic */ NavDrawerActivity this$0;

    NavDrawerActivity$4(NavDrawerActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Within the first four rows, currentY is 0 so the bar always shows. Further down,
        // MAX_VALUE keeps the position above any threshold.
        int distance = firstVisibleItem <= 3 ? 0 : Integer.MAX_VALUE;
        int dir;
        // The extremes only set a direction; onMainContentScrolled clamps them to ±sensitivity.
        // Scrolling back up gives a negative value.
        if (this.lastFirstVisibleItem - firstVisibleItem > 0) {
            dir = Integer.MIN_VALUE;
        } else if (this.lastFirstVisibleItem == firstVisibleItem) {
            dir = 0;
        } else {
            dir = Integer.MAX_VALUE;
        }
        this.this$0.onMainContentScrolled(distance, dir);
        this.lastFirstVisibleItem = firstVisibleItem;
    }
}
