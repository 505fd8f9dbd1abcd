/*
 * Each test builds a SplashHost around a chosen expansion file (good, damaged or missing), runs
 * the splash's held background checks with settle(), and compares describe()'s one-line summary of
 * the screen. On success it then follows into the book the splash opens. setUp empties the sound
 * players and the reader's cached zips, so that each test reads its own file. NoMd5Splash declares
 * its file without an MD5, which lets the last test check that the hash computed on the first
 * launch is kept and used to judge the next one.
 */
package com.tb.touchybooksstandalone.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gi.compatlibrary.CompatExample;
import com.gi.expansionfileslibrary.ExpansionResources;
import com.gi.expansionfileslibrary.cache.ExpansionFileReader;
import com.gi.expansionfileslibrary.cache.ExpansionFileStore;
import com.gi.expansionfileslibrary.metadata.ExpansionFileInfo;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.sound.SoundPlayerManager;
import com.tb.touchybooksstandalone.BookHost;
import com.tb.touchybooksstandalone.launchers.ExpansionBookLauncher;
import com.tb.touchybooksstandalone.launchers.ExpansionSplashLauncher;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The expansion-file splash from its launcher: file in place, damaged, missing; a file declared without MD5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class ExpansionSplashTest {

	@Before
	public void setUp() {
		// Players and an expansion zip that earlier tests in this JVM left cached under the same names.
		SoundPlayerManager.getInstance().releaseAll();
		((Map<?, ?>) ReflectionHelpers.getField(ExpansionFileReader.INSTANCE, "zipFiles")).clear();
	}

	@After
	public void tearDown() {
		TouchyEngine.getInstance().destroy();
		System.setSecurityManager(null);
	}

	@Test
	public void validFileIsCheckedThenTheBookOpensFromIt() throws Exception {
		SplashHost host = new SplashHost("good");
		// Before settle() the check is still held, so the screen shows only the checking state,
		// with progress and a Cancel button.
		assertEquals("splash: showing, status \"Checking the book files…\", progress shown, buttons [Cancel]\n", host.describe());
		host.settle();
		// The splash has finished and handed over, and settle() has opened that launcher in a
		// BookHost.
		assertTrue(host.splash.isFinishing());
		assertTrue(host.book.book instanceof ExpansionBookLauncher);
		assertTrue(host.book.waitForBook());
		assertEquals(FacadeTypes.ResourceLocation.In_expansion_files, TouchyEngine.getInstance().getStorage());
		assertEquals("page1", SceneManager.getInstance().getCurrentSceneName());
		assertTrue(host.book.describe().contains("tree at 700,250"));
	}

	@Test
	public void wrongMd5OffersRetryAndExit() throws Exception {
		SplashHost host = new SplashHost("bad");
		host.settle();
		String failed = "splash: showing, status \"The book files are damaged\", progress hidden, buttons [Retry] [Exit]\n";
		assertEquals(failed, host.describe());
		// Retry starts the check again; settle() then runs it to the same failure.
		host.click(ExpansionResources.Ids.primaryButton);
		assertTrue(host.describe().contains("Checking the book files"));
		host.settle();
		assertEquals(failed, host.describe());
		// Exit closes the splash without ever starting a book.
		host.click(ExpansionResources.Ids.secondaryButton);
		assertTrue(host.splash.isFinishing());
		assertNull(host.book);
	}

	@Test
	public void missingFileIsRefusedByTheLicenceServer() throws Exception {
		SplashHost host = new SplashHost("none");
		host.settle();
		// With no file, the download service is started and the licence refusal leaves the splash
		// open on Retry and Exit.
		assertEquals("splash: showing, status \"Download refused: the licence server did not grant the book files\","
				+ " progress hidden, buttons [Retry] [Exit], download service started\n", host.describe());
		assertFalse(host.splash.isFinishing());
		assertNull(host.book);
	}

	/** A splash whose file is declared without its MD5. */
	public static class NoMd5Splash extends ExpansionSplashLauncher {
		@Override
		public ExpansionFileInfo[] getExpansionFiles() {
			// The descriptor carries no MD5, so the launcher has nothing to compare the first file
			// against.
			return new ExpansionFileInfo[] { new ExpansionFileInfo("true:1:4200") };
		}
	}

	@Test
	public void fileDeclaredWithoutMd5IsAcceptedAndItsHashKept() throws Exception {
		SplashHost host = new SplashHost("good", NoMd5Splash.class);
		host.settle();
		assertTrue(host.book.waitForBook());
		// The entry stored under KEY_MAIN is named by the hash computed from the good file.
		assertEquals("09c1a343b84ee0a0d792f85929db1f70", ExpansionFileStore.load(host.splash, ExpansionFileStore.KEY_MAIN).getName());
		// the next launch checks against that hash: a damaged file of the same size fails
		TouchyEngine.getInstance().destroy();
		// Started on a fresh engine, with the damaged file of the same size: only the stored hash
		// can reject it.
		SplashHost again = new SplashHost("bad", NoMd5Splash.class);
		again.settle();
		assertTrue(again.describe().contains("The book files are damaged"));
	}
}
