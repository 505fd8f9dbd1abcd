package com.tb.touchybooksstandalone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.gi.androidutilities.storage.BitmapSaveTask;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.lang.reflect.Constructor;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class ShareHelper {
	protected static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	
	/**
	 * Opens a specific url in the default browser
	 * @param activity
	 * @param url
	 */
	public static void openUrl(Activity activity, String url){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(browserIntent);
	}
	
	/**
	 * Opens a store link, can be google play, amazon, etc
	 * @param activity
	 * @param actionName
	 * @param publicationFolder
	 */
	public static void openStoreLink(Activity activity, String actionName, String publicationFolder){
		String url = null;
		// Only the listed action and folder pairs produce a link; any other combination does
		// nothing. A null actionName or publicationFolder throws.
		if (actionName.equals("go_to_google")){
			if (publicationFolder.equals("gold")){
				url = "https://play.google.com/store/apps/details?id=com.example.storyapp.gold";
			}
			else if (publicationFolder.equals("classic")){
				url = "https://play.google.com/store/apps/details?id=com.example.storyapp.phone";
			}
		}
		else if (actionName.equals("go_to_amazon")){
			if (publicationFolder.equals("gold")){
				url = "http://www.amazon.com/gp/mas/dl/android?asin=B000000001";
			}
			else if (publicationFolder.equals("classic")){
				url = "http://www.amazon.com/gp/mas/dl/android?asin=B000000002";
			}
		}
		
		if (url != null){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(browserIntent);
		}
	}
	
	public static void shareCanvas(final Activity activity, final String shareBubbleName, final String textureActorName, final String sharedFolderName){
		shareScreenshot(activity, shareBubbleName, textureActorName, "canvas", sharedFolderName);
	}
	
	/**
	 * Shares a screenshot of the GL context
	 * @param activity
	 * @param shareBubbleName
	 * @param textureActorName
	 * @param canvasName
	 * @param sharedFolderName
	 */
	public static void shareScreenshot(final Activity activity, final String shareBubbleName, final String textureActorName, final String canvasName, final String sharedFolderName){
		captureAndShare(activity, shareBubbleName, textureActorName, canvasName, sharedFolderName, null);
	}
	
	/**
	 * Shares a screenshot of the OpenGl context (using external class)
	 * @param activity
	 * @param shareBubbleName
	 * @param textureActorName
	 * @param sharedFolderName
	 * @param className
	 */
	public static void shareCanvasWithClass(final Activity activity, final String shareBubbleName, final String textureActorName, final String sharedFolderName, final String className){
		captureAndShare(activity, shareBubbleName, textureActorName, "canvas", sharedFolderName, className);
	}

	/**
	 * Captures a GL canvas and shares it
	 * @param activity
	 * @param shareBubbleName
	 * @param textureActorName
	 * @param canvasName
	 * @param sharedFolderName
	 * @param className
	 */
	public static void captureAndShare(final Activity activity, final String shareBubbleName, final String textureActorName, final String canvasName, final String sharedFolderName, final String className){
		
		// Pixels can only be read while the director has a GL context, so without one sharing
		// quietly does nothing.
		if (DirectorManager.getInstance().getDirector() == null || DirectorManager.getInstance().getDirector().gl == null ){
			return;
		}
		
		SceneActor scene = SceneManager.getInstance().getCurrentScene();
		
		if (scene == null){
			return;
		}
		
		float scale = ScreenScaler.getScaleFactor();
		
		Actor textureActor = scene.childByName(textureActorName);
		Actor canvasActor = scene.childByName(canvasName);
		
		if (textureActor == null || canvasActor == null){
			return;
		}
		
		// Get the canvas actor node.
		ActorNode canvasNode = canvasActor.getNode();
		
		// Get the scaled size of the canvas.
		CGSize canvasSize = CGSize.make(canvasNode.getContentSize().width * canvasNode.getScaleX(), canvasNode.getContentSize().height * canvasNode.getScaleY());
		
		// Get the texture actor node.
		ActorNode textureNode = textureActor.getNode();
		
		// Convert the canvas position to world space.
		CGPoint canvasFramePos = textureNode.convertToWorldSpace(canvasNode.getPosition());
		
		// Adjust position.			
		CGPoint position = CGPoint.make((canvasFramePos.x * scale),
				(canvasFramePos.y * scale));
		
		// Adjust size.
		CGSize frameSize = CGSize.make((canvasSize.width * scale),
				canvasSize.height * scale);
		
		// Get the origin point.
		float x = position.x - canvasNode.getAnchorPoint().x * frameSize.width;
		// The anchor point is a fraction of the size, so subtracting anchor times size turns the
		// anchored position into the bottom-left corner that glReadPixels expects.
		float y = position.y - canvasNode.getAnchorPoint().y * frameSize.height;
		
		// Try and read the pixels by the position and size set until now.
		Bitmap bitmap = readPixelsToBitmap(Math.round(x), Math.round(y), Math.round(frameSize.width), Math.round(frameSize.height), DirectorManager.getInstance().getDirector().gl);
		
		// Get the bitmap saving task and execute it unless it is null.
		String storageStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + sharedFolderName;
		
		BitmapSaveTask saveTask = null;
		
		// The current time in milliseconds serves as the file name, so captures made in the same
		// millisecond would collide.
		String fileNameNoExt = String.valueOf(System.currentTimeMillis());		
		
		if (className == null){
			saveTask = new BitmapSaveTask(activity, bitmap, storageStr, fileNameNoExt, "jpg", ShareHelper.compressFormat);
		}
		else{
			try {
				// The named class must be a BitmapSaveTask with a public constructor taking
				// exactly these six parameter types; if not, the error is printed and nothing is
				// saved.
				Class<?> clazz = Class.forName(className);
				Class<?>[] paramsTypes = new Class<?>[]{Context.class, Bitmap.class, String.class, String.class, String.class, Bitmap.CompressFormat.class};
				Constructor<?> c = clazz.getConstructor(paramsTypes);
				Object[] paramsObj = new Object[]{activity, bitmap, storageStr, fileNameNoExt, "jpg", ShareHelper.compressFormat};
				
				saveTask = (BitmapSaveTask)c.newInstance(paramsObj);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (saveTask != null){
			final BitmapSaveTask task = saveTask;
			// The save task is started from the UI thread, because this method is called outside
			// it.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					task.execute();
				}
			});
		}
	}

	private static Bitmap readPixelsToBitmap(int px, int py, int w, int h, GL10 gl) {
		// GL returns rows from the bottom up, so a second buffer receives the rows in top-down
		// order.
		int[] bitmapBuffer = new int[w * h];
		int[] bitmapSource = new int[w * h];
		IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
		intBuffer.position(0);
		
		gl.glReadPixels(px, py, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
		// Swap red and blue and flip the rows vertically.
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pix = bitmapBuffer[i * w + j];
				// Each int holds RGBA bytes in memory order, read on a little-endian device as
				// ABGR; swapping bytes 0 and 2 yields the ARGB layout that Bitmap expects.
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				bitmapSource[(h - i - 1) * w + j] = pix1;
			}
		}
		
		// RGB_565 drops alpha and reduces colour depth, which is acceptable because the result is
		// saved as JPEG.
		Bitmap bitmap = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.RGB_565);
		return bitmap;
	}
}
