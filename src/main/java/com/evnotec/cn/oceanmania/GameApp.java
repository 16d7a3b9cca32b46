/*
 * The game's own activity: after GameActivity's setup it publishes itself in instance, creates the
 * shared GameSecretLib and initialises UMGameAgent, in that order. The gift-card flow crosses
 * threads: showGiftDialog, on the UI thread, opens a wait box and posts the typed key to the
 * render thread, and onGiftCardWorkDone later closes that box.
 */
package com.evnotec.cn.oceanmania;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evnotec.cn.oceanmania.qihu.R;
import com.umeng.analytics.game.UMGameAgent;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;

public class GameApp extends GameActivity {

	public static GameApp instance = null;

	/**
	 * Non-null only while a gift-card check is pending, so onGiftCardWorkDone knows whether there
	 * is a box to close.
	 */
	private ProgressDialog mGiftCardProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		GameSecretLib.instance = new GameSecretLib(this);
		UMGameAgent.init(this);
	}

	// 礼品卡：玩家输入卡号，交给游戏核对，核对完成前显示等待框
	public void showGiftDialog() {
		final View view = getLayoutInflater().inflate(R.layout.input_text, null);
		new AlertDialog.Builder(this).setTitle("礼品卡").setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String key = ((EditText) view.findViewById(R.id.textField)).getText().toString();
						// Not cancelable, so the player can't close it; it is stored before the
						// key is posted, so it is set before onGiftCardKey is handed the key.
						mGiftCardProgress = ProgressDialog.show(GameApp.this, "礼品卡", "正在验证，请稍候…", true, false);
						runOnRenderThread(new Runnable() {
							@Override
							public void run() {
								EzAppUtils.onGiftCardKey(key);
							}
						});
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public void onGiftCardWorkDone() {
		// A second call, or one with nothing pending, does nothing.
		if (mGiftCardProgress != null) {
			mGiftCardProgress.dismiss();
			mGiftCardProgress = null;
		}
	}

	public void setDaysTimeStamp(long timeStamp) {
		getSharedPreferences("game", MODE_PRIVATE).edit().putLong("days_timestamp", timeStamp).commit();
	}
}
