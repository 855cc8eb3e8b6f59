/*
 * Implements ElementResolver over SQLite. Private query helpers turn a LevelKey, and where needed
 * the selected user, into row ids, and every public method starts from them. Reads combine
 * level_base with either the base component tables or the user's saved copies. store keeps the
 * user's best results, and saveLayout writes the saved copies that getInfo prefers. Both writers
 * make their changes inside transactions, log failures that occur there through ErrorLogger
 * instead of throwing them, and close the database when done.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes level layouts, user progress and unlock state in SQLite. Level ids are always
 * found through the section name (the key's second string) first, then the level name (its first)
 * within that section, and a missing section or level throws IllegalArgumentException.
 */
public final class SqliteLevelStore implements ElementResolver {

	/**
	 * Supplies the databases. store and saveLayout close the one they get, while the reading
	 * methods leave theirs open.
	 */
	private final DatabaseHelper dbHelper;

	
	
	public SqliteLevelStore(final DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Returns the _id of the first user row whose selectedUser column is true in SQL terms
	 * (non-zero). It throws IllegalStateException when no user is selected. Every caller runs it
	 * before its other queries, so that case aborts the caller early.
	 */
	private static int queryUserId(final SQLiteDatabase db) {
		try (Cursor cursor = db.query("user", new String[] { "_id" }, "selectedUser", null, null, null, null)) {
			if (!cursor.moveToFirst()) {
				throw new IllegalStateException("No user selected!");
			}
			return cursor.getInt(0);
		}
	}

	/**
	 * Looks the name up as a bound argument and returns the first matching _id. An unknown section
	 * throws IllegalArgumentException.
	 */
	private static int querySectionId(final String sectionName, final SQLiteDatabase db) {
		try (Cursor cursor = db.query("sections_base", new String[] { "_id" }, "section_name = ?",
				new String[] { String.valueOf(sectionName) }, null, null, null)) {
			if (!cursor.moveToFirst()) {
				throw new IllegalArgumentException("Unknown section " + sectionName);
			}
			return cursor.getInt(0);
		}
	}

	/**
	 * Matches level names only within the given section, so a lookup never returns a level of
	 * another section. Returns the first match or throws IllegalArgumentException.
	 */
	private static int queryLevelId(final String levelName, final SQLiteDatabase db, final int sectionId) {
		try (Cursor cursor = db.query("level_base", new String[] { "_id" }, "levelName = ? AND sectionID =" + sectionId,
				new String[] { String.valueOf(levelName) }, null, null, null)) {
			if (!cursor.moveToFirst()) {
				throw new IllegalArgumentException("Unknown level " + levelName);
			}
			return cursor.getInt(0);
		}
	}

	/**
	 * Finds a component of one saved layout by its part name and returns its _id, or null when
	 * none matches. saveLayout uses names as the handle that links screws to the parts they
	 * fasten.
	 */
	private static Integer queryUserLevelComponentId(final SQLiteDatabase db, final int userLevelId, final String partName) {
		try (Cursor cursor = db.query("user_level_components", new String[]{"_id"},  "user_level_id = " + userLevelId + " AND part_name = ?", new String[]{String.valueOf(partName)}, null, null, null)) {
			return cursor.moveToFirst() ? cursor.getInt(0) : null;
		}
	}

	/**
	 * The PartType name must match exactly, isUserStatic must match user_static and isGameStatic must
	 * match game_static. This is the same column order the loaders pass to the PartType
	 * constructor. Returns null when no row matches.
	 */
	private static Integer queryPartTypeId(final SQLiteDatabase db, final PartType shape) {
		try (Cursor cursor = db.query("part_types", new String[]{"_id"}, "part_name = ? AND user_static = " + (shape.isUserStatic() ? 1 : 0) + " AND game_static = " + (shape.isGameStatic() ? 1 : 0), new String[]{String.valueOf(shape.getName())}, null, null, null)) {
			return cursor.moveToFirst() ? cursor.getInt(0) : null;
		}
	}

	/**
	 * Builds the level's default components from components_base in _id order. Rows whose part
	 * type id has no part_types row are dropped. A screw is also dropped unless it has a
	 * screw_base row and at least one screwed_parts_base row. Because ComponentState equality is
	 * by name, a later row that reuses an earlier name is not added to the LinkedHashSet.
	 */
	private Set loadComponents(final SQLiteDatabase db, final int levelId) {
		final Set cache = new LinkedHashSet();
		final Cursor componentCur = db.query("components_base", null, "level_id = " + levelId, null, null, null, "_id");
		if (componentCur.moveToFirst()) {
			do {
				// try closes the row's cursors on every path, continue included.
				try (Cursor pshapeCur = db.query("part_types", null, "_id = " + componentCur.getInt(componentCur.getColumnIndex("part_type_id")), null, null, null, null)) {
					if (pshapeCur.moveToFirst()) {
						final PartType pshape = new PartType(pshapeCur.getString(pshapeCur.getColumnIndex("part_name")), pshapeCur.getShort(pshapeCur.getColumnIndex("user_static")) != 0, pshapeCur.getShort(pshapeCur.getColumnIndex("game_static")) != 0);
						
						final ComponentState nent;
						// Only screws get the ScrewComponent subtype; every other type becomes a
						// plain ComponentState.
						if(Screw.TYPE.equals(pshape)) {
							final ScrewComponent newSpec = new ScrewComponent();
							try (Cursor screwCur = db.query("screw_base", new String[]{"tight"}, "part_id = " + componentCur.getInt(componentCur.getColumnIndex("_id"))  , null, null, null, null)) {
								// screws without a stored state or without screwed parts are skipped
								if(!screwCur.moveToFirst()) {
									continue;
								}
								// A stored 0 means LOOSE and any other value means TIGHT.
								newSpec.setTightness(screwCur.getShort(0) == 0 ? Tightness.LOOSE : Tightness.TIGHT);
							}
							final Set screwedParts = new HashSet();
							try (Cursor screwedCur = db.query("screwed_parts_base", null, "screw_id = " + componentCur.getInt(componentCur.getColumnIndex("_id")), null, null, null, null)) {
								if (!screwedCur.moveToFirst()) {
									continue;
								}
								do {
									final ScrewedPartEntry sp = new ScrewedPartEntry();
									// screwed_part_id is a components_base _id, which is resolved
									// to the part name. A dangling id leaves the name null, but
									// the entry is still added.
									int screwedPartId = screwedCur.getInt(screwedCur.getColumnIndex("screwed_part_id"));
									try (Cursor partName = db.query("components_base", new String []{"part_name"}, "_id = " + screwedPartId, null, null, null, null)) {
										sp.setPartName(partName.moveToFirst() ? partName.getString(0) : null);
									}
									sp.setUsedHoleId(screwedCur.getString(screwedCur.getColumnIndex("used_hole_id")));
									screwedParts.add(sp);
								} while (screwedCur.moveToNext());
							}
							newSpec.setScrewedParts(screwedParts);
							nent = newSpec;
						}
						else {
							nent = new ComponentState();
						}
						// The shared columns are filled after the branch, so both kinds of
						// component get them the same way.
						populateComponent(componentCur, pshape, nent);
						
						cache.add(nent);
					}
				}
			} while (componentCur.moveToNext());
		}
		componentCur.close();
		return cache;
	}

	/**
	 * Copies the columns shared by components_base and user_level_components rows into nent,
	 * turning the stored rotation into radians. For example, 90 becomes 2π·90/360 ≈ 1.5708.
	 * saveLayout applies the inverse.
	 */
	private static void populateComponent(final Cursor componentCur, final PartType pshape, final ComponentState nent) {
		// rotation is stored in degrees
		nent.setRotation((float) (2.0d * Math.PI * componentCur.getFloat(componentCur.getColumnIndex("rotation")) / 360.0d));
		nent.setEditable(componentCur.getShort(componentCur.getColumnIndex("editable")) != 0);
		nent.setName(componentCur.getString(componentCur.getColumnIndex("part_name")));
		nent.setType(pshape);
		nent.setPosX(componentCur.getFloat(componentCur.getColumnIndex("pos_x")));
		nent.setPosY(componentCur.getFloat(componentCur.getColumnIndex("pos_y")));
	}

	/**
	 * Fills the level's size, id, nut count, music and background from one level_base row. The id
	 * comes from the levelName column, and the name comes from the key's second string.
	 */
	private static void populateLevel(final LevelKey id, final Cursor levelCursor, final DefaultElementInfo item) {
		item.height = levelCursor.getInt(levelCursor.getColumnIndex("height"));
		item.width = levelCursor.getInt(levelCursor.getColumnIndex("width"));
		item.id = levelCursor.getString(levelCursor.getColumnIndex("levelName"));
		item.nutCount = levelCursor.getInt(levelCursor.getColumnIndex("nutCount"));
		item.name = id.getSecond();
		levelCursor.getInt(levelCursor.getColumnIndex("nutCount"));
		item.music = levelCursor.getString(levelCursor.getColumnIndex("music"));
		item.backgroundFile = levelCursor.getString(levelCursor.getColumnIndex("background"));
	}

	/**
	 * Maps each part type to its available count from menu_components_base. Rows with an unknown
	 * part type id are skipped, and a later row whose PartType equals an existing key replaces
	 * that key's count.
	 */
	private static Map loadMenuComponents(final SQLiteDatabase db, final int levelId) {
		final Map cache = new HashMap();

		final Cursor menuComponentCursor = db.query("menu_components_base", null, "level_id = " + levelId, null, null, null, null);
		if (menuComponentCursor.moveToFirst()) {
			do {
				final Cursor pshapeCursor = db.query("part_types", null, "_id = " + menuComponentCursor.getInt(menuComponentCursor.getColumnIndex("part_type_id")), null, null, null, null);
				if (pshapeCursor.moveToFirst()) {
					PartType pshape = new PartType(pshapeCursor.getString(pshapeCursor.getColumnIndex("part_name")), pshapeCursor.getShort(pshapeCursor.getColumnIndex("user_static")) != 0, pshapeCursor.getShort(pshapeCursor.getColumnIndex("game_static")) != 0);
					cache.put(pshape, menuComponentCursor.getInt(menuComponentCursor.getColumnIndex("partCount")));
				}
				pshapeCursor.close();
			} while (menuComponentCursor.moveToNext());
		}
		menuComponentCursor.close();
		return cache;
	}

	/**
	 * Scores a finished run without needing a selected user: prize * 409 + (parTime / 100 - time)
	 * * 3 + (parCount - ncomps) * 67, floored at 1.
	 */
	@Override
	public final int computeScore(final LevelKey id, final int prize, final int time, final int ncomps) {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		final int sectionId = querySectionId(id.getSecond(), db);
		final int levelId = queryLevelId(id.getFirst(), db, sectionId);
		final Cursor levelCursor = db.query("level_base", null, "_id = " + levelId, null, null, null, null);
		levelCursor.moveToFirst();
		final int parCCount = levelCursor.getInt(levelCursor.getColumnIndex("parCount"));
		
		// Example: prize 2, parTime 6000, time 50, parCount 5 and ncomps 3 give 818 + (60 - 50) *
		// 3 + 2 * 67 = 982. parTime / 100 is integer division, so a parTime of 6050 also yields
		// 60.
		final int storyValue = prize * 409 + (levelCursor.getInt(levelCursor.getColumnIndex("parTime")) / 100 - time) * 3 + (parCCount - ncomps) * 67;
		levelCursor.close();
		// A zero or negative total still returns 1. For example, prize 0, parTime 1000, time 100
		// and two components over par give -270 - 134 = -404, which returns 1.
		return Math.max(1, storyValue);
	}

	@Override
	public final ElementInfo getInfo(final LevelKey id) {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		final DefaultElementInfo item;
		final int userId = queryUserId(db);
		final int sectionId = querySectionId(id.getSecond(), db);
		final int levelId = queryLevelId(id.getFirst(), db, sectionId);
		final Cursor levelCursor = db.query("level_base", null, "_id = " + levelId, null, null, null, null);
		if (!levelCursor.moveToFirst()) {
			item = null;
		}
		else {
			item = new DefaultElementInfo();
			populateLevel(id, levelCursor, item);
			Set partSpecs = null;
			Map properties = null;
			final Cursor userLevelCursor = db.query("user_levels", new String[]{"_id"}, "levelID = " + levelId + " AND userID = " + userId, null, null, null, null);
			if (userLevelCursor.moveToFirst()) {
				final int userLevelId = userLevelCursor.getInt(0);
				final Cursor componentCur = db.query("user_level_components", null, "user_level_id = " + userLevelId, null, null, null, "_id");
				if (componentCur.moveToFirst()) {
					do {
						// The set is created on the first saved row, before that row's type
						// lookup. A saved layout whose rows are all skipped therefore yields an
						// empty set, with no fallback to the base components.
						if( partSpecs == null ) {
							partSpecs = new LinkedHashSet();
						}
						// try closes the row's cursors on every path, continue included.
						try (Cursor pshapeCur = db.query("part_types", null, "_id = " + componentCur.getInt(componentCur.getColumnIndex("part_type_id")), null, null, null, null)) {
							if (pshapeCur.moveToFirst()) {
								final PartType pshape = new PartType(pshapeCur.getString(pshapeCur.getColumnIndex("part_name")), pshapeCur.getShort(pshapeCur.getColumnIndex("user_static")) != 0, pshapeCur.getShort(pshapeCur.getColumnIndex("game_static")) != 0);
							
								final ComponentState nent;
								if(Screw.TYPE.equals(pshape)) {
									final ScrewComponent newSpec = new ScrewComponent();
									// Screw data is keyed by this row's _id, the same ids
									// saveLayout writes into user_screw and user_screwed_parts.
									// Screws lacking either row are skipped, as in loadComponents.
									try (Cursor screwCur = db.query("user_screw", new String[]{"tight"}, "user_part_id = " + componentCur.getInt(componentCur.getColumnIndex("_id")), null, null, null, null)) {
										if(!screwCur.moveToFirst()) {
											continue;
										}
										newSpec.setTightness(screwCur.getShort(0) == 0 ? Tightness.LOOSE : Tightness.TIGHT);
									}
									final Set screwedParts = new HashSet();
									try (Cursor screwedCur = db.query("user_screwed_parts", null, "screw_id = " + componentCur.getInt(componentCur.getColumnIndex("_id")), null, null, null, null)) {
										if (!screwedCur.moveToFirst()) {
											continue;
										}
										do {
											final ScrewedPartEntry sp = new ScrewedPartEntry();
											int screwedPartId = screwedCur.getInt(screwedCur.getColumnIndex("screwed_part_id"));
											// Here screwed_part_id refers to
											// user_level_components, not components_base.
											try (Cursor partName = db.query("user_level_components", new String []{"part_name"}, "_id = " + screwedPartId, null, null, null, null)) {
												sp.setPartName(partName.moveToFirst() ? partName.getString(0) : null);
											}
											sp.setUsedHoleId(screwedCur.getString(screwedCur.getColumnIndex("used_hole_id")));
											screwedParts.add(sp);
										} while (screwedCur.moveToNext());
									}
									newSpec.setScrewedParts(screwedParts);
									nent = newSpec;
								}
								else {
									nent = new ComponentState();
								}
								populateComponent(componentCur, pshape, nent);
							
								partSpecs.add(nent);
							}
						}
					} while (componentCur.moveToNext());
				}
				componentCur.close();
				
				final Cursor propCur = db.query("user_menu_components", null, "user_level_id = " + userLevelId, null, null, null, null);
				if (propCur.moveToFirst()) {
					do {
						// Created on the first row for the same reason as partSpecs. Any saved
						// row, even one with an unknown type, stops the fallback to
						// menu_components_base.
						if( properties == null ) {
							properties = new HashMap();
						}
						final Cursor pshapeCursor = db.query("part_types", null, "_id = " + propCur.getInt(propCur.getColumnIndex("part_type_id")), null, null, null, null);
						if (pshapeCursor.moveToFirst()) {
							PartType pshape = new PartType(pshapeCursor.getString(pshapeCursor.getColumnIndex("part_name")), pshapeCursor.getShort(pshapeCursor.getColumnIndex("user_static")) != 0, pshapeCursor.getShort(pshapeCursor.getColumnIndex("game_static")) != 0);
							properties.put(pshape, propCur.getInt(propCur.getColumnIndex("partCount")));
						}
						pshapeCursor.close();
					} while (propCur.moveToNext());
				}
				propCur.close();
			}
			userLevelCursor.close();
			
			// fall back to the level's base setup where the user has no saved state
			if(partSpecs == null) {
				partSpecs = loadComponents(db, levelId);
			}
			
			if(properties == null) {
				properties = loadMenuComponents(db, levelId);
			}
			
			item.parts = partSpecs;
			item.partCounts = properties;
		}
		levelCursor.close();
		
		return item;
	}

	/**
	 * Keeps four best-result records per user and level, each storing prize, time, components used
	 * and quality (written to the collected_nuts columns). ts is for the highest prize, tt for the
	 * lowest time, tc for the fewest components and tn for the most nuts. A record is replaced as
	 * a whole when it is null or strictly beaten; ties keep the old record.
	 */
	@Override
	public final void store(final LevelKey id, final int prize, final int quality, final int time, final int numComponentsUsed) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final int userId = queryUserId(db);
		final int sectionId = querySectionId(id.getSecond(), db);
		final int levelId = queryLevelId(id.getFirst(), db, sectionId);
		
		final Cursor userLevelCur = db.query("user_levels", null, "levelID = " + levelId + " AND userID = " + userId, null, null, null, null);
		try {
			db.beginTransaction();
			if(userLevelCur.moveToFirst()) {
				// appended stays true until a clause is written. After that, each further clause
				// is prefixed with a comma. No UPDATE runs if appended is still true at the end.
				boolean appended = true;
				final StringBuffer sql = new StringBuffer();
				sql.append("UPDATE user_levels SET ");
				
				// Example: with a stored ts_score of 100 and tt_time of 50, a new prize of 120 and
				// time of 60 give the ts record all four new values, while the tt record is kept.
				if(userLevelCur.isNull(userLevelCur.getColumnIndex("ts_score")) || userLevelCur.getInt(userLevelCur.getColumnIndex("ts_score")) < prize) {
					sql.append("ts_score = "); sql.append(prize); sql.append(", ts_time = "); sql.append(time); sql.append(", ts_used_components = "); sql.append(numComponentsUsed); sql.append(", ts_collected_nuts = "); sql.append(quality); 
					appended = false;
				}
				
				if(userLevelCur.isNull(userLevelCur.getColumnIndex("tt_time")) || userLevelCur.getInt(userLevelCur.getColumnIndex("tt_time")) > time) {
					if(!appended) {
						sql.append(", ");
					}
					
					sql.append("tt_score = "); sql.append(prize); sql.append(", tt_time = "); sql.append(time); sql.append(", tt_used_components = "); sql.append(numComponentsUsed); sql.append(", tt_collected_nuts = "); sql.append(quality); 
					appended = false;
				}
				
				if(userLevelCur.isNull(userLevelCur.getColumnIndex("tc_used_components")) || userLevelCur.getInt(userLevelCur.getColumnIndex("tc_used_components")) > numComponentsUsed) {
					if(!appended) {
						sql.append(", ");
					}
					
					sql.append("tc_score = "); sql.append(prize); sql.append(", tc_time = "); sql.append(time); sql.append(", tc_used_components = "); sql.append(numComponentsUsed); sql.append(", tc_collected_nuts = "); sql.append(quality); 
					appended = false;
				}
				
				if(userLevelCur.isNull(userLevelCur.getColumnIndex("tn_collected_nuts")) || userLevelCur.getInt(userLevelCur.getColumnIndex("tn_collected_nuts")) < quality) {
					if(!appended) {
						sql.append(", ");
					}
					
					sql.append("tn_score = "); sql.append(prize); sql.append(", tn_time = "); sql.append(time); sql.append(", tn_used_components = "); sql.append(numComponentsUsed); sql.append(", tn_collected_nuts = "); sql.append(quality); 
					appended = false;
				}
				
				if(!appended) {
					sql.append(" WHERE _id=" + userLevelCur.getInt(0));
					db.execSQL(sql.toString());
				}
			}
			else {
				// A first result fills all four records with the same values.
				final ContentValues values = new ContentValues();
				values.put("ts_score", prize);
				values.put("ts_time", time);
				values.put("ts_used_components", numComponentsUsed);
				values.put("ts_collected_nuts", quality);
				values.put("tt_score", prize);
				values.put("tt_time", time);
				values.put("tt_used_components", numComponentsUsed);
				values.put("tt_collected_nuts", quality);
				values.put("tc_score", prize);
				values.put("tc_time", time);
				values.put("tc_used_components", numComponentsUsed);
				values.put("tc_collected_nuts", quality);
				values.put("tn_score", prize);
				values.put("tn_time", time);
				values.put("tn_used_components", numComponentsUsed);
				values.put("tn_collected_nuts", quality);
				values.put("levelID", levelId);
				values.put("userID", userId);
				db.insert("user_levels", null, values);
			}
			db.setTransactionSuccessful();
		}
		catch(Exception e) {
			// A failure is logged, not rethrown. Without setTransactionSuccessful, endTransaction
			// rolls the changes back.
			ErrorLogger.log(e);
		}
		finally {
			if(db.inTransaction()) {
				db.endTransaction();
			}
			userLevelCur.close();
			db.close();
		}
	}

	/**
	 * Replaces the selected user's saved layout and part counts for a level. The user_levels row
	 * is created first in its own transaction and then re-read for its _id. The replacement itself
	 * runs in a second transaction, so any failure there is logged and leaves the earlier layout
	 * in place.
	 */
	@Override
	public final void saveLayout(LevelKey id, Set components, Map properties) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		final int userId = queryUserId(db);
		final int sectionId = querySectionId(id.getSecond(), db);
		final int levelId = queryLevelId(id.getFirst(), db, sectionId);
		Cursor cur = db.query("user_levels", new String[]{"_id"}, "levelID = " + levelId + " AND userID = " + userId, null, null, null, null);
		

		if(!cur.moveToFirst()) {
			try {
				db.beginTransaction();
				final ContentValues userLevelValues = new ContentValues(2);
				userLevelValues.put("levelID", levelId);
				userLevelValues.put("userID", userId);
				db.insert("user_levels", null, userLevelValues);
				db.setTransactionSuccessful();
			}
			catch(final Exception e) {
				ErrorLogger.log(e);
			}
			finally {
				if(db.inTransaction()) {
					db.endTransaction();
				}
			}
			
			cur.close();
			// Re-read to obtain the _id of the row just inserted.
			cur = db.query("user_levels", new String[]{"_id"}, "levelID = " + levelId + " AND userID = " + userId, null, null, null, null);
			cur.moveToFirst();
		}
		
		final int userLevelId = cur.getInt(0);
		cur.close();
		
		try {
			db.beginTransaction();
			// Old components are deleted before inserting, so the set passed in becomes the whole
			// saved layout.
			db.delete("user_level_components", "user_level_id = " + userLevelId, null);
				
		
				// First pass: inserts one row per component whose part type resolves in
				// part_types; other components are left out of the layout.
				for(final Iterator iter = components.iterator(); iter.hasNext();) {
					final PartSpec element = (PartSpec) iter.next();
					final Integer pshapeId = queryPartTypeId(db, element.getType());
					if(pshapeId != null) {
						final ContentValues values = new ContentValues();
						values.put("user_level_id", userLevelId);
						values.put("part_name", element.getName());
						values.put("part_type_id", pshapeId);
						values.put("pos_x", element.getPosX());
						values.put("pos_y", element.getPosY());
						// Inverse of populateComponent: π/2 radians is stored as 360·(π/2)/(2π) =
						// 90.
						values.put("rotation", 360.0f * element.getRotation() / (2.0d * Math.PI));
						values.put("editable", element.isEditable());
						values.put("user_level_id", userLevelId);
						db.insert("user_level_components", null, values);
					}
				}
				
				// Second pass, after all components exist. Screws and the parts they fasten are
				// linked through the new rows' ids, found by name. A screw may reference a part
				// inserted later in the first loop, so this step cannot run inside that loop.
				for(final Iterator iter = components.iterator(); iter.hasNext();) {
					final PartSpec element = (PartSpec) iter.next();
					if(element instanceof ScrewComponent) {
						// A screw whose part type was not stored in the first pass has no row to refer to.
						final Integer screwPartId = queryUserLevelComponentId(db, userLevelId, element.getName());
						if(screwPartId == null) {
							continue;
						}
						
						final ScrewComponent spec = (ScrewComponent) element;
						final ContentValues screwValues = new ContentValues();
						screwValues.put("user_part_id", screwPartId);
						// TIGHT is stored as true, and anything else, null included, as false,
						// which the loaders read back as LOOSE.
						screwValues.put("tight", spec.getTightness() == Tightness.TIGHT);
						db.insert("user_screw", null, screwValues);
						
						for(final Iterator refs = spec.getAttachments().iterator(); refs.hasNext();) {
							final NamedRef curRef = (NamedRef) refs.next();
							// References to names not saved in this layout are dropped.
							final Integer pnid = queryUserLevelComponentId(db, userLevelId, curRef.getPartName());
							if(pnid != null) {
								final ContentValues screwedValues = new ContentValues();
								screwedValues.put("screw_id", screwPartId);
								screwedValues.put("screwed_part_id", pnid);
								screwedValues.put("used_hole_id", curRef.getUsedHoleId());
								db.insert("user_screwed_parts", null, screwedValues);
							}
						}
					}
				}
			

			db.delete("user_menu_components", "user_level_id = " + userLevelId, null);
			
			// Counts are replaced the same way; part types unknown to part_types are skipped.
			for(final Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
				final PartType element = (PartType) iter.next();
				final Integer pshapeId = queryPartTypeId(db, element);
				if(pshapeId != null) {
					final ContentValues values = new ContentValues();
					values.put("user_level_id", userLevelId);
					values.put("part_type_id", pshapeId);
					// Each value must be an Integer. Any other type throws ClassCastException,
					// which is caught below and rolls back the whole save.
					values.put("partCount", (Integer) properties.get(element));
					db.insert("user_menu_components", null, values);
				}
			}
			
			db.setTransactionSuccessful();
		}
		catch(final Exception e) {
			ErrorLogger.log(e);
		}
		finally {
			if(db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}
	
	/**
	 * Loads a level exactly as shipped, from the base tables only. No selected user is needed, and
	 * saved user state is ignored. Returns null when the level row is missing.
	 */
	@Override
	public final ElementInfo getInfoOrDefault(final LevelKey id) {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		final int sectionId = querySectionId(id.getSecond(), db);
		final int levelId = queryLevelId(id.getFirst(), db, sectionId);
		final Cursor levelCursor = db.query("level_base", null, "_id = " + levelId, null, null, null, null);
		if (!levelCursor.moveToFirst()) {
			levelCursor.close();
			return null;
		}

		final DefaultElementInfo item = new DefaultElementInfo();
		populateLevel(id, levelCursor, item);
		levelCursor.close();
		final Set components = loadComponents(db, levelId);
		final Map properties = loadMenuComponents(db, levelId);
		item.parts = components;
		item.partCounts = properties;
		return item;
	}

	@Override
	public final boolean isNextLevelUnlocked(final LevelKey id) {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		final int userId = queryUserId(db);
		final int sectionId = querySectionId(id.getSecond(), db);
		final int levelId = queryLevelId(id.getFirst(), db, sectionId);
		
		// The next level is the one with the smallest _id above this level's in the same section.
		// If there is none, the result is false.
		final Cursor unlockLimitCursor = db.query("level_base", new String[]{"unlockLimit"}, "_id > " + levelId + " AND sectionID = " + sectionId, null, null, null, "_id");
		if(!unlockLimitCursor.moveToFirst()) {
			unlockLimitCursor.close();
			return false;
		}

		final int unlockLimit = unlockLimitCursor.getInt(0);
		unlockLimitCursor.close();
		
		// Sums the user's best nut counts over this section's levels. COALESCE turns the no-rows
		// case into 0, so an unlockLimit of 0 unlocks at once. Example: best counts of 4 and 7
		// against a limit of 10 give 11 ≥ 10, so the result is true.
		final Cursor sumCursor = db.rawQuery("SELECT COALESCE(SUM(tn_collected_nuts),0) FROM user_levels INNER JOIN level_base ON (user_levels.levelID = level_base._id) WHERE userID = " + userId + " AND tn_collected_nuts IS NOT NULL AND sectionID = " + sectionId, null);
		boolean result = sumCursor.moveToFirst() && sumCursor.getInt(0) >= unlockLimit;
		sumCursor.close();
		return result;
	}
}
