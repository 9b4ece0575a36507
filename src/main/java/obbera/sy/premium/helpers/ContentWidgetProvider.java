package obbera.sy.premium.helpers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import obbera.sy.premium.R;

/**
 * The home-screen widget: a list of the newest content, filled through ContentWidgetService.
 */
public class ContentWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, ContentWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Makes the intent unique per widget, so each widget gets its own factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_content);
            views.setRemoteAdapter(R.id.lv_widget, intent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
