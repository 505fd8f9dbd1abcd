/*
 * Builds the lock and banner image views for one publication entry in a menu, and launches the
 * reading activity for that publication. Both add methods size their image from the parent's
 * current bounds, so the parent must already be laid out. Each view is created and added only
 * once. The lock view's click goes to one of two inner listeners. The blink listener needs two
 * taps: the first starts a 3-second window, and a second tap inside that window calls
 * startPublication.
 */
package com.gi.touchyBooks.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.gi.androidutilities.gui.SingleClickListener;

/**
 * Holds the launch data for one publication, plus the views and listeners it has added to a menu
 * container.
 */
public class PublicationMenuItem {
	private Context context;
	private Class<?> activityClass;
	private Long publicationId;
	private String externalPath;
	private boolean demo;
	
	private ImageView lockView;
	private ImageView bannerView;
	
	private boolean locked;
	private boolean animated;
	/**
	 * True while the lock's blink animation is running. It is written by the animation listener
	 * and read by BlinkClickAction to decide whether a tap opens the publication.
	 */
	private boolean animating;
	private boolean hasRate;
	private Integer iconResource;
	
	/**
	 * Both listeners are created once in the constructor and reused for every lock view, so
	 * dispose can reset their click counts.
	 */
	private BlinkClickAction blinkAction;
	private ReadClickAction startAction;
	/**
	 * The banner is only added while this is non-null; the constructor leaves it null.
	 */
	private SingleClickListener clickListener;
	
	public PublicationMenuItem(Context context, Class<?> activityClass, Long publicationId, String externalPath, boolean demo, boolean hasRate) {
		super();
		this.context = context;
		this.activityClass = activityClass;
		this.publicationId = publicationId;
		this.externalPath = externalPath;
		this.demo = demo;
		
		blinkAction = new BlinkClickAction();
		startAction = new ReadClickAction();
		clickListener = null;
		locked = false;
		this.hasRate = hasRate;
		iconResource = null;
	}
	
	/**
	 * Adds the lock image once; later calls only reset the animating flag. The size is a fraction
	 * of the parent's current bounds, with integer division. For example, a 1024-wide parent with
	 * defaultWidth 1024 and adjustToScreen gives 1024*71/1024 = 71 px. A parent that is not laid
	 * out yet gives 0. A defaultWidth or defaultHeight of 0 throws ArithmeticException.
	 */
	public void addLockIcon(ViewGroup parent, boolean adjustToScreen, int defaultWidth, int defaultHeight) {
		animating = false;
		if (lockView == null) {
			lockView = new ImageView(context);
			lockView.setScaleType(ScaleType.FIT_END);
			lockView.setClickable(true);
						
			int iw, ih;
			if (adjustToScreen) {
				iw = (parent.getRight() - parent.getLeft()) * 71 / defaultWidth;
				ih = (parent.getBottom() - parent.getTop()) * 60 / defaultHeight;
			} else {
				iw = (parent.getRight() - parent.getLeft()) * 158 / defaultWidth;
				ih = (parent.getBottom() - parent.getTop()) * 133 / defaultHeight;
			}
			
			lockView.setImageResource(Resources.Drawables.lockIcon);
			// The colour int has a zero alpha byte, so the background is transparent.
			lockView.setBackgroundColor(0xFF0000);
			FrameLayout.LayoutParams lockIconParams = new FrameLayout.LayoutParams(iw, ih, Gravity.RIGHT);
			
			lockView.setLayoutParams(lockIconParams);
			// A locked item opens directly on tap. Otherwise the lock is shown at half opacity and
			// uses the two-tap blink confirmation.
			if (locked)
				lockView.setOnClickListener(startAction);
			else {
				lockView.setOnClickListener(blinkAction);
				lockView.setAlpha(128);
			}
			
			parent.addView(lockView);
		}
	}
	
	/**
	 * Passes the publication's id, external storage path, demo flag and rate flag as extras. The
	 * context is cast to Activity, so it must be one, or a ClassCastException follows. The result
	 * comes back with request code 99.
	 */
	public void startPublication() {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("publicationId", this.publicationId);
		intent.putExtra("externalStoragePath", this.externalPath);			
		intent.putExtra("is_demo", this.demo);
		intent.putExtra("has_rate", hasRate);
		((Activity) this.context).startActivityForResult(intent, 99);
	}
	
	public void addBanner(ViewGroup parent, boolean adjustToScreen, int defaultWidth, int defaultHeight) {
		addBannerView(parent, adjustToScreen, defaultWidth, defaultHeight, null);
	}

	/**
	 * Like addLockIcon, but the image is aligned left and top. It uses iconResource when that is
	 * set, or the default icon otherwise. An optional animation runs right after the view is
	 * attached.
	 */
	public void addBannerView(ViewGroup parent, boolean adjustToScreen, int defaultWidth, int defaultHeight, Animation fadeInAnimation) {
		animated = false;
		if (bannerView == null && clickListener != null) {
			bannerView = new ImageView(context);
			bannerView.setId(0x0044);
			bannerView.setScaleType(ScaleType.FIT_START);
			bannerView.setClickable(true);
			
			int w, h;
			if (adjustToScreen) {
				w = (parent.getRight() - parent.getLeft()) * 71 / defaultWidth;
				h = (parent.getBottom() - parent.getTop()) * 60 / defaultHeight;
			} else {
				w = (parent.getRight() - parent.getLeft()) * 158 / defaultWidth;
				h = (parent.getBottom() - parent.getTop()) * 133 / defaultHeight;
			}
			
			if (iconResource != null) {
				bannerView.setImageResource(iconResource);
			} else {
				bannerView.setImageResource(Resources.Drawables.defaultIcon);
			}
			
			bannerView.setBackgroundColor(0xFF0000);
			FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(w, h, Gravity.LEFT);
			
			bannerView.setLayoutParams(bannerParams);
			bannerView.setOnClickListener(clickListener);
			
			parent.addView(bannerView);
			if (fadeInAnimation != null)
				bannerView.startAnimation(fadeInAnimation);
		}
	}
	
	/**
	 * Resets the click counters of whichever listeners exist, so a reused item starts with fresh
	 * click state.
	 */
	public void dispose() {
		if (blinkAction != null)
			blinkAction.resetClickCount();
		if (startAction != null)
			startAction.resetClickCount();
		if (clickListener != null)
			clickListener.resetClickCount();
	}
	
	private class ReadClickAction extends SingleClickListener {

		@Override
		public void onSingleClick() {
			startPublication();
		}
	}
	
	/**
	 * Two-tap confirmation for the lock. The animation goes from alpha 1.0 to 1.0, so it changes
	 * nothing visually. It only marks a 3-second window, and its listener shows the lock fully
	 * opaque during that window and restores 0x80 afterwards.
	 */
	private class BlinkClickAction extends SingleClickListener {
		private AlphaAnimation blinkAnimation;
		
		public BlinkClickAction() {
			blinkAnimation = new AlphaAnimation(1.0f, 1.0f);
			blinkAnimation.setDuration(3000);
			blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					animating = true;
					lockView.setAlpha(0xFF);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
					lockView.setAlpha(0x80);
				}
			});
		}
		
		@Override
		public void onSingleClick() {
			// A tap during the window restores half opacity and opens the publication. A tap
			// outside it starts the window and resets the click count, so the confirming tap is
			// counted again.
			if (animating) {
				if (lockView != null)
					lockView.setAlpha(0x80);
				startPublication();
			} else {
				if (lockView != null)
					lockView.startAnimation(blinkAnimation);
				resetClickCount();
			}
		}
	}	
	
}
