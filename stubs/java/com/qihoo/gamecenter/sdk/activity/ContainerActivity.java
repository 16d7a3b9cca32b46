package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/** Stand-in for the activity of 360's game SDK (see Matrix): empty, there for the intents that name it. */
public class ContainerActivity extends Activity {
}
