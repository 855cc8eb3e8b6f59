/*
 * Editor panel: a belt with a cycling menu of part counters, scroll buttons, a bin button for the
 * selected part, a tab showing the LIMIT count, and a rotate button that slides the whole panel.
 * Calls must go load, then bind, then layout: load creates textures, font and sound, bind sets the
 * factory and the level's counts, and layout builds and registers every widget. GameScreen drives
 * selection through selectItem and reset, and each counter reports to GameScreen as its listener.
 * setCounts reloads counts, getValues reads them back, and a LIMIT of -1 shows as "Inf".
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class PartsPanel extends Entity implements PartsListener,
		EntityInterface, EffectListener {

	/**
	 * Starts true and is flipped by each RotateButton press, which picks the direction of the next
	 * slide from it.
	 */
	boolean expanded = true;
	private boolean ready = false;
	/**
	 * Width used for scale = width / 640, here and in RotateButton.
	 */
	final float width;
	private SoundButton scrollUpButton;
	private SoundButton scrollDownButton;
	private final GameScreen gameScreen;
	LevelPartFactory partFactory;
	private final TouchArea spawnConfig;
	/**
	 * One CounterItem per non-LIMIT part type, keyed by the type's toString; created in layout.
	 */
	CycleMenu cycleMenu;
	SoundButton detachButton;
	private Label countLabel;
	/**
	 * Set by selectItem, cleared by reset and by DetachPartButton after disposal.
	 */
	DraggableBody selected;
	/**
	 * Part type to Integer count; a LIMIT of -1 means unlimited.
	 */
	private Map counts;
	private LinkBody linkBody;
	private Texture texture;
	private Texture arrowTexture;
	private Texture fontTexture;
	private BitmapFont font;
	private TextureRegion beltRegion;
	private TextureRegion tabRegion;
	TextureRegion leftRegion;
	private TextureRegion rightRegion;
	private TextureRegion binRegion;
	private TextureRegion sideRegion;
	private TextureRegion screwRegion;
	private SpriteSheet arrowSheet;
	private TextureRegion labelRegion;
	private Sound clickSound;

	public PartsPanel(float width, float height, GameScreen gameScreen, TouchArea spawnConfig) {
		this.width = width;
		this.gameScreen = gameScreen;
		this.spawnConfig = spawnConfig;
	}

	/**
	 * Reset, each time the editor is shown, that clears touch state and selection and hides
	 * detach. GameScreen.onUpdate reselects the focus right after.
	 */
	public final void reset() {
		// Needs layout first; the buttons and the cycle menu are null before it.
		this.detachButton.reset();
		this.scrollUpButton.reset();
		this.scrollDownButton.reset();
		// Each counter item's touch state is reset too.
		final Iterator it = this.cycleMenu.items.values().iterator();
		while (it.hasNext()) {
			((TouchNode) it.next()).reset();
		}
		this.selected = null;
		((Widget) this.detachButton.container).setVisible(false);
	}

	@Override
	public final void onValueChanged(int pValue) {
		// Shows the new value ("Inf" for -1, as layout does), then lets the screen recompute the
		// focused part's enabled state.
		this.countLabel.setText(pValue == -1 ? "Inf" : String.valueOf(pValue));
		this.gameScreen.refreshPanel();
	}

	/**
	 * Resets the bin to opaque white first, so a red tint from an earlier pick does not carry
	 * over. The bin is hidden for null, shown normally for a draggable part, or shown red at half
	 * alpha for a fixed one. The item is stored even when it cannot be removed.
	 */
	public final void selectItem(DraggableBody item) {
		((Widget) detachButton.container).setColorRGBA(1.0f, 1.0f, 1.0f, 1.0f);
		if (item == null) {
			detachButton.container.setVisible(false);
		} else if (item.isDraggable()) {
			detachButton.container.setVisible(true);
		} else {
			detachButton.container.setVisible(true);
			((Widget) detachButton.container).setColorRGBA(1.0f, 0.1f, 0.1f, 0.5f);
		}
		this.selected = item;
	}

	/**
	 * Must run before layout, which iterates these counts.
	 */
	public final void bind(LevelPartFactory partFactory, LevelKey levelKey) {
		this.partFactory = partFactory;
		this.counts = partFactory.getPartCounts(levelKey);
	}

	public final void layout(ContactEvent contactEvent) {
		float scale = 0.0015625f * this.width;
		Widget beltWidget = new Widget(0.0f, 0.0f, this.width,
				this.beltRegion.getHeight() * scale, this.beltRegion);
		// Tab y is the scroll button's height minus the belt's, scaled; e.g. 128 and 64 at scale 1
		// give 64. The cycle menu below uses the same value as its height.
		Widget tabWidget = new Widget(0.0f,
				(this.leftRegion.getHeight() - this.beltRegion.getHeight())
						* scale, this.tabRegion.getWidth() * scale,
				this.tabRegion.getHeight() * scale, this.tabRegion);
		// Arrow sprite in the rotate button's column, one belt height above the tab; onStart
		// toggles it.
		this.linkBody = new LinkBody(this.width
				- (this.sideRegion.getWidth() * scale), tabWidget.initialY
				+ (this.beltRegion.getHeight() * scale), this.arrowSheet
				.getTileWidth() * scale, this.arrowSheet.getTileHeight() * scale,
				this.arrowSheet);
		Widget counter = new Widget(0 + (128.0f * scale), 0 + (64.0f * scale),
				this.labelRegion.getWidth() * scale,
				this.labelRegion.getHeight() * scale, this.labelRegion);
		this.cycleMenu = new CycleMenu(this.width,
				(this.leftRegion.getHeight() - this.beltRegion.getHeight())
						* scale);
		// Insets keep the cycle menu's items clear of the scroll buttons at both ends.
		this.cycleMenu.leftInset = this.leftRegion.getWidth() * scale;
		this.cycleMenu.rightInset = this.rightRegion.getWidth() * scale;
		// Sits at the counter's horizontal middle; the screw icon goes 3 units to its left.
		this.countLabel = new Label(counter.getWidth() * 0.5f,
				counter.getHeight() * 0.2f, this.font, "0", 4);
		Widget countWidget = new Widget(this.countLabel.initialX
				- (this.screwRegion.getWidth() * scale) - 3.0f,
				this.countLabel.initialY, this.screwRegion.getWidth() * scale,
				this.screwRegion.getHeight() * scale, this.screwRegion);
		// LIMIT only sets the label text, and "Inf" stands for -1. Each other type gets a
		// CounterItem registered with GameScreen both as its listener and as an ItemListener.
		// Items are added in the map's key order.
		for (PartType type : (Set<PartType>) this.counts.keySet()) {
			if (PartTypeConstants.LIMIT.equals(type)) {
				String text;
				Label label = this.countLabel;
				if (((Integer) this.counts.get(type)).intValue() == -1) {
					text = "Inf";
				} else {
					text = ((Integer) this.counts.get(type)).toString();
				}
				label.setText(text);
			} else {
				CounterItem item = new CounterItem(type, this.partFactory, this.spawnConfig, (Integer) this.counts
						.get(type), this.font);
				item.listener = this.gameScreen;
				this.cycleMenu.addItem(type.toString(), item);
				this.gameScreen.addListener(item);
			}
		}
		// Scroll buttons sit at both ends of the belt, the bin and rotate buttons at both ends of
		// the tab row.
		this.scrollUpButton = new ScrollUpButton(this, new Widget(0 + 0.0f,
				0 + 0.0f, this.leftRegion.getWidth() * scale,
				this.leftRegion.getHeight() * scale, this.leftRegion), this.clickSound);
		this.scrollDownButton = new ScrollDownButton(this, new Widget(
				this.width - (this.rightRegion.getWidth() * scale), 0 + 0.0f,
				this.rightRegion.getWidth() * scale, this.rightRegion
						.getHeight() * scale, this.rightRegion), this.clickSound);
		this.detachButton = new DetachPartButton(this, new Widget(0 + 0.0f,
				tabWidget.initialY, this.binRegion.getWidth() * scale,
				this.binRegion.getHeight() * scale, this.binRegion), this.clickSound);
		SoundButton rotateButton = new RotateButton(this, new Widget(
				this.width - (this.sideRegion.getWidth() * scale),
				tabWidget.initialY, this.sideRegion.getWidth() * scale,
				this.sideRegion.getHeight() * scale, this.sideRegion), this.clickSound);
		counter.attachChild(this.countLabel);
		counter.attachChild(countWidget);
		tabWidget.attachChild(counter);
		super.attachChild(beltWidget);
		super.attachChild(this.cycleMenu);
		super.attachChild(this.scrollUpButton.container);
		super.attachChild(this.scrollDownButton.container);
		super.attachChild(tabWidget);
		super.attachChild(this.detachButton.container);
		super.attachChild(rotateButton.container);
		super.attachChild(this.linkBody);
		// Only widgets registered here get touches, including each counter item below.
		contactEvent.registerTouchArea((ShapeNode) this.scrollUpButton.container);
		contactEvent.registerTouchArea((ShapeNode) this.scrollDownButton.container);
		contactEvent.registerTouchArea((ShapeNode) this.detachButton.container);
		contactEvent.registerTouchArea((ShapeNode) rotateButton.container);
		for (TouchNode item : this.cycleMenu.items.values()) {
			contactEvent.registerTouchArea((ShapeNode) item.container);
		}
		// Starts offset by minus one scroll-button height on y, the same distance RotateButton
		// slides.
		super.setPosition(0.0f, -this.leftRegion.getHeight() * scale);
		// Hidden until selectItem gets a part.
		this.detachButton.container.setVisible(false);
	}

	/**
	 * Must run before layout, which reads every region, the font and the click sound set here.
	 */
	public final void load(final LoadListener loadListener,
			final Overlay overlay, final SoundEngine soundEngine,
			final Context context, boolean withSound) {
		float scale = 0.0015625f * this.width;
		TextureLoader.setAssetBasePath("gfx/");
		// Regions share one 1024x256 texture at fixed pixel offsets; sideRegion and labelRegion
		// are cut from it by coordinates instead of loaded from a file.
		this.texture = new Texture(1024, 256, LayerListener.FORMAT);
		this.beltRegion = TextureLoader.createFromAsset(this.texture, context,
				"highlited/belt_10_red.png", 0, 0);
		this.tabRegion = TextureLoader.createFromAsset(this.texture, context,
				"partsTab.png", 0, 64);
		this.leftRegion = TextureLoader.createFromAsset(this.texture, context,
				"buttonLeft.png", 768, 0);
		this.rightRegion = TextureLoader.createFromAsset(this.texture, context,
				"buttonRight.png", 896, 0);
		this.binRegion = TextureLoader.createFromAsset(this.texture, context,
				"buttonBin.png", 640, 0);
		this.sideRegion = new TextureRegion(this.texture, 512, 64, 128, 192);
		this.screwRegion = TextureLoader.createFromAsset(this.texture, context,
				"screw.png", 640, 220);
		this.fontTexture = new Texture(256, 256, LayerListener.FORMAT);
		this.font = new BitmapFont(this.fontTexture, Typeface.create(
				Typeface.DEFAULT, Typeface.NORMAL), 32.0f * scale, true, Color.BLACK);
		// Both arrow images are stacked in one 128x256 texture, which the sheet covers as two
		// tiles.
		this.arrowTexture = new Texture(128, 256, LayerListener.FORMAT);
		TextureLoader.createFromAsset(this.arrowTexture, context, "arrowDown.png", 0,
				0);
		TextureLoader.createFromAsset(this.arrowTexture, context, "arrowUp.png", 0,
				128);
		this.arrowSheet = new SpriteSheet(this.arrowTexture, 0, 0, 128, 256, 1,
				2);
		loadListener.loadTextures(this.texture, this.fontTexture,
				this.arrowTexture);
		overlay.loadFont(this.font);
		this.labelRegion = new TextureRegion(this.texture, 128, 128, 192, 64);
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
	}

	@Override
	public final void onStart(Effect pEffect, Object pTarget) {
		// Flips the link body's arrow when an effect starts; onEnd does nothing.
		this.linkBody.toggle();
	}

	public final void setCounts(Map xcounts) {
		this.counts = xcounts;
		// Unlike layout, each non-LIMIT entry first resets every existing item's count from
		// xcounts (0 if absent), then adds a new CounterItem for a type the panel lacks.
		for (PartType type : (Set<PartType>) xcounts.keySet()) {
			// Needs layout first so that countLabel and cycleMenu exist.
			if (PartTypeConstants.LIMIT.equals(type)) {
				String text;
				Label label = this.countLabel;
				if (((Integer) xcounts.get(type)).intValue() == -1) {
					text = "Inf";
				} else {
					text = ((Integer) xcounts.get(type)).toString();
				}
				label.setText(text);
			} else {
				// Runs once for each non-LIMIT key with the same result; e.g. counts {A: 2} with
				// items A and B set A to 2 and B to 0.
				Iterator it = this.cycleMenu.items.values().iterator();
				while (it.hasNext()) {
					CounterItem item = (CounterItem) it.next();
					if (xcounts.get(item.itemId) != null) {
						item.setCount((Integer) xcounts.get(item.itemId));
					} else {
						item.setCount(Integer.valueOf(0));
					}
				}
				// Built for every non-LIMIT key, even when the menu already holds an item of that
				// type.
				CounterItem item = new CounterItem(type, this.partFactory, this.spawnConfig,
						(Integer) xcounts.get(type), this.font);
				item.listener = this.gameScreen;
				this.cycleMenu.addItem(type.toString(), item);
				// addItem keeps an item already under this key; only a new one is heard and touched.
				if (this.cycleMenu.items.get(type.toString()) == item) {
					this.gameScreen.addListener(item);
					this.gameScreen.getRootLayer().registerTouchArea((ShapeNode) item.container);
				}
			}
		}
	}

	@Override
	public final void onEnd(Effect pEffect, Object pTarget) {
	}

	/**
	 * Always false, so GameScreen.refreshPanel always disables the focused part.
	 */
	protected final boolean isLocked() {
		return false;
	}

	/**
	 * Rebuilds the count map: LIMIT comes from the label text, with "Inf" turned back into -1, and
	 * each counter's count is stored under its id. e.g. "Inf" and item A at 3 give {LIMIT: -1, A:
	 * 3}. The TreeMap sorts by key, so keys must be mutually comparable.
	 */
	public final Map getValues() {
		Map res = new TreeMap();
		Map map = res;
		Object obj;
		if ("Inf".equals(this.countLabel.text)) {
			obj = Integer.valueOf(-1);
		} else {
			obj = Integer.valueOf(this.countLabel.text);
		}
		map.put(PartTypeConstants.LIMIT, obj);
		Iterator it = this.cycleMenu.items.values().iterator();
		while (it.hasNext()) {
			CounterItem item = (CounterItem) it.next();
			res.put(item.itemId, item.count);
		}
		return res;
	}
}
