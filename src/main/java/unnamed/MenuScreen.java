/*
 * Bar with left, center and right sound buttons, each running a settable Action. load must run
 * first, since it builds the textures, font and click sound that layout reads. layout sizes
 * everything from the width, attaches the widgets, registers them as touch areas and creates the
 * buttons, which update then resets. The left label becomes the localized back string only at the
 * end of load, so layout shows it only when run after load.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import cz.dorsator.merkur.R;

import java.io.IOException;

public final class MenuScreen extends Entity implements EntityInterface {

	private String leftLabel = "Back";
	private final String rightLabel;
	private final String centerLabel;
	/**
	 * Package-visible so the menu buttons read them when fired; null makes that button do nothing.
	 */
	Action leftAction;
	private SoundButton leftButton;
	Action rightAction;
	private SoundButton rightButton;
	Action centerAction;
	private SoundButton centerButton;
	private final float width;
	private final float height;
	private TextureRegion highlightRegion;
	private Texture beltTexture;
	private TextureRegion beltRegion;
	private TextureRegion boardRegion;
	private Texture fontTexture;
	private BitmapFont font;
	private Sound clickSound;

	/**
	 * The left label is "Back" until load replaces it.
	 */
	public MenuScreen(String rightLabel, String centerLabel, int width, int height) {
		this.rightLabel = rightLabel;
		this.centerLabel = centerLabel;
		this.width = width;
		this.height = height;
	}

	/**
	 * Needs layout first; the buttons are null before it.
	 */
	public final void update() {
		this.rightButton.reset();
		this.leftButton.reset();
		this.centerButton.reset();
	}

	public final void setRightAction(Action rightAction) {
		this.rightAction = rightAction;
	}

	public final void layout(ContactEvent pContactEvent) {
		// 0.0015625 is 1/640, so a width of 1280 gives scale 2 and each region is drawn at twice
		// its pixel size.
		float scale = 0.0015625f * this.width;
		// Full-width strip whose top edge sits at y = height.
		Widget highlight = new Widget(0.0f, this.height
				- (this.highlightRegion.getHeight() * scale), this.width,
				this.highlightRegion.getHeight() * scale, this.highlightRegion);
		Widget leftBtn = new Widget(0.0f, this.height
				- (this.boardRegion.getHeight() * scale),
				this.boardRegion.getWidth() * scale, this.boardRegion.getHeight()
						* scale, this.boardRegion);
		// Centered horizontally; e.g. width 640 (scale 1) and a belt 256 wide give x = 192.
		Widget centerBtn = new Widget((this.width - (this.beltRegion.getWidth() * scale))
				/ 2.0f, this.height - (this.beltRegion.getHeight() * scale),
				this.beltRegion.getWidth() * scale,
				this.beltRegion.getHeight() * scale, this.beltRegion);
		// Placed flush with the right edge.
		Widget rightBtn = new Widget(this.width
				- (this.boardRegion.getWidth() * scale), this.height
				- (this.boardRegion.getHeight() * scale),
				this.boardRegion.getWidth() * scale, this.boardRegion.getHeight()
						* scale, this.boardRegion);
		super.attachChild(highlight);
		super.attachChild(leftBtn);
		super.attachChild(centerBtn);
		super.attachChild(rightBtn);
		// Only registered widgets receive touches; the SoundButtons wrapping them are created
		// below.
		pContactEvent.registerTouchArea(centerBtn);
		pContactEvent.registerTouchArea(leftBtn);
		pContactEvent.registerTouchArea(rightBtn);
		// Label offsets are relative to each button widget and scale with it.
		centerBtn.attachChild(new TextLabel(this.beltRegion.getHeight()
				* scale * 1.3f, 10.0f * scale, this.font, this.centerLabel,
				HorizontalAlign.CENTER));
		// Reads leftLabel now, so the localized text appears only if load ran before this.
		leftBtn.attachChild(new TextLabel(this.boardRegion.getWidth() * scale
				* 0.2f, 10.0f * scale, this.font, this.leftLabel,
				HorizontalAlign.CENTER));
		rightBtn.attachChild(new TextLabel(this.boardRegion.getWidth() * scale
				* 0.2f, 10.0f * scale, this.font, this.rightLabel,
				HorizontalAlign.CENTER));
		// clickSound may be null here if load ran without sound or the sound failed to load.
		this.leftButton = new LeftMenuButton(this, leftBtn, this.clickSound);
		this.rightButton = new RightMenuButton(this, rightBtn, this.clickSound);
		this.centerButton = new CenterMenuButton(this, centerBtn,
				this.clickSound);
	}

	public final void load(final LoadListener loadListener,
			final Overlay overlay, final SoundEngine soundEngine,
			final Context context, boolean withSound) {
		float scale = 0.0015625f * this.width;
		// The base path is static and shared, so it is set right before these loads.
		TextureLoader.setAssetBasePath("gfx/");
		// All three regions go into one 1024x128 texture at the given pixel offsets.
		this.beltTexture = new Texture(1024, 128, LayerListener.FORMAT);
		this.highlightRegion = TextureLoader.createFromAsset(this.beltTexture,
				context, "highlited/belt_10_red.png", 0, 0);
		this.beltRegion = TextureLoader.createFromAsset(this.beltTexture, context,
				"menu_belt4_yellow.png", 0, 64);
		this.boardRegion = TextureLoader.createFromAsset(this.beltTexture, context,
				"menu_board2x2_yellow.png", 642, 0);
		this.fontTexture = new Texture(256, 256, LayerListener.FORMAT);
		// Font size scales with width like the widgets: width 640 gives 32.
		this.font = new BitmapFont(this.fontTexture, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 32.0f * scale, true, Color.BLACK);
		loadListener.loadTextures(this.beltTexture, this.fontTexture);
		overlay.loadFont(this.font);
		// Without sound, or when loading fails and is logged, clickSound stays null.
		if (withSound) {
			SoundLoader.setAssetBasePath("mfx/");
			try {
				this.clickSound = SoundLoader.createFromAsset(soundEngine, context,
						"button.ogg");
			} catch (IOException ex) {
				ErrorLogger.log(ex);
			}
		}
		this.leftLabel = context.getResources().getString(R.string.back);
	}

	public final void setCenterAction(Action centerAction) {
		this.centerAction = centerAction;
	}

	public final void setLeftAction(Action leftAction) {
		this.leftAction = leftAction;
	}
}
