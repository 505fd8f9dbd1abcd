package com.gi.androidutilitiesretro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import com.gi.androidutilitiesretro.gui.CustomDialogFragment;
import com.gi.androidutilitiesretro.gui.common.ClickBinding;
import com.gi.androidutilitiesretro.gui.common.DialogListeners;
import com.gi.androidutilitiesretro.gui.common.TextBinding;
import com.gi.androidutilitiesretro.gui.common.ViewState;

import java.util.List;

public abstract class CustomFragmentActivity extends FragmentActivity
{
	protected Context hostContext;
	protected DialogFragment dialogFragment;
	private FragmentTransaction fragmentTransaction;
	private boolean resumed;
	private Integer pendingAction;
	private Integer pendingDialogId;

	abstract public boolean handleAction(int action);

	@Override
	protected void onResume()
	{

		// Set before the pending work runs so runWhenResumed executes the action at once instead
		// of queueing it again.
		resumed = true;
		super.onResume();
		// A dialog requested while paused is shown first, then the queued action runs.
		if (pendingDialogId != null)
		{
			showDialog(pendingDialogId);
			pendingDialogId = null;
		}
		if (pendingAction != null)
		{
			runWhenResumed(pendingAction);
			pendingAction = null;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{// dismiss the dialog before the state is saved
		dismissDialog();
		resumed = false;
		super.onSaveInstanceState(outState);
	}

	public void runWhenResumed(int action)
	{
		if (resumed)
		{
			handleAction(action);
		}
		else
		{
			// Only one action is held; a later request while paused replaces an earlier one.
			this.pendingAction = action;
		}
	}

	public void showDialogWithItems(int backgroundViewId, int animViewId, Animation anim, List<ClickBinding> clickBindings,
			List<TextBinding> textBindings, int layoutId)
	{

		showFullDialog(backgroundViewId, animViewId, anim, clickBindings, textBindings, null, layoutId, null, false);
	}

	/**
	 * 
	 * @param backgroundViewId
	 *            - theme of the dialog
	 * @param animViewId
	 *            - Id of any animated view
	 * @param anim
	 *            - Animation to apply on animViewId
	 * @param clickBindings
	 *            - onclick listeners to apply
	 * @param layoutId
	 *            - layout to show
	 * @param callback
	 *            - applied to the created dialog
	 */
	public void showDialogWithLayout(int backgroundViewId, int animViewId, Animation anim, List<ClickBinding> clickBindings,
			int layoutId, DialogListeners callback)
	{
		showFullDialog(backgroundViewId, animViewId, anim, clickBindings, null, null, layoutId, callback, false);
	}

	/**
	 * 
	 * @param backgroundViewId
	 *            - theme of the dialog
	 * @param animViewId
	 *            - Id of any animated view
	 * @param anim
	 *            - Animation to apply on animViewId
	 * @param clickBindings
	 *            - onclick listeners to apply
	 * @param textBindings
	 *            - texts to apply
	 * @param attributes
	 *            The list of attributes to apply to the components(images,
	 *            etc.)
	 * @param layoutId
	 *            - layout to show
	 * @param callback
	 *            - applied to the created dialog
	 * @param cancelable
	 *            - whether the dialog can be cancelled
	 */
	public void showFullDialog(int backgroundViewId, int animViewId, Animation anim, List<ClickBinding> clickBindings,
			List<TextBinding> textBindings, List<ViewState> attributes, int layoutId, DialogListeners callback, boolean cancelable)
	{

		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Only one dialog tagged "dialog" is kept: a previous one is removed in its own commit,
		// and a fresh transaction is started for the new dialog.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
		{
			fragmentTransaction.remove(prev);
			fragmentTransaction.commit();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
		}
		// Adding to the back stack lets back navigation pop the dialog.
		fragmentTransaction.addToBackStack(null);
		dialogFragment = new CustomDialogFragment(hostContext, backgroundViewId, animViewId, anim, clickBindings, textBindings,
				attributes, callback, layoutId);
		dialogFragment.setCancelable(cancelable);
		
		try{
			// A failure to show is only printed; dialogFragment still refers to the new unshown
			// fragment.
			dialogFragment.show(fragmentTransaction, "dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialogForView(int backgroundViewId, List<ClickBinding> clickBindings, View myView, DialogListeners callback)
	{
		showDialogForViewLayout(backgroundViewId, 0, null, clickBindings, myView, callback);

	}

	public void showDialogForViewLayout(int backgroundViewId, int animViewId, Animation anim, List<ClickBinding> clickBindings,
			View myView, DialogListeners callback)
	{
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
		{
			fragmentTransaction.remove(prev);
			fragmentTransaction.commit();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
		}
		fragmentTransaction.addToBackStack(null);
		dialogFragment = new CustomDialogFragment(hostContext, backgroundViewId, animViewId, anim, clickBindings, callback, myView);
		// Dialogs for a custom view are never cancelable.
		dialogFragment.setCancelable(false);
		dialogFragment.show(fragmentTransaction, "dialog");
	}

	public void dismissDialog()
	{
		try
		{
			if (dialogFragment != null)
			{
				// dialogFragment is not cleared here, so later calls dismiss the same fragment
				// again.
				dialogFragment.dismiss();
			}
		}
		catch (NullPointerException e)
		{
			// ignored
		}
	}
}
