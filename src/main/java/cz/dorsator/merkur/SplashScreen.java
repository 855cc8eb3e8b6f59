/*
 * Splash screen that shows its layout and starts a SplashWaitThread, passing it this activity.
 * getLoaderThread and clearLoaderThread give code outside this class access to that thread
 * reference, to read it or clear it.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.os.Bundle;

import unnamed.GameDatabase;
import unnamed.SplashWaitThread;

public class SplashScreen extends Activity {
  public GameDatabase dbHelper;
  
  private Thread loaderThread;
  
  public static Thread getLoaderThread(SplashScreen splashScreen) {
    return splashScreen.loaderThread;
  }

  public final void clearLoaderThread() {
    this.loaderThread = null;
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_screen);
    
    dbHelper = new GameDatabase(this);

    loaderThread = new SplashWaitThread(this);
    loaderThread.start();
  }

  @Override
  protected void onPause() {
    super.onPause();
    dbHelper.close();
  }
}
