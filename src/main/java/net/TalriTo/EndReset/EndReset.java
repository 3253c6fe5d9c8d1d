/*
 * Plugin entry point that, on enable, registers each loaded End-environment world with a
 * WorldManager and, only if at least one was found, wires up event hooks and the endinfo command.
 * The public counters below are read by metrics plotters on demand. On disable, scheduled tasks
 * are cancelled and every managed world is saved and dropped.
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

	/*
	 * Metrics
	 */
	public int Killed_Dragons = 0;
	public int Killed_Crystals = 0;
	public int Dragons_Respawned = 0;
	public int Crystals_Respawned = 0;
	public int EndPortals_Created = 0;

	@Override
	public void onEnable() {

		wm = new WorldManager(this);

		int worlds = 0;

		for (World world : getServer().getWorlds()) {
			if (world.getEnvironment() == World.Environment.THE_END) {
				wm.add(world);
				// Counts every End world seen, even one that WorldManager ignores because it is
				// disabled in the config.
				worlds++;
			}
		}

		if (worlds <= 0) {
			
			getLogger().log(
					Level.INFO,
					"There are no worlds with environment type \"THE_END\" currently loaded.");
			getLogger().log(
					Level.INFO,
					"Double check a world is loaded or created, until then EndReset is disabled.");

			getServer().getPluginManager().disablePlugin(this);
			
		} else {
			
			getServer().getPluginManager().registerEvents(new EndHooks(), this);
			this.getCommand("endinfo").setExecutor(new EndCommands(this));
			// Writes out any Enabled defaults that loadWorld added for worlds not yet in the
			// config.
			this.saveConfig();
			
		}

		// Runs whether or not the plugin was just disabled above.
		setupMetrics();
	}

	/**
	 * Load our metrics and start the graphs.
	 */
	private void setupMetrics() {
		try {
			metrics = new Metrics(this);
			// Graphs are only registered when the server has not opted out, while start is called
			// either way.
			if (!metrics.isOptOut()) {
				setupGraphs();
			}
			metrics.start();
		} catch (IOException e) {
			log("Plugin metrics could not be loaded.");
		}
	}

	/**
	 * Create our metrics graphs.
	 */
	private void setupGraphs() {
		
		metrics.addCustomData(new Metrics.Plotter("Killed Dragons") {
			
			@Override
			public int getValue() {
				return EndReset.this.Killed_Dragons;
			}
		});
		
		metrics.addCustomData(new Metrics.Plotter("Killed Crystals") {
			
			@Override
			public int getValue() {
				return EndReset.this.Killed_Crystals;
			}
		});
		
		metrics.addCustomData(new Metrics.Plotter("Respawned Dragons") {
			
			@Override
			public int getValue() {
				return EndReset.this.Dragons_Respawned;
			}
		});
		
		metrics.addCustomData(new Metrics.Plotter("Respawned Crystals") {
			
			@Override
			public int getValue() {
				return EndReset.this.Crystals_Respawned;
			}
		});
		
		metrics.addCustomData(new Metrics.Plotter("End Portals Created") {
			
			@Override
			public int getValue() {
				return EndReset.this.EndPortals_Created;
			}
		});
	}

	@Override
	public void onDisable() {
		// Stops this plugin's scheduled tasks before the worlds are saved and cleared.
		getServer().getScheduler().cancelTasks(this);
		wm.unload();
	}

	public WorldManager getWorldManager() {
		return wm;
	}
	
	public void log(String message) {
		getLogger().log(Level.INFO, message);
	}
	
	public Metrics getMetrics() {
		return metrics;
	}

}
