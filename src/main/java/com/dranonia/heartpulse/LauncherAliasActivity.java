/*
 * Finds the app task whose root component is MainActivity by comparing class names, and treats any
 * exception thrown during that search the same as finding no task, so MainActivity still gets
 * started.
 */
package com.dranonia.heartpulse;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import unnamed.EqualityUtil;
import unnamed.Failure;

/**
 * Invisible entry activity: brings an existing MainActivity task to the front, or starts
 * MainActivity in a new task when none is found, then finishes without a transition.
 */
public final class LauncherAliasActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either a Boolean (task found and raised) or a Failure when the lookup threw.
        Object raised;
        try {
            ActivityManager activityManager = getSystemService(ActivityManager.class);
            String mainActivity = MainActivity.class.getName();
            ActivityManager.AppTask found = null;
            if (activityManager != null) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                if (appTasks != null) {
                    for (ActivityManager.AppTask task : appTasks) {
                        ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                        Intent baseIntent;
                        ComponentName component;
                        String className;
                        // A task with no info, base intent or component gets a null class name,
                        // which never equals the non-null MainActivity name, so it is skipped.
                        if (taskInfo != null && (baseIntent = taskInfo.baseIntent) != null
                                && (component = baseIntent.getComponent()) != null) {
                            className = component.getClassName();
                        } else {
                            className = null;
                        }
                        if (EqualityUtil.areEqual(className, mainActivity)) {
                            found = task;
                            break;
                        }
                    }
                }
            }
            if (found != null) {
                found.moveToFront();
            }
            raised = found != null;
        } catch (Throwable e) {
            raised = new Failure(e);
        }
        // A Failure counts as false, so a lookup that threw still leads to a new MainActivity
        // task.
        if (!(Boolean) (raised instanceof Failure ? Boolean.FALSE : raised)) {
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finishAndRemoveTask();
        // Zero resources for both animations suppress the transition of this activity's finish.
        overridePendingTransition(0, 0);
    }
}
