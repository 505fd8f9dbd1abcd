/*
 * Builds list rows for an application grid and loads their cover images. getView shows position 0
 * as a featured row with a large cover and fills every other row with three entries, row p taking
 * items 3p to 3p+2. A cover comes from the static coverCache, then from a file under
 * /.HomeCollection/covers, and otherwise is requested from BroadcastDownloadService. Broadcast
 * receivers decode finished downloads, cache them and paint them into the ImageView recorded in
 * viewsById. register must run before any cover loads, since it creates the DownloadStatus that
 * loadCover reads; unregister stops the monitor and removes both receivers.
 */
package com.gi.homecollection.model.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gi.androidutilities.gui.BitmapUtils;
import com.gi.androidutilities.gui.SingleClickListener;
import com.gi.androidutilities.device.DeviceUtils;
import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilities.storage.FileUtils;
import com.gi.androidutilities.utils.storage.StorageStateMonitor;
import com.gi.downloadlibrary.service.BroadcastDownloadService;
import com.gi.downloadlibrary.status.DownloadStatus;
import com.gi.homecollection.R;
import com.gi.homecollection.model.ApplicationItem;
import com.gi.homecollection.ws.dto.Application;
import com.gi.homecollection.ws.requests.BaseRequest;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class ApplicationEntryLoaderController {

	@SuppressWarnings("unused")
	public static final String logTag                 = ApplicationEntryLoaderController.class.getSimpleName();

	protected Activity activity;

	// GUI
	public LayoutInflater inflater;
	public Bitmap placeholderCover;
	public Drawable paidDrawable;
	public Drawable freeDrawable;
	public Drawable installedDrawable;
	/**
	 * Maps an app id to the ImageView currently showing its cover, so a finished download paints
	 * the right on-screen view.
	 */
	public HashMap<Long, ImageView> viewsById;
	/**
	 * Entries per normal row, set to 3 in getView and used to turn a row position into item
	 * indexes.
	 */
	protected int columns;

	// Data
	private ApplicationDataSource dataSource;

	// Downloader
	protected StorageStateMonitor coverDownloader;
	protected CoverNotDownloadedReceiver			notDownloadedReceiver;
	protected NewCoverDownloadedReceiver			newCoverReceiver;

	/**
	 * Static, but replaced by each new controller. It holds ids whose download broadcast arrived,
	 * which lets loadCover request such an id again.
	 */
	protected static LinkedList<Long> pendingDownloads;
	/**
	 * Static and kept across controllers. A null value marks a download already requested but not
	 * yet decoded.
	 */
	public static HashMap<Long, Bitmap> coverCache;

	private boolean receiversRegistered;
	/**
	 * Created in register; loadCover and the receiver read isPaused to choose the external or
	 * cache directory.
	 */
	private DownloadStatus storage;

	public ApplicationEntryLoaderController(Activity activity, ApplicationDataSource dataSource) {

		this.activity = activity;
		this.dataSource = dataSource;

		inflater = LayoutInflater.from(this.activity);
		loadPlaceholder(activity);
		paidDrawable = activity.getResources().getDrawable(R.drawable.badge_paid);
		freeDrawable = activity.getResources().getDrawable(R.drawable.badge_free);
		installedDrawable = activity.getResources().getDrawable(R.drawable.badge_installed);
		viewsById = new HashMap<Long, ImageView>();

		pendingDownloads = new LinkedList<Long>();

		// Created only once, so decoded covers stay cached when another controller is built.
		if (coverCache == null) {
			coverCache = new HashMap<Long, Bitmap>();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Logger.logDebug(logTag, "Creando el item: " + position);

		// Special Row: Mostramos un elemento especial para el primer item
		View featured = createFeaturedView(position, convertView);
		if (featured != null) {
			convertView = featured;
		}
		else {

			// Normal Row: Rellenamos una tupla, con sus items
			this.columns = 3;
			RowHolder holder;
			// Only views tagged with a RowHolder are reused; the featured row has no tag, so a
			// normal row is inflated in its place.
			if (convertView == null || (convertView != null && convertView.getTag() == null) || (!(convertView.getTag() instanceof RowHolder))) {
				convertView = inflater.inflate(R.layout.row_entries, null);
				holder = new RowHolder();
				holder.container    = (FrameLayout) convertView.findViewById(R.id.row_spacer);
				holder.first        = createViewHolder(convertView.findViewById(R.id.entry_first));
				holder.second       = createViewHolder(convertView.findViewById(R.id.entry_second));
				holder.third        = createViewHolder(convertView.findViewById(R.id.entry_third));

				convertView.setTag(holder);
			}
			else {
				holder = (RowHolder) convertView.getTag();
			}

			// The old id mapping is removed before rebinding, so a late download for the previous
			// app is not painted into this recycled slot.
			if (holder.first != null) {
				if (holder.first.appId != null)
				{
					viewsById.remove(holder.first.appId);
				}

				// Example: row 2 binds items 6, 7 and 8.
				bindEntry(columns * position, holder.first);
			}

			if (holder.second != null) {
				if (holder.second.appId != null)
				{
					viewsById.remove(holder.second.appId);
				}

				bindEntry(columns * position + 1, holder.second);
			}

			if (holder.third != null) {
				if (holder.third.appId != null)
				{
					viewsById.remove(holder.third.appId);
				}

				bindEntry(columns * position + 2, holder.third);
			}

			// El contenedor inferior solo se muestra en la última fila
			if (position == dataSource.getCount()-1) {
				holder.container.setVisibility(View.VISIBLE);
			}
			else {
				holder.container.setVisibility(View.GONE);
			}


		}

		return convertView;
	}

	private View createFeaturedView(int position, View convertView) {
		View result = null;

		// Special ROW (FEATURED)
		if (position == 0) {

			// The featured row is inflated anew on every call; convertView is ignored.
			result = inflater.inflate(R.layout.row_featured, null);

			Application item = ((ApplicationItem) dataSource.getItem2(position)).getApplication();
			ImageView imageView = (ImageView) result.findViewById(R.id.featured_image);

			if (imageView != null) {

				imageView.setOnClickListener(new SingleClickListener() {

					@Override
					public void onSingleClick() {
						Intent intent = new Intent(activity, dataSource.getTargetActivity());
						activity.startActivity(intent);

						resetClickCount();
					}
				});



				viewsById.put(item.getId(), imageView);
				loadLargeCover(item, imageView);
			}
		}

		return result;
	}

	protected ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();

		holder.view         = view;
		holder.container  = (FrameLayout) view.findViewById(R.id.entry_container);
		holder.image      = (ImageView)   view.findViewById(R.id.entry_image);
		holder.badge      = (ImageView)   view.findViewById(R.id.entry_badge);

		return holder;
	}

	protected void bindEntry (int position, ViewHolder holder) {

		// Slots past the item count are hidden. Example: with 10 items, row 3 maps to 9, 10 and
		// 11, so the last two slots are hidden.
		if (position < dataSource.getItemCount()) {

			final Application application = ((ApplicationItem) dataSource.getItem2(position)).getApplication();

			if (application == null) {
				hideEntry(holder);
			} else {
				showEntry(holder);

				// Seteo el id
				holder.appId = application.getId();

				// Pongo banner, estrella, listener y guardo la vista de la imagen
				holder.image.setImageBitmap(placeholderCover);
				// Badge priority is installed, then free, then paid.
				if (application.isInstalled()) {
					holder.badge.setImageDrawable(installedDrawable);
				}
				else if (application.isFree()) {
					holder.badge.setImageDrawable(freeDrawable);
				}
				else {
					holder.badge.setImageDrawable(paidDrawable);
				}
				final Long id = application.getId();
				holder.container.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// Installed apps are launched by identifier and launch failures are
						// ignored; otherwise the store URL is opened.
						if (application.isInstalled()) {
							try {
								DeviceUtils.launchApp(activity, application
										.getApplicationIdentifier());
							} catch (ActivityNotFoundException e) {
								// No ha conseguido lanzar la activity
							} catch (PackageManager.NameNotFoundException e) {
								// No lo ha encontrado o algo ha fallado, así que
								// no hago nada
							}
						} else {
							Intent openExternalLink = new Intent(Intent.ACTION_VIEW, Uri.parse(application.getStoreUrl()));
							activity.startActivity(openExternalLink);
						}
					}
				});

				viewsById.put(holder.appId, holder.image);

				loadSmallCover(application, holder.image);
			}
		} else {
			// Entrada vacía, ocultamos
			hideEntry(holder);
		}
	}

	public void hideEntry(ViewHolder holder) {
		holder.container.setVisibility(View.INVISIBLE);
	}

	public void showEntry(ViewHolder holder) {
		holder.container.setVisibility(View.VISIBLE);
	}

	public void loadLargeCover (Application application, ImageView imageView) {
		loadCover(application, imageView, true);
	}

	public void loadSmallCover (Application application, ImageView imageView) {
		loadCover(application, imageView, false);
	}

	/*
	 * @param mainEntry If you are downloading a main entry you must specify if if very small or not, in other case, it must be false
	 */
	public void loadCover(Application application, final ImageView imageView, boolean mainEntry) {
		// A hit needs a non-null bitmap; a null entry only marks a pending download.
		if (coverCache.containsKey(application.getId()) && coverCache.get(application.getId()) != null) {
			imageView.setImageBitmap(coverCache.get(application.getId()));
		} else {
			File f = null;

			// Según el estado del almacenamiento se busca en externo o en la caché
			if (storage.isPaused()) {
				f = FileUtils.getExternalFile("/.HomeCollection/covers", application.getId() + coverFileExtension(application, mainEntry));
			} else {

				f = FileUtils.getCacheFile(activity, "/.HomeCollection/covers", application.getId() + coverFileExtension(application, mainEntry));
			}

			// A null file is treated as not on disk.
			if (f != null) {
				Bitmap bitmap = null;
				if (f != null) {
					bitmap = decodeCover(activity, f);
				}
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					coverCache.put(application.getId(), bitmap);
				} else {
					// An undecodable file is deleted and its entry dropped, so a later call finds
					// no file and no entry and requests the download again.
					f.delete();
					coverCache.remove(application.getId());
				}
			} else if (!coverCache.containsKey(application.getId()) || pendingDownloads.contains(application.getId())) {
				pendingDownloads.remove(application.getId());

				Intent intent = new Intent(activity, BroadcastDownloadService.class);
				intent.putExtra("downloadServiceUrl", coverUrl(application, mainEntry));
				intent.putExtra("downloadServiceId", application.getId());
				intent.putExtra("downloadServiceName", application.getId().toString());
				intent.putExtra("downloadServiceDownloadFolder", "/.HomeCollection/covers");
				intent.putExtra("downloadServiceExtension", coverFileExtension(application, mainEntry));
				activity.startService(intent);

				// The null entry stops repeated requests for the same id while the download runs.
				coverCache.put(application.getId(), null);
			}
		}
	}

	/**
	 * The extension runs from the last dot of the cover URL, e.g. ".../12.png" gives ".png"; no
	 * dot, or a dot only at index 0, gives "".
	 */
	private String coverFileExtension(Application application, boolean mainEntry) {
		String result = "";

		String url = coverUrl(application, mainEntry);

		if (url != null) {
			int pos = url.lastIndexOf(".");
			if (pos > 0) {
				result = url.substring(pos);
			}
		}

		return result;
	}

	/**
	 * The main entry takes one size step above normal entries: XLarge over Large on xlarge
	 * screens, Large over Normal on large ones, and Normal over Small otherwise.
	 */
	private String coverUrl(Application application, boolean mainEntry) {
		String url;

		if (DeviceUtils.isXLarge(activity)) {
			url = mainEntry ? BaseRequest.coversBaseUrl + application.getImageXLarge() : BaseRequest.coversBaseUrl + application.getImageLarge();
		} else if (DeviceUtils.isLarge(activity)) {
			url = mainEntry ? BaseRequest.coversBaseUrl + application.getImageLarge() : BaseRequest.coversBaseUrl + application.getImageNormal();
		} else {
			url = mainEntry ? BaseRequest.coversBaseUrl + application.getImageNormal() : BaseRequest.coversBaseUrl + application.getImageSmall();
		}

		return url;
	}

	public void register() {

		// Broadcast manager
		storage = new DownloadStatus();

		coverDownloader = new StorageStateMonitor(activity, storage);

		coverDownloader.start();

		// These action strings must match those broadcast by the download service.
		IntentFilter uniNewFilter = new IntentFilter("Broadcast_Item_Downloaded");
		newCoverReceiver = new NewCoverDownloadedReceiver();
		activity.registerReceiver(newCoverReceiver, uniNewFilter);

		IntentFilter bannerNotDownloadedFilter = new IntentFilter("Broadcast_Item_Not_Downloaded");
		notDownloadedReceiver = new CoverNotDownloadedReceiver();
		activity.registerReceiver(notDownloadedReceiver, bannerNotDownloadedFilter);

		// The flag keeps unregister from running twice; Android throws IllegalArgumentException
		// for a receiver that is not registered.
		receiversRegistered = true;

	}

	public void unregister() {

		if (receiversRegistered) {
			if (coverDownloader != null) {
				coverDownloader.stop();
			}

			activity.unregisterReceiver(newCoverReceiver);

			activity.unregisterReceiver(notDownloadedReceiver);

			receiversRegistered = false;
		}
	}

	private void loadPlaceholder(Context c) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		DisplayMetrics metrics = c.getResources().getDisplayMetrics();

		// The same source and target density stop density scaling; scaleBitmap alone sets the
		// final size.
		options.inDensity = options.inTargetDensity = metrics.densityDpi;
		options.inScaled = true;
		options.inJustDecodeBounds = false;

		placeholderCover = BitmapFactory.decodeResource(c.getResources(), R.drawable.cover_placeholder, options);

		placeholderCover = scaleBitmap(placeholderCover);
	}

	private Bitmap decodeCover(Context c, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();

		options.inDensity = options.inTargetDensity = metrics.densityDpi;
		options.inScaled = true;
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap != null) {
			bitmap = scaleBitmap(bitmap);
		}

		return bitmap;
	}

	private Bitmap scaleBitmap(Bitmap bitmap) {
		Bitmap result = null;

		if (bitmap != null) {
			result = BitmapUtils.scale(bitmap, activity.getResources().getInteger(R.integer.cover_size));

			// The source bitmap is recycled after scaling, so callers must use only the returned
			// bitmap.
			bitmap.recycle();
		}

		return result;
	}

	protected class NewCoverDownloadedReceiver extends BroadcastReceiver {

		public NewCoverDownloadedReceiver() { }

		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			Long id = intent.getExtras().getLong("downloadServiceId");
			String name = intent.getExtras().getString("downloadServiceName");
			int location = intent.getExtras().getInt("downloadServiceLocation");
			String downloadFolder = intent.getExtras().getString("downloadServiceDownloadFolder");
			String extension = intent.getExtras().getString("downloadServiceExtension");

			// Broadcasts for other downloads are ignored. The folder must be the covers folder,
			// the name must equal the id's text, and the extension must be null or have its last
			// dot at index 0, e.g. ".png" passes and "a.png" fails.
			if (!isCoverLocation(id, name, downloadFolder, extension)) {
				return;
			}

			// The id is marked pending before decoding, so if decoding fails, loadCover may
			// request it again.
			pendingDownloads.add(id);

			File f = null;

			// Location 0 with paused storage reads the external file; every other case reads the
			// cache directory.
			if (location == 0 && storage.isPaused()) {
				f = FileUtils.getExternalFile(downloadFolder, name + extension);
			} else {
				f = FileUtils.getCacheFile(context, downloadFolder, name + extension);
			}

			if (f != null) {
				Bitmap bitmap = decodeCover(context, f);

				if (bitmap != null) {
					coverCache.put(id, bitmap);

					// Only the view currently mapped to this id is repainted; recycled views were
					// unmapped on rebind.
					if (viewsById != null) {
						ImageView cover = viewsById.get(id);
						if(cover != null) {
							cover.setImageBitmap(bitmap);
							cover.invalidate();
						}
					}
				}
			}

			Logger.logDebug(logTag, "Descargada banner -> " + intent.getExtras().getLong("downloadServiceId"));
		}

		private boolean isCoverLocation(Long id, String name, String downloadFolder, String extension) {
			return "/.HomeCollection/covers".equals(downloadFolder)
					&& String.valueOf(id).equals(name)
					&& (extension == null || extension.lastIndexOf(".") <= 0);
		}
	}

	protected class CoverNotDownloadedReceiver extends BroadcastReceiver {
		public CoverNotDownloadedReceiver() {
		}

		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			// Removing the entry, including a null marker, lets the next loadCover request the
			// cover again.
			coverCache.remove(intent.getExtras().getLong("downloadServiceId"));

			Logger.logDebug(logTag, "Banner no descargado bien -> " + intent.getExtras().getLong("downloadServiceId"));
		}

	}

	/**
	 * Holds one grid slot's views; appId is the last id bound, used to unmap viewsById on rebind.
	 */
	public static class ViewHolder {
		public View view;
		public Long appId;
		public FrameLayout container;
		public ImageView image;
		public ImageView badge;
	}

	/**
	 * Holds a normal row's three slots; container is the spacer shown only on the last row.
	 */
	public static class RowHolder {
		public FrameLayout container;
		public ViewHolder first;
		public ViewHolder second;
		public ViewHolder third;
	}
}
