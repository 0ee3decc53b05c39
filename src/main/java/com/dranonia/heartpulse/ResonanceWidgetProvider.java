/*
 * Empty subclass, so this widget behaves exactly as BaseWidgetProvider defines.
 */
package com.dranonia.heartpulse;

import unnamed.BaseWidgetProvider;

public final class ResonanceWidgetProvider extends BaseWidgetProvider {}
