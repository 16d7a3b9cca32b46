/*
 * Loads the native library in onCreate, starts one HandlerThread named render whose looper runs
 * every posted Runnable in post order, and quits that thread in onDestroy. Static maps cache
 * prepared music players and sound-pool ids by asset path; the preload methods reach assets
 * through the static instance, so an activity must have been created first.
 */
package com.valberia.render;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.valberia.helper.EzAppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's activity: it loads the native game, which draws and plays, and runs every call into
 * it on the game's render thread.
 */
public class GameActivity extends Activity {

	public static GameActivity instance = null;

	/**
	 * Keyed by asset path; preloading the same path again replaces the entry.
	 */
	static final Map<String, MediaPlayer> sBackgroundMusic = new HashMap<String, MediaPlayer>();
	static final Map<String, Integer> sEffects = new HashMap<String, Integer>();
	private static SoundPool sSoundPool = null;

	/**
	 * Created in onCreate, so runOnRenderThread must not be called before it.
	 */
	private HandlerThread mRenderThread;
	private Handler mRenderHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		System.loadLibrary("game");

		mRenderThread = new HandlerThread("render");
		mRenderThread.start();
		mRenderHandler = new Handler(mRenderThread.getLooper());
	}

	@Override
	protected void onDestroy() {
		// quitSafely lets messages already due run, then stops the looper; later posts are not
		// run.
		mRenderThread.quitSafely();
		super.onDestroy();
	}

	public void runOnRenderThread(Runnable runnable) {
		// One thread, one queue: Runnables run one at a time, in the order they were posted.
		mRenderHandler.post(runnable);
	}

	public void exit() {
		runOnRenderThread(new Runnable() {
			@Override
			public void run() {
				EzAppUtils.onQuitGame();
				// Killed on the render thread, after onQuitGame has returned, so the game hears
				// the quit before the process ends.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	public static void preloadBackgroundMusic(String assetPath) {
		try {
			AssetFileDescriptor fd = instance.getAssets().openFd(assetPath);
			MediaPlayer player = new MediaPlayer();
			// Offset and length are passed because an asset descriptor may cover only part of the
			// file it points into.
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.prepare();
			sBackgroundMusic.put(assetPath, player);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void preloadEffect(String assetPath) {
		if (sSoundPool == null)
			sSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		try {
			// load returns the sound id, stored under the asset path for later play.
			sEffects.put(assetPath, sSoundPool.load(instance.getAssets().openFd(assetPath), 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
