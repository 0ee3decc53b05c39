/*
 * Redraws every placed app widget on each update broadcast, not only the ids passed in. It stops
 * when no provider has widgets, regenerates cover images from the stored pending list while
 * ignoring any failure there, then updates all widgets.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (!WidgetHelper.hasAnyWidget(context, manager)) {
            return;
        }
        try {
            widgetHelper.writeCoverFiles(context, WidgetHelper.loadPendingCovers(context));
        } catch (Throwable ignored) {
        }
        WidgetHelper.updateAllWidgets(context, manager);
    }

}
