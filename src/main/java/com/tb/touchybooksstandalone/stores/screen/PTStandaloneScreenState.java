/*
 * Gives the plain app delegate the same window-focus tracking, without any Pelvario session calls.
 * An ActivityFocus helper built in onCreate receives each focus change. It calls pauseGame when
 * focus is lost and updateFocus(true) when focus is gained.
 */
package com.tb.touchybooksstandalone.stores.screen;

import android.os.Bundle;
import android.view.KeyEvent;

import com.gi.androidutilities.focus.ActivityFocus;
import com.tb.touchybooksstandalone.PTStandaloneAppDelegate;

public abstract class PTStandaloneScreenState extends PTStandaloneAppDelegate 
{
	private ActivityFocus stateHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		stateHelper = new ActivityFocus()
		{
			@Override
			protected void onFocusLost() 
			{
				pauseGame();
			}	
			
			@Override
			protected void onFocusGained() 
			{				
				updateFocus(true);
			}
		};
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		// This needs stateHelper from onCreate, because a null helper here would throw.
		stateHelper.setFocus(hasFocus, this);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		stateHelper.flagOldAndroid();
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onDestroy() 
	{
		// Unregisters the helper while the activity is still intact, before super.onDestroy runs.
		stateHelper.unregisterReceiver(this);
		super.onDestroy();
	}
}
