/*
 * Activity whose onCreate does only the default; it exposes DEFAULT_ID as a boxed Long of 2.
 */
package com.gi.downloadlibrary;

import android.app.Activity;
import android.os.Bundle;

public class DownloadLibrary extends Activity {

	public static final Long DEFAULT_ID = new Long(2L);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);					    
	}

}
