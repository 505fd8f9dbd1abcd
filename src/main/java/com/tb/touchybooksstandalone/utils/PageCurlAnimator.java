/*
 * Covers the spare margins around a page with colored bands and animates them on a page turn, but
 * only when ltr is false. Each call first removes the bands an earlier call left, found by fixed
 * ids. It then measures the gap between the container and the page. A page as wide as the
 * container or wider gets top and bottom bands; a narrower page gets left and right bands plus an
 * optional bottom corner. Bands stay until the next call removes them, so the ids set here and the
 * ids removed at the start must stay in step.
 */
package com.tb.touchybooksstandalone.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.tb.touchybooksstandalone.AnimationIds;
import com.tb.touchybooksstandalone.colors.ColorSettings;

public class PageCurlAnimator {
	
	public static void animatePageTurn(Activity activity, ColorSettings colorSettings, ViewGroup parentContainer, float width, float height, boolean ltr){
	    if (!ltr){
			final ViewGroup pCont = parentContainer;
			
			// Remove the old views.
			removeViewOnUiThread(pCont, pCont.findViewById(20130116), false);
			// Ids 20130115 to 20130113 sit inside full-size wrappers, so the wrapper goes with
			// them. The lookup for 20130112 can match the bottom wrapper itself, since it carries
			// that id too; it is then removed directly because its parent is pCont.
			removeViewOnUiThread(pCont, pCont.findViewById(20130115), true);
			removeViewOnUiThread(pCont, pCont.findViewById(20130114), true);
			removeViewOnUiThread(pCont, pCont.findViewById(20130113), true);
			removeViewOnUiThread(pCont, pCont.findViewById(20130112), true);
			
			// Half the spare width is the margin on each side. For example, a 1280-wide container
			// and a 1024-wide page give 128, and a wider page gives a negative inset.
			int inset = (int)((pCont.getWidth() - width) / 2.0f);
			float totalPix = pCont.getHeight() - height;
			
			// When the page fills the container exactly, nothing is added and only the old bands
			// are removed.
			if (inset != 0 || totalPix != 0.0f){
				// A zero or negative inset leaves no side margin, so any spare height is covered
				// by bands at the top and bottom instead.
				if (inset <= 0){
					// The width of the ended page matches the phone width.
					float topPix = pCont.getHeight() - height;
					
					// Add the top view.
					FrameLayout.LayoutParams lpMain = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					LinearLayout wrapper = new LinearLayout(pCont.getContext());
					wrapper.setClickable(false);
					wrapper.setFocusable(false);
					wrapper.setLayoutParams(lpMain);
					wrapper.setGravity(Gravity.TOP);
					pCont.addView(wrapper);
					
					View v2 = new View(activity);
					v2.setId(20130113);
					v2.setBackgroundResource(colorSettings.secondaryColor);
					
					// The band is 1.6 times the spare height, so 32 spare pixels give round(51.2)
					// = 51.
					v2.setLayoutParams(new LinearLayout.LayoutParams(pCont.getWidth(),
							Math.round(1.6f * topPix)));
					
					v2.setClickable(false);
					v2.setFocusable(false);
					
					wrapper.addView(v2);
					
					// Move the front view in.
					FrameLayout.LayoutParams lpBottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					final LinearLayout wrapperBottom = new LinearLayout(activity);
					wrapperBottom.setId(20130112);
					
					wrapperBottom.setClickable(false);
					wrapperBottom.setFocusable(false);
					wrapperBottom.setLayoutParams(lpBottom);
					wrapperBottom.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					
					pCont.addView(wrapperBottom);
					
					View v3 = new View(activity);
					// The band shares id 20130112 with its wrapper, which the removal at the start
					// of the next call relies on.
					v3.setId(20130112);
					v3.setBackgroundResource(colorSettings.primaryColor);
					
					// The bottom band is 1.75 times the spare height, truncated, so 32 spare
					// pixels give 56.
					v3.setLayoutParams(new LinearLayout.LayoutParams(pCont.getWidth(), (int)((double)topPix / 2.0 * 3.5)));
					
					v3.setClickable(false);
					v3.setFocusable(false);
					
					wrapperBottom.addView(v3);
					
					Animation animTan = AnimationUtils.loadAnimation(activity, AnimationIds.Anim.pageTop);
					
					v2.startAnimation(animTan);
					
					Animation animWhite = AnimationUtils.loadAnimation(activity, AnimationIds.Anim.pageBottom);
					
					v3.startAnimation(animWhite);
				}
				else {
					// The width is smaller than the device width.
					// Apply the approximate ratio the image on top will have to bend over.
					if (colorSettings.height != null && colorSettings.width != null){
						// Widens the inset by inset*height/(width-height) when both sizes are set.
						// For example, inset 128 with height 2 and width 10 becomes 128 + 32 =
						// 160.
						inset += Math.round((float) inset * colorSettings.height / (colorSettings.width - colorSettings.height));
					}
					
					FrameLayout.LayoutParams lpTL = new FrameLayout.LayoutParams(inset, (pCont.getHeight()));
					
					// The corner is 20% of the container width by 10% of its height, for example
					// 256 by 80 on a 1280 by 800 container.
					int cornerX = (int)(pCont.getWidth() * .2f);
					int cornerY = (int)(pCont.getHeight() * .1f);
					
					// Left view.
					View viewTL = new View(activity);
					viewTL.setBackgroundResource(colorSettings.tertiaryColor);
					viewTL.setLayoutParams(lpTL);
					
					viewTL.setClickable(false);
					viewTL.setFocusable(false);
					
					viewTL.setId(20130116);
					
					pCont.addView(viewTL);
					
					// Right.
					FrameLayout.LayoutParams lpMain = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					LinearLayout wrapper = new LinearLayout(pCont.getContext());
					wrapper.setClickable(false);
					wrapper.setFocusable(false);
					wrapper.setLayoutParams(lpMain);
					// Right gravity pins the right band to the container's right edge.
					wrapper.setGravity(Gravity.RIGHT);
					pCont.addView(wrapper);
					
					View viewR = new View(activity);
					viewR.setId(20130115);
					viewR.setBackgroundResource(colorSettings.quinaryColor);
					
					viewR.setLayoutParams(new LinearLayout.LayoutParams(inset, pCont.getHeight()));
					
					viewR.setClickable(false);
					viewR.setFocusable(false);
					
					wrapper.addView(viewR);
					
					// Bottom corner.
					if (colorSettings.quaternaryColor != null){
						
						// Set up the wrapper for the bottom corner.
						FrameLayout.LayoutParams lpMain2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
						// The corner band is added only when a quaternary color is set, centered
						// at the bottom.
						LinearLayout wrapper2 = new LinearLayout(activity);
						wrapper2.setLayoutParams(lpMain2);
						wrapper2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
						wrapper2.setClickable(false);
						wrapper2.setFocusable(false);
						pCont.addView(wrapper2);
						
						// Bottom corner view.
						View v2 = new View(activity);
						v2.setId(20130114);
						v2.setBackgroundResource(colorSettings.quaternaryColor);
						
						v2.setLayoutParams(new LinearLayout.LayoutParams(cornerX, cornerY));
						
						v2.setClickable(false);
						v2.setFocusable(false);
						
						wrapper2.addView(v2);
					}
					
					// Start left view animation.
					Animation rightTS = AnimationUtils.loadAnimation(activity, AnimationIds.Anim.pageLeft);
					
					viewTL.startAnimation(rightTS);
					
					// Start right view animation.
					Animation rightMS = AnimationUtils.loadAnimation(activity, AnimationIds.Anim.pageRight);
					
					viewR.startAnimation(rightMS);
				}
			}
		}
	}
	
	/**
	 * Does nothing for a null view; when removeParent is true the view's parent is removed from
	 * pCont, or the view itself when pCont is its parent. Errors during removal are ignored.
	 */
	private static void removeViewOnUiThread(final ViewGroup pCont, final View view, final boolean removeParent){
		// The lookup gives null when the earlier call took the other branch or added nothing, and
		// such views are skipped.
		if (view != null){
			// Posted through the engine's activity rather than a passed one, so removal runs on
			// that activity's UI thread.
			TouchyEngine.getInstance().getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try{
						if (removeParent && view.getParent() != null && view.getParent() != pCont){
							pCont.removeView((View)view.getParent());
						}
						else{
							pCont.removeView(view);
						}
					}
					catch (Exception ex){
					}
				}
			});
		}
	}
}
