// Stand-in for FMOD's audio device, which can't be had here: it plays nothing and logs its start
// and stop.
package org.fmod;

import android.util.Log;

public class FMODAudioDevice {
	public void start() {
		// Real FMOD starts its playback thread here.
		Log.d("FMOD", "start");
	}

	public void stop() {
		Log.d("FMOD", "stop");
	}
}
