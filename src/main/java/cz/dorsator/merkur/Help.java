/*
 * Shows the local HTML help page in a WebView, choosing the Czech file for language "cs", and sets
 * an initial zoom from the screen width. One button opens the tutorial activity and another closes
 * this one. Each resume opens the database only long enough to read the sound flag from the first
 * parameters row and apply it to the root view tree.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import unnamed.GameDatabase;
import unnamed.LongSetIterator;

/**
 * Activity which is showing tutorial and rules of game
 * 
 */
public class Help extends Activity {
	private GameDatabase database;
	/** WebView for help file loading **/
	private WebView webView;
	private boolean soundOn;

	/**
	 * Return to main menu
	 * 
	 * @param v
	 */
	public void backToMenu(View v) {
		// Unlike the about screen, this closes at once without walking back through the WebView
		// history.
		finish();
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		Button backButton = (Button)findViewById(R.id.backButton);
		Resources res = this.getResources();
		backButton.setBackgroundDrawable(res.getDrawable(R.drawable.button));

		webView = (WebView) findViewById(R.id.hwv);
		webView.setBackgroundColor(0x00000000);
		// Keeps followed links inside this WebView rather than handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.clearView();
		webView.getSettings().setBuiltInZoomControls(true);
		// Any exception thrown while picking or loading the page is swallowed, so onCreate still
		// clears the cache and sets the zoom.
		try {
			if (getResources().getConfiguration().locale.getLanguage().equals(
					"cs")) {
				webView.loadUrl("file:///android_asset/html_sources/help/help_cs.html");
			} else {
				webView.loadUrl("file:///android_asset/html_sources/help/help.html");
			}
		} catch (Exception e) {
		}
		webView.clearCache(true);
		setWidthAdjust();
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		database.close();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		// A new GameDatabase is created on every resume and replaces the one from the previous
		// resume.
		database = new GameDatabase(this);
		database.open();
		Cursor c = database.getParams();
		c.moveToFirst();
		// Values above zero mean sound is on.
		soundOn = (c.getInt(c.getColumnIndex("sound_on_of")) > 0);
		c.close();
		ViewGroup group = (ViewGroup) findViewById(
				android.R.id.content).getRootView();
		LongSetIterator.setSoundEffects(group, soundOn);
		database.close();
	}

	/**
	 * Start tutorial
	 * 
	 * @param v
	 */
	public void startTutorial(View v) {
		// Started without a request code, so no result comes back to this activity.
		startActivity(new Intent(this, TutorialActivity.class));
	}

	private void setWidthAdjust() {
		// Here the divisor is 247 and the subtracted widths are fixed at 256 and 128, unlike the
		// about screen.
		int baseWidth = 247;
		WebView element = this.webView;
		Double currScreenWidth = new Double(((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		currScreenWidth -= ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || 
				(this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				? 256 : 0;
		// Example: a normal screen 480 px wide gives (480 - 128) / 247 = 1.425, so an initial
		// scale of 142 percent; a large screen 800 px wide gives 544 / 247, so 220; small screens
		// subtract nothing.
		currScreenWidth -= ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				? 128 : 0;
		int adjustScale = (int) (100.0 * (Double.valueOf(Double.valueOf(currScreenWidth) / Double.valueOf(baseWidth)))); // scale in percent
		element.setInitialScale(adjustScale); // defaultní meritko
	}

}
