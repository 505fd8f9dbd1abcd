/* Stand-in for cocos2d-android's CCGLSurfaceView: a plain View (no GL surface or render thread)
 * that the director attaches to; its touches go to CCTouchDispatcher. */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
		return true;
	}
}
