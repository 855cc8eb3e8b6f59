/*
 * Builds the section list for the selected user each time the activity resumes. For every section
 * row it inflates an item, sets its image from the drawable named in the database, shows a
 * localized name, and compares the first level's unlock limit with the user's nut total in that
 * section. Sections with nothing left to collect lose the lock views and get a
 * SectionClickListener; the others keep the lock and show how many nuts are still missing. After
 * the list is built, the stored sound flag is applied to the whole view tree.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.GameDatabase;
import unnamed.LongSetIterator;
import unnamed.SectionClickListener;

/**
 * Activity which contains list of sections
 * 
 */
public class ListOfSections extends Activity {
	private GameDatabase database;
	/** View for list of sections **/
	private LinearLayout sectionContainer;
	/** Bundle of section state **/
	private Bundle sectionState = new Bundle();
	private boolean soundOn;
	private Drawable lockedDrawable;

	/**
	 * Gives other classes access to this activity's sectionState bundle.
	 */
	public static Bundle getSectionState(
			ListOfSections listOfSections) {
		return listOfSections.sectionState;
	}

	/**
	 * Return to main menu
	 * 
	 * @param v
	 *            view
	 */
	public void backToMenu(View v) {
		finish();
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_of_sections);
		Button backButton = (Button)findViewById(R.id.backButton);
		backButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button));
		// Only created here; onResume opens it and onPause closes it.
		database = new GameDatabase(this);
		sectionContainer = (LinearLayout) findViewById(R.id.sectionScrollContainer);
		lockedDrawable = getResources().getDrawable(R.drawable.greyed);
		lockedDrawable.setAlpha(200);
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
		database.open();
		Cursor user = database.getSelectedUser();
		user.moveToFirst();
		// The first row of the selected-user cursor must exist; its _id is used for every
		// section's nut total.
		int userId = user.getInt(user.getColumnIndex("_id"));
		user.close();

		Cursor sectionCursor = database.getSections();
		// Items from the previous resume are removed so the list is not duplicated.
		sectionContainer.removeAllViews();
		if (sectionCursor.moveToFirst()) {
			int cell = 0;
			do {
				getLayoutInflater().inflate(R.layout.list_of_sections_item,sectionContainer);
				// Inflating with a root appends the item to sectionContainer, so the running cell
				// index picks out the item just added.
				View view = sectionContainer.getChildAt(cell++);
				View section = view.findViewById(R.id.softLockSectionImage);
				
				/* Section image */
				String imageName = sectionCursor.getString(sectionCursor
						.getColumnIndex("section_image_repo_name"));
				// Code for separating name and extension of section image
				String[] split = imageName.split("\\.");
				// The dot is escaped because split takes a regex; a name such as forest.png yields
				// forest, which is looked up as a drawable in this package.
				section.setBackgroundResource(this.getResources().getIdentifier(
					split[0], "drawable", this.getPackageName()));
				
				TextView seName = (TextView) view
						.findViewById(R.id.sectionName);
				if (this.getResources().getConfiguration().locale.getLanguage()
						.equals("cs")) {
					/* Section name for czech version */
					String checkSectionId = "nameSection"
							+ sectionCursor.getString(sectionCursor
									.getColumnIndex("_id"));
					// Czech names come from string resources named nameSection plus the section
					// _id, for example nameSection3; getString fails if no such resource exists.
					seName
							.setText(getString(this.getResources()
									.getIdentifier(checkSectionId, "string",
											"cz.dorsator.merkur")));
				} else {
					/* Section name for english version */
					seName.setText(sectionCursor.getString(sectionCursor
							.getColumnIndex("section_name")));
				}
				TextView seLock = (TextView) view
						.findViewById(R.id.sectionLock);
				int sectionId = sectionCursor.getInt(sectionCursor
						.getColumnIndex("_id"));
				Cursor levelCursor = database.getLevelsInSection(sectionId);
				levelCursor.moveToFirst();
				levelCursor.getCount();
				int nutTotal = database.getSectionNutTotal(userId,
						sectionId);
				// The section's threshold is the unlockLimit of its first level, so each section
				// needs at least one level row.
				int unlock = levelCursor.getInt(levelCursor
						.getColumnIndex("unlockLimit"));
				levelCursor.close();
				
				// Example: unlock 30 with nutTotal 22 shows 8 and keeps the section locked; a
				// nutTotal of 30 or more gives 0 or less and unlocks it.
				int nuts = unlock - nutTotal;
				seLock.setText("" + nuts);
				TextView lock = (TextView) view
						.findViewById(R.id.lockImage);
				if (nuts <= 0) {
					lock.setVisibility(View.GONE);
					seLock.setVisibility(View.GONE);
					// Only unlocked sections get a click listener; locked items ignore taps.
					view.setOnClickListener(new SectionClickListener(this, userId, sectionId));
				}
			} while (sectionCursor.moveToNext());
		} // end of iterator through sections list
		sectionCursor.close();
		// Sound is applied after the items are inflated, so the new section views are part of the
		// root group passed on.
		Cursor p = database.getParams();
		p.moveToFirst();
		soundOn = (p.getInt(p.getColumnIndex("sound_on_of")) > 0);
		p.close();
		ViewGroup group = (ViewGroup) findViewById(
				android.R.id.content).getRootView();
		LongSetIterator.setSoundEffects(group, soundOn);
	}
}
