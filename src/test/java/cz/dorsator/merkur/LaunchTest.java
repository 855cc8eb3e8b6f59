package cz.dorsator.merkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher as Android does: the splash seeds the database, opens the main menu after its
 * wait and finishes. Run alone, this is the app's start command (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashSeedsAndOpensMainMenu() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		SplashScreen.getLoaderThread(splash).join(20000);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		TextView user = menu.findViewById(R.id.current_user_name);
		assertEquals(menu.getString(R.string.user_name) + " Default", user.getText().toString());
		System.out.println("Main menu shows: " + user.getText());
	}
}
