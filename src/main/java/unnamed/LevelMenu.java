package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;
import cz.dorsator.merkur.R;

import java.util.Set;

/**
 * Pause, confirm and level-complete overlay: a dimming full-screen rectangle, a centred panel and
 * three buttons whose labels and actions depend on the status passed to show().
 */
public final class LevelMenu extends TouchNode {

	public final MerkurGameActivity activity;

	private boolean isShowing = false;

	private boolean wasRunning = false;

	final TouchArea context;

	final GameScreen levelManager;

	final GameScene gameState;

	private final ElementResolver scoreCalculator;

	final KeyedPosition levelInfo;

	public AnchoredLabel levelNameLabel;

	public AnchoredLabel timeLabel;

	public AnchoredLabel scoreLabel;

	public AnchoredLabel bestLabel;

	public AnchoredLabel starsLabel;

	public Texture layer;

	public BlackTextLabel sceneCache;

	public TransparentLayer bodyCache;

	public TextureRegion background;

	public Widget scene;

	public TextureRegion panel;

	public Widget panelSprite;

	public TextureRegion buttonTexture;

	public Sound tapSound;

	public Sound startSound;

	public Sound endSound;

	public SoundButton slot1;

	public SoundButton slot2;

	public SoundButton slot3;

	public AnchoredLabel slot1Label;

	public AnchoredLabel slot2Label;

	public AnchoredLabel slot3Label;

	public AnchoredLabel titleLabel;

	public AnchoredLabel hintLabel;

	private final Action closeListener = new MenuHideAction(this);

	private final Action playListener = new MenuPlayAction(this);

	private final Action nextListener = new MenuExitAction(this);

	private final Action restartListener = new FinishActivityAction(this);

	private final Action resumeListener = new ReloadAction(this);

	public LevelMenu(final TouchArea context, final MerkurGameActivity vActivity, final GameScreen levelManager, final GameScene gameState, final ElementResolver scoreCalculator, final KeyedPosition levelInfo) {
		// Sized from the context at construction, then resized to the screen size on every show().
		super(PartKind.MENU_ITEM, new ColorRectangle(0, 0, context.getWidth(), context.getHeight()));
		this.context = context;
		this.activity = vActivity;
		((ColorRectangle)container).setColor(0.0f, 0.0f, 0.0f, 0.5f);
		this.levelManager = levelManager;
		this.gameState = gameState;
		this.scoreCalculator = scoreCalculator;
		this.levelInfo = levelInfo;
	}

	@Override
	public final boolean onTouch(final TouchEvent event) {
		return true;
	}

	/**
	 * Walks to the innermost child scene so the overlay is drawn above, and takes touches ahead
	 * of, any scenes already stacked.
	 */
	private ContactEvent findRootNode() {
		ContactEvent current = context.getScene();
		while (current.getChildScene()!=null) {
			current = current.getChildScene();
		}
		return current;
	}

	/**
	 * Counts only attached parts that report isDraggable(); the stored record gets the total
	 * attached count instead. Each call also stores the result, so showing status 0 twice records
	 * it twice.
	 */
	private int countStars() {
		int count = 0;
		for (final DraggableBody part : (Set<DraggableBody>) levelManager.getAttached()) {
			if (part.isDraggable()) {
				count++;
			}
		}
		int stars = scoreCalculator.computeScore(levelInfo.getKey(), gameState.info.getProgress(), gameState.info.getTenths(), count);
		scoreCalculator.store(levelInfo.getKey(), stars, gameState.info.getProgress(), gameState.info.getTenths(), levelManager.getAttached().size());
		return stars;
	}

	public final synchronized void show(int status) {
		// Showing again without hiding would register the touch areas twice. It would also record
		// wasRunning from an already paused screen, so hide() would never resume it.
		if (isShowing) {
			hide();
		}
	    // the layout is measured for a screen 640 pixels wide
	    final float scale = 0.0015625f*context.getScreenWidth();
	    if (context.getScene()==null) {
	    	context.setScene(new ScreenOptions());
	    	context.getScene().setBackgroundEnabled(false);
	    }
		final ContactEvent root = findRootNode();
	    scene.setPosition((context.getScreenWidth()-background.getWidth()*scale)*0.5f, (context.getScreenHeight()-background.getHeight()*scale)*0.5f);
	    scene.setWidth(background.getWidth()*scale);
	    scene.setHeight(background.getHeight()*scale);
	    // Overlaps the panel image with the background's lower-right corner, 53 by 50 design
	    // pixels in from that corner.
	    panelSprite.setPosition((background.getWidth()-53)*scale, (background.getHeight()-50)*scale);
	    panelSprite.setWidth(panel.getWidth()*scale);
	    panelSprite.setHeight(panel.getHeight()*scale);

	    ((Widget)slot1.container).setPosition(0*scale, 256*scale);
	    ((Widget)slot1.container).setWidth(buttonTexture.getWidth()*scale);
	    ((Widget)slot1.container).setHeight(buttonTexture.getHeight()*scale);
	    // The three buttons sit 192 design pixels apart at y 256; each label is centred
	    // horizontally at 70% of the button height.
	    slot1Label.setAnchor(buttonTexture.getWidth()*scale*0.5f, buttonTexture.getHeight()*scale*0.7f);
	    ((Widget)slot2.container).setPosition(192*scale, 256*scale);
	    ((Widget)slot2.container).setWidth(buttonTexture.getWidth()*scale);
	    ((Widget)slot2.container).setHeight(buttonTexture.getHeight()*scale);
	    slot2Label.setAnchor(buttonTexture.getWidth()*scale*0.5f, buttonTexture.getHeight()*scale*0.7f);
	    ((Widget)slot3.container).setPosition(384*scale, 256*scale);
	    ((Widget)slot3.container).setWidth(buttonTexture.getWidth()*scale);
	    ((Widget)slot3.container).setHeight(buttonTexture.getHeight()*scale);
	    slot3Label.setAnchor(buttonTexture.getWidth()*scale*0.5f, buttonTexture.getHeight()*scale*0.7f);

	    // Also resets the scale to 1, because status 2 enlarges the title to 2.4 and that would
	    // otherwise carry over.
	    titleLabel.setAnchor(background.getWidth()*scale*0.5f, (background.getHeight()-64)*scale*0.5f);
	    titleLabel.setScale(1);
	    // Two columns meet 32 design pixels apart around the centre; rows sit at 20%, 34% and 48%
	    // of the panel height.
	    hintLabel.setAnchor((background.getWidth()-32)*scale*0.5f, background.getHeight()*0.2f*scale);
	    levelNameLabel.setAnchor((background.getWidth()+32)*scale*0.5f, background.getHeight()*0.2f*scale);
	    timeLabel.setAnchor((background.getWidth()-32)*scale*0.5f, background.getHeight()*0.34f*scale);
	    scoreLabel.setAnchor((background.getWidth()+32)*scale*0.5f, background.getHeight()*0.34f*scale);
	    bestLabel.setAnchor((background.getWidth()-32)*scale*0.5f, background.getHeight()*0.48f*scale);
	    starsLabel.setAnchor((background.getWidth()+32)*scale*0.5f, scale*(background.getHeight()*0.48f));

	    ((ColorRectangle)container).setWidth(context.getScreenWidth());
	    ((ColorRectangle)container).setHeight(context.getScreenHeight());

	    root.attachChild(container);
	    root.registerTouchArea((ShapeNode)container);
	    root.registerTouchArea((ShapeNode)slot1.container);
	    root.registerTouchArea((ShapeNode)slot2.container);
	    root.registerTouchArea((ShapeNode)slot3.container);

	    // 0 shows level stats with start, exit and reload. 1 is a yes/no prompt whose yes exits. 2
	    // is level complete. 3 is a yes/no prompt whose yes reloads. Any other value keeps the
	    // previous texts and actions.
	    switch (status) {
	        case 0:
	        	if (startSound!=null) {
	        		startSound.play();
	        	}
	            hintLabel.setVisible(true);
	            levelNameLabel.setVisible(true);
	            timeLabel.setVisible(true);
	            scoreLabel.setVisible(true);
	            bestLabel.setVisible(true);
	            starsLabel.setVisible(true);

	            hintLabel.setText(activity.getResources().getString(R.string.er_paused));
	            timeLabel.setText(activity.getResources().getString(R.string.er_time));
	            bestLabel.setText(activity.getResources().getString(R.string.er_best));
	            levelNameLabel.setText(gameState.info.getTimeLabel());
	            scoreLabel.setText(""+gameState.info.getProgress());

	            starsLabel.setText(""+countStars());

	            titleLabel.setVisible(false);

	        	((Widget)slot1.container).setVisible(true);
	            slot1Label.setText(activity.getResources().getString(R.string.er_start));
	            slot1.listener = playListener;
	            ((Widget)slot2.container).setVisible(true);
	            slot2Label.setText(activity.getResources().getString(R.string.er_exit));
	            slot2.listener = nextListener;
	            ((Widget)slot3.container).setVisible(scoreCalculator.isNextLevelUnlocked(levelInfo.getKey()));
	            slot3Label.setText(activity.getResources().getString(R.string.er_reload));
	            slot3.listener = restartListener;

	            break;
	        case 1:
	        	((Widget)slot1.container).setVisible(true);
	            slot1Label.setText(activity.getResources().getString(android.R.string.no));
	            slot1.listener = closeListener;
	            ((Widget)slot2.container).setVisible(false);
	            ((Widget)slot3.container).setVisible(true);
	            slot3Label.setText(activity.getResources().getString(android.R.string.yes));
	            slot3.listener = nextListener;
	            titleLabel.setVisible(true);
	            titleLabel.setText(activity.getResources().getString(2131034145));
	            hintLabel.setVisible(false);
	            levelNameLabel.setVisible(false);
	            timeLabel.setVisible(false);
	            scoreLabel.setVisible(false);
	            bestLabel.setVisible(false);
	            starsLabel.setVisible(false);

	            break;
	        case 2:
	        	if (endSound!=null) {
	        		endSound.play();
	        	}
	        	((Widget)slot1.container).setVisible(true);
	            slot1Label.setText(activity.getResources().getString(R.string.er_start));
	            slot1.listener = playListener;
	            ((Widget)slot2.container).setVisible(true);
	            slot2Label.setText(activity.getResources().getString(R.string.er_exit));
	            slot2.listener = nextListener;
	            ((Widget)slot3.container).setVisible(scoreCalculator.isNextLevelUnlocked(levelInfo.getKey()));
	            slot3Label.setText(activity.getResources().getString(R.string.er_reload));
	            slot3.listener = restartListener;
	            hintLabel.setVisible(false);
	            levelNameLabel.setVisible(false);
	            timeLabel.setVisible(false);
	            scoreLabel.setVisible(false);
	            bestLabel.setVisible(false);
	            starsLabel.setVisible(false);
	            titleLabel.setVisible(true);
	            titleLabel.setScale(2.4f);
	            titleLabel.setText(activity.getResources().getString(R.string.er_completed));  break;
	        case 3:
	        	((Widget)slot1.container).setVisible(true);
	            slot1Label.setText(activity.getResources().getString(android.R.string.no));
	            slot1.listener = closeListener;
	            ((Widget)slot2.container).setVisible(false);
	            ((Widget)slot3.container).setVisible(true);
	            slot3Label.setText(activity.getResources().getString(android.R.string.yes));
	            slot3.listener = resumeListener;
	            titleLabel.setVisible(true);
	            titleLabel.setText(activity.getResources().getString(R.string.er_quit));
	            hintLabel.setVisible(false);
	            levelNameLabel.setVisible(false);
	            timeLabel.setVisible(false);
	            scoreLabel.setVisible(false);
	            bestLabel.setVisible(false);
	            starsLabel.setVisible(false);

	            break;
	    }

	    // Records the running state before pausing, so hide() resumes only a screen that was
	    // running when the menu opened. A HUD made above belongs to no screen.
	    wasRunning = root.getScreen()!=null && ((BaseScreen)root.getScreen()).isRunning();
	    if (wasRunning) {
	    	((BaseScreen)root.getScreen()).pause();
	    }
	    isShowing = true;
	}

	/**
	 * Does nothing unless shown. It undoes exactly the four touch areas and the child that show()
	 * added.
	 */
	public final synchronized void hide() {
		if (isShowing) {
			ContactEvent root = findRootNode();
			root.unregisterTouchArea((ShapeNode)container);
		    root.unregisterTouchArea((ShapeNode)slot1.container);
		    root.unregisterTouchArea((ShapeNode)slot2.container);
		    root.unregisterTouchArea((ShapeNode)slot3.container);
		    root.detachChild(container);

			if (wasRunning) {
				((BaseScreen)root.getScreen()).resume();
			}
			isShowing = false;
		}
	}

}
