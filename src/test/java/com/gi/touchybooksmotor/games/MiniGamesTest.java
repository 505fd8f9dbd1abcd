/*
 * Plays each mini game of the sample book through the full engine under Robolectric, with native
 * graphics and a 1024x768 landscape mdpi screen. startBook destroys any engine still running and
 * opens the book through BookHost; each test then moves to a game by name and drives it with
 * touches and drags. Touch points come from the actors' bounding boxes, converted to world space
 * by at(). Results are read from the game event BookHost reports, sprite textures and opacity,
 * label text, pixels read back through GL, and saved pictures. stopEngine destroys the engine and
 * clears the security manager after every test.
 */
package com.gi.touchybooksmotor.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.gi.compatlibrary.CompatExample;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.CanvasDrawingActor.DrawingMode;
import com.gi.touchybooksmotor.games.drawing.DrawingController;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.games.pairs.PairCard;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.tb.touchybooksstandalone.BookHost;
import com.tb.touchybooksstandalone.launchers.OthersFreeLauncher;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Each game of the sample book's games, reached by name from the book app and played to its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class MiniGamesTest {

	// A new host for each test, set in startBook.
	private BookHost host;

	@Before
	public void startBook() {
		// An engine left running by another test class in this sandbox is shut down first.
		TouchyEngine.getInstance().destroy();
		// Opens the book through OthersFreeLauncher; the test stops here if the book never comes
		// up.
		host = new BookHost(OthersFreeLauncher.class);
		assertTrue(host.waitForBook());
	}

	@After
	public void stopEngine() {
		TouchyEngine.getInstance().destroy();
		// Clears any security manager set during the test so it does not carry into the next one.
		System.setSecurityManager(null);
	}

	private Actor actor(String name) {
		// Searches only the current scene, so it must be called after goTo.
		return SceneManager.getInstance().getCurrentScene().childByName(name);
	}

	/** Where the actor's middle is on the screen. */
	private CGPoint at(String name) {
		Actor a = actor(name);
		// The bounding box is in the parent's space, so its middle is converted through the
		// parent; e.g. a box at 10,20 sized 40x60 gives 30,50 before conversion.
		CGRect box = a.getNode().getCcNode().getBoundingBox();
		return a.getParent().getNode().convertToWorldSpace(CGPoint.make(CGRect.midX(box), CGRect.midY(box)));
	}

	private void touch(String name) {
		CGPoint p = at(name);
		host.touch(p.x, p.y);
	}

	private String won() {
		// null while the game has reported nothing; a finished game reports "win".
		return host.gameEvent();
	}

	private static int shown(Actor a) {
		Bitmap b = ((CCSprite) a.getNode().getCcNode()).getTexture().getBitmap();
		// Reads the middle pixel of the sprite's texture with alpha masked off, which is enough to
		// tell a card's back from its front.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
	}

	private static int opacity(Actor a) {
		return ((CCSprite) a.getNode().getCcNode()).getOpacity();
	}

	@Test
	public void matchThePair() {
		host.goTo("game_matchpair");
		String copied = ((PairCard) actor("card_empty")).getImage();
		// card_empty copies one of the two cards, so the other one is the wrong match.
		String other = "card_red".equals(copied) ? "card_blue" : "card_red";
		touch(other);
		touch("card_empty");
		// The wait lets the checking animation finish before the result is read.
		host.waitFor(800);
		assertNull(won());
		// A wrong match ends nothing and leaves both cards in play.
		assertTrue(actor(other).getActive() && actor("card_empty").getActive());
		touch(copied);
		touch("card_empty");
		host.waitFor(800);
		assertEquals("win", won());
	}

	private String front(String card) {
		return ((com.gi.touchybooksmotor.games.pairs2.PairCard) actor(card)).getFrontImage();
	}

	@Test
	public void memoryPairs() {
		host.goTo("game_pairs");
		// The deal is random: card_1's partner is the card with its front image.
		List<String> others = new ArrayList<String>(Arrays.asList("card_2", "card_3", "card_4"));
		String partner = null;
		// If no card matched, partner stays null, and remove(null) removes nothing.
		for (String card : others) {
			partner = front(card).equals(front("card_1")) ? card : partner;
		}
		others.remove(partner);
		// The colour of card_1's back before any flip, used below to see cards turn back over.
		int back = shown(actor("card_1"));
		touch("card_1");
		touch(others.get(0));
		host.waitFor(800);
		// A wrong pair turns back over, so both cards show their back again after the wait.
		assertEquals(back, shown(actor("card_1")));
		assertEquals(back, shown(actor(others.get(0))));
		touch("card_1");
		touch(partner);
		host.waitFor(800);
		assertNull(won());
		// A matched card is out of play, so it makes no pair with the next card.
		touch("card_1");
		touch(others.get(0));
		// card_1 stays face up because it is matched.
		assertNotEquals(back, shown(actor("card_1")));
		// The two cards left form the last pair, and matching them ends the game.
		touch(others.get(1));
		host.waitFor(800);
		assertEquals("win", won());
	}

	@Test
	public void puzzle() {
		host.goTo("game_puzzle");
		CGPoint start = at("piece_a");
		// A drop at 500,500 misses the target, so the piece goes back to within half a point of
		// its start.
		host.drag(start.x, start.y, 500, 500);
		assertEquals(start.x, at("piece_a").x, 0.5f);
		assertEquals(start.y, at("piece_a").y, 0.5f);
		// A drop at 200,384 places piece_a, which is then inactive; the game is won only once
		// piece_b is placed at 400,384.
		host.drag(start.x, start.y, 200, 384);
		assertFalse(actor("piece_a").getActive());
		assertNull(won());
		CGPoint b = at("piece_b");
		host.drag(b.x, b.y, 400, 384);
		assertEquals("win", won());
	}

	@Test
	public void differences() {
		host.goTo("game_differences");
		// The label shows the differences left; a touch at 100,700 hits no spot and leaves it at
		// 2.
		CCLabel counter = (CCLabel) actor("differencesCounter").getNode().getCcNode();
		host.touch(100, 700);
		assertEquals("2", counter.getString());
		// A spot and then its mirror count one difference, and the mirror goes inactive; touching
		// spot2_mirror alone also counts, which brings the label to 0 and wins.
		touch("spot1");
		touch("spot1_mirror");
		assertEquals("1", counter.getString());
		assertFalse(actor("spot1_mirror").getActive());
		touch("spot2_mirror");
		assertEquals("0", counter.getString());
		assertEquals("win", won());
	}

	@Test
	public void instrumentGuidesTheSong() {
		host.goTo("game_instrument");
		// In free mode a key lights its highlight at once.
		touch("free");
		touch("piano_C4");
		assertTrue(opacity(actor("highlight_C4")) > 0);
		host.waitFor(400);
		// Guided mode lights the song's first note, C4, at full opacity; a wrong key (E4) leaves
		// the guide on C4, and the right key moves it to E4.
		touch("guided");
		host.waitFor(400);
		assertEquals(255, opacity(actor("highlight_C4")));
		touch("piano_E4");
		host.waitFor(400);
		assertEquals(255, opacity(actor("highlight_C4")));
		assertEquals(0, opacity(actor("highlight_E4")));
		touch("piano_C4");
		host.waitFor(400);
		assertEquals(0, opacity(actor("highlight_C4")));
		assertEquals(255, opacity(actor("highlight_E4")));
		// play first darkens E4, which is dark 200 after the touch and lit again by 500.
		touch("play");
		host.waitFor(200);
		assertEquals(0, opacity(actor("highlight_E4")));
		host.waitFor(300);
		assertTrue(opacity(actor("highlight_E4")) > 0);
	}

	/** The colour that the screen shows at a point, read back through the GL. */
	private static int screen(int x, int y) {
		// One pixel read as RGBA bytes into a single int.
		IntBuffer rgba = IntBuffer.allocate(1);
		CCDirector.gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
		int v = rgba.get(0);
		// The int holds red in its low byte and blue in bits 16 to 23; they are swapped into
		// 0xRRGGBB and alpha is dropped, e.g. 0xFF0000FF gives 0xFF0000.
		return ((v & 0xFF) << 16) | (v & 0xFF00) | ((v >> 16) & 0xFF);
	}

	@Test
	public void colouringStrokeStampFillAndSave() {
		host.goTo("game_colouring");
		// Saving before any painting gives the blank picture, which the test expects to sort first
		// among the saved files.
		touch("save");
		// A drag along y=400 from 430 to 590 draws a red stroke through 510,400 without a colour
		// being picked.
		host.drag(430, 400, 590, 400);
		assertEquals(0xFF0000, screen(510, 400));
		touch("stamp");
		touch("blue");
		host.touch(560, 340);
		assertEquals(0x0000FF, screen(560, 340));
		touch("mode_fill");
		touch("green");
		// The point shows 0xC8C8C8 before the fill, and a touch there in fill mode paints it
		// 0x00A000.
		assertEquals(0xC8C8C8, screen(440, 430));
		host.touch(440, 430);
		assertEquals(0x00A000, screen(440, 430));
		touch("save");
		host.waitFor(500);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
		// Sorted by file name, so the blank save is first and the painted one second.
		Arrays.sort(saved);
		Bitmap blank = BitmapFactory.decodeFile(saved[0].getPath());
		Bitmap painted = BitmapFactory.decodeFile(saved[1].getPath());
		// The canvas is 200x150 at 412,309; the stroke's point 510,400 is its pixel 98,58 from the top.
		assertEquals(200, painted.getWidth());
		assertTrue(Color.green(blank.getPixel(98, 58)) > 200);
		assertTrue(Color.red(painted.getPixel(98, 58)) > 200 && Color.green(painted.getPixel(98, 58)) < 60);
	}

	/** The tool rules: each mode actor is found by its mode, no mode selects nothing, and without a rubber a colour keeps fill mode. */
	@Test
	public void colouringToolsKeepTheModeTheUserPicks() {
		host.goTo("game_colouring");
		// The current scene is the game's DrawingController.
		DrawingController controller = (DrawingController) SceneManager.getInstance().getCurrentScene();
		assertEquals(actor("mode_fill"), controller.findDrawingModeActor(DrawingMode.TBMActorCanvasDrawingModeFill));
		assertEquals(actor("mode_brush"), controller.findDrawingModeActor(DrawingMode.TBMActorCanvasDrawingModeBrush));
		// Selecting no mode must not throw; the rubber actor is then removed by reflection to try
		// the case without a rubber.
		controller.selectDrawingMode(null);
		ReflectionHelpers.setField(controller, "rubberBrushActor", null);
		touch("mode_fill");
		touch("green");
		// The canvas keeps fill mode after a colour is picked, read from its private drawingMode
		// field.
		assertEquals(DrawingMode.TBMActorCanvasDrawingModeFill, ReflectionHelpers.getField(actor("canvas"), "drawingMode"));
	}
}
