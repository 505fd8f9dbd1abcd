/*
 * Shows a subclass's scenes as thumbnails in a grid, six per page, starting on the page that holds
 * the scene after the last one read. onCreate registers the activity in
 * BaseOptionsMenuTabs.activeScenes and loads the scene file map and page count. onResume builds
 * the adapter for the current page, and onPause tears it down and recycles every bitmap. Tapping a
 * cell sets a goToSceneIndex result on the parent activity and finishes; the page buttons refill
 * the adapter's list in place.
 */
package com.gi.touchyBooks.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.gi.androidutilities.lifecycle.Startable;
import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilities.storage.FileUtils;
import com.gi.touchyBooks.menu.exceptions.LoadException;

public abstract class BaseScenes extends Activity implements Startable {

	private GridView gridView;
	private SceneAdapter adapter;
	protected Context context;
	private int pageCount;
	private int currentPage;
	private int selectedSceneNumber;
	private HashMap<String, String> sceneFiles;
	private ImageView nextButton;
	private ImageView previousButton;
	private Bitmap placeholderBitmap;
	/**
	 * Thumbnail bitmaps keyed by file path. The cache is recycled and emptied on every page change
	 * and on pause.
	 */
	HashMap<String, Bitmap> bitmapCache;
	private List<String> sceneNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resources.Layouts.scenes);

		context = this;
		// activeScenes is created by BaseOptionsMenuTabs.onCreate, which must have run before
		// this.
		BaseOptionsMenuTabs.activeScenes.add(this);

		sceneNames = getSceneNames();
		gridView = (GridView) findViewById(Resources.Ids.scenes_grid);
		nextButton = (ImageView) findViewById(Resources.Ids.next_page);
		previousButton = (ImageView) findViewById(Resources.Ids.previous_page);
		sceneFiles = new HashMap<String, String>();
		bitmapCache = new HashMap<String, Bitmap>();

		// For example, last scene 13 gives page 13 / 6 = 2, the page that shows scenes 13 to 18.
		if (getLastSceneNumber() != 0)
			currentPage = ((int) getLastSceneNumber() / 6);
		else
			currentPage = 0;

		Logger.logInfo("tag", "actualPage " + currentPage);

		// Cell labels are one-based, so with last scene 13 the highlighted cell is 14, at position
		// 1 on page 2.
		selectedSceneNumber = getLastSceneNumber() + 1;

		try {
			sceneFiles = loadSceneFiles();
			if (sceneFiles == null)
				sceneFiles = new HashMap<String, String>();
			// pageCount is the ceiling of size / 6: 13 files give 2.17 and so 3 pages, and 12
			// files give exactly 2. With no files, the IOException path leaves the buttons without
			// listeners and pageCount at 0.
			if (sceneFiles != null && sceneFiles.size() > 0) {
				Float numberOfPage = new Float(sceneFiles.size()) / 6f;
				pageCount = (numberOfPage.intValue() < numberOfPage) ? (numberOfPage.intValue() + 1) : (int) (float) numberOfPage;
				setupPageButtons();
			} else
				throw new IOException();
		} catch (IOException ioe) {
			// No scene files: the page buttons stay inactive
		} catch (LoadException e) {
			// A LoadException leaves sceneFiles as the empty map made above, and the buttons stay
			// unset.
			e.printStackTrace();
		}
	}

	protected abstract List<String> getSceneNames();

	protected abstract int getLastSceneNumber();

	protected abstract HashMap<String, String> loadSceneFiles() throws LoadException;

	@Override
	protected void onResume() {
		super.onResume();
		// Decoded again on every resume because onPause recycles it.
		placeholderBitmap = FileUtils.decodeResource(context.getResources(), Resources.Drawables.scene_placeholder, (BitmapFactory.Options) null);
		adapter = new SceneAdapter(this, getPageItems());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					Intent i = new Intent();
					// The index sent is zero-based, one less than the number shown in the cell.
					i.putExtra("goToSceneIndex", new Integer((currentPage) * 6 + position));
					// The result goes to the parent activity that hosts this one. If that fails,
					// RESULT_CANCELED is set instead, and the activity finishes either way.
					getParent().setResult(RESULT_OK, i);
				} catch (Exception e) {
					getParent().setResult(RESULT_CANCELED);
				}
				((Activity) context).finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter = null;
		// Releases the placeholder and every cached thumbnail; onResume rebuilds both.
		gridView.setAdapter(null);
		if (placeholderBitmap != null) {
			placeholderBitmap.recycle();
			placeholderBitmap = null;
		}
		recycleBitmaps();
		System.gc();
	}

	@Override
	public void start() {
		Logger.logInfo("TouchyBooksMenu", "BaseScenes", "cache destroy de la clase BaseScenes");
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	private void setupPageButtons() {
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The strict less-than means nextPage is only reached when the next page exists.
				if (currentPage + 1 < pageCount) {
					LinkedList<String> nextPageItems = nextPage();
					if (nextPageItems != null) {
						// Old thumbnails are recycled and the adapter's own list is refilled, so
						// getView loads the new page's bitmaps afresh.
						recycleBitmaps();
						adapter.getItems().clear();
						adapter.getItems().addAll(nextPageItems);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPage > 0) {
					LinkedList<String> previousPageItems = previousPage();
					if (previousPageItems != null) {
						recycleBitmaps();
						adapter.getItems().clear();
						adapter.getItems().addAll(previousPageItems);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Always returns six entries. Each is a file path when sceneFiles has the scene name plus
	 * .jpg, an empty placeholder string when the index is within the file count but the name or
	 * file is missing, and null past the file count, which getView hides. For example, 8 files on
	 * page 1 give entries at indices 6 and 7, then four nulls.
	 */
	public LinkedList<String> getPageItems() {

		LinkedList<String> result = new LinkedList<String>();
		int startIndex = currentPage * 6;
		int endIndex = startIndex + 6;
		for (int i = startIndex; i < endIndex; i++) {
			if (i < sceneFiles.size() && i < sceneNames.size()) {
				String gsFile = sceneFiles.get(sceneNames.get(i) + ".jpg");
				if (gsFile != null) {
					result.add(gsFile);
				} else
					result.add("");
			} else if (i < sceneFiles.size())
				result.add("");
			else
				result.add(null);

		}

		return result;
	}

	public LinkedList<String> nextPage() {
		// Moves currentPage before rebuilding. Out of range, it returns null and leaves the page
		// unchanged.
		if (currentPage + 1 <= pageCount) {
			currentPage++;
			return getPageItems();
		} else {
			return null;
		}
	}

	public LinkedList<String> previousPage() {
		if (currentPage - 1 >= 0) {
			currentPage--;
			return getPageItems();
		} else {
			return null;
		}
	}

	public class SceneAdapter extends BaseAdapter {
		private Context context;
		private LinkedList<String> items;
		private int thumbWidth;
		private int thumbHeight;

		public SceneAdapter(Context c, LinkedList<String> items) {
			context = c;
			this.items = items;
			// Dimension values are truncated to whole pixels.
			thumbWidth = (new Float(c.getResources().getDimension(Resources.Dimens.scene_thumb_width))).intValue();
			thumbHeight = (new Float(c.getResources().getDimension(Resources.Dimens.scene_thumb_height))).intValue();
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			SceneViewHolder holder;

			// A null item always gets a freshly inflated view, which is hidden further down.
			if (convertView == null || items.get(position) == null) {
				convertView = inflater.inflate(Resources.Layouts.scene_item, null, true);
				holder = new SceneViewHolder();
				holder.unselectedIcon = ((ImageView) convertView.findViewById(Resources.Ids.scene_unselected));
				holder.selectedIcon = (ImageView) convertView.findViewById(Resources.Ids.scene_selected);
				holder.thumbnail = (ImageView) convertView.findViewById(Resources.Ids.scene_thumbnail);
				holder.numberLabel = (TextView) convertView.findViewById(Resources.Ids.scene_number);

				convertView.setTag(holder);
			} else {
				holder = (SceneViewHolder) convertView.getTag();
			}

			String item = items.get(position);
			if (item != null) {

				if (item.equals("")) {
					holder.thumbnail.setImageBitmap(placeholderBitmap);
				} else {
					Bitmap tmp = bitmapCache.get(item);
					// Missing thumbnails are loaded through the subclass and cached, including a
					// null result.
					if (tmp == null) {
						tmp = loadBitmap(items.get(position), thumbWidth, thumbHeight);
						bitmapCache.put(item, tmp);
					}
					// A failed or recycled bitmap falls back to the placeholder.
					if (tmp != null && !tmp.isRecycled())
						holder.thumbnail.setImageBitmap(tmp);
					else
						holder.thumbnail.setImageBitmap(placeholderBitmap);
				}
				holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
				// One-based scene number: page 2, position 1 gives 14. It is compared with
				// selectedSceneNumber to choose which icon is visible.
				Integer number = new Integer((currentPage) * 6 + position + 1);
				holder.numberLabel.setText(number.toString());

				if (number.intValue() != selectedSceneNumber) {
					holder.unselectedIcon.setVisibility(View.VISIBLE);
					holder.selectedIcon.setVisibility(View.INVISIBLE);
				} else {
					holder.unselectedIcon.setVisibility(View.INVISIBLE);
					holder.selectedIcon.setVisibility(View.VISIBLE);
				}
				convertView.setVisibility(View.VISIBLE);
			} else {
				convertView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		public LinkedList<String> getItems() {
			return items;
		}

		public class SceneViewHolder {
			ImageView unselectedIcon;
			ImageView selectedIcon;
			ImageView thumbnail;
			TextView numberLabel;
		}
	}

	protected abstract Bitmap loadBitmap(String file, int thumbWidth, int thumbHeight);

	/**
	 * Recycles and clears every cached bitmap so getView reloads any thumbnail it needs.
	 */
	private void recycleBitmaps() {
		if (bitmapCache != null) {
			for (Bitmap b : bitmapCache.values()) {
				if (b != null)
					b.recycle();
			}
			bitmapCache.clear();
		}
	}

}
