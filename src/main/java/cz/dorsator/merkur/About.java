/*
 * Shows a local HTML about page in a WebView, the Czech file when the device language is "cs" and
 * the default file otherwise, with an initial zoom computed from the screen width. The back
 * handler steps back through the WebView's page history before it closes the activity. On each
 * resume the sound flag is read from the first parameters row and applied to the whole view tree.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.content.Context;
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

public class About extends Activity {
	private GameDatabase database;
	/** WebView for about file loading **/
	private WebView webView;
	private boolean soundOn;
	/**
	 * Divisor for the zoom percentage and, on normal-size screens, also the width subtracted from
	 * the screen width before dividing.
	 */
	private int baseWidth = 248;

	public void backToMenu(View view) {
		// Links followed inside the page add history, so the button first goes back through it and
		// finishes only from the first page.
		if (webView.canGoBack())
			webView.goBack();

		else
			finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		Button backButton = (Button)findViewById(R.id.backButton);
		Resources res = this.getResources();
		backButton.setBackgroundDrawable(res.getDrawable(R.drawable.button));

		webView = (WebView) findViewById(R.id.awv);
		// A fully transparent ARGB color lets the layout background show through the page.
		webView.setBackgroundColor(0x00000000);
		// With a WebViewClient set, followed links load inside this WebView instead of an external
		// browser, which gives backToMenu a history to walk.
		webView.setWebViewClient(new WebViewClient());
		webView.clearView();
		webView.getSettings().setBuiltInZoomControls(true);
		if (getResources().getConfiguration().locale.getLanguage().equals("cs")) {
			webView.loadUrl("file:///android_asset/html_sources/about/about_cs.html");
		} else {
			webView.loadUrl("file:///android_asset/html_sources/about/about.html");
		}
		webView.clearCache(true);
		setWidthAdjust();
	}

	@Override
	public void onResume() {
		super.onResume();

		database = new GameDatabase(this);
		database.open();
		Cursor c = database.getParams();
		c.moveToFirst();
		// A stored value above zero means sound is on; the root view group and this flag go to
		// LongSetIterator.setSoundEffects.
		soundOn = (c.getInt(c.getColumnIndex("sound_on_of")) > 0);
		c.close();
		ViewGroup group = (ViewGroup) findViewById(
				android.R.id.content).getRootView();
		LongSetIterator.setSoundEffects(group, soundOn);
		database.close();
	}

	private void setWidthAdjust() {
		WebView element = this.webView;
		Double currScreenWidth = new Double(((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		// Example: a normal screen 480 px wide gives (480 - 248) / 248 = 0.935, so
		// setInitialScale(93); a large screen 800 px wide gives 552 / 248, so 222; small screens
		// subtract nothing, so 240 px gives 96.
		currScreenWidth -= ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || 
				(this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				? 248 : 0;
		currScreenWidth -= ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				? baseWidth : 0;
		int adjustScale = (int) (100.0 * (Double.valueOf(Double.valueOf(currScreenWidth) / Double.valueOf(baseWidth)))); // scale in percent
		element.setInitialScale(adjustScale); // defaultní meritko
	}

}
