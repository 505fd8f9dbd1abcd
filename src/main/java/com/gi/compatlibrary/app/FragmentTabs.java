/*
 * Builds a tabbed activity from TabEntry objects that a subclass supplies, each tab showing a
 * fragment. onCreate inflates the layout and prepares the TabHost, then creates a TabManager that
 * listens for tab changes. After that it adds the tabs. On each change, TabManager detaches the
 * previous tab's fragment and attaches or creates the new one in a shared container. The selected
 * tab's tag is saved in the instance state and reselected when the activity is recreated.
 */
package com.gi.compatlibrary.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.gi.compatlibrary.CompatResources;

import java.util.HashMap;
import java.util.LinkedList;

public abstract class FragmentTabs extends FragmentActivity {
    TabHost tabHost;
    TabManager tabManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(CompatResources.LayoutIds.tabHostLayout);
        
        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        
        // setup() is needed before tabs can be added to a TabHost that was obtained with
        // findViewById.
        tabHost.setup();

        // The manager is built before any tab is added, and it registers itself as the change
        // listener, so it sees the first selection.
        tabManager = new TabManager(this, tabHost, CompatResources.ViewIds.contentContainerId);

        addTabs(getTabs());
        
        // Restore the selected tab if we're being restored.
        if(savedInstanceState != null)
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored under the same "tab" key that onCreate reads, so the selected tab survives
        // recreation.
        outState.putString("tab", tabHost.getCurrentTabTag());
    }
    
    /**
     * Adds each entry in list order, wrapping its tag and indicator in a TabSpec; a null or empty
     * list adds no tabs.
     */
    private void addTabs(Object o) {
    	LinkedList<TabEntry> tabEntries = getTabs();
    	
    	if(tabEntries!=null && tabEntries.size()>0)
    		for(TabEntry te : tabEntries)
    			tabManager.addTab(tabHost.newTabSpec(te.tag).setIndicator(te.indicator), te.fragmentClass, te.args);
	}

	/**
	 * Supplies the tabs in display order; tags should be distinct, since TabManager keys its map
	 * and the fragments by tag.
	 */
	protected abstract LinkedList<TabEntry> getTabs();

	/**
     * Associates fragments with the tabs in a tab host. Each tab gets an
     * empty dummy view as its content, and whenever the selected tab changes
     * the matching fragment is attached to a separate content container
     * while the previous one is detached.
     */
    public static class TabManager implements TabHost.OnTabChangeListener {
        private final FragmentActivity activity;
        private final TabHost tabHost;
        private final int containerId;
        private final HashMap<String, TabInfo> tabs = new HashMap<String, TabInfo>();
        /**
         * The tab whose fragment is attached now; null before the first change or after a change
         * to an unknown tag.
         */
        TabInfo currentTab;

		/**
		 * Holds the tab's fragment once it is found or created; the indicator stays empty because
		 * the label lives on the TabSpec.
		 */
		static final class TabInfo extends TabEntry {
            private Fragment fragment;

            TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
                super(tag, "", fragmentClass, args);
            }
        }

        static class DummyTabContentFactory implements TabHost.TabContentFactory {
            private final Context context;

            public DummyTabContentFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                // A zero-size placeholder, so the tab host's own content area shows nothing while
                // the fragments render in the container.
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public TabManager(FragmentActivity activity, TabHost tabHost, int containerId) {
            this.activity = activity;
            this.tabHost = tabHost;
            this.containerId = containerId;
            this.tabHost.setOnTabChangedListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
            tabSpec.setContent(new DummyTabContentFactory(activity));
            String tabTag = tabSpec.getTag();

            TabInfo info = new TabInfo(tabTag, fragmentClass, args);
            // Check to see if we already have a fragment for this tab.
            // If so, deactivate it, because our initial state is that a
            // tab isn't shown.
            info.fragment = activity.getSupportFragmentManager().findFragmentByTag(tabTag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }

            // The entry is stored before the tab host receives the spec, so a change callback for
            // this tag can find it; a repeated tag overwrites the earlier info.
            tabs.put(tabTag, info);
            tabHost.addTab(tabSpec);
        }

		@Override
        public void onTabChanged(String tabId) {
            TabInfo newTab = tabs.get(tabId);
            
            // Reselecting the current tab does nothing; an unknown tabId yields null, which only
            // detaches the current fragment.
            if (currentTab != newTab) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                if (currentTab != null && currentTab.fragment != null)
                    ft.detach(currentTab.fragment);
                if (newTab != null) {
                    if (newTab.fragment == null) {
                        // On first display the fragment is created from its class name and args
                        // and added under the tab's tag, which is the tag addTab's
                        // findFragmentByTag matches after recreation.
                        newTab.fragment = Fragment.instantiate(activity, newTab.fragmentClass.getName(), newTab.args);
                        ft.add(containerId, newTab.fragment, newTab.tag);
                    } else
                        ft.attach(newTab.fragment);
                }

                currentTab = newTab;
                ft.commit();
                // Runs the committed transaction now rather than later, so the new fragment is in
                // place when this method returns.
                activity.getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * Describes one tab: the tag names both the tab and its fragment, the indicator is the visible
     * label, and the args are passed to the fragment when it is created.
     */
    public static class TabEntry {
    	protected final String tag;
    	protected final String indicator;
    	protected final Class<?> fragmentClass;
    	protected final Bundle args;
    	
    	public TabEntry(String tag, String indicator, Class<?> fragmentClass, Bundle args) {
    		this.tag = tag;
    		this.indicator = indicator;
    		this.fragmentClass = fragmentClass;
    		this.args = args;
    	}
    }
}
