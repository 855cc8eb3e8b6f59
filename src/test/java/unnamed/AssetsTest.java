/*
 * Each test builds engine objects on the Robolectric application context and loads the real files
 * under the assets folders gfx/ and mfx/, whose base paths are static settings made before each
 * load. Image sizes are checked against the PNG headers read by pngSize rather than fixed numbers,
 * so replacing an image keeps the checks valid. Sound playback is checked through Robolectric's
 * shadows: the SoundPool's played list, read by reflection, and the MediaPlayer's state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the game loads from its assets: texture regions sized from the real images, tiled sheets,
 * fonts measuring labels, sound effects into the SoundPool and music into a MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Width and height from a PNG file's header. */
	private int[] pngSize(String path) throws IOException {
		DataInputStream in = new DataInputStream(context.getAssets().open(path));
		try {
			// A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and
			// 4-byte type, so 16 bytes in come the width and height as big-endian 32-bit integers,
			// which readInt reads in that order.
			in.skipBytes(16);
			return new int[] { in.readInt(), in.readInt() };
		} finally {
			in.close();
		}
	}

	@Test
	public void regionsTakeTheSizeOfTheirImagesAndAMissingImageFails() throws Exception {
		// Each load into this texture adds a placement with the full asset path and the position
		// given, so index 1 below is the second load, buttonBin.png at y 64, with the base path in
		// front.
		Texture atlas = new Texture(512, 512);
		TextureLoader.setAssetBasePath("gfx/");
		TextureRegion nut = TextureLoader.createFromAsset(atlas, context, "nut.png", 200, 0);
		TextureRegion bin = TextureLoader.createFromAsset(atlas, context, "buttonBin.png", 0, 64);
		int[] nutSize = pngSize("gfx/nut.png");
		assertEquals(nutSize[0], nut.getWidth());
		assertEquals(nutSize[1], nut.getHeight());
		assertEquals(pngSize("gfx/buttonBin.png")[0], bin.getWidth());
		assertEquals("gfx/buttonBin.png", atlas.placements.get(1).image);
		assertEquals(64, atlas.placements.get(1).y);
		// A Widget built on a region takes the region's width as its own.
		assertEquals(nutSize[0], new Widget(0, 0, nut).getWidth(), 0);

		// A missing image fails with an unchecked RuntimeException, unlike the sound and music
		// loaders below, which throw IOException.
		assertThrows(RuntimeException.class, () -> TextureLoader.createFromAsset(atlas, context, "missing.png", 0, 0));
	}

	@Test
	public void spriteSheetsShowOneTileWithTheirOwnFrame() throws Exception {
		// the nut's animation: 15 frames of gfx/nut_animated, 3 columns by 5 rows
		SpriteSheet frames = new SpriteSheet(new Texture(128, 256), 0, 0, 117, 165, 3, 5);
		int[] frameSize = pngSize("gfx/nut_animated/1@2x.png");
		assertEquals(frameSize[0], frames.getWidth());
		assertEquals(frameSize[1], frames.getHeight());
		// 3 columns by 5 rows gives 15 tiles; the region width stays at the 117 passed in, while
		// getWidth follows the frame image.
		assertEquals(15, frames.getTileCount());
		Widget shown = new Widget(0, 0, frames);
		assertEquals(frameSize[0], shown.getWidth(), 0);

		// copy() gives the sheet its own current tile, so setting the copy to tile 4 leaves the
		// original on tile 0.
		SpriteSheet own = frames.copy();
		own.setCurrentTileIndex(4);
		assertEquals(0, frames.getCurrentTileIndex());
		assertEquals(117, own.getRegionWidth());
	}

	@Test
	public void labelsAreMeasuredWithTheirFont() {
		BitmapFont font = new BitmapFont(new Texture(256, 256), Typeface.DEFAULT, 32, true, Color.WHITE);
		assertTrue(font.getLineHeight() > 0);
		assertTrue(font.getStringWidth("WWWW") > font.getStringWidth("W"));

		// The label is as wide as its widest line, "cdef", and as tall as its two lines; setText
		// recomputes both.
		Label label = new Label(0, 0, font, "ab\ncdef", 20);
		assertEquals(font.getStringWidth("cdef"), label.getWidth(), 1e-3f); // widest line
		assertEquals(2 * font.getLineHeight(), label.getHeight(), 1e-3f);
		label.setText("abcdefgh");
		assertEquals(font.getStringWidth("abcdefgh"), label.getWidth(), 1e-3f);
		assertEquals(font.getLineHeight(), label.getHeight(), 1e-3f);
		// contains uses the recomputed width, so a point just inside the new right edge hits.
		assertTrue(label.contains(label.getWidth() - 1, 1)); // the touch area grows with the text
	}

	@Test
	public void soundsLoadIntoTheSoundPoolAndMusicIntoAMediaPlayer() throws Exception {
		SoundEngine effects = new SoundEngine();
		SoundLoader.setAssetBasePath("mfx/");
		Sound munch = SoundLoader.createFromAsset(effects, context, "munch.ogg");
		// The volume set before play is what the SoundPool receives as the playback's left volume.
		munch.setVolume(0.5f);
		munch.play();
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(effects.getSoundPool()), "playedSounds");
		assertEquals(1, played.size());
		assertEquals(0.5f, played.get(0).leftVolume, 1e-6f);
		assertThrows(IOException.class, () -> SoundLoader.createFromAsset(effects, context, "missing.ogg"));

		// Robolectric's MediaPlayer plays any source it is told about
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundMixer mixer = new SoundMixer();
		MusicLoader.setBasePath("mfx/");
		MediaVoice music = MusicLoader.load(mixer, context, "music1.ogg");
		// The provider above gives a duration of 1000 ms and a preparation delay of 0, so the
		// player is already PREPARED when load returns.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(music.mediaPlayer).getState());
		music.play();
		assertTrue(music.mediaPlayer.isPlaying());
		assertThrows(IOException.class, () -> MusicLoader.load(mixer, context, "missing.ogg"));
		// The failed music load added no voice, so the mixer holds only music1.
		assertEquals(1, mixer.voices.size());
		mixer.update(); // stops and releases every voice
		// END is the shadow's state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music.mediaPlayer).getState());
	}
}
