/*
 * Stores and reads the game's data in SQLite: part types, settings, sections, levels with their
 * parts, users, and per-user results. seedDatabase commits the part types and one params row, then
 * loadLevelsFromPlist parses levels.plist, inserts a sections_base row per group and calls
 * saveLevel for each level. saveLevel writes the level row, its components, its screws and their
 * attachments, and its available part counts in a single transaction of its own. The write methods
 * wrap their statements in a transaction and pass any error to ErrorLogger, which rolls the work
 * back. Methods that return a Cursor leave closing it to the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cz.dorsator.merkur.R;

/**
 * Wraps the game's SQLite database. Call open before any method that uses the database field;
 * setSoundOn alone fetches its own handle.
 */
public final class GameDatabase 
{
	/**
	 * Supplies the assets for levels.plist and the string resource that getBestTime returns when
	 * there is no time.
	 */
	private Activity activity;
	/**
	 * Set by open and reset to null by close.
	 */
	private SQLiteDatabase database;
    private final DatabaseHelper helper;

    public GameDatabase(Activity act ) {
    	
        this.activity = act;
        
        // Creating the helper does not open the database; open does that.
        helper = new DatabaseHelper(act, null);
    }
    
    /**
     * Returns the _id of the first components_base row with this level and part name, or null when
     * there is none.
     */
    private static Integer findComponentId(SQLiteDatabase db, int levelId, String partName) {
		try (Cursor c = db.query("components_base", new String[] { "_id" }, "level_id = " + levelId
				+ " AND part_name = '" + partName + "'", null, null, null, null)) {
			if (c.moveToFirst()) {
				return c.getInt(0);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Matches on name and both flags, isUserStatic as user_static and isGameStatic as game_static, the
	 * same mapping seedDatabase writes. Returns null for a type that was never seeded.
	 */
	private static Integer findPartTypeId(SQLiteDatabase db, PartType type) {
		try (Cursor c = db.query("part_types", new String[] { "_id" }, "part_name = '" + type.getName()
				+ "' AND user_static = " + (type.isUserStatic() ? 1 : 0) + " AND game_static = "
				+ (type.isGameStatic() ? 1 : 0), null, null, null, null)) {
			if (c.moveToFirst()) {
				return c.getInt(0);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * The section is found by the level's name, which loadLevelsFromPlist sets to the group title.
	 * An unknown section throws before the transaction starts, so that exception reaches the
	 * caller and is not logged here.
	 */
	private void saveLevel(ElementInfo level, int unlockLimit, int parTime, int parCount) {
		String section = level.getName();
		
		Cursor sectionCursor = database.query("sections_base", new String[] { "_id" }, 
											"section_name = '" + section + "'", null, null, null, null);
		
		if (!sectionCursor.moveToFirst()) {
			throw new IllegalArgumentException("Unknown section " + section);
		}
		
		int sectionId = sectionCursor.getInt(0);
		sectionCursor.close();
		
		try {
			database.beginTransaction();
			
			// Removes any earlier level_base row with this levelName, in any section, so that
			// saving again leaves a single row for the name.
			database.delete("level_base", "levelName ='" + level.getId() + "'", null);
			
			ContentValues levelRow = new ContentValues();
			
			// For example, a plist width of 240 is stored as 480.
			levelRow.put("height", level.getHeight() * 2);
			levelRow.put("width", level.getWidth() * 2);
			levelRow.put("levelName", level.getId());
			levelRow.put("nutCount", level.getNutCount());
			levelRow.put("music", level.getMusic());
			levelRow.put("sectionID", sectionId);
			levelRow.put("unlockLimit", unlockLimit);
			levelRow.put("parTime", parTime);
			levelRow.put("parCount", parCount);
			
			if (level.getBackground() != null) {
				levelRow.put("background", level.getBackground());
			}
			
			database.insert("level_base", null, levelRow);
			
			String levelId = level.getId();
			// Reads back the _id of the row just inserted by matching both its name and its
			// section.
			Cursor levelCursor = database.query("level_base", new String[] { "_id" }, "levelName = '" + levelId + "' AND sectionID =" + sectionId, 
												null, null, null, null);
			
			// A throw here is caught below, so the level is logged and its inserts are rolled
			// back.
			if (!levelCursor.moveToFirst()) {
				throw new IllegalArgumentException("Unknown level " + levelId);
			}
			
			int levelDbId = levelCursor.getInt(0);
			levelCursor.close();
			
			// First pass: one components_base row per part whose type exists in part_types. Parts
			// with an unknown type get no row. Positions are doubled like the level size.
			for (PartSpec component : (Set<PartSpec>) level.getParts()) {
				Integer partTypeId = findPartTypeId(database, component.getType());
				
				if (partTypeId != null) {
					ContentValues componentRow = new ContentValues();
					
					componentRow.put("level_id", levelDbId);
					componentRow.put("part_name", component.getName());
					componentRow.put("part_type_id", partTypeId);
					componentRow.put("pos_x", component.getPosX() * 2);
					componentRow.put("pos_y", component.getPosY() * 2);
					componentRow.put("rotation", component.getRotation());
					componentRow.put("editable", component.isEditable());
					
					database.insert("components_base", null, componentRow);
				}
			}
			
			 // Second pass: this must run after the first, because screws and their attachments
			 // refer to component rows by _id, including parts that come later in the set.
			 for (PartSpec component : (Set<PartSpec>) level.getParts()) {
			    	if (component instanceof ScrewComponent) {
			    		
						// A screw whose part type was skipped in the first pass has no row to refer to.
						Integer componentId = findComponentId(database, levelDbId, component.getName());
						if (componentId == null) {
							continue;
						}
						
						ScrewComponent screw = (ScrewComponent)component;
						ContentValues screwRow = new ContentValues();
						
						screwRow.put("part_id", componentId);
						// Stored as true only for TIGHT. Any other tightness is stored as false.
						screwRow.put("tight", screw.getTightness() == Tightness.TIGHT);
						
						database.insert("screw_base", null, screwRow);
						
						// Each attachment links the screw's component row to the attached part's
						// row and the hole it uses. Attachments whose part has no row are skipped.
						for (NamedRef entry : screw.getAttachments()) {
							Integer usedHoleComponent = findComponentId(database, levelDbId, entry.getPartName());
							if (usedHoleComponent != null) {
								ContentValues screwedPart = new ContentValues();
								
								screwedPart.put("screw_id", componentId);
								screwedPart.put("screwed_part_id", usedHoleComponent); 
								screwedPart.put("used_hole_id", entry.getUsedHoleId()); // holeId
								
								database.insert("screwed_parts_base", null, screwedPart);
							}
						}
			    	}
			    }
			
			// Records how many of each part type the level offers. Types missing from part_types
			// are skipped.
			for (PartType part : (Set<PartType>) level.getPartCounts().keySet()) {
				
				Integer partTypeId = findPartTypeId(database, part);
				if (partTypeId != null) {
					
					ContentValues row = new ContentValues();
					row.put("level_id", levelDbId);
					row.put("part_type_id", partTypeId);
					row.put("partCount", (Integer) level.getPartCounts().get(part));
					
					database.insert("menu_components_base", null, row);
				}
			}
			
			// Reached only when no step threw. Otherwise the finally block ends the transaction
			// uncommitted, which also undoes the earlier delete.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
		}
	}
    
    /**
     * Reads assets/levels.plist and turns each dict in its first array into a ComponentGroup of
     * parsed levels. It then writes each group as a section and each of the group's levels through
     * saveLevel, and returns the groups.
     */
    private ComponentList loadLevelsFromPlist(String str) throws IOException 
    {
		XmlParser parser = new XmlParser();
		
		InputStream input = activity.getAssets().open("levels.plist");
		
		ComponentList list = new ComponentList();
		
		String xmlString = XmlParser.readStream(input);
		Document document = XmlParser.parseDocument(xmlString);
		
		// getElementsByTagName lists elements in document order, so an outer array comes before
		// any array nested inside it.
		NodeList arrayNodes = document.getElementsByTagName("array");
		Node arrayNode = arrayNodes.item(0);
		
		NodeList nodes = arrayNode.getChildNodes();
		
		for (int i = 0; i < nodes.getLength(); i++) 
		{
			Node currentNode = nodes.item(i);
			if(currentNode.getNodeType() == Node.ELEMENT_NODE) 
			{
				// plist dict children alternate between key and value elements
				boolean flag = true;
				String nameKey = "";
				ComponentGroup group = new ComponentGroup();
				
				for (int j = 0; j < currentNode.getChildNodes().getLength(); j++) 
				{
					Node node = currentNode.getChildNodes().item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE) 
					{
						// The element after a key is handled by that key. For example,
						// <key>id</key><string>A</string> sets the title to "A". Values under
						// unrecognised keys are passed over.
						if(flag) { nameKey = XmlParser.getNodeText(node); }
						else if(nameKey.equals("id")) { group.title = XmlParser.getNodeText(node); }
						else if(nameKey.equals("image")) { group.subtitle = XmlParser.getNodeText(node); }
						else if(nameKey.equals("background")) { XmlParser.getNodeText(node); }
						else if(nameKey.equals("levels")) 
						{
							ArrayList<RawLevel> list1 = new ArrayList<RawLevel>();
							
							for (int k = 0; k < node.getChildNodes().getLength(); k++){
								if(node.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE) {
									RawLevel level = parser.parseLevel(node.getChildNodes().item(k));
									list1.add(level);
								}
							}
							
							group.entries = list1;
						}
						
						// The flag toggles after every element, value elements included, which
						// keeps keys and values paired.
						flag = !flag;
					}
				}
				
				list.components.add(group);
			}
		}
		
		for (int i = 0; i < list.components.size(); i++)
		{
			ComponentGroup group = (ComponentGroup) list.components.get(i);
				
			 // The title becomes section_name and the image entry becomes section_image_repo_name.
			 String sectionEntry = group.title;
	         String sectionImageFolder = group.subtitle;
	        
	         try {
   
		    	ContentValues cv = new ContentValues();
	  			cv.put("section_name", sectionEntry);
	  			cv.put("section_image_repo_name", sectionImageFolder);
	  			database.insert("sections_base", null, cv);
			  	
		       
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
	         
	         for(int j = 0; j< group.entries.size(); j++) 
	         {
	        	 RawLevel rawLevel = (RawLevel) group.entries.get(j);
	        	 	        	
	        	 DefaultElementInfo level = new DefaultElementInfo();
	        	 // saveLevel writes height and width x2 to their columns, and SqliteLevelStore reads
	        	 // them back the same way.
	        	 level.backgroundFile = rawLevel.background;
	        	 level.height = rawLevel.height;
	        	 level.width = rawLevel.width;
	        	 level.id = rawLevel.id;
	        	 level.music = rawLevel.music;
	        	 level.nutCount = rawLevel.nutCount;
	        	 // saveLevel looks up the section by this name, which ties the level to the
	        	 // sections_base row inserted just above.
	        	 level.name = group.title;
	        	 
	        	 // LinkedHashSet keeps the plist order of the components, so their rows are
	        	 // inserted in file order.
	        	 Set<ComponentState> set = new LinkedHashSet<ComponentState>();
		         
		         for (int k = 0; k < rawLevel.layoutComponents.size(); ++k)
		         {
		        	 LayoutComponent comp = (LayoutComponent) rawLevel.layoutComponents.get(k);
		        	 
		        	 set.add(new ComponentState(comp.id, new PartType(comp.type, comp.userStatic, comp.gameStatic),
		        			 comp.position.x, comp.position.y, comp.rotation, comp.userComponent));
		         }
		         
		         level.parts = set;		         
		         
		         // TreeMap orders the types by PartType's comparison. A type listed twice keeps
		         // its last count.
		         Map<PartType, Integer> properties = new TreeMap<PartType, Integer>();
		         
		         for (int k = 0; k < rawLevel.availableComponents.size(); ++k) {
		        	 
		        	 ComponentEntry entry = (ComponentEntry) rawLevel.availableComponents.get(k);
		        	 PartType type = new PartType(entry.type, entry.userStatic, entry.gameStatic);
		        	 Integer count = new Integer(entry.count);
		        	 								 
		        	 properties.put(type, count);
		         }
		         
		         level.partCounts = properties;
		         
		         // These three values are not part of ElementInfo, so they are passed separately.
		         saveLevel(level, rawLevel.unlockLimit, rawLevel.parTime, rawLevel.parCount);
	         }
		}
		
		return list;
	}
    
    /**
     * Sets selectedUser to 1 for this id without clearing it on any other user; deselectUsers
     * clears every user. Returns the number of rows changed, so 0 when the id is absent, or -1 on
     * error.
     */
    public final int selectUser(int id) 
    {
		ContentValues cv = new ContentValues();
        cv.put("selectedUser", 1);
        
        int result = -1;
        
        try {
        	
        	database.beginTransaction();
			result = database.update("user", cv, "_id=" + id, null);
			database.setTransactionSuccessful();
			
		} catch (Exception e) {
			ErrorLogger.log(e);
			// The finally block still runs and ends the transaction uncommitted.
			return -1;
		}
        finally {
        	if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        
        return result;
	}
    
    /**
     * Returns 0 when the user has no row for the level or the score is null. If there are several
     * rows, the first one wins.
     */
    public final int getBestScore(int userId, int levelId) 
    {
		 try (Cursor cursor = database.rawQuery("select ts_score from user_levels where userID= " + userId + " and levelID= " + levelId, null)) {
		 
			 if(cursor.moveToFirst() && !cursor.isNull(0)) {
			 
				 return cursor.getInt(0);
			 }
			 else {
				 return 0;
			 }
		 }
	}

    /**
     * Returns the number of rows renamed, or -1 when the update throws.
     */
    public final int renameUser(String name, int id) 
    {
    	int result = -1;
    	
    	try {
    		
    		database.beginTransaction();
    		     		
    		ContentValues cv = new ContentValues();
    		cv.put("user_name", name);
    		
    		result = database.update("user", cv, "_id='" + id + "'", null);
    		
    		database.setTransactionSuccessful();
    		
    	} catch (Exception e) {
			ErrorLogger.log(e);
		}
    	finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
		}
    	
    	return result;
	}
    
    /**
     * Works before open because it uses the helper directly; it updates every params row.
     */
    public final int setSoundOn(boolean soundOn) 
    {    	    	
    	SQLiteDatabase db = helper.getWritableDatabase();
    	
    	ContentValues cv = new ContentValues();
    	cv.put("sound_on_of", soundOn);
    	
    	// The null where clause updates every params row and returns how many were changed.
    	return db.update("params", cv, null, null);
	}
    
    /**
     * Finds the _id of the level named levelKey.getFirst() in the section. It then returns a new
     * cursor over that section's levels with a higher _id, ordered by _id, or null when the level
     * is not found.
     */
    public final Cursor getLevelsAfter(int sectionId, LevelKey levelKey) {
		
		try (Cursor cursor = database.query("level_base", new String[] { "_id" }, 
										"sectionID = " + sectionId + " AND levelName ='" + levelKey.getFirst() + "'", null, null, null, null)) {
		
			if (cursor.moveToFirst()) {
			
				int levelDbId = cursor.getInt(0);
			
				return database.query("level_base", null, "_id > " + levelDbId + " AND sectionID = " + sectionId, null, null, null, "_id");
			} else {
			
				return null;
			}
		}
	}
    
    public final Cursor findUserByName(String name) {
		// String.valueOf turns a null name into the text "null", so null matches a user with that
		// name.
		return database.rawQuery("select * from user where user_name= ?", new String[] { String.valueOf(name) });
	}
    
    
    //Method to open DB connection
    public final GameDatabase open(){
    	
        // On first use, getWritableDatabase creates or upgrades the file through DatabaseHelper.
        // Returning this allows new GameDatabase(a).open().
        database = helper.getWritableDatabase();
        
        return this;
    }
    
    /**
     * Needs open first. The part types and params row commit together before any level is loaded,
     * and each level then commits on its own, so a failing level leaves the seed in place. An
     * IOException from the asset is caught and ignored.
     */
    public final void seedDatabase(Activity activity)
    {
		 try { final int init=0;
		     database.beginTransaction(); 	
			
			                       
			 GameScreen nullScreen = new GameScreen(activity, null, init, init, null);
			                      
			 PartManager partManager = new PartManager(new GameScene(activity, null, init, init), nullScreen, new ScrewConnector(nullScreen, activity), null);              
		                
			 // The part types inserted are the keys of the PartManager's builders map.
			 for (PartType aType : (Set<PartType>) partManager.builders.keySet()) {
		
				final int isSTATIC = 1;
				final int isUSERSTATIC = 1;
				final int  unSTATIC = 0;
			
				String sqlText = "INSERT INTO [part_types]" + " ([part_name], [user_static], [game_static]) VALUES" + " ('" + 
						aType.getName() + "', " + (aType.isUserStatic() ? isUSERSTATIC : unSTATIC) + ", " + (aType.isGameStatic() ? isSTATIC : unSTATIC) + ")";
			
				database.execSQL(sqlText);
			}			
		
			 // default settings row with sound switched on
			String sqlTextP= "INSERT INTO [params] (sound_on_of) VALUES (1)";
		
			database.execSQL(sqlTextP);
						
			database.setTransactionSuccessful();			           
			   }
			 
			 finally {
	        	if (database.inTransaction()) 
	        		{
	                database.endTransaction();
	        	}
			 }
		 
		 // load the bundled levels
		 try {
			 this.loadLevelsFromPlist(null);
		 } catch (IOException e) {
			 
		 }
	}
	
	/**
	 * Returns null when no section has this id.
	 */
	public final String getSectionName(int sectionId) {
		try (Cursor cursor = database.query("sections_base", new String[] { "section_name"}, 
									"_id = " + sectionId, null, null, null, null)) {
		
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}
		}
	}
    
    /**
     * tt_time is read as tenths of a second and formatted as mm:ss.d, so 1234 becomes "02:03.4".
     * Without a value, the nullString resource text is returned.
     */
    public final String getBestTime(int userId, int levelId)
	{
		 try (Cursor cursor = database.rawQuery("select tt_time from user_levels where userID= " + userId + " and levelID= " + levelId, null)) {
		 
			 if(cursor.moveToFirst() && !cursor.isNull(0)) {
			 
				 return TimeFormatter.formatTime(cursor.getInt(0));
			 }
			 else {
				 return activity.getResources().getString(R.string.nullString);
			 }
		 }
	}
	
    /** Closes DB connection */
    public final void close() {
        // Does nothing when the database is not open. Clearing the field means open must run
        // again before any further query.
        if(database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }
    
    /**
     * Inserts the user already selected, without clearing other users' flags. It then reads back
     * the new _id and steps through every section, level and component row inside the same
     * transaction.
     */
    public final void addUser(String Name)
    {
    	try {
    		database.beginTransaction();
    		
    		String sqlText0 = "INSERT INTO [user]" + 
    				" ([user_name],[selectedUser]) VALUES" + 
    				" ( ?,1)";
    		
    		database.execSQL(sqlText0, new Object[] { String.valueOf(Name) });
    		
    		//getID from new added user
    		String sqlTextG="select * from user where user_name= ?";
    		// With duplicate names, the first matching row supplies the _id.
    		Cursor cGetID = database.rawQuery(sqlTextG, new String[] { String.valueOf(Name) });
    		cGetID.moveToFirst(); 
    		int userID=cGetID.getInt(cGetID.getColumnIndex("_id"));
    		cGetID.close();
    		
    		//Selects sections from DB sections
    		String sqlTextSection= "select * from Sections_base";
    		Cursor cGetSections = database.rawQuery(sqlTextSection, null);
    		cGetSections.moveToFirst(); 
    		int nOfSections=cGetSections.getPosition();
    		int nSectCount=cGetSections.getCount();
    		
    		for(int i=0; i<nSectCount; i++ ) {
    			int sectionID = cGetSections.getInt(cGetSections.getColumnIndex("_id"));
    			String sectName = cGetSections.getString(cGetSections.getColumnIndex("section_name"));
    			
    			String sqlTextL= "select _id,sectionID from level_base" +" where sectionID="+ sectionID;
    			Cursor cGetLevelIDs = database.rawQuery(sqlTextL, null);
    			cGetLevelIDs.moveToFirst(); 
    			int LevelsCount=cGetLevelIDs.getCount();
    			
    			for(int j=0; j<LevelsCount; j++ ) {
    				int levelID=cGetLevelIDs.getInt(cGetLevelIDs.getColumnIndex("_id"));
    				
    				String sqlTextLC= "select _id,level_id from components_base"+ " where level_id="+levelID;
    				Cursor cGetComponentsIDs = database.rawQuery(sqlTextLC, null);
    				cGetComponentsIDs.moveToFirst();
    				int nComRowsCount=cGetComponentsIDs.getCount();
    				
    				//Loop over the component rows of the level
    				for(int k=0; k<nComRowsCount; k++) {
    					if(!cGetComponentsIDs.isLast()) {
    						cGetComponentsIDs.moveToNext();
    					}
    				}
    				cGetComponentsIDs.close();
    				
    				if(!cGetLevelIDs.isLast()) {
    					cGetLevelIDs.moveToNext();
    				}
    			}
    			cGetLevelIDs.close();
    			
    			if(!cGetSections.isLast()) {
    				cGetSections.moveToNext();
    			}
    		}
    		cGetSections.close();
    		
    		database.setTransactionSuccessful();
    	} 
    	catch (Exception e) {
    		ErrorLogger.log(e);
    	} 
    	finally {
    		if (database.inTransaction()) {
    			database.endTransaction();
    		}
    	}	
    }
	
    public final int getCollectedNuts(int userId, int levelId)
	{
		 try (Cursor cursor = database.rawQuery("select tn_collected_nuts from user_levels where userID= " + userId + " and levelID= " + levelId, null)) {
		 
			 if(cursor.moveToFirst() && !cursor.isNull(0)) {
			 
				 return cursor.getInt(0);
			 }
			 else {
				 return 0;
			 }
		 }
	}   
    
    public final Cursor getAllUsers()
    { 
    	 return database.rawQuery("select * from user", null);
    }
    
    /**
     * Inserts the user with the fixed _id 1 and selectedUser 1. An error is logged and rolled
     * back.
     */
    public final void addDefaultUser(String Name)
    {
    	try {
    		database.beginTransaction();
    		
    		String sqlText9 = "INSERT INTO [user]" + 
    				" ([_id],[user_name],[selectedUser]) VALUES" + 
    				" (1,?,1)";
    		
    		database.execSQL(sqlText9, new Object[] { String.valueOf(Name) });
    		
    		//Selects sections from DB sections
    		String sqlTextSection= "select * from Sections_base";
    		Cursor cGetSections = database.rawQuery(sqlTextSection, null);
    		cGetSections.moveToFirst(); 
    		int nSectCount=cGetSections.getCount();
    		
    		for(int i=0; i<nSectCount; i++ ) {
    			int sectionID = cGetSections.getInt(cGetSections.getColumnIndex("_id"));
    			String sectName = cGetSections.getString(cGetSections.getColumnIndex("section_name"));
    			
    			String sqlTextL= "select _id,sectionID from level_base" +" where sectionID="+ sectionID;
    			Cursor cGetLevelIDs = database.rawQuery(sqlTextL, null);
    			cGetLevelIDs.moveToFirst(); 
    			int LevelsCount=cGetLevelIDs.getCount();
    			
    			for(int j=0; j<LevelsCount; j++ ) {
    				int levelID=cGetLevelIDs.getInt(cGetLevelIDs.getColumnIndex("_id"));
    				
    				String sqlTextLC= "select _id,level_id from components_base"+ " where level_id="+levelID;
    				Cursor cGetComponentsIDs = database.rawQuery(sqlTextLC, null);
    				cGetComponentsIDs.moveToFirst();
    				int nComRowsCount=cGetComponentsIDs.getCount();
    				
    				//Loop over the component rows of the level
    				for(int k=0; k<nComRowsCount; k++) {
    					if(!cGetComponentsIDs.isLast()) {
    						cGetComponentsIDs.moveToNext();
    					}
    				}
    				cGetComponentsIDs.close();
    				
    				if(!cGetLevelIDs.isLast()) {
    					cGetLevelIDs.moveToNext();
    				}
    			}
    			cGetLevelIDs.close();
    			
    			if(!cGetSections.isLast()) {
    				cGetSections.moveToNext();
    			}
    		}
    		cGetSections.close();
    		
    		database.setTransactionSuccessful();
    	} 
    	catch (Exception e) {
    		ErrorLogger.log(e);
    	} 
    	finally {
    		if (database.inTransaction()) {
    			database.endTransaction();
    		}
    	}
	}	

    /**
     * Ordered by _id, which is the order saveLevel inserted the levels.
     */
    public final Cursor getLevelsInSection(int sectId)
    { 
    	 return database.rawQuery("select * from level_base where sectionID =" + sectId + " order by _id", null);
    }
    
    /**
     * Sets selectedUser to 0 on every selected user. Returns the number changed, or -1 on error.
     */
    public final int deselectUsers()
    { 
    int result = -1;
	try {
		 		 
        database.beginTransaction();
        
        ContentValues cv= new ContentValues();
        cv.put("selectedUser", 0);
        
      	 String where="selectedUser=1";
      	 
    	 result = database.update("user", cv, where, null);	
		
    	database.setTransactionSuccessful();
		 } 
		     catch (Exception e) {
    			ErrorLogger.log(e);
    			return -1;
	     	} 
    	finally {
    		if (database.inTransaction()) {
			 database.endTransaction();
		 	}
    	}	 
    	
       	return result;
    }

  /**
   * The inner join counts only this section's levels that have a result row for the user. COALESCE
   * turns the NULL sum of no rows into 0. For example, 3 and 5 nuts give 8.
   */
  public final int getSectionNutTotal(int userId, int sectionId)
    {
    	 try (Cursor cursor = database.rawQuery(
    			 "select COALESCE(SUM(tn_collected_nuts),0) as sumCollectedNuts from " +
    			 					"level_base INNER JOIN user_levels " +
    			 					"ON (level_base._id = user_levels.levelID) " +
    			 					"where  user_levels.userID = " + userId + " AND level_base.sectionID=" + sectionId, null)) {
    	 
    		if(cursor.moveToFirst()){    		 
    		return cursor.getInt(0);
    		}
    		else
    		{
    		return 0;	
    		}
    	 }
    }
  
    /**
     * Only the user row is deleted here; resetUser is the method that deletes results.
     */
    public final void deleteUser(int id)
	{
    	 try {
			database.beginTransaction();
           
		   String sqlText1 = "DELETE FROM user WHERE _id='" + id
		                + "'";		
		   database.execSQL(sqlText1);
	     
	    	database.setTransactionSuccessful();
		    } 
		     catch (Exception e) {
    			ErrorLogger.log(e);
	     	} 
    	finally {
    		if (database.inTransaction()) {
			 database.endTransaction();
		 	}
    	}	 
	}
    
    /**
     * Deletes the user's results and saved layouts: its user_levels rows and the rows under them.
     * The user row stays. Errors are logged, and the deletes are rolled back.
     */
    public final void resetUser(int id)
    {
    	// Each where clause holds exactly one placeholder, nested or not, so one argument serves
    	// every delete.
    	String[] args = { String.valueOf(id) };
    	String userLevels = "(select _id from user_levels where userID = ?)";
    	String userParts = "(select _id from user_level_components where user_level_id in " + userLevels + ")";
    	try {
    		database.beginTransaction();
    		// Rows are deleted from the bottom up because each delete's subquery reads user_levels
    		// and user_level_components, which must still exist until their own turn.
    		database.delete("user_screwed_parts", "screw_id in " + userParts, args);
    		database.delete("user_screw", "user_part_id in " + userParts, args);
    		database.delete("user_level_components", "user_level_id in " + userLevels, args);
    		database.delete("user_menu_components", "user_level_id in " + userLevels, args);
    		database.delete("user_levels", "userID = ?", args);
    		database.setTransactionSuccessful();
    	} catch (Exception e) {
    		ErrorLogger.log(e);
    	} finally {
    		if (database.inTransaction()) {
    			database.endTransaction();
    		}
    	}
    }

    public final Cursor getSelectedUser()
    { 
    	 // Can return several rows, because selectUser and addUser set the flag without clearing
    	 // it elsewhere.
    	 Cursor cursor = database.rawQuery("select * from user where selectedUser=1", null);
    		
    		return cursor;
    }
    

    public final Cursor getSections()
	{
		return database.rawQuery("select * from sections_base order by _id", null);
	}
	
    public final Cursor getParams()
	{
		return database.rawQuery("select * from params", null);
	}

	public final Cursor getUserRanking()
	{
		// The left join keeps users with no results. COALESCE gives them a total of 0, and users
		// are ordered by total score, highest first.
		return database.rawQuery("select user._id,user_name, COALESCE(SUM(ts_score),0) as tl from user "
									+ "LEFT OUTER JOIN user_levels ON (user._id = user_levels.userID) group by user._id order by tl desc", null);
	}
}
