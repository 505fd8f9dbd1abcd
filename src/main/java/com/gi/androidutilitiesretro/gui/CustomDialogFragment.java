/*
 * Builds a themed Dialog from either a layout resource or a prebuilt View, then wires it from
 * lists. Each listed view gets a click listener or is hidden, TextViews get a resource or plain
 * text, listed views get an image, background or visibility change, and one view may be animated.
 * A DialogListeners hook runs last. Constructors only store values, and all of the work happens in
 * onCreateDialog. Both public constructors go through the private one, which marks "no layout" and
 * "no callback" before they fill in their own fields.
 */
package com.gi.androidutilitiesretro.gui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.androidutilitiesretro.gui.common.ClickBinding;
import com.gi.androidutilitiesretro.gui.common.DialogListeners;
import com.gi.androidutilitiesretro.gui.common.TextBinding;
import com.gi.androidutilitiesretro.gui.common.ViewState;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CustomDialogFragment extends DialogFragment
{
	private Context context;
	private int themeId;
	private List<ClickBinding> clickBindings;
	private List<TextBinding> textBindings;
	private Animation animation;
	private int animationViewId;
	private int layoutId;
	private View customView;
	private DialogListeners callback;
	private List<ViewState> viewAttributes;

	/**
	 * The text and attribute lists are empty here, and layoutId stays -1, so onCreateDialog uses
	 * customView as the content. The third argument becomes the animated view's id.
	 */
	public CustomDialogFragment(Context context, int themeId, int backgroundViewId, Animation anim, List<ClickBinding> list,
			DialogListeners cc, View customView)
	{
		this(context, themeId, backgroundViewId, anim, list, new ArrayList<TextBinding>(), new ArrayList<ViewState>());
		this.customView = customView;
		this.callback = cc;
	}

	/**
	 * Setting layoutId makes the layout resource the dialog content.
	 */
	public CustomDialogFragment(Context context, int themeId, int animViewId, Animation anim, List<ClickBinding> clickBindings,
			List<TextBinding> textBindings, List<ViewState> viewAttributes, DialogListeners callback, int layoutId)
	{
		this(context, themeId, animViewId, anim, clickBindings, textBindings, viewAttributes);
		this.layoutId = layoutId;
		this.callback = callback;
	}

	@SuppressLint("ValidFragment")
	private CustomDialogFragment(Context context, int themeId, int backgroundViewId, Animation anim, List<ClickBinding> list,
			List<TextBinding> textBindings, List<ViewState> viewAttributes)
	{
		this.context = context;
		this.themeId = themeId;
		this.animationViewId = backgroundViewId;
		this.animation = anim;
		this.clickBindings = list;
		this.textBindings = textBindings;
		this.viewAttributes = viewAttributes;
		// -1 means "no layout", which lets onCreateDialog fall back to customView.
		this.layoutId = -1;
		this.callback = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The dialog uses the Context and theme given at construction.
		Dialog dialog = new Dialog(context, themeId);

		// we let the layout set layout params
		if (layoutId != -1)
		{
			// A layout wins when both a layout and a view are set. With neither, the dialog has no
			// content, and every lookup below finds nothing.
			dialog.setContentView(layoutId);
		}
		else if (this.customView != null)
		{
			dialog.setContentView(customView);
		}
		if (clickBindings != null)
		{
			for (int i = 0; i < clickBindings.size(); i++)
			{
				ClickBinding binding = clickBindings.get(i);
				// Bindings whose view is not in the dialog are skipped.
				View v = dialog.findViewById(binding.getViewId());
				if (v != null)
				{
					View.OnClickListener clickListener = binding.getListener();
					if (clickListener != null)
					{
						v.setOnClickListener(clickListener);
					}
					else
					{
						// A binding with no listener hides its view entirely.
						v.setVisibility(View.GONE);
					}
				}
			}
		}
		if (textBindings != null)
		{
			for (int i = 0; i < textBindings.size(); i++)
			{
				try
				{
					TextBinding textBinding = textBindings.get(i);
					// A missing view or a view that is not a TextView throws here. The catch then
					// skips only this entry.
					TextView view = (TextView) dialog.findViewById(textBinding.getViewId());
					// A resource id of 0 means no resource, so the plain text is used instead. For
					// example, (id, 0, "Hola") shows "Hola".
					if (textBinding.getTextResId() != 0)
					{
						view.setText(textBinding.getTextResId());
					}
					else
					{
						view.setText(textBinding.getText());
					}
				}
				catch (Exception ex)
				{
					// try to set all the possible texts
				}
			}
		}
		if (viewAttributes != null)
		{
			for (int i = 0; i < viewAttributes.size(); i++)
			{
				try
				{
					ViewState attribute = viewAttributes.get(i);
					// getImageResId names the target view, getVisibility selects the action, and
					// getErrorResId supplies the drawable for SRC and BACKGROUND.
					View v = dialog.findViewById(attribute.getImageResId());
					switch (attribute.getVisibility())
					{
						case SRC:
							// SRC on a view that is not an ImageView leaves it unchanged.
							if (v instanceof ImageView)
							{
								((ImageView) v).setImageResource(attribute.getErrorResId());
							}
							break;
						case BACKGROUND:
							v.setBackgroundResource(attribute.getErrorResId());
							break;
						case INVISIBLE:
							v.setVisibility(View.INVISIBLE);
							break;
						case GONE:
							v.setVisibility(View.GONE);
							break;
					}

				}
				catch (Exception e)
				{

				}
			}
		}
		// A view id of 0 turns animation off. showDialogForView passes 0 with a null animation.
		if (animation != null && animationViewId != 0)
		{
			View anim = dialog.findViewById(animationViewId);
			anim.startAnimation(animation);
		}
		if (callback != null)
		{
			// The callback runs last, so it sees the dialog with every binding already applied and
			// can override them.
			callback.applyTo(dialog);
		}

		return dialog;
	}
}
