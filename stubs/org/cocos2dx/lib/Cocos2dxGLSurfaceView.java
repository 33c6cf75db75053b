// Stand-in for the Cocos2d-x engine's GL view, which can't be had here: no renderer and no GL
// thread; an event queued is run at once, in its place.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView; // the view the activity created

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceView = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mCocos2dxGLSurfaceView;
	}

	@Override
	public void queueEvent(Runnable event) {
		// Runs on the caller's thread, not on GLSurfaceView's GL thread.
		event.run();
	}
}
