package com.gi.compatlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.gi.compatlibrary.app.FragmentTabs;
import com.gi.compatlibrary.loader.BaseLoader;
import com.gi.compatlibrary.loader.model.LoadItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Example of the compat library: a FragmentTabs screen with two tabs, and a BaseLoader that loads in
 * the background and loads again when its change broadcast arrives.
 * Run: ./run com.gi.compatlibrary.CompatExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class })
public class CompatExample {

	/**
	 * Lets TabHost run its own code: Robolectric's default shadow keeps the tabs in a list of its own,
	 * shows no indicators and selects no tab when the first is added.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Paired with RealTabHost so TabSpec also runs its own code and builds real indicators.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// This action is the loader's reload signal. Its receiver is not exported, so only broadcasts
	// from this app reach it.
	public static final String CHANGED = "com.gi.compatlibrary.example.ITEMS_CHANGED";

	/** Two tabs, each a Page; the screen also runs the Items loader. */
	public static class Tabs extends FragmentTabs implements LoaderManager.LoaderCallbacks<List<LoadItem>> {
		/**
		 * One entry per load result delivered to onLoadFinished, in delivery order.
		 */
		public final List<String> results = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loader id 0, with this screen as callbacks, so every result lands in results.
			getSupportLoaderManager().initLoader(0, null, this);
		}

		@Override
		protected LinkedList<TabEntry> getTabs() {
			// The first tab, "books", is the one selected once the screen is set up.
			return new LinkedList<TabEntry>(Arrays.asList(new TabEntry("books", "Books", Page.class, Page.args("Book list")),
					new TabEntry("games", "Games", Page.class, Page.args("Game list"))));
		}

		@Override
		public Loader<List<LoadItem>> onCreateLoader(int id, Bundle args) {
			return new Items(this);
		}

		@Override
		public void onLoadFinished(Loader<List<LoadItem>> loader, List<LoadItem> items) {
			// The list's toString gives entries such as "[load 1 on <thread>]".
			results.add(items.toString());
		}

		@Override
		public void onLoaderReset(Loader<List<LoadItem>> loader) {
		}

		/** The texts of the views in the fragment container, i.e. what the selected tab shows. */
		public String shown() {
			// Only the views currently in the container count, which is the selected tab's
			// fragment.
			ViewGroup container = (ViewGroup) findViewById(CompatResources.ViewIds.contentContainerId);
			List<String> texts = new ArrayList<String>();
			for (int i = 0; i < container.getChildCount(); i++) {
				View view = container.getChildAt(i);
				// First children are followed down to the leaf. This assumes that leaf is a
				// TextView, as each Page makes.
				while (view instanceof ViewGroup)
					view = ((ViewGroup) view).getChildAt(0);
				texts.add(((TextView) view).getText().toString());
			}
			return texts.toString();
		}
	}

	public static class Page extends Fragment {
		static Bundle args(String text) {
			Bundle args = new Bundle();
			args.putString("text", text);
			return args;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView view = new TextView(getActivity());
			view.setText(getArguments().getString("text"));
			return view;
		}
	}

	public static class Item extends LoadItem {
		final String name;

		Item(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** Loads a list naming its load count and thread; reloads on the CHANGED broadcast. */
	public static class Items extends BaseLoader {
		/**
		 * The count lives in the loader, so a reload by the same instance reads 2, not 1.
		 */
		private int loads;

		public Items(Context context) {
			super(context);
		}

		@Override
		public List<LoadItem> loadInBackground() {
			// The thread name shows whether the load ran on the main thread or in the background.
			return Arrays.<LoadItem>asList(new Item("load " + (++loads) + " on " + Thread.currentThread().getName()));
		}

		@Override
		protected ChangesIntentReceiver createReceiver(final BaseLoader loader) {
			ChangesIntentReceiver receiver = new ChangesIntentReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// onContentChanged makes a started loader load again and deliver a second
					// result.
					loader.onContentChanged();
				}
			};
			// Since Android 14, a receiver registered at runtime for a non-system broadcast must
			// state whether it is exported. The app's own sendBroadcast still reaches a
			// not-exported one.
			loader.getContext().registerReceiver(receiver, new IntentFilter(CHANGED), Context.RECEIVER_NOT_EXPORTED);
			return receiver;
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(CompatExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The exit code is 0 only when every test passed, so a script can check the run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Runs the main looper until the condition holds (background work posts its results there). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s. The result is false if the condition never
		// holds, so callers must check it.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	@Test
	public void run() throws Exception {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		System.out.println("tabs: " + host.getTabWidget().getTabCount() + ", selected " + host.getCurrentTabTag()
				+ " shows " + tabs.shown());
		// A click on the second indicator switches the tab and the fragment shown.
		host.getTabWidget().getChildTabViewAt(1).performClick();
		System.out.println("after a click on the second tab: selected " + host.getCurrentTabTag() + " shows " + tabs.shown());

		// The result is not checked here: the example only prints what arrived.
		await(() -> tabs.results.size() == 1);
		System.out.println("loader delivered " + tabs.results);
		tabs.sendBroadcast(new Intent(CHANGED));
		await(() -> tabs.results.size() == 2);
		System.out.println("after the change broadcast: " + tabs.results);
	}
}
