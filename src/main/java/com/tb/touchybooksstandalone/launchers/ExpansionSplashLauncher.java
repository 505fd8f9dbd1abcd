package com.tb.touchybooksstandalone.launchers;

import android.app.Activity;

import com.gi.expansionfileslibrary.metadata.ExpansionFileInfo;
import com.tb.touchybooksstandalone.R;
import com.tb.touchybooksstandalone.extension.SplashExtensionFile;

/**
 * The splash of a book whose pages come in an expansion file: checks the file, then opens the
 * book from it.
 */
public class ExpansionSplashLauncher extends SplashExtensionFile {

	/**
	 * When the expansion file is replaced, its version, size and MD5 here must change with it.
	 */
	@Override
	public ExpansionFileInfo[] getExpansionFiles() {
		// main, version 1, its size in bytes and its MD5
		return new ExpansionFileInfo[] { new ExpansionFileInfo("true:1:4200:09c1a343b84ee0a0d792f85929db1f70") };
	}

	@Override
	public int getSplashLayoutId() {
		return R.layout.expansion_splash;
	}

	@Override
	public int getButtonBackground() {
		// 0 is never a valid Android resource id, so no button background is given.
		return 0;
	}

	@Override
	public String createPublicKey() {
		// A placeholder: the licence server's key is not part of this project.
		return "PUBLIC-KEY-PLACEHOLDER";
	}

	@Override
	protected Class<? extends Activity> getNextActivity() {
		// Opened once the expansion file check passes. It reads its pages from that file.
		return ExpansionBookLauncher.class;
	}
}
