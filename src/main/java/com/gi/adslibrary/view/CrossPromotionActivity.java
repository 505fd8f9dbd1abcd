/*
 * Shows a cross-promotion screen from the primary ads layout and reports its lifetime to the
 * static interstitial listener held by CrossPromotionMediationEvent: onPresentScreen when it is
 * created and onDismissScreen when it is destroyed. The close button finishes the activity, which
 * leads to onDestroy and the dismiss call.
 */
package com.gi.adslibrary.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gi.adslibrary.AdsResourceIds;
import com.gi.adslibrary.mediation.CrossPromotionMediationEvent;

public class CrossPromotionActivity extends Activity {
	private ImageView bannerView;
	private Button closeButton;
	private Button moreButton;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate (final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* set view */
		this.setContentView(AdsResourceIds.Layout.adsLayoutPrimary);
		
		/* notify mediation listener */
		CrossPromotionMediationEvent.customEventInterstitialListener.onPresentScreen();
		
		/* elements */
		this.closeButton = (Button)this.findViewById(AdsResourceIds.Id.idPrimary);
		this.moreButton = (Button)this.findViewById(AdsResourceIds.Id.idTertiary);
		this.bannerView = (ImageView)this.findViewById(AdsResourceIds.Id.idSecondary);

		
		/* view listeners */
		this.closeButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrossPromotionActivity.this.finish();
			}
		});
				
		this.moreButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				@SuppressWarnings("unused")
				Intent intent = new Intent();
			}
		});
	}
	

	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		CrossPromotionMediationEvent.customEventInterstitialListener.onDismissScreen();	
	}
	
	
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
