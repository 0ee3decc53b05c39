/*
 * Setters and public fields gather the parts. build creates a fresh framework Notification.Builder
 * each time and copies every part into it. It adds the actions in insertion order and a MediaStyle
 * when one is set, then ORs the collected flags into the result. The fields are left untouched, so
 * build can run again after changes to produce an updated notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;

/**
 * Collects a notification's parts in fields and builds it through the framework builder.
 * notification carries the small icon and the flags.
 */
public final class NotificationBuilder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public final ArrayList<Notification.Action> actions = new ArrayList<>();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public CharSequence subText;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public MediaStyle style;
    public int priority;
    public String category;
    public int visibility;
    public boolean showWhen = true;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Cuts overlong text to 5120 characters; null stays null.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        // Example: 6000 characters give subSequence(0, 5120), while text of exactly 5120
        // characters is returned as the same object.
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public final void setLargeIcon(Bitmap bitmap) {
        largeIcon = bitmap;
    }

    public final void addAction(int icon, CharSequence title, PendingIntent intent) {
        actions.add(new Notification.Action.Builder(Icon.createWithResource(context, icon), title, intent).build());
    }

    public final void setStyle(MediaStyle mediaStyle) {
        style = mediaStyle;
    }

    /**
     * Example: flags 0b0010 with setFlag(0b0100, true) give 0b0110, and setFlag(0b0010, false)
     * then gives 0b0100; other bits keep their values.
     */
    public final void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    public final Notification build() {
        // The channel constructor exists only from API 26; on older releases channelId is not
        // used.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        // The small icon comes from notification.icon, which no method here sets; callers assign
        // that field directly before building.
        builder.setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSubText(subText)
                .setContentIntent(contentIntent)
                .setLargeIcon(largeIcon)
                .setPriority(priority)
                .setCategory(category)
                .setVisibility(visibility)
                .setShowWhen(showWhen);
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        if (style != null) {
            Notification.MediaStyle mediaStyle = new Notification.MediaStyle();
            // Token and compact actions are applied only when present, so MediaStyle keeps its
            // defaults for any that are missing.
            if (style.mediaSessionToken != null) {
                mediaStyle.setMediaSession(style.mediaSessionToken);
            }
            if (style.actionsInCompactView != null) {
                mediaStyle.setShowActionsInCompactView(style.actionsInCompactView);
            }
            builder.setStyle(mediaStyle);
        }
        Notification built = builder.build();
        // ORed rather than assigned, so flags the framework builder already put on the result are
        // kept alongside the collected ones.
        built.flags |= notification.flags;
        return built;
    }
}
