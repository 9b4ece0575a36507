package obbera.sy.premium.helpers;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the home-screen widget's list to the launcher: its rows come from ContentFactory.
 */
public class ContentWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ContentFactory(getApplicationContext(), intent);
    }
}
