/*
 * Widget provider that adds nothing of its own; BaseWidgetProvider supplies all behavior.
 */
package com.dranonia.heartpulse;

import unnamed.BaseWidgetProvider;

public final class NowPlayingWidgetProvider extends BaseWidgetProvider {}
