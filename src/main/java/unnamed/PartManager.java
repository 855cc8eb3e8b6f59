package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Creates, disposes and stores the parts of a level.
 */
public final class PartManager implements LevelPartFactory
{
	
	/**
	 * Source of the level data.
	 */
	private final ElementResolver			layoutSource;

	/**
	 * Scale applied to part positions.
	 */
	private final float						scale;

	/**
	 * Listeners notified when parts are created or disposed.
	 */
	private final List<Connectable>					listeners			= new ArrayList<Connectable>();

	/**
	 * Object builders (factories).
	 */
	public final Map<PartType, PartFactory>	builders			= new HashMap<PartType, PartFactory>();

	/**
	 * Shared texture for the screw and nut graphics.
	 */
	private final Texture							sharedGraphics;

	/**
	 * IDs that are already in use.
	 */
	private final Set<String>						usedIds				= new HashSet<String>();

	/**
	 * Current value of the counter to generate distinct object names (IDs).
	 */
	private int										idCounter			= 0;

	/**
	 * Layer for the parts' sprites and touch areas.
	 */
	private final ContactEvent								backLayer;

	/**
	 * Layer for the parts' parent entities.
	 */
	private final ContactEvent								frontLayer;

	/**
	 * Constructor; the scale arguments are not used.
	 * 
	 * @param scaleX
	 *            horizontal scale.
	 * @param scaleY
	 *            vertical scale.
	 * @param world
	 *            gameScene object.
	 * @param scene
	 *            scene object.
	 * @param elements
	 *            connections which receive this factory.
	 * @param levels
	 *            levels data.
	 */
	private PartManager(final float scaleX, final float scaleY, final GameScene world, final GameScreen scene, final ScrewConnector elements, final ElementResolver levels)
	{
		// Listeners are notified in this order, scene first and world second, both when a part is
		// created and when it is disposed.
		this.listeners.add(scene);
		this.listeners.add(world);
		this.frontLayer = world.getFrontLayer();
		this.backLayer = scene.getBackLayer();
		// The screw and nut images are loaded into this 64×128 texture by loadAssets, and the same
		// texture is handed to the belt, arrow, boomerang and screw builders.
		this.sharedGraphics = new TransparentLayer(64, 128);
		this.layoutSource = levels;

		// Scale is fixed at 1, so positions in createNodePart and the division in saveLayout
		// leave values unchanged.
		scale = 1f;

		elements.setPartFactory(this);
		// Builders are keyed by PartType. createPart and getIcon throw for a type missing here,
		// and loadAssets skips it.
		this.builders.put(BallPart.TYPE, new BallBodyFactory(1, world.physicsWorld, scene.physicsWorld));
		
		// belts
		for (final int size : BeltBodyFactory.allowedBeltSizes)
		{
			// Each allowed belt size gets four variants: gray with both flags set, gray with only
			// the last flag, red with neither, and red with only the first flag. The key from
			// beltType must use the same arguments as its builder.
			builders.put(BeltPart.beltType(PartColor.GRAY, size, true, true), new BeltBodyFactory(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, PartColor.GRAY, size, true, true));
			builders.put(BeltPart.beltType(PartColor.GRAY, size, false, true), new BeltBodyFactory(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, PartColor.GRAY, size, false, true));
			builders.put(BeltPart.beltType(PartColor.RED, size, false, false), new BeltBodyFactory(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, PartColor.RED, size, false, false));
			builders.put(BeltPart.beltType(PartColor.RED, size, true, false), new BeltBodyFactory(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, PartColor.RED, size, true, false));
		}
		
		// arrow
		builders.put(ArrowPart.arrowType(false, false), new ArrowBodyFactory(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, false, false));
		// Only three arrow flag combinations get a builder; arrowType(true, false) has none, so
		// createPart throws for it.
		builders.put(ArrowPart.arrowType(false, true), new ArrowBodyFactory(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, false, true));
		builders.put(ArrowPart.arrowType(true, true), new ArrowBodyFactory(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, true, true));
		// boomerang
		builders.put(BoomerangPart.boomerangType(PartColor.GRAY, true, true), new BowPart(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, PartColor.GRAY, true, true));
		// Boomerangs come in three variants, two gray and one red, matching the key arguments.
		builders.put(BoomerangPart.boomerangType(PartColor.GRAY, false, true), new BowPart(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, PartColor.GRAY, false, true));
		builders.put(BoomerangPart.boomerangType(PartColor.RED, false, false), new BowPart(1, world.physicsWorld, scene.physicsWorld, elements, sharedGraphics, PartColor.RED, false, false));
		// screw and other
		builders.put(Screw.TYPE, new ScrewPart(1, world.physicsWorld, scene.physicsWorld, elements));
		this.builders.put(NutPart.TYPE, new NutBodyFactory(1, world.physicsWorld, scene.physicsWorld));
		this.builders.put(GoalPart.TYPE, new EndHolePart(1, world.physicsWorld, scene.physicsWorld));
		this.builders.put(TyreEnd.END_TIRE_DEF, new TyrePart(1, world.physicsWorld, scene.physicsWorld));
	}

	/**
	 * Default constructor for real use.
	 * 
	 * @param world
	 *            gameScene object.
	 * @param scene
	 *            scene object.
	 * @param elements
	 *            connections which receive this factory.
	 * @param levels
	 *            levels data.
	 */
	public PartManager(final GameScene world, final GameScreen scene, final ScrewConnector elements, final ElementResolver levels)
	{
		this(1, 1, world, scene, elements, levels);
	}

	/**
	 * Creates a part - abstract operation.
	 * 
	 * @param part
	 *            part type definition.
	 * @param position
	 *            position on the board.
	 * @param angle
	 *            part rotation (angle).
	 * @return datatype representing the part.
	 */
	@Override
	public DraggableBody createPart(final PartType part, final Vector2 position, final float angle, final boolean draggable)
	{
		// An unregistered type throws IllegalArgumentException.
		if (this.builders.containsKey(part))
		{
			final DraggableBody result = this.builders.get(part).createPart(position, angle, draggable);

			// Bodies are activated here and deactivated in disposePart.
			result.getBody().setActive(true);
			result.getProxyBody().setActive(true);
			
			// Tyre ends and balls go into the child layers of both layers, other parts into the
			// layers themselves. disposePart must make the same choice so it detaches from the
			// layer the part was added to.
			if(TyreEnd.END_TIRE_DEF.equals(result.getPartType()) || BallPart.TYPE.equals(result.getPartType()))
			{
				this.frontLayer.getChildLayer().attachChild((EntityInterface) result.getParent());
				
				this.backLayer.getChildLayer().attachChild(result.container);
				
				// The sprite must be a ShapeNode, otherwise the cast throws ClassCastException.
				this.backLayer.getChildLayer().registerTouchArea((ShapeNode) result.container);
				
				result.onAttach(backLayer.getChildLayer());
			}
			else
			{		
				this.frontLayer.attachChild((EntityInterface) result.getParent());
				
				this.backLayer.attachChild(result.container);
				
				this.backLayer.registerTouchArea((ShapeNode) result.container);
				
				result.onAttach(backLayer);
			}
			
			// notify the listeners about the new part
			for (final Connectable listener : this.listeners)
			{
				// Listeners run before a missing ID is assigned, so reading "ID" from a listener
				// can return null.
				listener.attach(result);
			}

			// An ID that is already present is kept and the counter is not advanced.
			if (result.getAttribute("ID") == null)
			{
				result.setAttribute("ID", this.nextFreeId(part.toString()));
			}

			return result;
		}
		else
		{
			throw new IllegalArgumentException("Unknown part type:" + part);
		}
	}

	/**
	 * Obtains the icon of a part type.
	 * 
	 * @param part
	 *            part type definition.
	 * @return icon of the part type.
	 */
	@Override
	public TextureRegion getIcon(final PartType part)
	{
		if (!this.builders.containsKey(part) || this.builders.get(part) == null)
		{
			throw new IllegalArgumentException("Unknown part type:" + part);
		}

		return this.builders.get(part).getIcon();
	}

	/**
	 * Creates nodes for graph.
	 * 
	 * @param position
	 *            position, intended for the node.
	 * @param level
	 *            info how to create the node.
	 * @return created body.
	 */
	private DraggableBody createNodePart(final Vector2 position, final PartSpec level)
	{
		// The caller's vector is overwritten. With scale 1 and posX 3.5, x becomes 3.5.
		position.x = level.getPosX() * this.scale;
		position.y = level.getPosY() * this.scale;

		final DraggableBody part = this.createPart(level.getType(), position, level.getRotation(), level.isEditable());
		// The level key replaces the generated ID, although the counter was already advanced for
		// it. The screw bindings below look parts up by this key, and nextFreeId skips it.
		part.setAttribute("ID", level.getName());
		this.usedIds.add(level.getName());

		return part;
	}

	/**
	 * Generates new, unique, names for objects. The type is followed by an increasing counter; IDs that are already used are skipped.
	 * 
	 * @param type
	 *            type of body for which we generate the ID - the first part of ID will be the type.
	 * @return generated ID.
	 */
	private String nextFreeId(final String type)
	{
		// Example: type "T", counter 4, and "T4" already in usedIds returns "T5" and leaves the
		// counter at 6. The counter never resets, so IDs keep rising across levels.
		final StringBuffer id = new StringBuffer();

		do
		{
			id.delete(0, id.length());

			id.append(type);
			id.append(this.idCounter++);
		}
		while (this.usedIds.contains(id.toString()));

		return id.toString();
	}

	/**
	 * Builds a set of parts (objects) to work with.
	 * 
	 * @param levels
	 *            level definition.
	 * @return set of parts to work with.
	 */
	private Set<DraggableBody> buildPartSet(final ElementInfo levels)
	{
		// Keyed by level key. This map holds every created part, not only screws, and is what the
		// method returns.
		final Map<String, DraggableBody> screws = new HashMap<String, DraggableBody>();
		final Vector2 origin = PlacementPool.obtain();

		// Specs are grouped so parts are created in the order goal, other, screws, balls, tyre
		// ends. LinkedHashSet keeps level order within each group.
		final Map<String, Set<PartSpec>> types = new HashMap<String, Set<PartSpec>>();

		for (final PartSpec slot : levels.getParts())
		{
			if (GoalPart.TYPE.equals(slot.getType()))
			{
				if (types.get(GoalPart.TYPE.getName()) == null)
				{
					types.put(GoalPart.TYPE.getName(), new LinkedHashSet<PartSpec>());
				}
				types.get(GoalPart.TYPE.getName()).add(slot);
			}
			else if (TyreEnd.END_TIRE_DEF.equals(slot.getType()))
			{
				if (types.get(TyreEnd.END_TIRE_DEF.getName()) == null)
				{
					types.put(TyreEnd.END_TIRE_DEF.getName(), new LinkedHashSet<PartSpec>());
				}
				types.get(TyreEnd.END_TIRE_DEF.getName()).add(slot);
			} 
			else if (BallPart.TYPE.equals(slot.getType()))
			{
				if (types.get(BallPart.TYPE.getName()) == null)
				{
					types.put(BallPart.TYPE.getName(), new LinkedHashSet<PartSpec>());
				}
				types.get(BallPart.TYPE.getName()).add(slot);
			}
			else if (Screw.TYPE.equals(slot.getType()))
			{
				if (types.get(Screw.TYPE.getName()) == null)
				{
					types.put(Screw.TYPE.getName(), new LinkedHashSet<PartSpec>());
				}
				types.get(Screw.TYPE.getName()).add(slot);	
			}
			else
			{
				if (types.get("other") == null)
				{
					types.put("other", new LinkedHashSet<PartSpec>());
				}
				types.get("other").add(slot);
			}
		}

		
		if (types.get(GoalPart.TYPE.getName()) != null)
		{
			for (final PartSpec nodeDef : types.get(GoalPart.TYPE.getName()))
			{
				screws.put(nodeDef.getName(), this.createNodePart(origin, nodeDef));
			}
		}
		if (types.get("other") != null)
		{
			for (final PartSpec nodeDef : types.get("other"))
			{
				screws.put(nodeDef.getName(), this.createNodePart(origin, nodeDef));
			}
		}
		
		if (types.get(Screw.TYPE.getName()) != null)
		{
			for (final PartSpec nodeDef : types.get(Screw.TYPE.getName()))
			{
				// Screws are built after goal and other parts, so every part a screw can bind to
				// is already in the map. Balls and tyre ends are created later, so a screw cannot
				// bind to them.
				screws.put(nodeDef.getName(), this.createNodePart(origin, nodeDef));

				// A screw spec must be an ExtendedPartSpec, otherwise ClassCastException.
				final ExtendedPartSpec screwSpec = (ExtendedPartSpec) nodeDef;
				Hole main = null;
				Set<Hole> others = new HashSet<Hole>();

				for (final NamedRef bind : screwSpec.getAttachments())
				{
					Hole hole = null;

					// A label that is absent or not a ConnectedPart yields a null hole, which is
					// ignored.
					if (screws.get(bind.getPartName()) instanceof ConnectedPart)
					{
						hole = ((ConnectedPart) screws.get(bind.getPartName())).getHole(bind.getUsedHoleId());
					}

					// the first non-null hole is the main one
					if (main == null)
					{
						main = hole;
					}
					else if (hole != null)
					{
						others.add(hole);
					}
				}

				final Screw screw = (Screw) screws.get(nodeDef.getName());

				if (main != null)
				{
					main.attachScrew(screw);
					screw.attach(main, others);
				}
				else
				{
					// Tech rule: Don't build screws with no bindings.
					this.disposePart(screw);
					
					screws.remove(nodeDef.getName());
				}
			}
		}
		
		if (types.get(BallPart.TYPE.getName()) != null)
		{
			for (final PartSpec nodeDef : types.get(BallPart.TYPE.getName()))
			{
				screws.put(nodeDef.getName(), this.createNodePart(origin, nodeDef));
			}
		}
		if (types.get(TyreEnd.END_TIRE_DEF.getName()) != null)
		{
			for (final PartSpec nodeDef : types.get(TyreEnd.END_TIRE_DEF.getName()))
			{
				screws.put(nodeDef.getName(), this.createNodePart(origin, nodeDef));
			}
		}

		// The pooled vector is returned only after every createNodePart call has used it.
		PlacementPool.recycle(origin);
		
		// The returned set has no defined order.
		return new HashSet<DraggableBody>(screws.values());
	}

	@Override
	public Map<PartType, Integer> getPartCounts(final LevelKey levelId)
	{
		final ElementInfo data = this.layoutSource.getInfo(levelId);
		// TreeMap requires PartType to be comparable. The copy keeps the level's own properties
		// unchanged.
		final Map<PartType, Integer> requiredProperties = new TreeMap<PartType, Integer>(data.getPartCounts());

		// editable parts missing in the properties are listed with the count 0
		for (final PartSpec slot : data.getParts())
		{
			// Only editable parts are added, and existing counts are never overwritten.
			if (slot.isEditable() && requiredProperties.get(slot.getType()) == null)
			{
				requiredProperties.put(slot.getType(), 0);
			}
		}

		return requiredProperties;
	}

	/**
	 * Obtains the number of nuts in the level.
	 * 
	 * @param levelId
	 *            ID of the level.
	 * @return the level's nut count.
	 */
	@Override
	public int getNutCount(final LevelKey levelId)
	{
		return this.layoutSource.getInfo(levelId).getNutCount();
	}

	/**
	 * Returns set of bodies. User can try to assemble the board from these parts (pieces).
	 * 
	 * @param levelId
	 *            levelId of the level.
	 * @return set of parts, associated with the level.
	 */
	@Override
	public Set<DraggableBody> createLevelParts(final LevelKey levelId)
	{
		final ElementInfo info = this.layoutSource.getInfo(levelId);

		// Every call creates and attaches a new set of parts and advances the ID counter.
		return this.buildPartSet(info);
	}

	/**
	 * Returns parts and settings for specific level.
	 * 
	 * @param levelId
	 *            level ID.
	 * @return level data.
	 */
	@Override
	public ElementInfo getConfig(final LevelKey levelId)
	{
		// Unlike the other lookups, this one falls back to a default level.
		final ElementInfo levelData = this.layoutSource.getInfoOrDefault(levelId);

		// builds the parts of the level; this also advances the ID counter
		this.buildPartSet(levelData);

		return levelData;
	}

	/**
	 * Obtains all part types used in the level.
	 * 
	 * @param levelId
	 *            level id.
	 * @return all part types definitions for use in given level.
	 */
	private Set<PartType> partTypesOf(final LevelKey levelId)
	{
		final ElementInfo data = this.layoutSource.getInfo(levelId);
		final Set<PartType> parts = new HashSet<PartType>();
		
		// The HashSet removes duplicate types, so loadAssets builds one panel per type.
		parts.addAll(data.getPartCounts().keySet());
		for (final PartSpec slot : data.getParts())
		{
			parts.add(slot.getType());
		}

		return parts;
	}

	/**
	 * Logically disposes a part. Calls the dispose method of factory  for logical model.
	 */
	@Override
	public void disposePart(final DraggableBody part)
	{
		// A null part is ignored.
		if (part != null)
		{
			part.getBody().setActive(false);
			part.getProxyBody().setActive(false);
			
			// This must mirror the layer choice in createPart.
			if(TyreEnd.END_TIRE_DEF.equals(part.getPartType()) || BallPart.TYPE.equals(part.getPartType()))
			{
				this.frontLayer.getChildLayer().detachChild(part.getParent());
				
				this.backLayer.getChildLayer().detachChild(part.container);
					
				this.backLayer.getChildLayer().unregisterTouchArea((ShapeNode) part.container);			
				
				part.onDetach(backLayer.getChildLayer());
			}
			else
			{
				this.frontLayer.detachChild(part.getParent());
				
				this.backLayer.detachChild(part.container);
				
				this.backLayer.unregisterTouchArea((ShapeNode) part.container);
				
				part.onDetach(backLayer);
			}
				
			if (this.builders.containsKey(part.getPartType()))
			{
				// The part goes back to its builder only after it is fully detached.
				this.builders.get(part.getPartType()).register(part);
			}
			for (final Connectable listener : this.listeners)

			{

				listener.detach(part);

			}
		}
	}

	/**
	 * Creates assets needed for display of any kind of PartSpec model and sends them to loadListener as requested.
	 * 
	 * @param levelId
	 *            id of the level.
	 * @param context
	 *            current application context.
	 * @param loadListener
	 *            low-level load listener which would like to obtain assets.
	 */
	@Override
	public void loadAssets(final LevelKey levelId, final Context context, final LoadListener loadListener)
	{
		// The base path is global to TextureLoader, so it is set again before each load.
		TextureLoader.setAssetBasePath("gfx/");
		// The three images are placed at rows 1, 39 and 77 of the shared texture and must each fit
		// inside its 64×128 area.
		TextureLoader.createFromAsset(this.sharedGraphics, context, "screw_ghost.png", 1, 1);
		TextureLoader.createFromAsset(this.sharedGraphics, context, "screw.png", 1, 39);
		TextureLoader.createFromAsset(this.sharedGraphics, context, "nut_screwed.png", 0, 77);
		
		List<Texture> assets = new ArrayList<Texture>();
		assets.add(this.sharedGraphics);
		
		for (final PartType part : this.partTypesOf(levelId))
		{
			if (this.builders.containsKey(part))
			{
				// Types without a builder are skipped here instead of throwing.
				assets.add(this.builders.get(part).createPanel(context));
			}
		}
		
		// Every collected element must be a Texture, otherwise toArray throws ArrayStoreException.
		loadListener.loadTextures(assets.toArray(new Texture[assets.size()]));
	}

	/**
	 * Stores the state of the given parts for a level. 
	 */
	@Override
	public void saveLayout(final LevelKey levelKey, final Set<DraggableBody> basis, final Map<PartType, Integer> variants)
	{
		// LinkedHashSet keeps the iteration order of the given parts.
		final Set<ComponentState> result = new LinkedHashSet<ComponentState>();

		// physical model
		for (final DraggableBody item : basis)
		{
			ComponentState state = null;

			// Only screws carry extra state, namely the name of each bound part and the hole used.
			// Every other kind falls back to a plain ComponentState.
			switch (item.type)
			{
				
				case SCREW:
				{
					final ScrewComponent screw = new ScrewComponent();
					final Set<ScrewedPartEntry> persistentBinds = new HashSet<ScrewedPartEntry>();
					for (final Hole bind : ((Screw) item).getAllHoles())
					{
						final ScrewedPartEntry attachment = new ScrewedPartEntry();

						attachment.setPartName((String) bind.getPart().getAttribute("ID", String.class));
						attachment.setUsedHoleId((String) bind.getAttribute("ID", String.class));

						persistentBinds.add(attachment);
					}
					screw.setScrewedParts(persistentBinds);

					state = screw;

					break;
				}
			}

			if (state == null)
			{
				state = new ComponentState();
			}

			state.setRotation(item.getBody().getAngle());
			state.setEditable(item.isDraggable());
			state.setName((String) item.getAttribute("ID", String.class));
			state.setType(item.getPartType());
			// Body coordinates are multiplied by 128 and divided by the scale, so a body at x 2.5
			// is stored as 320 when the scale is 1.
			state.setPosX(item.getBody().getPosition().x * 128 / this.scale);
			state.setPosY(item.getBody().getPosition().y * 128 / this.scale);

			result.add(state);
		}

		this.layoutSource.saveLayout(levelKey, result, variants);
	}



}
