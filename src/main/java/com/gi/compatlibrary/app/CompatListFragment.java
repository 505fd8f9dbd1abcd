package com.gi.compatlibrary.app;

import android.support.v4.app.ListFragment;

/**
 * The compatibility library's list fragment: the support library's {@link ListFragment}.
 */
public abstract class CompatListFragment extends ListFragment {
}
