package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.IOException;

/**
 * Munch counter board.
 */
public final class MunchCounterBoard extends Entity implements Updatable, EntityInterface
{
	/**
	 * Time in tenths of a second, shown in the count label.
	 */
	private int									tenths			= 0;

	/**
	 * Current number of eaten nuts.
	 */
	private int									progress		= 0;

	/**
	 * Total number of nuts.
	 */
	private int total;

	/**
	 * Texture for the board and nut images.
	 */
	private Texture								background;

	/**
	 * Counter backdrop representation.
	 */
	private TextureRegion						boardSprite;

	/**
	 * Nut image for progress info.
	 */
	private TextureRegion						nutSprite;

	/**
	 * Texture for the font.
	 */
	private Texture								textureAtlas;

	/**
	 * Munch counter font.
	 */
	private BitmapFont							font;

	/**
	 * Label with the counter.
	 */
	private Label								countLabel;

	/**
	 * Label with totals.
	 */
	private Label								progressLabel;

	/**
	 * Size from which the board scale is derived.
	 */
	private final float							size;

	/**
	 * Munch sound FX.
	 */
	private Sound								munchSound;

	/**
	 * Constructor.
	 * 
	 * @param x
	 *            x position on the screen.
	 * @param y
	 *            y position on the screen.
	 * @param size
	 *            Size from which the board scale is derived.
	 * @param total
	 *            Total number of nuts.
	 */
	private MunchCounterBoard(final float x, final float y, final int size, final int total)
	{
		// Position and total are not used. The board sits at 0,0, and total stays 0 until setTotal
		// is called.
		super(0f, 0f);

		this.size = size;
	}

	/**
	 * Constructor.
	 * 
	 * @param size
	 *            Size from which the board scale is derived.
	 * @param total
	 *            Total number of nuts.
	 */
	public MunchCounterBoard(final int size, final int total)
	{
		this(0, 0f, size, total);
	}

	/**
	 * Handles event when nut is eaten - increments the progress counter, adjusts the label and plays the sound.
	 */
	@Override
	public void onNutEaten()
	{
		// Progress is not capped at total.
		this.progress++;

		// Both labels remain null until layout runs.
		if (this.progressLabel != null)
		{
			this.progressLabel.setText(this.progress + "/" + this.total);
		}

		if (this.munchSound != null)
		{
			this.munchSound.play();
		}
	}

	/**
	 * Sets total number of nuts.
	 * 
	 * @param total
	 *            total number of nuts.
	 */
	public void setTotal(int total)
	{
		this.total = total;
	}

	/**
	 * Loads and allocates resources for the board and digits.
	 * 
	 * @param loadListener
	 *            Root level listener to notify about assets.
	 * @param overlay
	 *            GUI overlay.
	 * @param soundEngine
	 *            MFX engine.
	 * @param context
	 *            Current application context.
	 * @param enablePerformances
	 *            whether the sound is loaded.
	 */
	public void load(final LoadListener loadListener, final Overlay overlay, final SoundEngine soundEngine, final Context context, boolean enablePerformances)
	{
		TextureLoader.setAssetBasePath("gfx/");

		// textures for the board
		this.background = new Texture(256, 128, LayerListener.DEFAULT);
		// The board is placed at 0,0 and the nut at x 200 in the 256×128 texture, so both must
		// fit.
		this.boardSprite = TextureLoader.createFromAsset(this.background, context, "menu_board3x2_gray.png", 0, 0);

		this.nutSprite = TextureLoader.createFromAsset(this.background, context, "nut.png", 200, 0);

		this.textureAtlas = new Texture(256, 256, LayerListener.DEFAULT);

		// 0.0015625 is 1/640. Size 640 gives scale 1 and a 32-unit font, size 320 gives 0.5 and
		// 16.
		final float scaleFactor = this.size * 0.0015625f;

		this.font = new BitmapFont(this.textureAtlas, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL),
				scaleFactor * 32, true, Color.BLACK);

		loadListener.loadTextures(this.background, this.textureAtlas);
		overlay.loadFont(this.font);

		if (enablePerformances)
		{
			// If loading throws IOException, munchSound stays null and munching is silent.
			SoundLoader.setAssetBasePath("mfx/");
	
			try
			{
				this.munchSound = SoundLoader.createFromAsset(soundEngine, context, "munch.ogg");
			}
			catch (final IOException e)
			{
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Creates UI for the board.
	 */
	public void layout()
	{
		final float scale = this.size * 0.0015625f;
		// The board's right edge lands at half the size, and the count board begins right there.
		final float x2 = 0.5f * this.size - this.boardSprite.getWidth() * scale;

		final Widget background = new Widget(x2, -this.boardSprite.getHeight() * scale * 0.5f, this.boardSprite
				.getWidth()
				* scale, this.boardSprite.getHeight() * scale, this.boardSprite);
		this.attachChild(background);
		final Widget countBackground = new Widget(background.initialX + this.boardSprite.getWidth() * scale,
				-this.boardSprite.getHeight() * scale * 0.5f, this.boardSprite.getWidth() * scale, this.boardSprite
						.getHeight()
						* scale, this.boardSprite);
		this.attachChild(countBackground);

		this.countLabel = new Label(this.boardSprite.getWidth() * scale * 0.2f, this.boardSprite.getHeight() * scale
				* 0.6f, this.font, TimeFormatter.formatTime(this.tenths), HorizontalAlign.CENTER, 7);
		countBackground.attachChild(this.countLabel);

		// Total is read at layout time. A later setTotal shows only after the next nut is eaten or
		// the next reset.
		String progressLabel = "0/" + this.total;
		this.progressLabel = new AnchoredLabel(this.boardSprite.getWidth() * scale * 0.5f, this.boardSprite
				.getHeight()
				* scale * 0.6f, this.font, progressLabel, HorizontalAlign.CENTER, VerticalAlign.TOP, 7);
		background.attachChild(this.progressLabel);

		final Widget nut = new Widget(background.getWidth() * 0.05f, background.getHeight() * 0.6f,
				this.nutSprite.getWidth() * scale, this.nutSprite.getHeight() * scale, this.nutSprite);
		background.attachChild(nut);
	}

	/**
	 * Increments the counter and updates the count label.
	 */
	public void tick()
	{
		this.tenths++;

		// countLabel is created only in layout, so calling tick before layout throws
		// NullPointerException.
		this.countLabel.setText(TimeFormatter.formatTime(this.tenths));
	}

	/**
	 * Gets String representation of the counter.
	 * 
	 * @return String representation of the counter.
	 */
	public String getTimeLabel()
	{
		return TimeFormatter.formatTime(this.tenths);
	}

	public int getTenths()
	{
		return tenths;
	}

	public int getProgress()
	{
		return progress;
	}

	/**
	 * Reset and restart behave the same. Neither refreshes the count label, which keeps its old
	 * text until the next tick.
	 */
	public void reset()
	{
		this.tenths = 0;
		this.progress = 0;

		if (this.progressLabel != null)
		{
			this.progressLabel.setText("0/" + this.total);
		}
	}

	public void restart()
	{
		this.tenths = 0;
		this.progress = 0;
		
		if (this.progressLabel != null)
		{
			this.progressLabel.setText("0/" + this.total);
		}
	}
}
