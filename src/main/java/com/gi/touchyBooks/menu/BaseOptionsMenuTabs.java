/*
 * Base tab activity for an options menu. onCreate reads the publication extras and runs the
 * subclass hooks, then adds tabs in a fixed order: scenes if enabled, sound effects, help, rate if
 * hasRate, exit and back. It then slides the tab bar and the first content in. The fx, exit and
 * back tabs launch an empty activity and their indicators ignore taps; only their icon reacts. A
 * tag-to-index map and currentTabIndex track which content child is shown, so a tab change can
 * slide the old one out and the new one in. Scene activities register in the static activeScenes
 * list, which onStop walks through releaseScenes.
 */
package com.gi.touchyBooks.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import com.gi.androidutilities.lifecycle.Startable;
import com.gi.androidutilities.logging.Logger;

public abstract class BaseOptionsMenuTabs extends TabActivity {

	protected boolean isDemo;

	protected boolean hasRate;

	/**
	 * Null when the launching intent has no publicationId or a negative one.
	 */
	public static Long publicationId;
	public static String externalStoragePath = null;

	private Context context;

	/**
	 * Index of the shown tab's content child. It stays -1 until the first tab is added, which
	 * makes addTabWithExtras set up the index map.
	 */
	private int currentTabIndex;

	/**
	 * Filled lazily. The first added tag gets 0, and any other tag gets the next number the first
	 * time getTabIndex sees it, which happens when its tab change is reported.
	 */
	private HashMap<String, Integer> tabIndexByTag;

	/**
	 * Recreated empty by each onCreate. BaseScenes instances add themselves here, so this activity
	 * must be created before them.
	 */
	public static LinkedList<Startable> activeScenes;

	protected TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResource());
		context = this;

		activeScenes = new LinkedList<Startable>();
		tabHost = getTabHost(); // The activity TabHost
		currentTabIndex = -1;

		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabWidget.setBackgroundResource(getTabBackground());
		if (getDividerDrawable() != null)
			tabWidget.setDividerDrawable(getDividerDrawable());

		// -1 is the default for a missing extra, so both missing and negative ids become null.
		publicationId = getIntent().getLongExtra("publicationId", -1);
		if (publicationId < 0)
			publicationId = null;

		externalStoragePath = getIntent().getStringExtra("externalStoragePath");
		// Both flags default to true when the extra is absent.
		isDemo = getIntent().getBooleanExtra("is_demo", true);
		hasRate = getIntent().getBooleanExtra("has_rate", true);

		setupViews();
		setupTabHost();

		addScenesTab();
		addFxTab();
		addHelpTab();
		if (hasRate)
			setupRateTab();
		addExitTab();
		addBackTab();

		// Installed only after the tabs exist, so adding them reports no changes to this listener.
		tabHost.setOnTabChangedListener(new TabChangeListener());

		if (isScenesEnabled()) {
			tabHost.setCurrentTabByTag("escenas");
		}

		// With horizontal false and inwards true, startX is -1 and endX is 0. The tab bar slides
		// in from one width to the left over 1000 ms, and the first content then slides in from
		// the right after a 500 ms delay.
		animateTab(tabHost.getTabWidget(), false, true, android.R.anim.bounce_interpolator, 1000, 0);
		// currentTabIndex is 0 here, set by initFirstTab when the first tab was added.
		animateTab(tabHost.getTabContentView().getChildAt(currentTabIndex), true, true, android.R.anim.accelerate_decelerate_interpolator, 500, 500);
	}

	protected abstract void setupViews();

	protected abstract void setupRateTab();

	protected abstract void setupTabHost();
	
	protected abstract boolean showGamesHelp();

	protected abstract Class<?> getScenesTabClass();

	protected abstract void onFxToggled();

	protected abstract boolean isScenesEnabled();

	protected abstract boolean isFxEnabled();

	protected Integer getTabBackground() {
		return Resources.Drawables.tab_background;
	}

	protected int getLayoutResource() {
		return Resources.Layouts.options_menu_tabs;
	}

	protected Integer getDividerDrawable() {
		return null;
	}

	@Override
	public void onStop() {
		Logger.logDebug("TouchyBooksMenu", "TouchyBooksPhone", "onStop de las pestañas");
		// Scenes are released each time the menu stops, before the framework's own stop work.
		releaseScenes();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Logger.logDebug("TouchyBooksMenu", "TouchyBooksPhone", "onDestroy de las pestañas");
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Full-screen translucent exit dialog. Both buttons share one listener that tells them
		// apart by view id. The dialog is not cancelable, so one of the buttons must be pressed.
		case 0: // Salir
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(Resources.Layouts.exit_dialog);
			LinearLayout si = (LinearLayout) dialog.findViewById(Resources.Ids.exit_yes);
			LinearLayout no = (LinearLayout) dialog.findViewById(Resources.Ids.exit_no);
			si.setOnClickListener(new ExitDialogListener());
			no.setOnClickListener(new ExitDialogListener());
			dialog.setCancelable(false);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private class ExitDialogListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == Resources.Ids.exit_yes) {// BOTON SI

				try {
					// Dismisses the dialog, sets result code 2 and finishes the menu activity. Any
					// throwable is only printed, and the steps after it are skipped.
					dismissDialog(0);
					((Activity) context).setResult(2);
					((Activity) context).finish();
				} catch (Throwable e) {
					e.printStackTrace();
				}

			} else {// BOTON NO
				dismissDialog(0);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Agrega la pestaña de las escenas
	 */
	private void addScenesTab() {
		if (isScenesEnabled()) {
			addTab("escenas", Resources.Strings.tab_scenes, getScenesTabClass(), Resources.Drawables.tab_scenes);
		}
	}

	/**
	 * Agrega la pestaña de efectos de sonidos. Requiere que se informe el drawable de icono
	 */
	private void addFxTab() {
		// The indicator is made non-clickable so tapping it does not switch to the empty NoTab
		// content; only its icon responds.
		final View tab = addTab("fx", Resources.Strings.tab_fx_on, NoTab.class, Resources.Drawables.tab_fx_on);
		tab.setClickable(false);
		updateTabIcon(tab);
		((ImageView) tab.findViewById(Resources.Ids.tab_icon)).setClickable(true);
		((ImageView) tab.findViewById(Resources.Ids.tab_icon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle first, then refresh, so the icon and label show what isFxEnabled reports
				// after the change.
				onFxToggled();
				updateTabIcon(tab);
			}
		});
	}

	/**
	 * Agrega la pestaña de las ayuda.
	 */
	private void addHelpTab() {
		Bundle extras = new Bundle();
		// The help tab reads these keys; subclasses may add more through addExtraArgs.
		extras.putBoolean("show_games_help", showGamesHelp());
		extras.putBoolean("show_rate_help", hasRate);
		addExtraArgs(extras);
		// The extras are copied into this tab's launch intent, where Help reads them.
		addTabWithExtras("ayuda", Resources.Strings.tab_help, Help.class, Resources.Drawables.tab_help, extras);
	}

	/**
	 * Bundles para la pestaña de ayuda. Los agregan las clases heredadas para configurar dinamicamente la ayuda (en caso de que por ejemplo, no tengan juegos)
	 */
	protected void addExtraArgs(Bundle args) {

	}

	private void addExitTab() {
		// Tapping the icon opens dialog 0, the exit confirmation built in onCreateDialog.
		final View tab = addTab("salir", Resources.Strings.tab_exit, NoTab.class, Resources.Drawables.tab_exit);
		tab.setClickable(false);
		((ImageView) tab.findViewById(Resources.Ids.tab_icon)).setClickable(true);
		((ImageView) tab.findViewById(Resources.Ids.tab_icon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
	}

	private void addBackTab() {
		// Finishing from this tab sets no result, unlike the exit dialog's result code 2.
		final View tab = addTab("volver", Resources.Strings.tab_back, NoTab.class, Resources.Drawables.tab_back);
		tab.setClickable(false);
		((ImageView) tab.findViewById(Resources.Ids.tab_icon)).setClickable(true);
		((ImageView) tab.findViewById(Resources.Ids.tab_icon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

	/**
	 * A null icon gives a text-only indicator, and a null label gives empty text.
	 */
	protected View addTab(String tag, Integer label, Class<?> activity, Integer icon) {
		return addTabWithExtras(tag, label, activity, icon, null);
	}

	protected View addTabWithExtras(String tag, Integer label, Class<?> activity, Integer icon, Bundle extras) {

		// Si no se han agregado pestañas, inicializar la coleccion
		if (currentTabIndex < 0)
			initFirstTab(tag);

		// Create the view to be used as a tab label
		View tabIndicator = createTabView(tabHost.getContext(), label, icon);

		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intent = new Intent(context, activity);
		if (extras != null)
			intent.putExtras(extras);

		// Initialize a TabSpec for each tab and add it to the TabHost
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(tabIndicator).setContent(intent);

		tabHost.addTab(spec);

		return tabIndicator;
	}

	private void initFirstTab(String firstTabTag) {
		currentTabIndex = 0;
		tabHost.setCurrentTab(currentTabIndex);
		tabIndexByTag = new HashMap<String, Integer>();
		// The map is empty here, so the first tag is recorded under index 0, matching the current
		// tab just set.
		getTabIndex(firstTabTag);
	}

	private int getTabIndex(String tabTag) {
		Integer tabIndex = tabIndexByTag.get(tabTag);
		if (tabIndex == null) {
			// A new tag takes the map size as its index. For example, with {escenas=0}, the first
			// report of ayuda gets 1.
			tabIndex = tabIndexByTag.size();
			tabIndexByTag.put(tabTag, tabIndex);
		}

		return tabIndex.intValue();
	}

	/**
	 * 
	 * Si solo se va a mostrar el texto, el parametro icon debe ser null
	 * 
	 */
	private static View createTabView(Context context, Integer label, Integer icon) {
		View result;
		if (icon != null) {
			result = LayoutInflater.from(context).inflate(Resources.Layouts.tab_indicator_icon, null);
			ImageView imageIcon = (ImageView) result.findViewById(Resources.Ids.tab_icon);
			imageIcon.setImageResource(icon);
		} else {
			result = LayoutInflater.from(context).inflate(Resources.Layouts.tab_indicator_text, null);
		}
		TextView txt = (TextView) result.findViewById(Resources.Ids.tab_label);
		if (label != null) {
			txt.setText(label);
		} else {
			txt.setText("");
		}
		return result;
	}

	public void releaseScenes() {
		// Removals are collected in a separate list and applied after the loop. Removing from
		// activeScenes while iterating over it would throw ConcurrentModificationException.
		LinkedList<Startable> remove = new LinkedList<Startable>();
		if (activeScenes != null) {
			if (!activeScenes.isEmpty()) {
				for (Startable scene : activeScenes) {
					// start is called on each scene, and only scenes that then report isRunning
					// are dropped. A BaseScenes, whose isRunning returns false, stays in the list.
					scene.start();
					if (scene.isRunning())
						remove.add(scene);
				}
			}
			activeScenes.removeAll(remove);
		}
	}

	public class TabChangeListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			Logger.logInfo("TouchyBooksMenu", "TouchyBooksPhone", "TabChanged ->" + tabId);
			int tabIndex = getTabIndex(tabId);

			// Aplicar la animacion de entrada a la nueva ventana
			View tabContent = tabHost.getTabContentView().getChildAt(tabIndex);
			// The incoming content slides in from the right after 250 ms. A child that does not
			// exist yet returns null and is skipped.
			if (tabContent != null)
				animateTab(tabContent, true, true, android.R.anim.accelerate_decelerate_interpolator, 500, 250);

			// Aplicar la animacion de salida a la ventana actual (la que se esta reemplazando)
			tabContent = tabHost.getTabContentView().getChildAt(currentTabIndex);
			// currentTabIndex still names the outgoing tab here. That tab slides out to the left
			// with no delay, overlapping the incoming animation.
			if (tabContent != null)
				animateTab(tabContent, true, false, android.R.anim.accelerate_decelerate_interpolator, 500, 0);

			// Updated last so that the next change animates this tab out.
			currentTabIndex = tabIndex;
		}
	}

	/**
	 * Offsets are fractions of the view's own width: horizontal inwards starts at 1 (one width to
	 * the right), otherwise at -1 (one width to the left); outwards ends at the opposite sign.
	 */
	private void animateTab(View view, boolean horizontal, boolean inwards, int interpolatorResourceId, int duration, int offset) {
		// Both offsets move along X only; Y stays 0. Inwards ends at 0, the view's own place, and
		// outwards starts there.
		int multiplier = 1;
		if (!horizontal)
			multiplier = -1;
		int startX = 0;
		int endX = 0;
		if (inwards) {
			startX = multiplier;
		} else {
			endX = -multiplier;
		}

		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, endX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0);
		anim.setDuration(duration);
		anim.setInterpolator(view.getContext(), interpolatorResourceId);
		anim.setStartOffset(offset);

		view.startAnimation(anim);
	}

	private void updateTabIcon(View tab) {
		if (isFxEnabled()) {
			((ImageView) tab.findViewById(Resources.Ids.tab_icon)).setImageResource(Resources.Drawables.tab_fx_on);
			((TextView) tab.findViewById(Resources.Ids.tab_label)).setText(Resources.Strings.tab_fx_on);
		} else {
			((ImageView) tab.findViewById(Resources.Ids.tab_icon)).setImageResource(Resources.Drawables.tab_fx_off);
			((TextView) tab.findViewById(Resources.Ids.tab_label)).setText(Resources.Strings.tab_fx_off);
		}
	}
}
