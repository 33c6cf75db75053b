// Stand-in for the Cocos2d-x engine's activity, which can't be had here: it only creates the
// game's view and shows it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the engine's activity, sets no renderer.
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
