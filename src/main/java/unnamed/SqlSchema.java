/*
 * Holds the schema as string constants that DatabaseHelper runs and drops. Base tables hold the
 * shipped levels; user_ tables mirror them per player, with user_level_id in place of level_id.
 */
package unnamed;

/**
 * The database schema: the CREATE statements that DatabaseHelper.onCreate runs in order, and the
 * tables that its onUpgrade drops. Every table's _id is AUTOINCREMENT, so the id of a deleted row
 * is never given out again and rows left naming it match nothing. No foreign keys are declared,
 * so deleting a user or rewriting a saved layout never fails on rows that refer to it.
 */
public final class SqlSchema {

	/**
	 * Same fourteen tables as createStatements, in the same order, so the two arrays must be kept
	 * in step when a table is added or removed.
	 */
	public static final String[] tableNames = { "user", "params", "part_types", "sections_base",
			"level_base", "components_base", "screw_base", "screwed_parts_base",
			"menu_components_base", "user_levels", "user_level_components", "user_screw",
			"user_screwed_parts", "user_menu_components" };

	/**
	 * The trailing comma and space let the first real column follow directly, so each statement
	 * reads "CREATE TABLE name (" + ID + columns + ")".
	 */
	private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

	/**
	 * user_levels stores four groups of the same four columns (score, time, used components,
	 * collected nuts), one group per prefix. components_base and user_level_components share their
	 * columns apart from the level link, as do screw_base and user_screw, and menu_components_base
	 * and user_menu_components. screwed_parts tables link a screw row to a part row by plain
	 * integers.
	 */
	public static final String[] createStatements = {
			"CREATE TABLE user (" + ID + "user_name TEXT, selectedUser INTEGER DEFAULT 0)",
			"CREATE TABLE params (" + ID + "sound_on_of INTEGER)",
			"CREATE TABLE part_types (" + ID + "part_name TEXT, user_static INTEGER, game_static INTEGER)",
			"CREATE TABLE sections_base (" + ID + "section_name TEXT, section_image_repo_name TEXT)",
			"CREATE TABLE level_base (" + ID + "levelName TEXT, sectionID INTEGER, width INTEGER, "
					+ "height INTEGER, nutCount INTEGER, music TEXT, background TEXT, "
					+ "unlockLimit INTEGER, parTime INTEGER, parCount INTEGER)",
			"CREATE TABLE components_base (" + ID + "level_id INTEGER, part_name TEXT, "
					+ "part_type_id INTEGER, pos_x REAL, pos_y REAL, rotation REAL, editable INTEGER)",
			"CREATE TABLE screw_base (" + ID + "part_id INTEGER, tight INTEGER)",
			"CREATE TABLE screwed_parts_base (" + ID + "screw_id INTEGER, screwed_part_id INTEGER, "
					+ "used_hole_id TEXT)",
			"CREATE TABLE menu_components_base (" + ID + "level_id INTEGER, part_type_id INTEGER, "
					+ "partCount INTEGER)",
			"CREATE TABLE user_levels (" + ID + "userID INTEGER, levelID INTEGER, "
					+ "ts_score INTEGER, ts_time INTEGER, ts_used_components INTEGER, ts_collected_nuts INTEGER, "
					+ "tt_score INTEGER, tt_time INTEGER, tt_used_components INTEGER, tt_collected_nuts INTEGER, "
					+ "tc_score INTEGER, tc_time INTEGER, tc_used_components INTEGER, tc_collected_nuts INTEGER, "
					+ "tn_score INTEGER, tn_time INTEGER, tn_used_components INTEGER, tn_collected_nuts INTEGER)",
			"CREATE TABLE user_level_components (" + ID + "user_level_id INTEGER, part_name TEXT, "
					+ "part_type_id INTEGER, pos_x REAL, pos_y REAL, rotation REAL, editable INTEGER)",
			"CREATE TABLE user_screw (" + ID + "user_part_id INTEGER, tight INTEGER)",
			"CREATE TABLE user_screwed_parts (" + ID + "screw_id INTEGER, screwed_part_id INTEGER, "
					+ "used_hole_id TEXT)",
			"CREATE TABLE user_menu_components (" + ID + "user_level_id INTEGER, part_type_id INTEGER, "
					+ "partCount INTEGER)" };
}
