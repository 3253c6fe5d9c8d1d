// Stand-in for the MCStats plugin metrics client, whose service is gone: it reports each graph to the plug-in's log.
package net.TalriTo.EndReset.Metrics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;
	private final FileConfiguration config;
	private final List<Plotter> plotters = new ArrayList<>();

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
		config = new FileConfiguration(new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml"));
		if (!config.contains("opt-out")) {
			config.set("opt-out", false);
			config.save();
		}
	}

	public boolean isOptOut() {
		return config.getBoolean("opt-out");
	}

	public void addCustomData(Plotter plotter) {
		plotters.add(plotter);
	}

	/**
	 * Here start returns nothing and reschedules itself every 12000 ticks. The MCStats client's
	 * start returns whether it started and sends its pings from one asynchronous repeating task.
	 */
	public void start() {
		if (isOptOut() || !plugin.isEnabled()) {
			return;
		}
		for (Plotter plotter : plotters) {
			plugin.getLogger().info("Metrics: " + plotter.name + " = " + plotter.getValue());
		}
		plugin.getServer().getScheduler().runTaskLater(plugin, this::start, 12000);
	}

	public static abstract class Plotter {
		private final String name;

		public Plotter(String name) {
			this.name = name;
		}

		public abstract int getValue();
	}
}
