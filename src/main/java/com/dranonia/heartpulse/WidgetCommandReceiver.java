package com.dranonia.heartpulse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import unnamed.EqualityUtil;
import unnamed.ListUtils;
import unnamed.PlaybackStateHolder;
import unnamed.WidgetHelper;

/**
 * 接住桌面小组件发来的播放指令广播，交给正在播放的源；
 * 没有正在播放的源时只弹个短提示，不去唤醒播放器。
 */
public final class WidgetCommandReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!EqualityUtil.areEqual(intent.getAction(), "com.dranonia.heartpulse.WIDGET_COMMAND")) return;
        String cmd = intent.getStringExtra("cmd");
        // Only the five playback commands pass. Any other value, or a missing cmd, is dropped
        // silently.
        if (cmd == null || !ListUtils.listOf(new String[]{"play", "pause", "toggle", "next", "previous"}).contains(cmd)) return;
        if (PlaybackStateHolder.channel != null) {
            PlaybackStateHolder.dispatchCommand(cmd, null);
        } else {
            // 没有正在播放的源：清掉小组件上的播放状态，只提示，不拉起播放器
            try {
                // A failure to clear the widget state is ignored, so the hint still shows.
                WidgetHelper.INSTANCE.clearPlayingState(context);
            } catch (Throwable ignored) { }
            Toast.makeText(context, "打开心魄后即可从桌面控制播放", Toast.LENGTH_SHORT).show();
        }
    }
}
