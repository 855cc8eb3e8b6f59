/*
 * Ranking screen. It applies the stored sound setting to the back button and lists each
 * getUserRanking row by its user_name and tl columns in rank_row items. The database is opened in
 * onCreate and closed in onPause.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import unnamed.GameDatabase;

public class Score extends Activity {
	private GameDatabase dbHelper;
	private Cursor cursor;
	private ListView scoreList;
	private SimpleCursorAdapter scoreAdapter;
	
	public void backToMenu(View view) {
		finish();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score);
		
		dbHelper = new GameDatabase(this);
		dbHelper.open();
		
		cursor = this.dbHelper.getParams();
		// Relies on a params row existing; MainMenu.onResume writes one when there is none.
		cursor.moveToFirst();
		boolean soundOn = false;
		int s = cursor.getInt(cursor.getColumnIndex("sound_on_of"));
		soundOn = s > 0 ? true : false;
		
		Button back = (Button) findViewById(R.id.back_score);
		back.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellowo));
		back.setSoundEffectsEnabled(soundOn);
		
		cursor.close();
		// The adapter needs an _id column in this query, as SimpleCursorAdapter requires, and it
		// keeps using the cursor while the list is shown.
		cursor = dbHelper.getUserRanking();
		cursor.moveToFirst();
		scoreList = (ListView) findViewById(R.id.list_of_rank);
		//create the cursor adapter
		scoreAdapter = new SimpleCursorAdapter(this,R.layout.rank_row, cursor,
				new String[] { "user_name", "tl" },
				new int[] { R.id.user_row, R.id.rank_row });

		//set the adapter to the list
		scoreList.setAdapter(scoreAdapter);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		dbHelper.close();
	}
}
