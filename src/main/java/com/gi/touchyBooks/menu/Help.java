/*
 * Shows the help layout. It reveals the games section only when show_games_help is true and hides
 * the rate section only when show_rate_help is false; missing extras keep those defaults.
 */
package com.gi.touchyBooks.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resources.Layouts.help);
		
		Bundle extras = getIntent().getExtras();
		boolean showGamesHelp = false;
		boolean showRateHelp =true;
		if(extras!= null){
			if(extras.containsKey("show_games_help"))
				showGamesHelp = extras.getBoolean("show_games_help");
			if(extras.containsKey("show_rate_help"))
				showRateHelp = extras.getBoolean("show_rate_help");
		}
		if(showGamesHelp)
			findViewById(Resources.Ids.help_games).setVisibility(View.VISIBLE);
		if(!showRateHelp)
			findViewById(Resources.Ids.help_rate).setVisibility(View.GONE);
	}
}
