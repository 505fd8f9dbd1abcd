/*
 * Shows a rotating promotion banner on top of the standalone in-app billing screen and fetches
 * each promotion image on demand. A timer repeatedly asks the inner rotator to pick the next
 * promotion, and on the UI thread `loadBitmap` returns a cached bitmap or starts a
 * `BroadcastDownloadService` download. Two broadcast receivers fill or clear the shared static
 * `bitmapCache` when downloads finish or fail. `onResume` must register receivers and build
 * `storageChecker` before rotation starts, and `onPause` undoes both.
 */
package com.gi.homecollection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gi.androidutilities.device.DeviceUtils;
import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilities.utils.storage.Downloader;
import com.gi.androidutilities.storage.FileUtils;
import com.gi.downloadlibrary.service.BroadcastDownloadService;
import com.gi.downloadlibrary.status.DownloadStatus;
import com.gi.homecollection.ws.dto.Promotion;
import com.gi.homecollection.ws.requests.BaseRequest;
import com.gi.playtales.standalone.PlayTalesStandaloneInAppBilling;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Standalone application extension class implementing PlayTales functionality.
 * Implements PlayTales rotating promotions.
 */
public abstract class HomeCollectionStandaloneInAppBilling extends
		PlayTalesStandaloneInAppBilling {
	
	public static final String TAG = PlayTalesStandaloneInAppBilling.class.getSimpleName();

	/**
	 * Handles finished-download broadcasts. It ignores any download outside the promos folder, and
	 * any whose name plus extension is not a bare file name, so the resolved file always sits
	 * inside that folder. It then records the id, decodes the file and caches the bitmap under the
	 * download id. If decoding fails, any null placeholder put by `loadBitmap` stays in the cache.
	 */
	protected class NewCoverDownloadedReceiver extends BroadcastReceiver {
		
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			Long id = intent.getExtras().getLong("downloadServiceId");
			String name = intent.getExtras().getString("downloadServiceName");
			int location = intent.getExtras().getInt("downloadServiceLocation");
			String downloadFolder = intent.getExtras().getString("downloadServiceDownloadFolder");
			String extension = intent.getExtras().getString("downloadServiceExtension");

			if (!"/.HomeCollection/promos".equals(downloadFolder)
					|| !isPlainFileName(name + extension)) {
				return;
			}

			// Records the finished id so `loadBitmap` may request the image again if it later
			// finds no file for a pending entry.
			downloadedIds.add(id);
			
			File file;
			// Reads external storage only when the download reports location 0 and
			// `storageChecker` is paused; every other case reads the app cache folder.
			if (location == 0 && storageChecker.isPaused()) {
                file = FileUtils.getExternalFile(downloadFolder, name + extension);
			} else {
				file = FileUtils.getCacheFile(context, downloadFolder, name
						+ extension);
			}
			
			if (file != null) {
				Bitmap bitmap = decodeBitmap(context, file);
				if (bitmap != null) {
					bitmapCache.put(id, bitmap);
				}
			}

			Logger.logDebug(TAG, "Descargada promoImage -> "
					+ intent.getExtras().getLong("downloadServiceId"));
		}
	}

	/**
	 * Dropping the entry, including a null placeholder, makes the next `loadBitmap` call for this
	 * id request the download again.
	 */
	protected class CoverNotDownloadedReceiver extends BroadcastReceiver {

		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			bitmapCache.remove(intent.getExtras().getLong("downloadServiceId"));
			Logger.logDebug(TAG, "PromoImage no descargada bien -> "
					+ intent.getExtras().getLong("downloadServiceId"));
		}
	}

	/**
	 * Holds the promotion list and its timings, copied once from `HomeCollection.collection`. The
	 * constructor throws `IllegalArgumentException` when any needed value is missing;
	 * `startRotation` swallows it, so no rotation runs.
	 */
	private class PromotionRotator {
		private Activity activity;
		private List<Promotion> promotions;
		private long showTime;
		private long showDelay;
		private int index;

		public PromotionRotator(Activity activity) throws IllegalArgumentException {
			this.activity = activity;
			this.index = 0;
			
			// Check validity of promotion data
			if (HomeCollection.collection == null
					|| HomeCollection.collection.getPromotions() == null
					|| HomeCollection.collection.getApplication() == null
					|| HomeCollection.collection.getApplication().getShowTime() == null
					|| HomeCollection.collection.getApplication().getShowDelay() == null)
				throw new IllegalArgumentException();
			else {
				this.promotions = HomeCollection.collection.getPromotions();
				// Values are in seconds, as `getPeriodMillis` and `animateBanner` multiply them by
				// 1000.
				this.showTime = HomeCollection.collection.getApplication()
						.getShowTime().intValue();
				this.showDelay = HomeCollection.collection.getApplication()
						.getShowDelay().intValue();
			}
		}

		/**
		 * Each run advances the index before showing, so the first banner is index 1. With three
		 * promotions, runs show 1, 2, 0, 1. With an empty list the index just grows and the size
		 * check below skips display. When `showTime` is 0 or less the index still advances but
		 * nothing is posted.
		 */
		public TimerTask createTask() {
			final PromotionRotator _this = this;
			return new TimerTask() {
				@Override
				public void run() {
					_this.index++;
					if (_this.promotions != null
							&& _this.promotions.size() > 0
							&& _this.index >= _this.promotions.size())
						_this.index = 0;

					if (_this.showTime > 0) {
						// Timer tasks run on a background thread, so view work is posted to the UI
						// thread.
						_this.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final Promotion promotion;
								if (_this.promotions != null
										&& _this.promotions.size() > _this.index
										&& (promotion = _this.promotions
												.get(_this.index)) != null) {

									Logger.logInfo(TAG, "Promotion -> "
											+ promotion.getId().toString());
									// Returns null while the image is still downloading; this
									// cycle then shows nothing.
									Bitmap promoImage = loadBitmap(promotion);

									if (promoImage != null) {

										LinearLayout layout = createBannerView();
										((android.widget.ImageView) layout
												.findViewById(R.id.bannerImageView))
												.setImageBitmap(promoImage);

										((android.widget.ImageView) layout
												.findViewById(R.id.bannerImageView))
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(promotion
																		.getUrl()));
														_this.activity
																.startActivity(intent);
													}
												});

										// Slides in after 250 ms over 500 ms, stays on screen for
										// `showTime` seconds, then slides out.
										animateBanner(
												mainLayout,
												layout,
												android.R.anim.accelerate_decelerate_interpolator,
												500, 250);

										// The id was set in `createBannerView`; removing the
										// earlier banner keeps at most one banner in `mainLayout`.
										View previous = mainLayout
												.findViewById(20121108);
										if (previous != null) {
											mainLayout.removeView(previous);
										}
                                        mainLayout.addView(layout);
									}
								}
							}
						});
					}
				}
			};
		}

		/**
		 * Inflates against `mainLayout` without attaching, so the layout gets parent-style params;
		 * these are then replaced by right-aligned `FrameLayout` params of the dimension sizes,
		 * pushed down by the offset margin.
		 */
		private LinearLayout createBannerView() {
			LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
					.inflate(R.layout.promotion_banner_view, mainLayout, false);
			layout.setId(20121108);
			layout.setClickable(true);

			int width = activity.getResources().getDimensionPixelSize(
					R.dimen.promotionBannerWidth);
			int height = activity.getResources().getDimensionPixelSize(
					R.dimen.promotionBannerHeight);
			int verticalOffset = activity.getResources()
					.getDimensionPixelSize(R.dimen.promotionBannerOffset);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					width, height, Gravity.RIGHT);
			layoutParams.setMargins(0, verticalOffset, 0, 0);
			layout.setLayoutParams(layoutParams);

			return layout;
		}

		/**
		 * One period covers on-screen time plus the gap. For example, `showTime` 5 and `showDelay`
		 * 10 give 15000 ms.
		 */
		private long getPeriodMillis() throws IllegalArgumentException {
			return (this.showTime + this.showDelay) * 1000;
		}
	}
	
	/**
	 * Keyed by promotion id. A null value means a download was requested and is still pending,
	 * which stops repeat requests.
	 */
	public static HashMap<Long, Bitmap> bitmapCache;

	private PromotionRotator rotator;
	private Timer timer;
	private boolean receiversRegistered;

	protected Downloader downloader;
	protected NewCoverDownloadedReceiver downloadedReceiver;
	protected CoverNotDownloadedReceiver notDownloadedReceiver;
	/**
	 * Ids whose download broadcast arrived. It is shared with `loadBitmap` to allow a fresh
	 * request when the expected file is absent.
	 */
	protected static LinkedList<Long> downloadedIds;
	private DownloadStatus storageChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each new activity instance replaces both static collections, dropping bitmaps and ids
		// kept by an earlier instance.
		bitmapCache = new HashMap<Long, Bitmap>();
		downloadedIds = new LinkedList<Long>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must run before `startRotation`, because `loadBitmap` reads the `storageChecker` created
		// here.
		registerReceivers();

		// Starts handling promotions if required
		if (isPromotionEnabled()) {
			startRotation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceivers();
		stopRotation();
	}
	
	/**
	 * Builds a fresh `DownloadStatus` and `Downloader` on every resume; `onPause` stops that
	 * downloader.
	 */
	private void registerReceivers() {
		// Create storage status checker and downloader
		storageChecker = new DownloadStatus();
		downloader = new Downloader(this, storageChecker);
		downloader.start();
		
		// Register downloaded and not downloaded receivers
		IntentFilter downloadedFilter = new IntentFilter("Broadcast_Item_Downloaded");
		this.downloadedReceiver = new NewCoverDownloadedReceiver();
		registerReceiver(this.downloadedReceiver, downloadedFilter);

		IntentFilter notDownloadedFilter = new IntentFilter("Broadcast_Item_Not_Downloaded");
		this.notDownloadedReceiver = new CoverNotDownloadedReceiver();
		registerReceiver(this.notDownloadedReceiver, notDownloadedFilter);

		// Flag receivers as registered
		receiversRegistered = true;
	}
	
	/**
	 * The flag avoids unregistering receivers that were never registered, which Android rejects
	 * with `IllegalArgumentException`.
	 */
	private void unregisterReceivers() {
		// Only unregister if registered
		if (receiversRegistered) {
			// Stop downloader
			if (downloader != null) {
				downloader.stop();
			}

			// Unregister downloaded and not downloaded receivers
			unregisterReceiver(downloadedReceiver);
			unregisterReceiver(notDownloadedReceiver);
			
			// Flag receivers as unregistered
			receiversRegistered = false;
		}
	}

	/**
	 * The rotator is built once and reused, so the index carries across pause and resume. A new
	 * `Timer` is needed each time because a cancelled one cannot schedule again. The first task
	 * runs after 3000 ms. A period of 0 or less also throws `IllegalArgumentException` from
	 * `schedule`, and the catch absorbs it.
	 */
	private void startRotation() {
		try {
			if (this.rotator == null) {
				this.rotator = new PromotionRotator(this); 
			}
			timer = new Timer();
			timer.schedule(rotator.createTask(), 3000, rotator.getPeriodMillis());
		} catch (IllegalArgumentException e) {
		}
	}

	private void stopRotation() {
		if (timer != null) {
			// Cancelling drops future runs; a run already posted to the UI thread can still add
			// one banner.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * `RELATIVE_TO_SELF` 1.0 on X starts the banner one of its own widths to the right, and 0.0 is
	 * its laid-out place. The exit animation reuses the duration and waits `showTime` seconds,
	 * re-read from `HomeCollection.collection`, before sliding back out. It then hides the banner
	 * so it stops taking clicks.
	 */
	private void animateBanner(final View parent, final View banner,
			final int interpolatorId, final int duration, final int delay) {
		TranslateAnimation translateAnimationFrom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimationFrom.setDuration(duration);
		translateAnimationFrom.setInterpolator(banner.getContext(),
				interpolatorId);
		translateAnimationFrom.setStartOffset(delay);
		translateAnimationFrom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation translateAnimationTo = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				translateAnimationTo.setDuration(duration);
				translateAnimationTo
						.setStartOffset(HomeCollection.collection.getApplication()
								.getShowTime().intValue() * 1000);
				translateAnimationTo
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								banner.setVisibility(View.GONE);
							}
						});
				banner.startAnimation(translateAnimationTo);
			}
		});
		banner.startAnimation(translateAnimationFrom);
	}

	/**
	 * With no usable cached bitmap, it looks for the file in the same place the receiver uses when
	 * `storageChecker` is paused. A decodable file is cached. A broken file is deleted and its
	 * entry removed, so a later call downloads it again. With no file, it requests a download only
	 * if no placeholder exists or a finished download is recorded, then stores a null placeholder.
	 * Otherwise it returns the cached bitmap.
	 */
	private Bitmap loadBitmap(Promotion promotion) {
		Bitmap bitmap = null;
		
		if ((!bitmapCache.containsKey(promotion.getId()) || bitmapCache.get(promotion.getId()) == null)) {
			// Check if promotion is already downloaded
			File file;
			
			// Get downloaded file
			if (storageChecker.isPaused()) {
                file = FileUtils.getExternalFile("/.HomeCollection/promos", promotion.getId()
                        + getFileExtension(promotion));
            } else {
                file = FileUtils.getCacheFile(this, "/.HomeCollection/promos", promotion.getId()
                        + getFileExtension(promotion));
            }

			// Cache downloaded file
			if (file != null) {
				bitmap = decodeBitmap(this, file);
				if (bitmap != null) {
					bitmapCache.put(promotion.getId(), bitmap);
				} else {
					// Downloaded bitmap is broken
					file.delete();
                    bitmapCache.remove(promotion.getId());
				}
			} else {
				// No downloaded file: request the download unless one is already pending
				if (!bitmapCache.containsKey(promotion.getId()) || downloadedIds.contains(promotion.getId())) {
                    downloadedIds.remove(promotion.getId());
					Intent intent = new Intent(this, BroadcastDownloadService.class);
					intent.putExtra("downloadServiceUrl", getImageUrl(promotion));
					intent.putExtra("downloadServiceId", promotion.getId());
					intent.putExtra("downloadServiceName", promotion.getId().toString());
					intent.putExtra("downloadServiceDownloadFolder", "/.HomeCollection/promos");
					intent.putExtra("downloadServiceExtension", getFileExtension(promotion));
					startService(intent);
					bitmapCache.put(promotion.getId(), null);
				}
			}
		} else {
			bitmap = bitmapCache.get(promotion.getId());
		}

		return bitmap;
	}
	
	/**
	 * Takes everything from the last dot of the full image URL; for example "…/promo.png" gives
	 * ".png". A URL with no dot, or a null one, gives an empty extension.
	 */
	private String getFileExtension(Promotion promotion) {
		String extension = "";
        String url = getImageUrl(promotion);

        if (url != null) {
            int index = url.lastIndexOf(".");
            if (index > 0) {
                extension = url.substring(index);
            }
        }

		return extension;
	}

	private String getImageUrl(Promotion promotion) {
		// Tablets use the large image when one is set; every other case uses the small image.
		if (DeviceUtils.isTablet(this) && promotion.getShortImageLarge() != null) {
			return BaseRequest.promosBaseUrl + promotion.getShortImageLarge();
		} else {
			return BaseRequest.promosBaseUrl + promotion.getShortImageSmall();
		}
	}

	/**
	 * Accepts only a non-empty name with no forward or back slash that is not "." or "..".
	 */
	private static boolean isPlainFileName(String fileName) {
		return fileName.length() > 0 && fileName.indexOf('/') < 0
				&& fileName.indexOf('\\') < 0 && !fileName.equals(".")
				&& !fileName.equals("..");
	}

	private Bitmap decodeBitmap(Context context, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Equal source and target densities mean `inScaled` causes no resizing. `decodeFile`
		// returns null for a missing or undecodable file, which both callers treat as a failed
		// load.
		options.inDensity = options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		options.inScaled = true;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
