/*
 * Base activity that hosts the book engine: onCreate shows a full-screen cover dialog, binds the
 * engine to this activity and starts LoadTask, whose background step loads the book plists, merges
 * menu and mini-game templates and starts the engine. On the UI thread LoadTask then adds the page
 * turn, back button and menu and fades the cover away, after which push registration begins.
 * Lifecycle callbacks pause and resume the engine through the shared paused and exitRequested
 * flags, and a focus gain only resumes it once layout is done and neither the exit nor the promo
 * dialog is open. Numbered actions (0 exit dialog, 1 promo, 2 cover, 4 cover then teardown) drive
 * the dialogs, while subclasses supply store, device, publication and push settings.
 */
package com.tb.touchybooksstandalone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gi.androidutilities.net.download.Downloader;
import com.gi.androidutilities.device.DeviceUtils;
import com.gi.androidutilities.device.DialogGate;
import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilities.storage.FileUtils;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.androidutilitiesretro.gui.common.ClickBinding;
import com.gi.androidutilitiesretro.gui.common.DialogListeners;
import com.gi.androidutilitiesretro.gui.common.TextBinding;
import com.gi.touchyBooks.menu.PublicationMenuItem;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.core.handlers.CustomActionHandler;
import com.gi.touchybooksmotor.views.InfoFrameLayout;
import com.tb.touchybooksstandalone.colors.ColorSettings;
import com.tb.touchybooksstandalone.multilang.PTSMultilangBookMenu;
import com.tb.touchybooksstandalone.push.PushSettings;
import com.tb.touchybooksstandalone.push2.PushNotifier;
import com.tb.touchybooksstandalone.stores.selector.StoreSelector;
import com.tb.touchybooksstandalone.utils.PageCurlAnimator;
import com.tb.touchybooksstandalone.utils.ShareHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;
import org.json.JSONObject;

/**
 * Subclasses must implement onExitRequested and the store, device, push, language and publication
 * getters; publicationData, metadata and moreAppsUrl are static and outlive any one instance.
 */
@SuppressLint("NewApi")
public abstract class PTBaseAppDelegate extends CustomFragmentActivity implements CustomActionHandler {

	private static final String TAG = "Standalone";

	/**
	 * Creation time in milliseconds, set in onCreate and compared against in LoadTask's wait loop
	 * for the engine layout.
	 */
	private long startTime;

	/**
	 * Starts true so a focus gain before onResume does not resume the engine; cleared by
	 * resumeGame and updateFocus(true), set again whenever the engine is paused without an exit
	 * pending.
	 */
	private boolean paused = true;

	/**
	 * Exit confirmation dialog read from dialogFragment after action 0; while it has a live
	 * Dialog, focus gains do not resume the engine.
	 */
	private DialogFragment firstDialog;
	/**
	 * Promo dialog from action 1; it also blocks resuming on focus, and closeCoverDialog slides it
	 * out.
	 */
	private DialogFragment secondDialog;
	/**
	 * Cover dialog from action 2; LoadTask's onPostExecute fades its view (id 75) and
	 * FadeOutListener dismisses it.
	 */
	private DialogFragment coverDialog;

	/**
	 * Decoded cover image shared by createCoverView calls until recycleCover recycles it, after
	 * which it is decoded again.
	 */
	private Bitmap coverBitmap;

	/**
	 * Set once the user confirms exit; after that pauseEngine, onPause and pauseGame leave the
	 * engine and the paused flag alone.
	 */
	protected boolean exitRequested = false;
	/**
	 * True only between onStart and onPostResume, and passed to DialogGate.canShowDialog during
	 * focus handling.
	 */
	protected boolean wasStarted = false;

	/**
	 * Set as the content view in onCreate and replaced by the engine's overlay view once loading
	 * succeeds.
	 */
	protected InfoFrameLayout gameLayout;

	/**
	 * Written by MoreAppsThread off the UI thread and read by the more-apps button, which falls
	 * back to the store URL while it is null.
	 */
	public static String moreAppsUrl;

	/**
	 * Created lazily in setupMenu, disposed on each onResume when present, and started by the menu
	 * key.
	 */
	protected PublicationMenuItem bookMenu;

	/**
	 * publicationData holds what engine.startEngine returns and metadata the metadata.plist map;
	 * both are filled by LoadTask.
	 */
	protected static HashMap<String, Object> publicationData;
	protected static HashMap<String, Object> metadata;

	/**
	 * Any exception during setup is caught and handed to the subclass's onExitRequested, so
	 * onCreate itself never throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			hostContext = this;
			Logger.logInfo(TAG, "***************************INICIO  ONCREATE");
			super.onCreate(savedInstanceState);

			this.gameLayout = TouchyEngine.getInstance().createOverlayView(this);
			this.setContentView(gameLayout);

			// Action 2 shows the cover image as a full-screen dialog while the book loads in the
			// background.
			this.handleAction(2);

			startTime = Calendar.getInstance().getTimeInMillis();

			TouchyEngine engine = TouchyEngine.getInstance();
			// Registers this activity with the engine as its CustomActionHandler; LoadTask
			// registers it again just before startEngine.
			engine.setPackLoader((CustomActionHandler)this);
			engine.setActivity(this);

			// Asignamos la store inicial
			StoreSelector.getInstance().setStore(getStore());

			// Loading runs in LoadTask; its onPostExecute later replaces gameLayout and removes
			// the cover.
			this.startLoading();

			Logger.logInfo(TAG, "**************************FIN ONCREATE");

			// The more-apps link is fetched on its own thread, and only when shouldFetchMoreApps
			// is true.
			this.fetchMoreApps();
		}catch(Exception e){
			this.onExitRequested();
		}
	}

	/**
	 * Passed to PublicationMenuItem in createBookMenu; subclasses override it to turn the soft
	 * menu off.
	 */
	protected boolean useSoftMenu(){
		return true;
	}

	@Override
	protected void onStart(){
		super.onStart();
		// Cleared again in onPostResume, so focus handling sees true only during the
		// start-to-resume window.
		wasStarted = true;
	}

	@Override
	protected void onResume(){
		super.onResume();

		// Every store other than the two listed keeps the screen awake while this activity is in
		// front.
		if(this.getStore() != StoreSelector.Store.SAMSUNG && this.getStore() != StoreSelector.Store.NOOK){
			this.setKeepScreenOn(true);
		}

		// resumeGame clears paused and then runs the focus logic, which resumes the engine only
		// when loading is done and no exit or promo dialog is open.
		this.resumeGame();

		if(bookMenu!=null){
			bookMenu.dispose();
		}
		// DialogGate is locked while in front and unlocked again in onPause.
		DialogGate.getInstance().lock();
	}

	@Override
	protected void onPostResume(){
		super.onPostResume();
		wasStarted = false;
	}

	/**
	 * Calling onWindowFocusChanged(true) directly reuses the whole focus path, including the
	 * Activity superclass call.
	 */
	protected void resumeGame(){
		this.paused = false;
		this.onWindowFocusChanged(true);
	}

	@Override
	protected void onPause(){
		super.onPause();

		this.pauseEngine();
		
        if(!exitRequested){
        	TouchyEngine.getInstance().pause();
			paused = true;
        }
		// Unlocks DialogGate to pair with the lock taken in onResume.
		DialogGate.getInstance().unlock();
	}

	/**
	 * Once exit is requested the engine is not paused and paused is not set.
	 */
	protected void pauseEngine(){
		if(!exitRequested){
			TouchyEngine.getInstance().pause();
			paused = true;
		}
	}

	protected void setKeepScreenOn(boolean keepOn){
		if(keepOn){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onLowMemory(){
		super.onLowMemory();
		// On low memory the engine is suspended rather than paused.
		TouchyEngine.getInstance().suspend();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);

		// The focus logic lives in handleWindowFocus so updateFocus can run it without the
		// Activity superclass call.
		handleWindowFocus(hasFocus);
	}

	/**
	 * Losing focus does nothing here; pausing happens in onPause and pauseGame. On gaining focus
	 * nothing happens until the engine reports layout done and neither firstDialog nor
	 * secondDialog holds a live Dialog.
	 */
	protected void handleWindowFocus(boolean hasFocus){
		if (hasFocus) {
			if (!TouchyEngine.getInstance().getLayoutDone() ||
					(firstDialog != null && firstDialog.getDialog() != null)||
					(secondDialog != null && secondDialog.getDialog() != null)) {
				//Si no esta cargado o las estan mostrando no se arranca el juego
			}else{
				// The engine resumes only when not paused, for example after resumeGame or
				// updateFocus(true).
				if(!paused)
					TouchyEngine.getInstance().resume();
				// The scene restart does not depend on paused; it runs whenever DialogGate allows
				// it for this activity and the current wasStarted value.
				if(DialogGate.getInstance().canShowDialog(this, wasStarted))
					TouchyEngine.getInstance().handleSceneRestart();
			}
		}
	}

	/**
	 * Only BACK returns true; the DPAD and MENU keys are acted on but still return false, and
	 * super.onKeyDown is never called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back opens the exit confirmation dialog (action 0) instead of finishing the
				// activity.
				handleAction(0);
				handled = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Right fades music in only when a music name and path are both set, they differ,
				// and the read mode is not autoplay.
				if(TouchyEngine.getInstance().getMusicName()!= null &&
						TouchyEngine.getInstance().getMusicPath() != null &&
						!TouchyEngine.getInstance().getMusicName().equals(TouchyEngine.getInstance().getMusicPath()) &&
						ResourceFacade.getInstance().getReadMode() != FacadeTypes.ReadMode.TBMFacadeReadModeAutoplay){
					TouchyEngine.getInstance().fadeInMusic();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				TouchyEngine.getInstance().fadeOutMusic();
				break;
			case KeyEvent.KEYCODE_MENU:
				// Menu starts the publication menu when one exists and shouldShowMenu allows it.
				if(this.bookMenu != null && this.shouldShowMenu())
					this.bookMenu.startPublication();
				break;
		}

		return handled;
	}
	
	protected boolean shouldShowMenu(){
		return true;
	}

	/**
	 * Actions 0, 1, 2 and 4 show a dialog and return true; any other value, 3 included, does
	 * nothing and returns false. Each shown fragment is read from the inherited dialogFragment
	 * right after showing it.
	 */
	@Override
	public boolean handleAction(int action) {
		boolean handled = false;

		switch (action) {
			case 0:
				handled = true;
				// The engine is paused before the exit dialog appears; DialogButtonListener
				// resumes it when the non-cancel button is pressed.
				TouchyEngine.getInstance().pause();
				// Pops the dialog from zero to full size around its centre over 350 ms.
				Animation popAnimation = new ScaleAnimation(0.0f,
						1.0f, 0.0f, 1.0f, 
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				popAnimation.setDuration(350);

				// Both buttons share one listener class, which tells them apart by the cancel id.
				List<ClickBinding> listeners = new ArrayList<ClickBinding>();
				listeners.add(new ClickBinding(getCancelButtonId(), new DialogButtonListener()));
				listeners.add(new ClickBinding(getOkButtonId(), new DialogButtonListener()));

				showDialogWithItems(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, getCloseButtonId(), popAnimation, listeners, getDialogButtons(), getDialogStyle());
				// The fragment just shown is taken from dialogFragment here, before a later dialog
				// can replace that field.
				this.firstDialog = dialogFragment;
				break;
			case 1:
				handled = true;
				TouchyEngine.getInstance().pause();
				// Slides the promo up from one full height below its place into place over 250 ms.
				Animation slidingAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF,
						0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				slidingAnimation.setDuration(250);

				List<ClickBinding> coverListeners = new ArrayList<ClickBinding>();
				// Both promo buttons use ExternalLinkClickListener: the more-apps id opens a link
				// and any other id closes the promo.
				coverListeners.add(new ClickBinding(R.id.button_more_apps, new ExternalLinkClickListener()));
				coverListeners.add(new ClickBinding(R.id.button_close_promo, new ExternalLinkClickListener()));
				// LanguageImageListener fills the promo images for the device type and language
				// once the dialog shows.
				showDialogWithLayout(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, R.id.promo_dialog, slidingAnimation, coverListeners, R.layout.promo_dialog,
						new DialogListeners(new LanguageImageListener()));

				this.secondDialog = dialogFragment;

				break;
			case 2:
				handled = true;
				// Running out of memory while decoding the cover ends the process with status 1.
				try {
					this.showViewDialog(this.createCoverView(), null);
					this.coverDialog = dialogFragment;
				} catch (OutOfMemoryError error) {
					System.exit(1); // Estamos fuera
				}
				break;
			case 4:
				handled = true;
				// Action 4 shows the cover again without storing it; once it is visible
				// DialogShowListener starts CleanupTask, which destroys the engine and finishes
				// the activity.
				this.showViewDialog(this.createCoverView(), new DialogShowListener(this));
				break;
		}
		return handled;
	}

	protected int getDialogStyle(){
		return R.layout.exit_dialog;
	}
	
	protected int getCloseButtonId(){
		return R.id.exit_dialog;
	}
	
	protected int getOkButtonId(){
		return R.id.button_ok;
	}
	
	protected int getCancelButtonId(){
		return R.id.button_cancel;
	}
	
	/**
	 * Returns null unless a subclass supplies text bindings for the exit dialog buttons.
	 */
	protected List<TextBinding> getDialogButtons(){
		return null;
	}

	/**
	 * Recycles the cover bitmap once the cover dialog is gone; FadeOutListener installs it right
	 * before dismissing.
	 */
	private class RecycleCoverOnDismissListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog){
			recycleCover();
		}
	}

	private void showViewDialog(View view, DialogInterface.OnShowListener onShowListener){
		// Id 75 is what LoadTask's onPostExecute looks up to find the cover view to fade.
		if (view != null)
			view.setId(75);
		// onShowListener is null for the plain cover (action 2) and a DialogShowListener for
		// action 4.
		this.showDialogForView(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, null, view, new DialogListeners(onShowListener));
	}

	/**
	 * Waits 1 s, then fades the view from opaque to transparent over 1 s and keeps the end state;
	 * FadeOutListener then removes the view and dismisses the cover. Clicks and focus are turned
	 * off first so the fading cover takes no input.
	 */
	private void fadeOutView(View view) {
		Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setStartOffset(1000);
		fadeOutAnimation.setDuration(1000);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(new FadeOutListener(view));

		view.setClickable(false);
		view.setFocusable(false);
		view.startAnimation(fadeOutAnimation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 99:
				switch (resultCode) {
					case Activity.RESULT_OK:
						//Si cambio de escena
						int sceneIndex = data.getIntExtra("goToSceneIndex", -1);
						if(sceneIndex >= 0){
							TouchyEngine.getInstance().setMusicVolume(sceneIndex);
						}
						break;
					case 2:
						onExitRequested();
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void runCustomAction(String action, List<Object> params) {
		if (action.equalsIgnoreCase("exit_and_show_description")) {
			ShareHelper.openUrl(this, this.getStoreUrl());
		} else if (action.equalsIgnoreCase("saveToDisk")) {
			this.showShareDialog(action, params);
		}

		if (action.equalsIgnoreCase("exit_and_show_description")) {
			this.openStorePage();
		} else if (action.equalsIgnoreCase("change_language")) {
			// A null or empty list, or a non-String first element, leaves the language unchanged.
			if (params != null && params.size() > 0) {
				try {
					PTSMultilangBookMenu.changeLanguage((String) params.get(0), getLanguage());
				} catch (ClassCastException e) {
				}
			}
		} else if (action.equalsIgnoreCase("external_link")) {
			// Passes the first two parameters as Strings to ShareHelper.openStoreLink.
			ShareHelper.openStoreLink(this, (String) params.get(0), (String) params.get(1));
		}
	}

	/** The engine's scene notices (popped, shown, entered) are not used by the app. */
	@Override
	public void sendEvent(String name, ArrayList<Object> params) {
	}

	@Override
	public void onSceneShown(Integer page, String sceneName, FacadeTypes.ReadMode readMode, boolean hasVoices) {
	}

	@Override
	public void notifySceneEntered() {
	}

	/** A mini-game's event (its win) is logged. */
	@Override
	public void triggerEvent(String name, ArrayList<String> params) {
		Log.i(TAG, "game event: " + name);
	}

	/**
	 * Called on a confirmed exit, on a caught onCreate failure, on activity result code 2 and by
	 * ExitDialogClickListener; subclasses decide how to close.
	 */
	protected abstract void onExitRequested();

	/**
	 * Passes a null button text, so captureAndShare or shareCanvas is used rather than
	 * shareCanvasWithClass.
	 */
	private void showShareDialog(String action, List<Object> params) {
		this.showTextDialog(action, params, null);
	}

	/**
	 * Strips every dot from the publication name, e.g. "My.Book." becomes "MyBook"; with no name
	 * the subject is "Pictures".
	 */
	protected String getShareSubject() {
		return this.getPublicationName() != null ? this.getPublicationName().replaceAll("\\.", "") : "Pictures";
	}

	/**
	 * Two parameters go to captureAndShare, one goes to shareCanvas or shareCanvasWithClass
	 * depending on btnText; a null list, an empty list or three or more parameters do nothing.
	 */
	private void showTextDialog(String action, List<Object> params, String btnText) {
		if ((params != null) && (!params.isEmpty())) {
			if (params.size() == 2) {
				ShareHelper.captureAndShare(this, action, (String) params.get(0), (String) params.get(1), this.getShareSubject(), btnText);
			} else if (params.size() == 1) {
				if (btnText != null) {
					ShareHelper.shareCanvasWithClass(this, action, (String) params.get(0), this.getShareSubject(), btnText);
				} else
					ShareHelper.shareCanvas(this, action, (String) params.get(0), this.getShareSubject());
			}
		}
	}

	/**
	 * Opens the store URL with ACTION_VIEW in whichever app handles it.
	 */
	public void openStorePage() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl())));
	}

	/**
	 * Picks one of six menu plists from the resources: isMultiLanguage chooses the family, and the
	 * variant chooses the builder file, the iPhone file or, for anything else, the hd file. For
	 * example a multilanguage iPad gives publication_menu_multilanguage_hd.plist.
	 */
	public HashMap<String, Object> loadMenuPlist() throws IOException {
		TouchyEngine engine = TouchyEngine.getInstance();
		String variant = this.getMenuVariant();

		if (this.isMultiLanguage()) {
			if (variant.equalsIgnoreCase("fromBuilder"))
				return engine.loadPlist("publication_menu_builder_multilanguage.plist", FacadeTypes.ResourceLocation.In_resources);
			else if (variant.equalsIgnoreCase("iPhone"))
				return engine.loadPlist("publication_menu_multilanguage.plist", FacadeTypes.ResourceLocation.In_resources);
			else
				return engine.loadPlist("publication_menu_multilanguage_hd.plist", FacadeTypes.ResourceLocation.In_resources);
		} else {
			if (variant.equalsIgnoreCase("fromBuilder"))
				return engine.loadPlist("publication_menu_builder.plist", FacadeTypes.ResourceLocation.In_resources);
			else if (variant.equalsIgnoreCase("iPhone"))
				return engine.loadPlist("publication_menu.plist", FacadeTypes.ResourceLocation.In_resources);
			else
				return engine.loadPlist("publication_menu_hd.plist", FacadeTypes.ResourceLocation.In_resources);
		}
	}

	/**
	 * Starts from the device type and switches to "fromBuilder" only for an iPhone whose engine
	 * setting fromBuilder is Boolean true; a non-Boolean value is ignored, and an iPad always
	 * keeps "iPad".
	 */
	protected String getMenuVariant() {
		String variant = this.getDeviceType();
		Object fromBuilder = TouchyEngine.getInstance().getSettings().get("fromBuilder");
		if (fromBuilder != null) {
			try {
				boolean isFromBuilder = (Boolean) fromBuilder;
				variant = this.getDeviceType().equals("iPhone") && isFromBuilder ? "fromBuilder" : variant;
			} catch (ClassCastException e) {
			}
		}
		return variant;
	}

	/**
	 * Downloads JSON from getMoreAppsUrl and stores its url_more_apps field in the static
	 * moreAppsUrl; any failure, a missing key included, stores null instead.
	 */
	private class MoreAppsThread extends Thread {
		@Override
		public void run() {
			super.run();
			PTBaseAppDelegate.moreAppsUrl = this.fetchMoreAppsUrl();
		}

		private String fetchMoreAppsUrl() {

			String url = null;

			try {
				// The download result is cast to JSONObject, so a result of another type also ends
				// in the catch.
				JSONObject json = (JSONObject) Downloader.download(PTBaseAppDelegate.this.getMoreAppsUrl(), "UTF-8", false);
				url = json.getString("url_more_apps");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return url;
		}
	}

	protected void fetchMoreApps() {
		if (this.shouldFetchMoreApps()) {
			new MoreAppsThread().start();
		}
	}

	/**
	 * Unlike onWindowFocusChanged this clears paused on gaining focus before running the focus
	 * logic, so the engine can resume; losing focus changes nothing.
	 */
	public void updateFocus(boolean hasFocus){
		if (hasFocus)
			paused = false;
		this.handleWindowFocus(hasFocus);
	}

	/**
	 * Public counterpart of pauseEngine with the same rule: nothing happens once exit is
	 * requested.
	 */
	public void pauseGame(){

		if(!exitRequested){
			TouchyEngine.getInstance().pause();
			paused = true;
		}
	}

	private class ExternalLinkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.button_more_apps) {
				try {
					String url;

					// Prefers the fetched URL and falls back to the store URL; a null or empty
					// result opens nothing, and any error while launching is only printed.
					if (PTBaseAppDelegate.moreAppsUrl != null)
						url = PTBaseAppDelegate.moreAppsUrl;
					else
						url = getStoreUrl();

					if (url != null && !url.equals("")) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						PTBaseAppDelegate.this.startActivity(browserIntent);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				// Any other button, the close button included, slides the promo away.
				closeCoverDialog();
			}
		}
	}

	/**
	 * Slides the promo view down by its own height over 350 ms, then dismisses the dialog and
	 * resumes the engine; with no promo the engine resumes at once.
	 */
	private void closeCoverDialog() {

		if (this.secondDialog != null) {
			Animation slidingAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			slidingAnimation.setDuration(350);

			slidingAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dismissDialog();
					TouchyEngine.getInstance().resume();
				}
			});
			// The animation runs on the promo_dialog view inside the live dialog, so secondDialog
			// must still have its Dialog here.
			this.secondDialog.getDialog().findViewById(R.id.promo_dialog).startAnimation(slidingAnimation);
		} else
			TouchyEngine.getInstance().resume();
	}

	private class DialogButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Cancel is the leaving button: it dismisses, sets exitRequested so later pauses skip
			// the engine, and then calls onExitRequested. Any other button resumes the engine and
			// dismisses.
			if (view.getId() == PTBaseAppDelegate.this.getCancelButtonId()) {
				dismissDialog();
				exitRequested = true;
				PTBaseAppDelegate.this.onExitRequested();
			} else {
				TouchyEngine.getInstance().resume();
				dismissDialog();
			}
		}
	}

	/**
	 * Builds a full-screen ImageView stretched with FIT_XY; the bitmap is decoded for the screen
	 * only when missing or recycled, so repeated calls share one bitmap.
	 */
	public View createCoverView() {
		ImageView view = new ImageView(this);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		if (coverBitmap == null || coverBitmap.isRecycled()) {
			coverBitmap = FileUtils.decodeResourceForScreen(getResources(), getCoverImageRes(), this);
		}
		view.setImageBitmap(coverBitmap);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}

	protected int getCoverImageRes(){
		return R.drawable.cover;
	}

	/**
	 * The field keeps the recycled bitmap; createCoverView sees isRecycled and decodes it again.
	 */
	public void recycleCover() {
		if(coverBitmap != null)
			coverBitmap.recycle();
	}

	/**
	 * Loads and starts the book off the UI thread; loaded stays false on an early return or
	 * IOException, and onPostExecute then calls exitApp.
	 */
	protected class LoadTask extends AsyncTask<Void, Void, Integer> {

		private Boolean loaded;
		private Context context;

		/**
		 * Filled by loadFiles: mainPlist holds the book's scenes and games maps, and metadataPlist
		 * stays null when metadata.plist cannot be read.
		 */
		protected HashMap<String, Object> mainPlist;
		protected HashMap<String, Object> metadataPlist;

		public LoadTask(Context context) {
			this.context = context;
			this.loaded = false;
			this.mainPlist = null;
			this.metadataPlist = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Subclass hook that runs on the UI thread before any loading starts.
			PTBaseAppDelegate.this.onPreLoad();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {
				TouchyEngine engine = TouchyEngine.getInstance();
				// The engine is set up with the publication data and language before any plist is
				// loaded.
				engine.setup(PTBaseAppDelegate.this, getPublicationId(), getPublicationFolder(), getPublicationName(),
						getPublicationFolder(), "load.plist", getLanguage());
				this.loadFiles(getLanguage());

				// A missing main plist or a failed launch ends the task with loaded still false.
				if (this.mainPlist == null || !engine.launch(this.mainPlist)) {
					return null;
				}
				String variant = PTBaseAppDelegate.this.getMenuVariant();

				// Merging must come before startEngine, which receives the changed mainPlist.
				this.mergeScenesWithTemplate();

				engine.setPackLoader((CustomActionHandler) PTBaseAppDelegate.this);
				PTBaseAppDelegate.publicationData = engine.startEngine(this.context, getPublicationId(),
						getPublicationFolder(), getPublicationName(), getPublicationFolder(), "load.plist", variant,
						this.metadataPlist, this.mainPlist, getLanguage(), PTBaseAppDelegate.this.isDemo(),
						PTBaseAppDelegate.this.isSkipIntro());
				PTBaseAppDelegate.metadata = this.metadataPlist;

				if (PTBaseAppDelegate.this.isMultiLanguage()) {
					PTSMultilangBookMenu.setDefaultPublicationLanguage(PTBaseAppDelegate.this, getLanguage());
				}

				// Waits in 100 ms sleeps for the engine layout, for as long as more than 10 ms
				// have passed since onCreate.
				long currentTime = Calendar.getInstance().getTimeInMillis();
				while ((!TouchyEngine.getInstance().getLayoutDone())
						&& (PTBaseAppDelegate.this.startTime + 10) < currentTime) {
					currentTime = Calendar.getInstance().getTimeInMillis();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Reached only when every step above completed without an IOException.
				loaded = true;

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (this.loaded) {
				try {
					TouchyEngine.getInstance().setDefaultOrientation();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The engine's overlay view replaces gameLayout, so the page turn, back button and
				// menu below are all attached to it.
				PTBaseAppDelegate.this.gameLayout = TouchyEngine.getInstance().getOverlayView();
				
				// Only a layout with exactly one child, cast to the GL surface view, gets the page
				// turn, back button and menu; otherwise only the cover fade runs.
				if (gameLayout != null && gameLayout.getChildCount() == 1) {
					CCGLSurfaceView child = (CCGLSurfaceView) PTBaseAppDelegate.this.gameLayout.getChildAt(0);
					CGSize screenSize = CGSize
							.make(child.getLayoutParams().width, child.getLayoutParams().height);

					PageCurlAnimator.animatePageTurn(PTBaseAppDelegate.this, createTextureSettings(),
							PTBaseAppDelegate.this.gameLayout, screenSize.getWidth(), screenSize.getHeight(),
							PTBaseAppDelegate.this.isSkipIntro());
					
					PTBaseAppDelegate.this.addBackButton((ViewGroup) PTBaseAppDelegate.this.gameLayout);
				
					PTBaseAppDelegate.this.setupMenu(gameLayout, isDemo());
				}
				
				
				// The cover is found by id 75, set in showViewDialog; its fade ends in
				// FadeOutListener, which dismisses the dialog and starts push registration.
				if (coverDialog != null && coverDialog.getDialog() != null) {
					PTBaseAppDelegate.this
							.fadeOutView((View) coverDialog.getDialog().findViewById(75));
				}

			} else {
				exitApp();
			}
		}

		/**
		 * resourceLocation is the getLanguage() value and is used for every plist read here.
		 */
		protected void loadFiles(FacadeTypes.ResourceLocation resourceLocation) throws IOException {

			TouchyEngine engine = TouchyEngine.getInstance();
			// A demo prefers demo_load.plist. If that fails it falls back to load.plist. Either way
			// the "s01_buy_demo" scene from the device raw resources is added.
			if (isDemo()) {
				try {
					this.mainPlist = engine.loadPlist("demo_load.plist", resourceLocation);
				} catch (IOException e) {
					this.mainPlist = null;
				}

				try {
					// A missing or unreadable metadata.plist is logged and leaves metadataPlist
					// null.
					this.metadataPlist = engine.loadPlist("metadata.plist", resourceLocation);
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(),
							"MetadataFile no existe o da algún error en la lectura");
				}

				// Demos hide mini-games by forcing features.hasGames to false; the metadata must
				// then hold a features map with a hasGames entry, because the Boolean is unboxed.
				if (this.metadataPlist != null) {
					HashMap<String, Boolean> features = (HashMap<String, Boolean>) this.metadataPlist
							.get("features");
					if (features.get("hasGames")) {
						features.put("hasGames", false);
					}
				}

				// Adds the buy-demo scene from the device-specific raw plist to the demo plist's
				// scenes.
				if (this.mainPlist != null) {
					HashMap<String, Object> scenes = (HashMap<String, Object>) this.mainPlist
							.get("scenes");
					scenes.put("s01_buy_demo", this.loadDeviceResources().get("s01_buy_demo"));
				}

				if (this.mainPlist == null) {
					this.mainPlist = engine.loadPlist("load.plist", resourceLocation);

					HashMap<String, Object> scenes = (HashMap<String, Object>) this.mainPlist
							.get("scenes");
					HashMap<String, Object> demo_scenes = this.loadDeviceResources();
					scenes.put("s01_buy_demo", demo_scenes.get("s01_buy_demo"));
				}
			} else {
				// For a full book a failure to read load.plist propagates as an IOException, so
				// the task ends with loaded false.
				this.mainPlist = engine.loadPlist("load.plist", resourceLocation);
				try {
					this.metadataPlist = engine.loadPlist("metadata.plist", resourceLocation);
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(),
							"MetadataFile no existe o da algún error en la lectura");
				}
			}

		}

		/**
		 * When both plists exist and the engine version allows it, puts the metadata's
		 * mainMenuTemplate scene from the menu plist into scenes under playModeSelectionScene, and
		 * copies every other template into games.
		 */
		protected void mergeScenesWithTemplate() throws IOException {
			TouchyEngine.getInstance();

			String versionMotor = (String) this.mainPlist.get("motorVersion");
			// A missing motorVersion counts as new enough to merge.
			boolean useMenuMerge = versionMotor == null || TouchyEngine.isVersionAtLeast(versionMotor, "1.10");

			if (useMenuMerge) {
				if (this.metadataPlist != null) {

					if (this.mainPlist != null) {

						HashMap<String, Object> scenes = (HashMap<String, Object>) this.mainPlist
								.get("scenes");
						HashMap<String, Object> gamesPlist = (HashMap<String, Object>) this.mainPlist
								.get("games");
						HashMap<String, Object> templateHash = (HashMap<String, Object>) PTBaseAppDelegate.this
								.loadMenuPlist().get("scenes");
						String[] scene_names = null;

						if (scenes != null) {
							// Copying into a TreeMap sorts the scene names, so scene_names[0] is
							// the first key in sorted order.
							Set scenesSet = new TreeMap(scenes).keySet();
							scene_names = (String[]) scenesSet.toArray(new String[scenesSet.size()]);
						} else {
							// With no scenes map a new one is created; it is stored back into
							// mainPlist only when a template is set.
							scenes = new HashMap<String, Object>();
						}

						String template = (String) this.metadataPlist
								.get("mainMenuTemplate");
						String initialScene = (String) this.metadataPlist
								.get("playModeSelectionScene");

						if (template != null) {

							// An empty or missing playModeSelectionScene falls back to the first
							// sorted scene name, e.g. scenes {s02_end, s01_intro} give s01_intro;
							// the template then replaces that scene's entry.
							if ((initialScene == null || initialScene.equals(""))
									&& scene_names != null)
								initialScene = scene_names[0];

							// Incluyo en el scenes el template del menu general del libro
							HashMap<String, Object> currentScene = (HashMap<String, Object>) templateHash
									.get(template);
							// Sprites for disabled features are removed before the template scene
							// is inserted.
							this.removeDisabledSprites(currentScene);
							scenes.put(initialScene, currentScene);
							this.mainPlist.put("scenes", scenes);
						}

						String[] templateKeys = null;
						Set templatesSet = templateHash.keySet();
						templateKeys = (String[]) templatesSet
								.toArray(new String[templatesSet.size()]);

						// Every template other than the main menu one is added to games,
						// overwriting entries with the same name; without a games map or a
						// template nothing is added.
						if (gamesPlist != null && template != null) {
							// Incluyo en el plist del juego las diferentes escenas de los templates de minijuegos
							for (String templateKey : templateKeys) {
								if (!template.equalsIgnoreCase(templateKey)) {
									gamesPlist.put(templateKey, templateHash.get(templateKey));
								}
							}
						}
						this.mainPlist.put("games", gamesPlist);
					}
				}
			}
		}

		/**
		 * A feature that is absent or false removes its two sprites, games and games_touch or
		 * autoplay and autoplay_touch, from the scene; a null scene or sprites map is left alone,
		 * but features must be present.
		 */
		private void removeDisabledSprites(HashMap<String, Object> currentScene) {
			if (this.metadataPlist != null) {
				HashMap<String, Boolean> features = (HashMap<String, Boolean>) this.metadataPlist
						.get("features");
				HashMap<String, Object> sprites = null;

				if (!features.containsKey("hasGames") || !features.get("hasGames")) {
					if (currentScene != null) {
						sprites = (HashMap<String, Object>) currentScene.get("sprites");
						if (sprites != null) {
							sprites.remove("games");
							sprites.remove("games_touch");
						}
					}
				}

				if (!features.containsKey("hasAutoplay") || !features.get("hasAutoplay")) {
					if (currentScene != null) {
						sprites = (HashMap<String, Object>) currentScene.get("sprites");
						if (sprites != null) {
							sprites.remove("autoplay");
							sprites.remove("autoplay_touch");
						}
					}
				}
			}
		}

		/**
		 * Chooses one of four raw demo scene plists by device type and isHdDevice; any other
		 * device type returns null.
		 */
		private HashMap<String, Object> loadDeviceResources() throws IOException {

			HashMap<String, Object> demoResources = null;
			PTBaseAppDelegate.this.getDeviceType();
			if (PTBaseAppDelegate.this.getDeviceType().equals("iPhone")) {
				demoResources = PTBaseAppDelegate.this.isHdDevice() ? PlistParser.parse(context.getResources()
						.openRawResource(R.raw.demo_scenes_iphone_hd)) : PlistParser.parse(context
						.getResources().openRawResource(R.raw.demo_scenes_iphone));
			} else if (PTBaseAppDelegate.this.getDeviceType().equals("iPad")) {
				demoResources = PTBaseAppDelegate.this.isHdDevice() ? PlistParser.parse(context.getResources()
						.openRawResource(R.raw.demo_scenes_ipad_hd)) : PlistParser.parse(context
						.getResources().openRawResource(R.raw.demo_scenes_ipad));
			}

			return demoResources;
		}

	}

	/**
	 * Each call starts a new LoadTask bound to this activity.
	 */
	protected void startLoading() {
		new LoadTask(this).execute();
	}

	protected void onPreLoad() {
	}

	protected boolean shouldUseHd() {
		return PTBaseAppDelegate.this.isHdDevice();
	}

	/**
	 * Defaults to false, so setupMenu adds no banner unless a subclass overrides this.
	 */
	protected boolean hasMenuOverlay() {
		return false;
	}

	/**
	 * Passed to PageCurlAnimator.animatePageTurn for the page turn shown after loading.
	 */
	protected ColorSettings createTextureSettings() {

		// se puede sobre escribir segun las necesidades del minijuego
		return new ColorSettings();
	}
	
	/**
	 * Activity class handed to PublicationMenuItem by createBookMenu.
	 */
	protected abstract Class<?> getMenuActivityClass();

	protected PublicationMenuItem createBookMenu(boolean isDemo) {
		return new PublicationMenuItem(this, getMenuActivityClass(), getDefaultPageId(), getDefaultPageName(), isDemo , useSoftMenu());
	}

	/**
	 * Default page id -1 and empty page name are passed to the menu when a subclass gives none.
	 */
	protected Long getDefaultPageId(){
		return new Long(-1);
	}
	
	protected String getDefaultPageName(){
		return "";
	}
	
	/**
	 * Creates the menu once and reuses it; lock icons are added when shouldShowMenu is true, and a
	 * banner only when hasMenuOverlay is true and the device is an iPhone (480x320) or an iPad
	 * (1024x768).
	 */
	protected void setupMenu(InfoFrameLayout mainLayout, boolean isDemo) {
		if (this.bookMenu == null)
			this.bookMenu = this.createBookMenu(isDemo);

		if(shouldShowMenu()){
			this.updateMenu(mainLayout);
		}
		if (this.hasMenuOverlay() && this.bookMenu != null) {
			String deviceType = this.getDeviceType();
			if (deviceType.equalsIgnoreCase("iPhone"))
				this.bookMenu.addBanner(mainLayout, true, 480, 320);
			else if (deviceType.equalsIgnoreCase("iPad"))
				this.bookMenu.addBanner(mainLayout, false, 1024, 768);
		}
	}

	/**
	 * iPhone passes true with 480x320 and iPad false with 1024x768; any other device type gets no
	 * lock icon.
	 */
	protected void updateMenu(InfoFrameLayout mainLayout){
		if (this.bookMenu != null) {
			String deviceType = this.getDeviceType();
			if (deviceType.equalsIgnoreCase("iPhone"))
				this.bookMenu.addLockIcon(mainLayout, true, 480, 320);
			else if (deviceType.equalsIgnoreCase("iPad"))
				this.bookMenu.addLockIcon(mainLayout, false, 1024, 768);
		}
	}

	/**
	 * Picks promo images by device type and two-letter language: ES, DE, FR and IT have their own
	 * drawables and any other language uses the default pair, while other device types leave the
	 * images unchanged.
	 */
	@SuppressLint("NewApi")
	private class LanguageImageListener implements DialogInterface.OnShowListener {
		@Override
		public void onShow(DialogInterface dialog) {

			ImageView iPhoneImg = (ImageView) secondDialog.getDialog().findViewById(R.id.promo_image);
			ImageView iPadImg = (ImageView) secondDialog.getDialog().findViewById(R.id.promo_detail);

			String lang = DeviceUtils.getLanguage2();
			if (getDeviceType().equals("iPhone")) {
				if (lang.equalsIgnoreCase("ES")) {
					iPhoneImg.setImageResource(R.drawable.promo_iphone_es);
					iPadImg.setImageResource(R.drawable.promo_detail_iphone_es);
				} else if (lang.equalsIgnoreCase("DE")) {
					iPhoneImg.setImageResource(R.drawable.promo_iphone_de);
					iPadImg.setImageResource(R.drawable.promo_detail_iphone_de);
				} else if (lang.equalsIgnoreCase("FR")) {
					iPhoneImg.setImageResource(R.drawable.promo_iphone_fr);
					iPadImg.setImageResource(R.drawable.promo_detail_iphone_fr);
				} else if (lang.equalsIgnoreCase("IT")) {
					iPhoneImg.setImageResource(R.drawable.promo_iphone_it);
					iPadImg.setImageResource(R.drawable.promo_detail_iphone_it);
				} else {
					iPhoneImg.setImageResource(R.drawable.promo_iphone_default);
					iPadImg.setImageResource(R.drawable.promo_detail_iphone_default);
				}
			} else if (getDeviceType().equals("iPad")) {
				if (lang.equalsIgnoreCase("ES")) {
					iPhoneImg.setImageResource(R.drawable.promo_ipad_es);
					iPadImg.setImageResource(R.drawable.promo_detail_ipad_es);
				} else if (lang.equalsIgnoreCase("DE")) {
					iPhoneImg.setImageResource(R.drawable.promo_ipad_de);
					iPadImg.setImageResource(R.drawable.promo_detail_ipad_de);
				} else if (lang.equalsIgnoreCase("FR")) {
					iPhoneImg.setImageResource(R.drawable.promo_ipad_fr);
					iPadImg.setImageResource(R.drawable.promo_detail_ipad_fr);
				} else if (lang.equalsIgnoreCase("IT")) {
					iPhoneImg.setImageResource(R.drawable.promo_ipad_it);
					iPadImg.setImageResource(R.drawable.promo_detail_ipad_it);
				} else {
					iPhoneImg.setImageResource(R.drawable.promo_ipad_default);
					iPadImg.setImageResource(R.drawable.promo_detail_ipad_default);
				}
			}
		}
	}

	/**
	 * On animation end it removes the faded view from its parent, attaches the bitmap-recycling
	 * dismiss listener, dismisses the cover and starts push registration, in that order.
	 */
	private class FadeOutListener implements Animation.AnimationListener {

		private View view;

		public FadeOutListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			((ViewGroup) this.view.getParent()).removeView(this.view);
			this.view = null;
			// The recycle listener is attached just before dismissal, so the cover bitmap is
			// released only after its dialog closes.
			coverDialog.getDialog().setOnDismissListener(new RecycleCoverOnDismissListener());
			dismissDialog();
			// Push registration starts only after the cover has faded, which follows a successful
			// load.
			startPushRegistration();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Gates both the more-apps download and the back button.
	 */
	public abstract boolean shouldFetchMoreApps();

	/**
	 * Scales the icon from reference sizes to the parent's current size: on iPhone 56x60 of
	 * 480x320, on iPad 160x131 of 1024x768. For example an iPhone parent 960 px wide and 640 high
	 * gives 960*56/480 = 112 by 640*60/320 = 120; other device types get a 0x0 icon.
	 */
	public void addBackButton(ViewGroup parentLayout) {
		if (this.shouldFetchMoreApps()) {
			String type = this.getDeviceType();

			int width = 0;
			int height = 0;

			ImageView backIcon = new ImageView(this);
			backIcon.setScaleType(ImageView.ScaleType.FIT_START);
			backIcon.setClickable(true);
			if (type.equalsIgnoreCase("iPhone")) {
				width = (parentLayout.getRight() - parentLayout.getLeft()) * 56 / 480;
				height = (parentLayout.getBottom() - parentLayout.getTop()) * 60 / 320;
			} else if (type.equalsIgnoreCase("iPad")) {
				width = (parentLayout.getRight() - parentLayout.getLeft()) * 160 / 1024;
				height = (parentLayout.getBottom() - parentLayout.getTop()) * 131 / 768;
			}
			backIcon.setImageResource(R.drawable.back_button);
			FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(width, height);
			backIcon.setLayoutParams(backParams);
			ViewGroup.MarginLayoutParams backMargin = (ViewGroup.MarginLayoutParams) backIcon.getLayoutParams();
			// Margins equal the parent's own left and top offsets.
			backMargin.setMargins(parentLayout.getLeft(), parentLayout.getTop(), 0, 0);

			backIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the icon opens the promo dialog (action 1).
					PTBaseAppDelegate.this.handleAction(1);
				}
			});

			parentLayout.addView(backIcon);
		}
	}
	
	/**
	 * Checked in PushRegistrationTask; false skips registration entirely.
	 */
	protected abstract boolean isPushEnabled();
	protected abstract StoreSelector.Store getStore();
	protected abstract String getDeviceType();
	/**
	 * The registration key, server and app key are passed straight into PushNotifier.register.
	 */
	protected abstract String getPushRegistrationKey();
	protected abstract String getPushServer();
	protected abstract String getPushAppKey();

	/**
	 * Default support address passed to push registration; subclasses can override it.
	 */
	protected String getSupportEmail() {
		return "support@company.example";
	}

	/**
	 * Default sender id passed to push registration; subclasses can override it.
	 */
	protected String getPushSenderId() {
		return "YOUR_PUSH_SENDER_ID";
	}

	/**
	 * Used by openStorePage, runCustomAction and as the more-apps fallback.
	 */
	protected abstract String getStoreUrl();
	/**
	 * Source of the JSON that MoreAppsThread reads url_more_apps from.
	 */
	protected abstract String getMoreAppsUrl();
	
	protected abstract boolean isMultiLanguage();
	/**
	 * The returned ResourceLocation serves both as the load location for plists and as the
	 * language passed to the engine.
	 */
	protected abstract FacadeTypes.ResourceLocation getLanguage();
	
	/**
	 * A null name makes the share subject fall back to "Pictures".
	 */
	protected String getPublicationName(){
		return null;
	}
	protected abstract String getPublicationFolder();
	protected String getPublicationId(){
		return null;
	}
	
	/**
	 * Passed to startEngine and to the page-turn animation.
	 */
	protected boolean isSkipIntro(){
		return false;
	}

	/**
	 * Selects the hd demo scene plists and is the default for shouldUseHd.
	 */
	protected abstract boolean isHdDevice();
	
	/**
	 * True switches loadFiles to the demo plists and builds the menu in demo mode.
	 */
	protected boolean isDemo(){
		return false;
	}

	/**
	 * Called by CleanupTask on its background thread after the engine is destroyed and the texture
	 * cache purged.
	 */
	protected abstract void onUnloadResources();

	/**
	 * Ends the whole process with status 0 when loading fails; subclasses may override it.
	 */
	protected void exitApp() {
		System.exit(0);
	}

	protected void startPushRegistration() {
		new PushRegistrationTask().execute();
	}

	/**
	 * Registers with the push service off the UI thread, only when isPushEnabled is true.
	 */
	public class PushRegistrationTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isPushEnabled()) {
				PushNotifier.getInstance().register(PTBaseAppDelegate.this,
						getPushRegistrationKey(),
						isPushEnabled(),
						getSupportEmail(),
						getPushSenderId(),
						PushSettings.notificationType,
						PushSettings.startClassType,
						getPushAppKey(),
						getPushServer(),
						"com.gi.pushlibrary.c2dm.C2DMReceiver");
			}
			return null;
		}
	}

	/**
	 * Starts CleanupTask once the action 4 cover is visible, so teardown happens behind the cover.
	 */
	public class DialogShowListener implements DialogInterface.OnShowListener {
		private Activity activity;

		public DialogShowListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onShow(DialogInterface dialog) {
			new CleanupTask(this.activity).execute();
		}
	}

	/**
	 * doInBackground destroys the engine, purges the shared texture cache and lets the subclass
	 * unload resources, in that order; onPostExecute then dismisses the dialog and finishes the
	 * activity.
	 */
	protected class CleanupTask extends AsyncTask<Void, Void, Void> {

		private Activity activity;

		public CleanupTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			TouchyEngine.getInstance().destroy();
			CCTextureCache.purgeSharedTextureCache();
			PTBaseAppDelegate.this.onUnloadResources();

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			long currentTime = Calendar.getInstance().getTimeInMillis();
			long endTime = currentTime + 10;
			while (currentTime < endTime) {
				currentTime = Calendar.getInstance().getTimeInMillis();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// A failure to dismiss, e.g. when no dialog is shown, is ignored so the activity still
			// finishes.
			try {
				PTBaseAppDelegate.this.dismissDialog();
			} catch (Exception e) {
				//Si no estaba el dialog se continua.
			}
			if (this.activity != null) {
				this.activity.finish();
			}
		}
	}
}
