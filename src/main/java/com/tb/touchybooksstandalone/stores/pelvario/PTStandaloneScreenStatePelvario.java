/*
 * Adds window-focus tracking to the Pelvario activity. Each focus change goes to an ActivityFocus
 * helper built in onCreate. Its focus-lost hook calls pauseGame, and its focus-gained hook calls
 * updateFocus(true).
 */
package com.tb.touchybooksstandalone.stores.pelvario;

import android.os.Bundle;
import android.view.KeyEvent;

import com.gi.androidutilities.focus.ActivityFocus;

public abstract class PTStandaloneScreenStatePelvario extends PTStandalonePelvario 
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
		// This depends on stateHelper having been built in onCreate, because a null helper would
		// throw here.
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
		// Releases the helper's receiver before the superclass tears down the activity.
		stateHelper.unregisterReceiver(this);
		super.onDestroy();
	}
}
