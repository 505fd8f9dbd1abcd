package com.gi.adslibrary.view2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public abstract class AbstractImageAd
{
	/** Tag used for debugging */
	private static final String tag = AbstractImageAd.class.getSimpleName();
	
	/**
	 * Create a new ImageView using internal image for the parent activity.
	 *
	 * @param context - Context used for create the ImageView.
	 * @return View - image view provider. This image view should be added to parent activity.
	 * In case that context parameter is null this method will return a null View as well.
	 */
	public View createView(Context context)
	{
		ImageView result = null;
		// A null context gives a null view rather than an exception, so callers must check the
		// result.
		if (context != null)
		{
			result = new ImageView(context);
			// Both abstract hooks run each time a view is created, once per call.
			result.setImageDrawable(getDrawable());
			result.setOnClickListener(getClickListener(context));
		}
		return result;
	}

	/**
	 * Provide the image shown by the view.
	 *
	 * @return The Drawable to display.
	 */
	public abstract Drawable getDrawable();

	/**
	 * Create a OnClickListener for react to any users click.
	 *
	 * @param context - current context for use it for open / create any UI interaction.
	 * @return A OnClickListener instance that will react to any user touch.
	 */
	public abstract View.OnClickListener getClickListener(Context context);
}
