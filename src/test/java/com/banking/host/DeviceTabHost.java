package com.banking.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A TabHost as a device runs it (TabHost's own code): each tab's indicator goes into the
 * TabWidget, side by side with the others, and a tap on it chooses its tab. Robolectric's
 * stand-in adds the indicators to the TabHost itself, on top of the content, and leaves the
 * TabWidget empty. Use with {@link Spec}, the tab spec as a device keeps it.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

	/** A tab spec as a device keeps it: its indicator and content for TabHost's own code. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
