// Stand-in for the Bukkit server: its worlds, plugin manager and scheduler; main is a console that plays the server's part.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityCreatePortalEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final List<World> worlds;
	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler = new BukkitScheduler();

	/**
	 * Bukkit's Server is an interface implemented by the server software. This class is built from
	 * a plugins folder and a fixed list of worlds, and it sets each world's server to itself.
	 */
	public Server(File pluginsFolder, World... worlds) {
		this.worlds = List.of(worlds);
		for (World world : worlds) {
			world.server = this;
		}
		pluginManager = new PluginManager(this, pluginsFolder);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * main is not part of Bukkit. It runs a console loop, one scheduler tick per 50 ms sleep, that
	 * turns typed summon, kill and explode lines into spawns and events, and disables the plug-in
	 * on stop.
	 */
	public static void main(String[] args) throws Exception {
		for (Handler handler : Logger.getLogger("").getHandlers()) {
			handler.setFormatter(new Formatter() {
				@Override
				public String format(LogRecord record) {
					return "[" + record.getLoggerName() + "] " + record.getMessage() + "\n";
				}
			});
		}
		List<World> worlds = new ArrayList<>();
		for (String arg : args.length > 0 ? args : new String[] { "world:NORMAL", "world_the_end:THE_END" }) {
			String[] parts = arg.split(":");
			worlds.add(new World(parts[0], World.Environment.valueOf(parts[1])));
		}
		Server server = new Server(new File("plugins"), worlds.toArray(new World[0]));
		JavaPlugin plugin = server.pluginManager.loadPlugin();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				lines.add(in.nextLine());
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			Thread.sleep(50);
			server.scheduler.tick();
			for (String line; (line = lines.poll()) != null;) {
				if (line.trim().equals("stop")) {
					server.pluginManager.disablePlugin(plugin);
					System.exit(0);
				}
				try {
					server.handle(line.trim().split(" +"));
				} catch (RuntimeException e) {
					System.out.println(e);
				}
			}
		}
	}

	private void handle(String[] words) throws ReflectiveOperationException {
		if (words[0].equals("summon")) {
			World world = worlds.stream().filter(w -> w.getName().equals(words[2])).findFirst().orElseThrow();
			world.spawnEntity(new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])), EntityType.valueOf(words[1]));
		} else if (words[0].equals("kill") || words[0].equals("explode")) {
			EntityType type = EntityType.valueOf(words[1]);
			for (World world : worlds) {
				for (Entity entity : new ArrayList<>(world.getEntities())) {
					if (entity.getType() != type) {
						continue;
					}
					if (words[0].equals("kill")) {
						fire(new EntityDeathEvent(entity));
						entity.remove();
						if (entity.getType() == EntityType.ENDER_DRAGON) {
							fire(new EntityCreatePortalEvent(entity));
						}
					} else if (!fire(new EntityExplodeEvent(entity)) && entity.getType() == EntityType.ENDER_CRYSTAL) {
						entity.remove();
					}
				}
			}
		} else if (!words[0].isEmpty() && !pluginManager.dispatchCommand(messages -> {
			for (String message : messages) {
				System.out.println(message.replaceAll("\u00a7.", ""));
			}
		}, String.join(" ", words))) {
			System.out.println("Unknown command.");
		}
	}

	private boolean fire(EntityEvent event) throws ReflectiveOperationException {
		pluginManager.callEvent(event);
		System.out.println(event.getClass().getSimpleName() + ": " + event.getEntity() + (event.isCancelled() ? " (cancelled)" : ""));
		return event.isCancelled();
	}
}
