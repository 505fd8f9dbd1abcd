/*
 * Asserts what CompatExample prints: the Tabs activity, run with the real TabHost code, shows two
 * tabs and switches its container from the first Page's text to the second's on a click. Its Items
 * loader delivers one result from a background thread and a second after the CHANGED broadcast;
 * CompatExample.await pumps the main looper, where loader results are posted.
 */
package com.gi.compatlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;

import com.gi.compatlibrary.CompatExample.Tabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class })
public class CompatTest {

	@Test
	public void fragmentTabsShowTheirTabsAndSwitchTheFragmentShown() {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		assertEquals(2, host.getTabWidget().getTabCount());
		assertEquals("[Book list]", tabs.shown());
		host.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals("[Game list]", tabs.shown());
	}

	@Test
	public void baseLoaderLoadsInTheBackgroundAndReloadsOnItsBroadcast() throws Exception {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		assertTrue(CompatExample.await(() -> tabs.results.size() == 1));
		// The item reads "load 1 on" plus the loading thread's name, which must be a
		// ModernAsyncTask worker, not the main thread.
		assertTrue(tabs.results.get(0), tabs.results.get(0).startsWith("[load 1 on ModernAsyncTask"));
		tabs.sendBroadcast(new Intent(CompatExample.CHANGED));
		assertTrue(CompatExample.await(() -> tabs.results.size() == 2));
		assertTrue(tabs.results.get(1), tabs.results.get(1).startsWith("[load 2 "));
	}
}
