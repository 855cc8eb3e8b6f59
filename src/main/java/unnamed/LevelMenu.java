/*
 * Full-screen, half-transparent overlay that shows one of four dialogs over the level.
 * show(status) scales the board, nut, three buttons and text rows to the screen width. It attaches
 * the overlay to the innermost scene, registers its touch areas, fills the texts, assigns an
 * Action to each button and pauses a running screen. hide() undoes the registration and resumes
 * the screen only if show() paused it. The public sprite, region and label fields must be set
 * before show(), which null-checks only the success and fail sounds.
 */
package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;
import cz.dorsator.merkur.R;

import java.util.Set;

public final class LevelMenu extends TouchNode {

	public final MerkurGameActivity activity;

	/**
	 * True between show() and hide(); keeps hide() from running its steps twice.
	 */
	private boolean isShowing = false;

	/**
	 * Whether show() paused the screen, so hide() knows whether to resume it.
	 */
	private boolean wasRunning = false;

	final TouchArea context;

	final GameScreen levelManager;

	final GameScene gameState;

	/**
	 * Scores the level, stores the result and reports whether the next level is unlocked.
	 */
	private final ElementResolver scoreCalculator;

	final KeyedPosition levelInfo;

	public AnchoredLabel firstValueText;

	public AnchoredLabel secondLabelText;

	public AnchoredLabel secondValueText;

	public AnchoredLabel thirdLabelText;

	public AnchoredLabel thirdValueText;

	public Texture menuTexture;

	public BlackTextLabel font;

	public TransparentLayer fontTexture;

	public TextureRegion boardRegion;

	public Widget boardSprite;

	public TextureRegion nutRegion;

	public Widget nutSprite;

	public TextureRegion buttonRegion;

	public Sound buttonSound;

	public Sound successSound;

	public Sound failSound;

	public SoundButton slot1;

	public SoundButton slot2;

	public SoundButton slot3;

	public AnchoredLabel slot1Label;

	public AnchoredLabel slot2Label;

	public AnchoredLabel slot3Label;

	public AnchoredLabel messageText;

	public AnchoredLabel firstLabelText;

	/**
	 * Button actions that show() assigns to the slots per dialog. They are MenuHideAction,
	 * MenuPlayAction, MenuExitAction, FinishActivityAction and ReloadAction, in that order.
	 */
	private final Action closeListener = new MenuHideAction(this);

	private final Action playListener = new MenuPlayAction(this);

	private final Action nextListener = new MenuExitAction(this);

	private final Action restartListener = new FinishActivityAction(this);

	private final Action resumeListener = new ReloadAction(this);

	public LevelMenu(final TouchArea context, final MerkurGameActivity vActivity, final GameScreen levelManager, final GameScene gameState, final ElementResolver scoreCalculator, final KeyedPosition levelInfo) {
		// Starts the size of the touch area; show() resizes it to the screen each time.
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
		// Reports every touch on the overlay as handled.
		return true;
	}

	/**
	 * Follows child scenes down to the innermost one. show() and hide() both call this, so the
	 * scene chain must not change while the menu is up.
	 */
	private ContactEvent findRootNode() {
		ContactEvent current = context.getScene();
		while (current.getChildScene()!=null) {
			current = current.getChildScene();
		}
		return current;
	}

	/**
	 * Counts attached parts that are draggable and passes that count to computeScore with the
	 * level key, progress and tenths. store() then receives the total attached count instead, so
	 * every call also writes a score record.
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
		// Reshowing hides first, so the overlay and its touch areas are never added twice.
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
	    // Centers the board. On a screen 1280 wide the scale is 2, so a 400-pixel board becomes
	    // 800 wide and starts at (1280-800)/2 = 240.
	    boardSprite.setPosition((context.getScreenWidth()-boardRegion.getWidth()*scale)*0.5f, (context.getScreenHeight()-boardRegion.getHeight()*scale)*0.5f);
	    boardSprite.setWidth(boardRegion.getWidth()*scale);
	    boardSprite.setHeight(boardRegion.getHeight()*scale);
	    // Overlaps the nut image with the board's lower-right corner, 53 by 50 design
	    // pixels in from that corner.
	    nutSprite.setPosition((boardRegion.getWidth()-53)*scale, (boardRegion.getHeight()-50)*scale);
	    nutSprite.setWidth(nutRegion.getWidth()*scale);
	    nutSprite.setHeight(nutRegion.getHeight()*scale);

	    ((Widget)slot1.container).setPosition(0*scale, 256*scale);
	    ((Widget)slot1.container).setWidth(buttonRegion.getWidth()*scale);
	    ((Widget)slot1.container).setHeight(buttonRegion.getHeight()*scale);
	    // Buttons sit 192 design pixels apart at y=256; each label is centered horizontally at 70%
	    // of the button height.
	    slot1Label.setAnchor(buttonRegion.getWidth()*scale*0.5f, buttonRegion.getHeight()*scale*0.7f);
	    ((Widget)slot2.container).setPosition(192*scale, 256*scale);
	    ((Widget)slot2.container).setWidth(buttonRegion.getWidth()*scale);
	    ((Widget)slot2.container).setHeight(buttonRegion.getHeight()*scale);
	    slot2Label.setAnchor(buttonRegion.getWidth()*scale*0.5f, buttonRegion.getHeight()*scale*0.7f);
	    ((Widget)slot3.container).setPosition(384*scale, 256*scale);
	    ((Widget)slot3.container).setWidth(buttonRegion.getWidth()*scale);
	    ((Widget)slot3.container).setHeight(buttonRegion.getHeight()*scale);
	    slot3Label.setAnchor(buttonRegion.getWidth()*scale*0.5f, buttonRegion.getHeight()*scale*0.7f);

	    // The message is centered horizontally and placed at half of the board height less 64
	    // design pixels.
	    messageText.setAnchor(boardRegion.getWidth()*scale*0.5f, (boardRegion.getHeight()-64)*scale*0.5f);
	    messageText.setScale(1);
	    // Three rows at 20%, 34% and 48% of board height; each label anchors 16 design pixels left
	    // of center and each value 16 right.
	    firstLabelText.setAnchor((boardRegion.getWidth()-32)*scale*0.5f, boardRegion.getHeight()*0.2f*scale);
	    firstValueText.setAnchor((boardRegion.getWidth()+32)*scale*0.5f, boardRegion.getHeight()*0.2f*scale);
	    secondLabelText.setAnchor((boardRegion.getWidth()-32)*scale*0.5f, boardRegion.getHeight()*0.34f*scale);
	    secondValueText.setAnchor((boardRegion.getWidth()+32)*scale*0.5f, boardRegion.getHeight()*0.34f*scale);
	    thirdLabelText.setAnchor((boardRegion.getWidth()-32)*scale*0.5f, boardRegion.getHeight()*0.48f*scale);
	    thirdValueText.setAnchor((boardRegion.getWidth()+32)*scale*0.5f, scale*(boardRegion.getHeight()*0.48f));

	    ((ColorRectangle)container).setWidth(context.getScreenWidth());
	    ((ColorRectangle)container).setHeight(context.getScreenHeight());

	    // The overlay and buttons go to the innermost scene; hide() removes exactly these four
	    // touch areas.
	    root.attachChild(container);
	    root.registerTouchArea((ShapeNode)container);
	    root.registerTouchArea((ShapeNode)slot1.container);
	    root.registerTouchArea((ShapeNode)slot2.container);
	    root.registerTouchArea((ShapeNode)slot3.container);

	    // Status 0 shows the result rows, 1 and 3 are yes/no prompts and 2 shows the completed
	    // message. Any other value keeps texts, visibility and listeners from the previous show().
	    switch (status) {
	        case 0:
	        	if (successSound!=null) {
	        		successSound.play();
	        	}
	            firstLabelText.setVisible(true);
	            firstValueText.setVisible(true);
	            secondLabelText.setVisible(true);
	            secondValueText.setVisible(true);
	            thirdLabelText.setVisible(true);
	            thirdValueText.setVisible(true);

	            firstLabelText.setText(activity.getResources().getString(R.string.er_paused));
	            secondLabelText.setText(activity.getResources().getString(R.string.er_time));
	            thirdLabelText.setText(activity.getResources().getString(R.string.er_best));
	            firstValueText.setText(gameState.info.getTimeLabel());
	            secondValueText.setText(""+gameState.info.getProgress());

	            // countStars() also stores the score, so a score is written only for status 0.
	            thirdValueText.setText(""+countStars());

	            messageText.setVisible(false);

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
	            // No closes the menu; Yes runs MenuExitAction, which finishes the activity.
	            slot1Label.setText(activity.getResources().getString(android.R.string.no));
	            slot1.listener = closeListener;
	            ((Widget)slot2.container).setVisible(false);
	            ((Widget)slot3.container).setVisible(true);
	            slot3Label.setText(activity.getResources().getString(android.R.string.yes));
	            slot3.listener = nextListener;
	            messageText.setVisible(true);
	            messageText.setText(activity.getResources().getString(2131034145));
	            firstLabelText.setVisible(false);
	            firstValueText.setVisible(false);
	            secondLabelText.setVisible(false);
	            secondValueText.setVisible(false);
	            thirdLabelText.setVisible(false);
	            thirdValueText.setVisible(false);

	            break;
	        case 2:
	        	if (failSound!=null) {
	        		failSound.play();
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
	            firstLabelText.setVisible(false);
	            firstValueText.setVisible(false);
	            secondLabelText.setVisible(false);
	            secondValueText.setVisible(false);
	            thirdLabelText.setVisible(false);
	            thirdValueText.setVisible(false);
	            messageText.setVisible(true);
	            // Enlarged message; the scale goes back to 1 at the start of every show().
	            messageText.setScale(2.4f);
	            messageText.setText(activity.getResources().getString(R.string.er_completed));  break;
	        case 3:
	        	((Widget)slot1.container).setVisible(true);
	            slot1Label.setText(activity.getResources().getString(android.R.string.no));
	            slot1.listener = closeListener;
	            ((Widget)slot2.container).setVisible(false);
	            ((Widget)slot3.container).setVisible(true);
	            slot3Label.setText(activity.getResources().getString(android.R.string.yes));
	            // Same prompt as status 1, except that Yes runs ReloadAction.
	            slot3.listener = resumeListener;
	            messageText.setVisible(true);
	            messageText.setText(activity.getResources().getString(R.string.er_quit));
	            firstLabelText.setVisible(false);
	            firstValueText.setVisible(false);
	            secondLabelText.setVisible(false);
	            secondValueText.setVisible(false);
	            thirdLabelText.setVisible(false);
	            thirdValueText.setVisible(false);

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

	public final synchronized void hide() {
		// Does nothing when the menu is not showing, so MenuHideAction and show() can call it at
		// any time.
		if (isShowing) {
			ContactEvent root = findRootNode();
			root.unregisterTouchArea((ShapeNode)container);
		    root.unregisterTouchArea((ShapeNode)slot1.container);
		    root.unregisterTouchArea((ShapeNode)slot2.container);
		    root.unregisterTouchArea((ShapeNode)slot3.container);
		    root.detachChild(container);

			// Resumes only a screen that show() paused.
			if (wasRunning) {
				((BaseScreen)root.getScreen()).resume();
			}
			isShowing = false;
		}
	}

}
