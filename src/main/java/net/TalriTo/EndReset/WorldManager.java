package net.TalriTo.EndReset;

import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.World;

public class WorldManager {

	private EndReset plugin;
	public HashMap<World, EndWorld> worlds;
	
	public WorldManager(EndReset plugin) {
		this.plugin = plugin;
		worlds = new HashMap<World, EndWorld>();
	}
	
	/**
	 * Generate a new, or load an old EndWorld
	 * @return The configured EndWorld, or null if the world is disabled in the config
	 */
	public EndWorld loadWorld(World world) {
		
		// Only an explicit false disables a world; a missing key defaults to enabled.
		if (plugin.getConfig().contains(world.getName() + ".Enabled")) {
			if (!plugin.getConfig().getBoolean(world.getName() + ".Enabled")) {
				return null;
			}
		} else {
			// In memory only; EndReset.onEnable saves it.
			plugin.getConfig().set(world.getName() + ".Enabled", true);
		}
		
		return new EndWorld(world, plugin);	
	}

	/**
	 * Add a new world to the WorldManager
	 */
	public void add(World world) {
		// Adding a world already present keeps its existing EndWorld and does not re-read the
		// config.
		if (!worlds.containsKey(world)) {
			EndWorld endworld = loadWorld(world);
			if (endworld != null) {
				worlds.put(world, endworld);
			} else {
				plugin.getLogger().log(Level.INFO, "Ignored world " + world.getName() + "(disabled in config).");
			}
		}
	}
	
	/**
	 * Remove a world from the WorldManager
	 */
	public void remove(World world) {
		if (worlds.containsKey(world)) {
			// Removal does not save the EndWorld; only unload saves.
			worlds.remove(world);
		}
	}
	
	/**
	 * Remove all the worlds contained within the WorldManager.
	 * save each world.
	 */
	public void unload() {
		for (EndWorld ew : worlds.values()) {
			ew.save();
		}
		worlds.clear();
	}
	
	public EndWorld get(World world) {
		if (worlds.containsKey(world))
			return worlds.get(world);
		else
			return null;
	}
	
	public int getWorldQuantity() {
		// The map is public and may have been set to null elsewhere.
		if (worlds != null) {
			return worlds.size();
		}
		return 0;
	}
	
	
}
