/*
 * Starts the pro variant of the game's Android activity by logging, setting the channel to "pro",
 * then running the base startup.
 */
package com.galrifen.gamePro;

import android.os.Bundle;
import android.util.Log;

public class Core extends com.galrifen.game.Core
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		Log.d("COCOS_PRO", "pro version");
		// The channel is set before super.onCreate, so it is already in place when the base
		// startup runs.
		SetChannel("pro");
		super.onCreate(savedInstanceState);
	}
}
