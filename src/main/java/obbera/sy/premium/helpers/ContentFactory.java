/*
 * Feeds an app widget's list. onCreate reads the stored user id, falling back to the guest id,
 * then fetches that user's contents through ContentContract.getContentByDate in "DESC" order and
 * keeps at most five. getCount, getViewAt and getItemId then serve rows from that list, each row
 * showing one content's text.
 */
package obbera.sy.premium.helpers;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.model.Content;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContentFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context = null;
    private int appWidgetId;
    /**
     * Filled only in onCreate; every later call reads it without reloading.
     */
    private List<Content> taskList = new ArrayList<>();

    public ContentFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the content id as the item id; hasStableIds returns false, so the host does not
        // rely on these ids across updates.
        return taskList.get(position).getContentId();
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.item_widget);
        rv.setTextViewText(R.id.tv_content_desc, taskList.get(position).getText());
        return rv;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
        String userId = SharedPreferencesManager.readFromPreferences(context, "obbera.sy.premium.KEY_USER_ID",
                AppConstants.GUEST_USER_ID);
        List< Object > contentArrayList = ContentContract.getContentByDate(userId,"DESC");
        // the widget shows at most the five newest contents
        if(contentArrayList.size()<5){
            for(int i=0;i<contentArrayList.size();i++){
                taskList.add((Content) contentArrayList.get(i));
            }
        }else{
            for(int i=0;i<5;i++){
                taskList.add((Content) contentArrayList.get(i));
            }
        }
    }

    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {

    }
}
