/*
 * Maps each managed world to its EndWorld. loadWorld reads "<name>.Enabled", writing true when the
 * key is absent and returning null when it is false. add skips known worlds and logs disabled
 * ones, remove drops an entry without saving, and unload saves every EndWorld before clearing the
 * map. get returns null for unmanaged worlds, and EndHooks then ignores the event.
 */
package net.TalriTo.EndReset;

import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.World;

public class WorldManager {
	
	private EndReset plugin;
	private HashMap<World, EndWorld> worlds;
	
	public WorldManager(EndReset plugin)
	{
		this.plugin = plugin;
		worlds = new HashMap<World, EndWorld>();
	}
	
	public EndWorld loadWorld(World world)
	{
		if(plugin.getConfig().contains(world.getName() + ".Enabled"))
		{
			if(!plugin.getConfig().getBoolean(world.getName() + ".Enabled"))
			{
				return null;
			}
		}else{
			plugin.getConfig().set(world.getName() + ".Enabled", true);
		}
		
		return new EndWorld(world, plugin);
	}

	public void add(World world)
	{
		// Known worlds are skipped because constructing an EndWorld can schedule a respawn task.
		if(!worlds.containsKey(world))
		{
			EndWorld endworld = loadWorld(world);
			if(endworld != null)
			{
				worlds.put(world, endworld);
			}else{
				plugin.getLogger().log(Level.INFO, "Ignored world " + world.getName() + "(disabled in config).");
			}
		}
	}
	
	public void remove(World world)
	{
		if(worlds.containsKey(world))
		{
			worlds.remove(world);
		}
	}
	
	public void unload()
	{
		for(EndWorld ew : worlds.values())
		{
			ew.save();
		}
		worlds.clear();
	}
	
	public EndWorld get(World world)
	{
		if(worlds.containsKey(world))
		{
			return worlds.get(world);
		}
		return null;
	}
}
