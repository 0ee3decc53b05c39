/*
 * Declares a widget provider that inherits everything from BaseWidgetProvider.
 */
package com.dranonia.heartpulse;

import unnamed.BaseWidgetProvider;

public final class DailyWidgetProvider extends BaseWidgetProvider {
}
