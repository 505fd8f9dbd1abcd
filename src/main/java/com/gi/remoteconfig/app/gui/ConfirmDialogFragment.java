/*
 * Builds an alert dialog from the argument bundle that newInstance fills: icon, title, message,
 * and up to three buttons. A context and click listeners can also be passed in, but they are kept
 * only in fields, not in the bundle. When a button has no listener, its click reports the dialog
 * id to the hosting activity, which the fallback casts to CustomFragmentActivity.
 */
package com.gi.remoteconfig.app.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.gi.remoteconfig.app.CustomFragmentActivity;

public class ConfirmDialogFragment extends DialogFragment {
	private Context context;
	private DialogInterface.OnClickListener neutralListener;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener positiveListener;

	/**
	 * The framework uses this constructor when it recreates the fragment. Context and listeners
	 * are then null, so onCreateDialog falls back to getActivity() and the activity callbacks.
	 */
	public ConfirmDialogFragment() {
	}

	private ConfirmDialogFragment(Context context, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener) {
		this.context = context;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
		this.neutralListener = neutralListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final int id = getArguments().getInt("id");
		int icon = getArguments().getInt("icon");
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		// Button labels are string resource ids. -1 marks a button that newInstance was not given,
		// and that button is left out of the dialog.
		int buttonOK = getArguments().getInt("ok", -1);
		int buttonCancel = getArguments().getInt("cancel", -1);
		int buttonNeutral = getArguments().getInt("neutral", -1);

		AlertDialog.Builder builder = new AlertDialog.Builder(context != null ? context : getActivity());

		builder.setCancelable(false);

		if (icon != -1)
			builder.setIcon(icon);
		if (title != null)
			builder.setTitle(title);
		if (message != null)
			builder.setMessage(message);
		if (buttonOK != -1) {

			// The fallback is stored in the field, so later calls on this instance reuse it. It
			// captures id so the activity can tell which dialog was answered.
			if (positiveListener == null) {
				positiveListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomFragmentActivity activity = (CustomFragmentActivity) getActivity();
						activity.onDialogPositiveClick(id);
					}
				};
			}
			builder.setPositiveButton(buttonOK, positiveListener);
		}
		if (buttonCancel != -1) {

			if (negativeListener == null) {
				negativeListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomFragmentActivity activity = (CustomFragmentActivity) getActivity();
						activity.onDialogNegativeClick(id);
					}
				};
			}
			builder.setNegativeButton(buttonCancel, negativeListener);
		}
		if (buttonNeutral != -1) {

			// The neutral fallback also calls onDialogNegativeClick, so the activity sees neutral
			// and negative presses alike.
			if (neutralListener == null) {
				neutralListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomFragmentActivity activity = (CustomFragmentActivity) getActivity();
						activity.onDialogNegativeClick(id);
					}
				};
			}
			builder.setNeutralButton(buttonNeutral, neutralListener);
		}

		return builder.create();
	}

	public static ConfirmDialogFragment newInstance(Context context, Integer id, Integer icon, String title,
			String message, Integer buttonOK, DialogInterface.OnClickListener positiveListener,
			Integer buttonCancel, DialogInterface.OnClickListener negativeListener,
			Integer buttonNeutral, DialogInterface.OnClickListener neutralListener) {

		// id is unboxed into the bundle and must not be null. The other Integer arguments are
		// optional and are not stored when null.
		ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment(context, positiveListener, negativeListener, neutralListener);
		Bundle args = new Bundle();
		args.putInt("id", id);
		if (icon != null)
			args.putInt("icon", icon);
		if (title != null)
			args.putString("title", title);
		if (message != null)
			args.putString("message", message);
		if (buttonOK != null)
			args.putInt("ok", buttonOK);
		if (buttonCancel != null)
			args.putInt("cancel", buttonCancel);
		if (buttonNeutral != null)
			args.putInt("neutral", buttonNeutral);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

}
