/*
 * Checks that EzAppUtils.initService loads the background music as a prepared MediaPlayer into
 * GameActivity.sBackgroundMusic and the sound effects into GameActivity.sEffects, both keyed by
 * asset path.
 */
package com.valberia.render;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valberia.GameTestBase;
import com.valberia.helper.EzAppUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PreloadTest extends GameTestBase {

    @Test
    public void initServicePreloadsMusicAndSounds() {
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for; this provider gives
        // every source a default one so preparing can succeed.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        EzAppUtils.initService();
        assertEquals(Collections.singleton("music/background.mp3"), GameActivity.sBackgroundMusic.keySet());
        assertEquals(ShadowMediaPlayer.State.PREPARED,
                shadowOf(GameActivity.sBackgroundMusic.get("music/background.mp3")).getState());
        assertEquals(Collections.singleton("sounds/effect.ogg"), GameActivity.sEffects.keySet());
    }
}
