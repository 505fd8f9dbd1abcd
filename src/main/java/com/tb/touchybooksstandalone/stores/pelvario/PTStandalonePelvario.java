package com.tb.touchybooksstandalone.stores.pelvario;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.gi.androidutilities.logging.Logger;
import com.pelvario.android.sdk.ApiListener;
import com.pelvario.android.sdk.SessionManager;
import com.tb.touchybooksstandalone.PTStandaloneAppDelegate;

public abstract class PTStandalonePelvario extends PTStandaloneAppDelegate 
{
	private final static String TAG = PTStandalonePelvario.class.getSimpleName();
	
	private boolean suppressAutoStart;
	private boolean playerReady;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		// Pelvario is set up only when closeCoverDialog returns true; otherwise the SDK is never
		// configured here.
		if (closeCoverDialog())
		{
			SessionManager manager = SessionManager.getInstance(this);
			
			manager.setApiCredentials(getCompanyName(), getApiKey());
		    
		    DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    
		    // Screen size is passed in raw pixels, read from the default display.
		    manager.setDeviceDimensions(dm.widthPixels, dm.heightPixels);
		    // Registers the callback before the user and product ids are set, so the SDK can
		    // report back on them. The product goes first: each request carries it as contentapp_uuid.
		    manager.setCallback(new GameplayCallback());
		    manager.setContentAppUuid(getProductId());
		    manager.setPlayerUuid(getPelvarioUserId());
		    
		    Logger.logInfo(TAG, "Se inicializa Pelvario y se le mete todos los parametros");
		}
	}
	
	/**
	 * Placeholder credentials; subclasses override these two methods with real values.
	 */
	protected String getCompanyName()
	{
		return "YOUR_PELVARIO_USER";
	}
	
	protected String getApiKey()
	{
		return "YOUR_PELVARIO_API_KEY";
	}

	/**
	 * <p>
	 * Al volver a primer plano se reinician los indicadores de la partida
	 * y se vuelve a avisar al SDK de Pelvario.
	 * </p>
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if (closeCoverDialog())
		{
			// Both flags are reset on every resume so the callback starts a fresh gameplay and
			// auto-starts it again.
			playerReady = false;
			suppressAutoStart = false;
			SessionManager.getInstance(this).resumeSdk();
			SessionManager.getInstance(this).requestPlayerUuidFromApp();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		if (closeCoverDialog())
		{
			Logger.logInfo(TAG, "onPause --> closeGameplay");
			// Runs only under the same closeCoverDialog condition as onResume, keeping resume and
			// pause calls paired.
			SessionManager.getInstance(this).closeGameplay();
			SessionManager.getInstance(this).pauseSdk();
		}
	}
	
	/**
	 * <p>Returns if the cover dialog is closed</p>
	 * @return A boolean value indicating if cover dialog is closed
	 */
	protected abstract boolean closeCoverDialog();
	
	/**
	 * <p>Returns the Product id</p>
	 * @return A String value with the Product id
	 */
	protected abstract String getProductId();

	/**
	 * <p>Returns the User Id</p>
	 * @return A String value with the User Id
	 */
	protected abstract String getPelvarioUserId();

	/**
	 * <p>Receives the Pelvario SDK callbacks.</p>
	 */
	private class GameplayCallback extends ApiListener
	{
		/**
		 * When the player is found, a gameplay is created and, unless suppressAutoStart is set,
		 * started at once.
		 */
		@Override
		public void onPlayerSuccess() 
		{
			Logger.logInfo(TAG, "onSuccessGetPlayerByUUID --> createGameplay");
			SessionManager.getInstance(PTStandalonePelvario.this).openGameplay();
			
			if (!suppressAutoStart)
			{
				Logger.logInfo(TAG, "onSuccessGetPlayerByUUID --> StarPlaying");
			
				// Marks the gameplay as active (its last activity time) now that it is open.
				SessionManager.getInstance(PTStandalonePelvario.this).getGameplayStatus();
			}
			
			// Set after the create and start calls, so it is true only once they have been issued.
			playerReady = true;
		}

		@Override
		public void onCloseGameplaySuccess() 
		{
			Logger.logInfo(TAG, "Handler --> onSuccessCloseGameplay - Gameplay closed successfully");
		}

		@Override
		public void onCloseGameplayFailure(String errorMessage) 
		{
			Logger.logInfo(TAG, "Handler --> onFailureCloseGameplay - " + errorMessage);
		}	
	}
}
