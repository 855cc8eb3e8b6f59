/*
 * Background work for the splash screen. While it is still the screen's loader thread, it opens
 * the database and seeds it when there are no sections. It adds a user named Default when there
 * are no users, then waits two seconds and starts the main menu. Each pass ends by clearing the
 * loader thread, and the splash activity finishes once the loop exits.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;

import cz.dorsator.merkur.MainMenu;
import cz.dorsator.merkur.SplashScreen;

public final class SplashWaitThread extends Thread
{
    private SplashScreen splash;

    public SplashWaitThread(final SplashScreen splash)
    {
        super();
        this.splash = splash;
    }

    @Override
    public final void run() {
        final Thread myId = Thread.currentThread();
        // The check runs once per pass and compares the screen's loader thread with this thread.
        while (SplashScreen.getLoaderThread(this.splash) == myId) {
            try {
                synchronized (this) {
                	splash.dbHelper.open();
                	final Cursor sections = splash.dbHelper.getSections();
                	if (sections.getCount() <= 0) {
                	    splash.dbHelper.seedDatabase(this.splash);
                	}
                	sections.close();
                	final Cursor users = splash.dbHelper.getAllUsers();
                	if (users.getCount() <= 0) {
                	    splash.dbHelper.addUser("Default");
                	}
                	users.close();
                    // Wait for 2 seconds
                    this.wait(2000);
                }
            }
            catch (final InterruptedException ie) {
            }
            // An interrupt only cuts the two-second wait short; the main menu is started either
            // way.
            final Intent intent = new Intent();
            intent.setClass(this.splash, MainMenu.class);
            this.splash.startActivity(intent);
            this.splash.clearLoaderThread();
        }
        this.splash.finish();
    }
}
