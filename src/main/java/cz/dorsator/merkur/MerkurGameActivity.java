/*
 * Game screen for a single level. a() reads the KeyedPosition passed under "levelDefinition" and
 * builds the engine, camera, scenes and part manager. b() loads textures, fonts, sounds and music;
 * c() builds the root scene with wall, border and background layers; d() starts both scenes,
 * creates the level's parts and starts the music. b(), c() and d() use objects that a() assigns,
 * so a() must run first. The first e() call runs GameLoadTask behind a spinner, and the static
 * helpers let outside code set the private loading flags. The sound choice comes from the "config"
 * preferences, and when it is off no sound manager reaches any loader.
 */
package cz.dorsator.merkur;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.io.IOException;

import org.anddev.andengine.ui.activity.BaseGameActivity;

import unnamed.AnchoredLabel;
import unnamed.BlackTextLabel;
import unnamed.ColorRectangle;
import unnamed.ContactEvent;
import unnamed.DefaultElementInfo;
import unnamed.ElementInfo;
import unnamed.ElementResolver;
import unnamed.EngineInstance;
import unnamed.EngineOptions;
import unnamed.EntityInterface;
import unnamed.ErrorLogger;
import unnamed.GameActivityTicker;
import unnamed.BitmapFont;
import unnamed.GameLoadTask;
import unnamed.GameScene;
import unnamed.GameScreen;
import unnamed.HorizontalAlign;
import unnamed.KeyedPosition;
import unnamed.LayerListener;
import unnamed.LevelMenu;
import unnamed.MediaVoice;
import unnamed.DatabaseHelper;
import unnamed.MultiTouchException;
import unnamed.MultiTouchListener;
import unnamed.MultiTouchSupport;
import unnamed.LevelPartFactory;
import unnamed.PartManager;
import unnamed.PinchZoom;
import unnamed.PixelFormat;
import unnamed.ResolutionPolicy;
import unnamed.Screw;
import unnamed.ScreenOptions;
import unnamed.ScreenOrientation;
import unnamed.ScrewConnector;
import unnamed.SoundButton;
import unnamed.MusicLoader;
import unnamed.SoundLoader;
import unnamed.SqliteLevelStore;
import unnamed.Texture;
import unnamed.TextureLoader;
import unnamed.TextureRegion;
import unnamed.TouchEvent;
import unnamed.TouchListener;
import unnamed.TouchTracker;
import unnamed.TransparentLayer;
import unnamed.VerticalAlign;
import unnamed.Widget;

public class MerkurGameActivity extends BaseGameActivity implements TouchListener {
  /**
   * Its getPosition()[0] and [1] are used throughout as the level's width and height in scene
   * units. The border adds 64 to each side of these.
   */
  private KeyedPosition levelDefinition;
  private ElementResolver levelStore;
  private PinchZoom cameraController;
  private ScrewConnector screwConnector;
  /**
   * Set only by markEngineReady. It makes e() defer to the base class and lets f() save the
   * layout.
   */
  private boolean engineReady = false;
  private boolean resourcesLoaded = false;
  /**
   * Keeps e() from starting a second GameLoadTask; clearLoadingTask resets it.
   */
  private boolean loadingTaskRunning = false;
  private LevelPartFactory partManager;
  private GameScreen levelScene;
  private GameScene menuScene;
  private ElementInfo levelInfo;
  private TextureRegion borderRegion;
  private Texture borderTexture;
  private Texture backTexture;
  private TextureRegion backRegion;
  private LevelMenu menuController;
  private MediaVoice music;
  private boolean soundEnabled;

  private ProgressDialog loadingDialog;

  /**
   * Static, so every instance of this activity shares the same tracker.
   */
  private static final TouchTracker touchFilter = new TouchTracker();
  private DisplayMetrics displayMetrics;
  /**
   * Margin in scene units on each side of the level. a() computes it for the camera bounds, and
   * c() uses it to size and place the wall.
   */
  private float offsetX;
  private float offsetY;
  private Texture wallTexture;
  private TextureRegion wallRegion;

  /**
   * Static access to the private flag for code outside this class; it always sets the flag to
   * true.
   */
  public static void markResourcesLoaded(
      MerkurGameActivity merkurGameActivity, boolean b) {
    merkurGameActivity.resourcesLoaded = true;
    
  }

  public static boolean areResourcesLoaded(MerkurGameActivity gameActivity) {
    return gameActivity.resourcesLoaded;
  }

  /**
   * Static access that always clears the flag, which lets e() start a new load again.
   */
  public static void clearLoadingTask(MerkurGameActivity merkurGameActivity,
      boolean b) {
    merkurGameActivity.loadingTaskRunning = false;
    
  }

  public static void markEngineReady(MerkurGameActivity merkurGameActivity,
      boolean b) {
    merkurGameActivity.engineReady = true;
  }

  /**
   * On any failure it still returns a bare engine after queuing dialog 5, so the base class can go
   * on while the user is shown the error.
   */
  @Override
  public final EngineInstance a() {
    // Missing extras queue dialog 5, whose OK button finishes the activity.
    if (this.getIntent().getExtras() == null || this.getIntent().getExtras().get("levelDefinition") == null) {
      showDialog(5);
    }

    try {
      this.levelDefinition = (KeyedPosition) this.getIntent().getExtras().get("levelDefinition");
      this.levelStore = new SqliteLevelStore(new DatabaseHelper(this, null));
      this.levelInfo = this.levelStore.getInfo(levelDefinition.getKey());
      final EngineInstance engine;

      displayMetrics = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      
      SharedPreferences settings = getSharedPreferences("config", MODE_PRIVATE);
      soundEnabled = settings.getBoolean("sound", true);      
      
      // Zoom that fits the level plus its 128-unit border on screen. Example: a 480x800 screen and
      // an 800x1200 level give min(480/928, 800/1328) = min(0.517, 0.602) ≈ 0.517.
      final float widthToHeightPageScale = Math.min(
          (float) displayMetrics.widthPixels
              / (levelDefinition.getPosition()[0] + 128),
          (float) displayMetrics.heightPixels
              / (levelDefinition.getPosition()[1] + 128));
      // 0.0015625 is 1/640, so screenScale is 1 on a 640-pixel-wide screen. It scales the fixed
      // 192 and 400 margins and the menu font with screen width; for example, 480 pixels give
      // 0.75.
      final float screenScale = 0.0015625F * displayMetrics.widthPixels;
      // The first term is a minimum margin; the second grows when the screen is relatively wider
      // than the bordered level. In the example above: 192·0.75/0.517 ≈ 278.5, while the second
      // term is negative, so offsetX ≈ 278.5.
      offsetX = Math.max(
          192.0F * screenScale / widthToHeightPageScale,
          (displayMetrics.widthPixels * (levelDefinition.getPosition()[1] + 128)
              / displayMetrics.heightPixels
              - levelDefinition.getPosition()[0] - 128)
              / (2.0F * widthToHeightPageScale));
      // Same idea vertically. Example: 400·0.75/0.517 ≈ 580.3 against (800·928/480 − 1328)/1.034 ≈
      // 211.5, so offsetY ≈ 580.3.
      offsetY = Math.max(
          screenScale * 400.0F / widthToHeightPageScale,
          (displayMetrics.heightPixels * (levelDefinition.getPosition()[0] + 128)
              / displayMetrics.widthPixels
              - levelDefinition.getPosition()[1] - 128)
              / (2.0F * widthToHeightPageScale));
      // The last four arguments run from −offset to level size + offset. This is exactly the area
      // the wall covers in c().
      cameraController = new PinchZoom(0.0F, 0.0F,
          displayMetrics.widthPixels, displayMetrics.heightPixels,
          levelDefinition.getPosition()[0] / 5,
          levelDefinition.getPosition()[1] / 5,
          5.0F, widthToHeightPageScale,
          - offsetX, - offsetY, levelDefinition.getPosition()[0] + offsetX,
          levelDefinition.getPosition()[1] + offsetY);
      
      final EngineOptions engineOptions = new EngineOptions(true,
          ScreenOrientation.PORTRAIT, new ResolutionPolicy(), cameraController);
      
      engineOptions.needsSound = soundEnabled;
      // getMusic() holds the music file name that b() passes to MusicLoader, so music is requested
      // only when the level has one.
      if (levelInfo.getMusic() != null) {
        engineOptions.needsMusic = soundEnabled;
      }

      engineOptions.renderOptions.enabled = true;

      engine = new EngineInstance(engineOptions);
      try {
        // If the check throws, the engine keeps its default touch handling and only a warning is
        // logged.
        if (MultiTouchSupport.isSupported(this)) {
          engine.setTouchController(new MultiTouchListener());
        }
      } catch (final MultiTouchException e) {
        ErrorLogger.warn("Sorry your Android Version does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)",
            e);
      }
      this.levelScene = new GameScreen(this,
          this.levelDefinition,
          displayMetrics.widthPixels,
          displayMetrics.heightPixels, cameraController);
      this.menuScene = new GameScene(this,
          this.levelDefinition,
          displayMetrics.widthPixels, displayMetrics.heightPixels);
      // ScrewConnector and PartManager both hold references to the scenes, so they act on the same
      // objects that d() later starts.
      this.screwConnector = new ScrewConnector(levelScene, this);
      screwConnector.setPanel(levelScene.partsPanel);
      
      this.partManager = new PartManager(menuScene, levelScene,
          screwConnector, this.levelStore);

      // Starts fitted to the whole bordered level and centered on its middle.
      cameraController.setZoom(widthToHeightPageScale);
      cameraController.setCenter(levelDefinition.getPosition()[0] * 0.5f, levelDefinition.getPosition()[1] * 0.5f);
      
      // Assigned last, so a non-null menuController tells e() that every step above succeeded.
      this.menuController = new LevelMenu(cameraController,
          this,
          levelScene, menuScene, this.levelStore, levelDefinition);

      return engine;
    } catch (final Exception e) {
      // cameraController here is whatever had been built before the failure.
      ErrorLogger.error(e);
      showDialog(5);
      final EngineOptions engineOptions = new EngineOptions(true,
          ScreenOrientation.PORTRAIT, new ResolutionPolicy(), cameraController);
      final EngineInstance engine = new EngineInstance(engineOptions);
      return engine;
    }
  }

  /**
   * Synchronized like hideMenu, so a show and a hide on this activity never run on menuController
   * at the same time.
   */
  public final synchronized void showMenu(int status) {
    this.menuController.show(status);
  }

  @Override
  public final boolean onSceneTouchEvent(final TouchEvent touchEvent) {
    // When the tracker accepts the event, the focused part is deselected and the panel selection
    // cleared. The event still goes to cameraController either way, and its result is returned.
    if (touchFilter.handleTouch(touchEvent)) {
      if (this.levelScene.focus != null) {
        this.levelScene.focus.setSelected(false);
        levelScene.partsPanel.selectItem(null);
      }
      levelScene.focus = null;
    }
    return cameraController.onTouchEvent(touchEvent);
  }

  /**
   * Sound files load from "mfx/" and images from "gfx/". Every load call gets a null sound manager
   * when sound is off, and sound assets are requested only when it is on.
   */
  @Override
  public final void b() {
    this.levelScene.menu.load(i(),
        h().getFontManager(),
        soundEnabled ? h().getSoundManager() : null,
        this, soundEnabled);
    this.levelScene.partsPanel.load(i(),
        h().getFontManager(),
        soundEnabled ? h().getSoundManager() : null,
        this, soundEnabled);
    
    if (soundEnabled) {
      // Asset base paths are static state shared by all loads, so each group of loads sets the
      // path it needs just before loading.
      SoundLoader.setAssetBasePath("mfx/");
      try {
        levelScene.impactSound = SoundLoader.createFromAsset(soundEnabled ? h().getSoundManager() : null, this, "step.ogg");
      } catch (IOException e) {
        ErrorLogger.error(e);
      }
    }
    
    this.menuScene.info.load(i(),
        h().getFontManager(),
        soundEnabled ? h().getSoundManager() : null, this, soundEnabled);
    this.menuScene.menu.load(i(),
        h().getFontManager(),
        soundEnabled ? h().getSoundManager() : null, this, soundEnabled);
    
    if (soundEnabled) {
      SoundLoader.setAssetBasePath("mfx/");
      try {
        menuScene.endSound = SoundLoader.createFromAsset(soundEnabled ? h().getSoundManager() : null, this, "munch.ogg");
      } catch (IOException e) {
        ErrorLogger.error(e);
      }
      try {
        menuScene.impactSound = SoundLoader.createFromAsset(soundEnabled ? h().getSoundManager() : null, this, "step.ogg");
      } catch (IOException e) {
        ErrorLogger.error(e);
      }
    }

    // level menu board, buttons and labels
    final float screenScale = menuController.activity.getResources().getDisplayMetrics().widthPixels * 0.0015625F;
    TextureLoader.setAssetBasePath("gfx/");
    // Packs the menu images into one 512x512 texture. The board region spans y 0–320, so it
    // includes the belt drawn at y 256; the nut and button images sit below it, from y 321.
    menuController.menuTexture = new Texture(512, 512);
    TextureLoader.createFromAsset(menuController.menuTexture, this, "menu_board10x4_green.png", 0, 0);
    TextureLoader.createFromAsset(menuController.menuTexture, this, "highlited/belt_08_red.png", 0, 256);
    menuController.nutRegion = TextureLoader.createFromAsset(menuController.menuTexture, this, "nut_screwed.png", 0, 321);
    menuController.buttonRegion = TextureLoader.createFromAsset(menuController.menuTexture, this, "menu_board2x2_yellow_up.png", 100, 321);
    menuController.boardRegion = new TextureRegion(menuController.menuTexture, 0, 0, 512, 320);
    menuController.fontTexture = new TransparentLayer(256, 256, LayerListener.DEFAULT);
    // Font size follows screen width: 32 at 640 pixels, 24 at 480.
    menuController.font = new BlackTextLabel(menuController.fontTexture, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL),
        32.0F * screenScale, true, Color.BLACK);
    // The texture and font are handed to the managers here, before any sprite below uses them.
    i().loadTextures(menuController.menuTexture, menuController.fontTexture);
    h().getFontManager().loadFont(menuController.font);
    if (soundEnabled) {
      SoundLoader.setAssetBasePath("mfx/");
      try {
        // If any of the three fails, the ones after it stay unset. The slots below then get
        // whatever buttonSound holds, which is null when sound is off.
        menuController.successSound = SoundLoader.createFromAsset(soundEnabled ? h().getSoundManager() : null, this, "Success.ogg");
        menuController.failSound = SoundLoader.createFromAsset(soundEnabled ? h().getSoundManager() : null, this, "Fail.ogg");
        menuController.buttonSound = SoundLoader.createFromAsset(soundEnabled ? h().getSoundManager() : null, this, "button.ogg");
      } catch (IOException e) {
        ErrorLogger.error(e);
      }
    }
    menuController.nutSprite = new Widget(459.0F, 273.0F, menuController.nutRegion);
    menuController.boardSprite = new Widget(0.0F, 0.0F, menuController.boardRegion);
    menuController.boardSprite.attachChild(menuController.nutSprite);
    // Three buttons in a row at x 0, 192 and 384, each carrying its own label at (64, 64) inside
    // it.
    menuController.slot1 = new SoundButton(new Widget(0.0F, 256.0F, menuController.buttonRegion), menuController.buttonSound);
    menuController.slot2 = new SoundButton(new Widget(192.0F, 256.0F, menuController.buttonRegion), menuController.buttonSound);
    menuController.slot3 = new SoundButton(new Widget(384.0F, 256.0F, menuController.buttonRegion), menuController.buttonSound);
    menuController.slot1Label = new AnchoredLabel(64.0F, 64.0F, menuController.font, "", HorizontalAlign.CENTER, VerticalAlign.CENTER, 6);
    menuController.slot2Label = new AnchoredLabel(64.0F, 64.0F, menuController.font, "", HorizontalAlign.CENTER, VerticalAlign.CENTER, 6);
    menuController.slot3Label = new AnchoredLabel(64.0F, 64.0F, menuController.font, "", HorizontalAlign.CENTER, VerticalAlign.CENTER, 6);
    ((Widget) menuController.slot1.container).attachChild(menuController.slot1Label);
    ((Widget) menuController.slot2.container).attachChild(menuController.slot2Label);
    ((Widget) menuController.slot3.container).attachChild(menuController.slot3Label);
    menuController.boardSprite.attachChild(menuController.slot1.container);
    menuController.boardSprite.attachChild(menuController.slot2.container);
    menuController.boardSprite.attachChild(menuController.slot3.container);
    menuController.messageText = new AnchoredLabel(256.0F, 256.0F, menuController.font, "", HorizontalAlign.CENTER, VerticalAlign.CENTER, 40);
    menuController.boardSprite.attachChild(menuController.messageText);
    // Each label/value pair shares an anchor, with the label aligned right and the value aligned
    // left, so the pairs meet at x 64, 128 and 256.
    menuController.firstLabelText = new AnchoredLabel(64.0F, 256.0F, menuController.font, "", HorizontalAlign.RIGHT, VerticalAlign.TOP, 12);
    menuController.firstValueText = new AnchoredLabel(64.0F, 256.0F, menuController.font, "", HorizontalAlign.LEFT, VerticalAlign.TOP, 12);
    menuController.secondLabelText = new AnchoredLabel(128.0F, 256.0F, menuController.font, "", HorizontalAlign.RIGHT, VerticalAlign.TOP, 12);
    menuController.secondValueText = new AnchoredLabel(128.0F, 256.0F, menuController.font, "", HorizontalAlign.LEFT, VerticalAlign.TOP, 12);
    menuController.thirdLabelText = new AnchoredLabel(256.0F, 256.0F, menuController.font, "", HorizontalAlign.RIGHT, VerticalAlign.TOP, 12);
    menuController.thirdValueText = new AnchoredLabel(256.0F, 256.0F, menuController.font, "", HorizontalAlign.LEFT, VerticalAlign.TOP, 12);
    menuController.boardSprite.attachChild(menuController.firstLabelText);
    menuController.boardSprite.attachChild(menuController.firstValueText);
    menuController.boardSprite.attachChild(menuController.secondLabelText);
    menuController.boardSprite.attachChild(menuController.secondValueText);
    menuController.boardSprite.attachChild(menuController.thirdLabelText);
    menuController.boardSprite.attachChild(menuController.thirdValueText);
    ((ColorRectangle) menuController.container).attachChild(menuController.boardSprite);

    this.partManager.loadAssets(levelDefinition.getKey(), this, h()
        .getTextureManager());
    
    
    // Music needs sound on and a non-empty file name; it is set to loop so it plays for the whole
    // level.
    if (soundEnabled && this.levelInfo.getMusic() != null
        && !"".equals(this.levelInfo.getMusic())) {
      MusicLoader.setBasePath("mfx/");
      try {
        music = MusicLoader.load(this.a.getMusicManager(), this,                    
            this.levelInfo.getMusic());
        music.mediaPlayer.setLooping(true);
      } catch (IOException e) {
        ErrorLogger.error(e);
      }
    }

    //let's load level border texture
    borderTexture = new Texture(128, 128, PixelFormat.RGBA_8888, LayerListener.REPEATING);
    TextureLoader.setAssetBasePath("gfx/");
    borderRegion=TextureLoader.createFromAsset(borderTexture, this, "border.png", 0, 0);
    this.i().loadTextures(borderTexture);
    
    TextureLoader.setAssetBasePath("gfx/backgrounds/");
    // The wall texture is a 256x256 image that c() stretches to the level plus both margins.
    wallTexture = new Texture(256, 256, PixelFormat.RGBA_8888, LayerListener.REPEATING);
    wallRegion=TextureLoader.createFromAsset(wallTexture, this, "wallPart.jpg", 0, 0);
    this.i().loadTextures(wallTexture);
    
    ((DefaultElementInfo) this.levelInfo).backgroundFile = "backPart.jpg";
    
    // Without a getBackground() image, backRegion stays null and c() draws a flat colored rectangle
    // instead.
    if (levelInfo.getBackground() != null) {
      backTexture = new Texture(256, 256, PixelFormat.RGBA_8888, LayerListener.REPEATING);
      backRegion=TextureLoader.createFromAsset(backTexture, this, levelInfo.getBackground(), 0, 0);
      this.i().loadTextures(backTexture);
    }
  }

  @Override
  public final ContactEvent c() {
    // Children are attached in drawing order: the wall first, then the border, then the background
    // over the level area.
    final ContactEvent scene = new GameActivityTicker(this);

    // Example: with offsets of about 278.5 and 580.3 on an 800x1200 level, the wall is 1357x2360,
    // placed at (800−1357)/2 ≈ −278.5 and (1200−2360)/2 = −580. It matches the camera bounds set
    // in a().
    wallRegion.setWidth((int)(2 * offsetX + levelDefinition.getPosition()[0]));
    wallRegion.setHeight((int)(2 * offsetY + levelDefinition.getPosition()[1]));
    
    scene.attachChild((EntityInterface) new Widget((levelDefinition.getPosition()[0]-wallRegion.getWidth()) * 0.5f, (levelDefinition.getPosition()[1]-wallRegion.getHeight()) * 0.5f, wallRegion));
    
    borderRegion.setWidth(levelDefinition.getPosition()[0] + 128);
    borderRegion.setHeight(levelDefinition.getPosition()[1] + 128);

    // The border reaches 64 units past each edge, from −64 to size + 64.
    scene.attachChild((EntityInterface) (new Widget(-64.0F, 
        -64.0F,
        levelDefinition.getPosition()[0] + 128, 
        levelDefinition.getPosition()[1] + 128,
        borderRegion)));    
    
    if (backRegion != null) {
      backRegion.setWidth(levelDefinition.getPosition()[0]);
      backRegion.setHeight(levelDefinition.getPosition()[1]);
      scene.attachChild((EntityInterface) (new Widget(0, 0, backRegion)));
    } else {
      final ColorRectangle background = new ColorRectangle(0, 0, levelDefinition.getPosition()[0],
          levelDefinition.getPosition()[1]);
      background
          .setColor(0.36862746f,
              0.42352942f, 0.7019608f);
      scene.attachChild((EntityInterface) background);
    }
    scene.setTouchListener(this);

    this.cameraController.setScene(new ScreenOptions());
    this.cameraController.getScene().setVisible(false);

    return scene;
  }

  @Override
  public final void d() {
    // Both scenes are started before the screw count is set and the parts are created, because the
    // parts are placed into these started scenes.
    levelScene.start(this, h().getScene(), cameraController, menuScene, partManager, screwConnector);
    
    menuScene.start(this, h().getScene(), cameraController, levelScene, h(), partManager.getNutCount(levelDefinition.getKey()));
    
    // A level without a Screw.TYPE property has 0 screws.
    Integer type = (Integer) partManager.getPartCounts(levelDefinition.getKey()).get(
        Screw.TYPE);
    this.screwConnector.setScrewCount(type == null ? 0 : type.intValue());
    this.levelScene.onAttach(this.h().getScene(), this.cameraController);


    this.partManager.createLevelParts(levelDefinition.getKey());
    
    // Music is null when sound is off, the level has no music, or loading it failed.
    if (music != null) {
      music.play();
    }
  }

  @Override
  public final void e() {
    // The first call starts GameLoadTask and shows the loading spinner, dialog 3.
    // loadingTaskRunning keeps a later call from starting a second task; those calls, all
    // calls once engineReady is set, and all calls after a() failed to build the level (it
    // assigns menuController last) go to super.e().
    if (engineReady || loadingTaskRunning || menuController == null) {
      super.e();
    } else {
      final AsyncTask loadingTask = new GameLoadTask(this);

      loadingTaskRunning = true;

      loadingTask.execute();

      // showDialog creates dialog 3 through onCreateDialog on first use and reuses it after that.
      showDialog(3);
    }
  }

  @Override
  public final void f() {
    // The layout is saved only once engineReady is set, so a pause during loading writes nothing.
    // The attached parts and the panel values are stored under the level key.
    super.f();

    if (engineReady) {
      this.partManager.saveLayout(levelDefinition.getKey(),
          this.levelScene.getAttached(), this.levelScene.partsPanel.getValues());
    }
  }

  public final synchronized void hideMenu() {
    this.menuController.hide();
  }

  /**
   * The engine that runs the level: MenuPlayAction plays the level again in its current scene.
   */
  public final EngineInstance getEngine() {
    return h();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
      // The spinner is not cancelable, so it stays until code dismisses it. Ids other than 3 and
      // 5 get no dialog.
      case 3:
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getResources().getString(R.string.level_loader_text));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        dialog = loadingDialog;
        break;
      // A level that a() could not build: OK leaves the game screen.
      case 5:
        dialog = new AlertDialog.Builder(this).setMessage(R.string.level_load_failed)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface d, int which) {
                finish();
              }
            }).create();
        break;
      default:
        dialog = null;
    }
    return dialog;
  }
}
