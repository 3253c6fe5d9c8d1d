/*
 * Acts as the plugin entry point. On enable it hands every loaded THE_END world to a WorldManager,
 * then either disables itself when there are none or registers EndHooks and writes the config.
 * EndWorld raises the public counters, and setupGraphs exposes them through Metrics plotters. On
 * disable, pending tasks are cancelled before WorldManager.unload saves each world.
 */
package net.TalriTo.EndReset;

import java.io.IOException;
import java.util.logging.Level;

import net.TalriTo.EndReset.Metrics.Metrics;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class EndReset extends JavaPlugin {
	
	private WorldManager wm;
	private Metrics metrics;
	
	/**
	 * These are running totals since enable and are never reset; EndWorld increments them and the
	 * plotters below read them.
	 */
	public int Killed_Dragons = 0;
	public int Killed_Crystals = 0;
	public int Dragons_Respawned = 0;
	public int Crystals_Respawned = 0;
	public int EndPortals_Created = 0;

	public void onEnable()
	{
		wm = new WorldManager(this);
		
		// This counts THE_END worlds even when the config disables them, so the plugin stays
		// enabled whenever at least one exists.
		int worlds = 0;
		
		for(World world : this.getServer().getWorlds())
		{
			if(world.getEnvironment() == World.Environment.THE_END)
			{
				wm.add(world);
				worlds++;
			}
		}
		
		if(worlds <= 0)
		{
			this.getLogger().log(Level.INFO, "There are no worlds with environment type \"THE_END\" currently loaded.");
			this.getLogger().log(Level.INFO, "Double check a world is loaded or created, until then EndReset is disabled.");
			this.getServer().getPluginManager().disablePlugin(this);
		}else{
			this.getServer().getPluginManager().registerEvents(new EndHooks(), this);
			// This writes out the Enabled defaults that WorldManager.loadWorld placed in the
			// in-memory config for newly seen worlds.
			saveConfig();
		}
		setupMetrics();
	}
	
	private void setupMetrics() {
        try {
                metrics = new Metrics(this);
                // Graphs are registered only when metrics are not opted out, but start is called
                // either way.
                if (!metrics.isOptOut())
                	setupGraphs();
                metrics.start();
                
            } catch (IOException e) {
                this.log("Plugin metrics could not be loaded.");
            }
	}
	
	private void setupGraphs() {
		metrics.addCustomData(new Metrics.Plotter("Killed Dragons"){
			@Override
			public int getValue()
			{
				return Killed_Dragons;
			}
		});
		metrics.addCustomData(new Metrics.Plotter("Killed Crystals"){
			@Override
			public int getValue()
			{
				return Killed_Crystals;
			}
		});
		metrics.addCustomData(new Metrics.Plotter("Respawned Dragons"){
			@Override
			public int getValue()
			{
				return Dragons_Respawned;
			}
		});
		metrics.addCustomData(new Metrics.Plotter("Respawned Crystals"){
			@Override
			public int getValue()
			{
				return Crystals_Respawned;
			}
		});
		metrics.addCustomData(new Metrics.Plotter("End Portals Created"){
			@Override
			public int getValue()
			{
				return EndPortals_Created;
			}
		});
	}
	
	public void onDisable()
	{
		// Cancelling first keeps a pending respawn from firing during or after unload. The
		// persisted respawn time lets the next load reschedule it.
		getServer().getScheduler().cancelTasks(this);
		
		wm.unload();
	}
	
	public WorldManager getWorldManager()
	{
		return wm;
	}
	
	public void log(String message)
	{
		getLogger().log(Level.INFO, message);
	}
	
	public Metrics getMetrics()
	{
		return metrics;
	}

}
