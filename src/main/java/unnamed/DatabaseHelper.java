package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper
{
	private static int databaseVersion = 1;
	private static String databaseName = "Merkur.db3";
	
	
	
	public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, null, databaseVersion);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Runs the schema statements in array order when the database file is first created.
		String[] sqlCommands = SqlSchema.createStatements;
		
		for (String command : sqlCommands) {
			db.execSQL(command);
		}
	}
	
	@Override
	public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
		// Foreign keys are enabled per connection, so this runs on every open; a read-only handle
		// is left as it is.
		if (!db.isReadOnly()) {
	        // Enable foreign key constraints
	        db.execSQL("PRAGMA foreign_keys=ON;");
	    }
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every table named in the schema and creates them anew, so stored data does not
		// survive a version change; the splash seeds the empty tables.
		for (String x : SqlSchema.tableNames) {
			
			db.execSQL("DROP TABLE IF EXISTS " + x);
		}
		onCreate(db);
	}
}
