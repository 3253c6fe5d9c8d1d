/*
 * Runs the EndReset plug-in on the Server from stubs. Each test may write a config.yml into a
 * fresh temporary plugins folder, then builds a Server over chosen worlds and loads and enables
 * the plug-in. It then fires entity events and advances the scheduler one tick at a time. Records
 * sent to the EndReset logger are collected in log, so assertions check log text as well as
 * entities, blocks, counters and the saved config. start must come first in each test, because
 * tick, call, kill and savedConfig all rely on what it builds.
 */
package net.TalriTo.EndReset;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityCreatePortalEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EndResetTest {

	/**
	 * Each test gets a fresh folder. start writes the plug-in's config into its EndReset
	 * subfolder, which is the data folder PluginManager gives a plug-in named EndReset.
	 */
	@TempDir
	File plugins;
	World end = new World("world_the_end", World.Environment.THE_END);
	World normal = new World("world", World.Environment.NORMAL);
	Server server;
	List<String> log = new ArrayList<>();
	/**
	 * This is the same named logger that JavaPlugin.init takes for a plug-in named EndReset, so
	 * the plug-in's records reach the handler below.
	 */
	Logger logger = Logger.getLogger("EndReset");
	Handler handler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}
		public void flush() {
		}
		public void close() {
		}
	};

	@BeforeEach
	void listen() {
		logger.addHandler(handler);
	}

	/**
	 * Loggers live for the whole JVM, so without this removal every later test would still add
	 * messages to this instance's log.
	 */
	@AfterEach
	void stopListening() {
		logger.removeHandler(handler);
	}

	/**
	 * A null config writes nothing, so on a first start the plug-in runs on its defaults. Each
	 * call makes a new Server, scheduler and plug-in instance over the same folder and worlds,
	 * which is how a test simulates a restart.
	 */
	EndReset start(String config, World... worlds) throws Exception {
		if (config != null) {
			new File(plugins, "EndReset").mkdirs();
			Files.writeString(new File(plugins, "EndReset/config.yml").toPath(), config);
		}
		server = new Server(plugins, worlds);
		return (EndReset) server.getPluginManager().loadPlugin();
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.getScheduler().tick();
		}
	}

	String savedConfig() throws Exception {
		return Files.readString(new File(plugins, "EndReset/config.yml").toPath());
	}

	Entity spawn(World world, EntityType type, double x, double y, double z) {
		return world.spawnEntity(new Location(world, x, y, z), type);
	}

	List<Entity> entities(World world, EntityType type) {
		return world.getEntities().stream().filter(entity -> entity.getType() == type).toList();
	}

	List<Entity> dragons(World world) {
		return entities(world, EntityType.ENDER_DRAGON);
	}

	<E> E call(E event) throws Exception {
		server.getPluginManager().callEvent(event);
		return event;
	}

	/**
	 * The death event fires while the entity is still in its world, and only then is the entity
	 * removed. Unlike the console's kill command, no EntityCreatePortalEvent follows.
	 */
	void kill(Entity entity) throws Exception {
		call(new EntityDeathEvent(entity));
		entity.remove();
	}

	@Test
	void enableTakesInEndWorldsRegistersEndinfoAndSavesConfig() throws Exception {
		EndReset er = start(null, normal, end);
		assertTrue(er.isEnabled());
		assertNotNull(er.getWorldManager().get(end));
		assertNull(er.getWorldManager().get(normal));
		assertTrue(server.getPluginManager().dispatchCommand(lines -> {}, "/endinfo"));
		assertTrue(savedConfig().contains("world_the_end:\n  Enabled: true"));
	}

	@Test
	void enableWithoutEndWorldDisablesThePlugin() throws Exception {
		EndReset er = start(null, normal);
		assertFalse(er.isEnabled());
		assertTrue(log.contains("There are no worlds with environment type \"THE_END\" currently loaded."));
		assertTrue(log.contains("Double check a world is loaded or created, until then EndReset is disabled."));
		assertFalse(server.getPluginManager().dispatchCommand(lines -> {}, "endinfo"));
	}

	@Test
	void worldDisabledInConfigIsIgnored() throws Exception {
		EndReset er = start("world_the_end:\n  Enabled: false\n", end);
		assertTrue(log.contains("Ignored world world_the_end(disabled in config)."));
		assertNull(er.getWorldManager().get(end));
	}

	@Test
	void savedDeathAlreadyDueRespawnsAtOnceAndIsClearedOnSave() throws Exception {
		// Respawn-Time here is a clock time in milliseconds. A value of 1 lies long in the past,
		// so the respawn is already due when the plug-in enables.
		EndReset er = start("world_the_end:\n  SYSTEM:\n    Dead: true\n    Death-Location: 5.0,80.0,5.0\n    Respawn-Time: 1\n", end);
		assertEquals("[ENDER_DRAGON in world_the_end at 5.0, 80.0, 5.0]", dragons(end).toString());
		assertEquals(1, er.Dragons_Respawned);
		server.getPluginManager().disablePlugin(er);
		assertFalse(savedConfig().contains(" Dead:") || savedConfig().contains("Death-Location"));
	}

	@Test
	void savedDeathStillToComeIsScheduledForTheTimeLeft() throws Exception {
		// Ten seconds ahead is 200 ticks at 50 ms a tick. After 150 ticks the dragon is still
		// dead, and after 200 in all it must be back at the stored height of 80.
		long due = System.currentTimeMillis() + 10000;
		EndReset er = start("world_the_end:\n  SYSTEM:\n    Dead: true\n    Death-Location: 5.0,80.0,5.0\n    Respawn-Time: " + due + "\n", end);
		tick(150);
		assertTrue(er.getWorldManager().get(end).isDragonDead());
		tick(50);
		assertEquals(1, dragons(end).size());
		assertEquals(80, dragons(end).get(0).getLocation().getY());
	}

	@Test
	void endWorldWithoutDragonAtLoadRespawnsOneAboveTheHighestBlock() throws Exception {
		// The highest set block in the column x 0, z 0 is at y 60. The dragon respawns 10 above
		// it, at y 70, once the default 240 seconds (4800 ticks) have passed.
		end.getBlockAt(0, 60, 0).setType(Material.BEDROCK);
		EndReset er = start(null, end);
		assertTrue(er.getWorldManager().get(end).isDragonDead());
		tick(240 * 20 - 1);
		assertTrue(dragons(end).isEmpty());
		tick(1);
		assertEquals("[ENDER_DRAGON in world_the_end at 0.0, 70.0, 0.0]", dragons(end).toString());
	}

	@Test
	void dragonDeathRespawnsItAtItsSpotAfterRespawnTime() throws Exception {
		Entity dragon = spawn(end, EntityType.ENDER_DRAGON, 1, 80, 1);
		// 2 seconds is 40 ticks, so after 39 ticks the end is still empty and the 40th tick brings
		// the dragon back where it died.
		EndReset er = start("world_the_end:\n  Respawn-Time: 2\n", end);
		kill(dragon);
		assertEquals(1, er.Killed_Dragons);
		tick(39);
		assertTrue(dragons(end).isEmpty());
		tick(1);
		assertEquals("[ENDER_DRAGON in world_the_end at 1.0, 80.0, 1.0]", dragons(end).toString());
		assertEquals(1, er.Dragons_Respawned);
	}

	@Test
	void destroyedCrystalsArePutBackAtRespawnAndOnDisable() throws Exception {
		Entity dragon = spawn(end, EntityType.ENDER_DRAGON, 0, 80, 0);
		EndReset er = start("world_the_end:\n  Respawn-Time: 1\n", end);
		Entity crystal = spawn(end, EntityType.ENDER_CRYSTAL, 3, 70, 3);
		call(new EntityExplodeEvent(crystal));
		crystal.remove();
		assertEquals(1, er.Killed_Crystals);
		kill(dragon);
		tick(20);
		assertEquals(Material.BEDROCK, end.getBlockAt(3, 70, 3).getType());
		assertEquals(1, er.Crystals_Respawned);
		crystal = entities(end, EntityType.ENDER_CRYSTAL).get(0);
		assertEquals("3.0, 70.0, 3.0", crystal.getLocation().toString());

		// The second crystal, exploded after the respawn, is restored by disable. That restore
		// does not add to Crystals_Respawned, which stays at 1.
		call(new EntityExplodeEvent(crystal));
		crystal.remove();
		server.getPluginManager().disablePlugin(er);
		assertEquals(1, entities(end, EntityType.ENDER_CRYSTAL).size());
		assertEquals(1, er.Crystals_Respawned);
	}

	@Test
	void exitPortalIsLetThroughOnlyOnceAcrossRestarts() throws Exception {
		Entity dragon = spawn(end, EntityType.ENDER_DRAGON, 0, 80, 0);
		EndReset er = start(null, end);
		// The first portal event passes and later ones are cancelled. The second start reads the
		// config saved on disable, so the portal stays refused after the restart.
		assertFalse(call(new EntityCreatePortalEvent(dragon)).isCancelled());
		assertTrue(call(new EntityCreatePortalEvent(dragon)).isCancelled());
		assertEquals(1, er.EndPortals_Created);

		server.getPluginManager().disablePlugin(er);
		start(null, end);
		assertTrue(call(new EntityCreatePortalEvent(dragon)).isCancelled());
	}

	@Test
	void dragonExplosionIsCancelledOnlyInManagedWorlds() throws Exception {
		start(null, normal, end);
		assertTrue(call(new EntityExplodeEvent(spawn(end, EntityType.ENDER_DRAGON, 0, 80, 0))).isCancelled());
		assertFalse(call(new EntityExplodeEvent(spawn(normal, EntityType.ENDER_DRAGON, 0, 80, 0))).isCancelled());
	}

	@Test
	void endinfoListsWorldsAndEachDragon() throws Exception {
		World other = new World("other_end", World.Environment.THE_END);
		spawn(other, EntityType.ENDER_DRAGON, 0, 80, 0);
		start(null, end, other);
		String[] answer = new String[1];
		server.getPluginManager().dispatchCommand(messages -> answer[0] = String.join("\n", messages).replaceAll("\u00a7.", ""), "endinfo");
		assertTrue(answer[0].contains("\nWorlds Loaded: 2 - "));
		assertTrue(answer[0].contains("\nother_end: Dragon - ALIVE"));
		// No dragon was in world_the_end at load, so its countdown reads 239 or 240 of 240
		// seconds, depending on how much time has passed. The (?s) flag lets .* run across lines.
		assertTrue(answer[0].matches("(?s).*\nworld_the_end: Dragon - DEAD - Respawn in 2(39|40)/240 Seconds\\..*"));
	}

	@Test
	void disableCancelsTasksAndSavesSettingsAndDeath() throws Exception {
		EndReset er = start(null, end);
		server.getPluginManager().disablePlugin(er);
		tick(240 * 20);
		assertTrue(dragons(end).isEmpty());
		String saved = savedConfig();
		for (String line : List.of("Respawn-Time: 240", "Unallow-Leave: true", "Leave-End-Fail-Message: You must kill the Ender Dragon!", "Currently-Dead-Lockout: true", "Currently-Dead-Message: The Ender Dragon is currently dead.", "Return-Portal: false", "Dead: true", "Death-Location: 0.0,10.0,0.0")) {
			assertTrue(saved.contains(line), line);
		}
		assertTrue(er.getWorldManager().worlds.isEmpty());
	}

	@Test
	void metricsReportTheFiveCountsUnlessOptedOut() throws Exception {
		Entity dragon = spawn(end, EntityType.ENDER_DRAGON, 0, 80, 0);
		start(null, end);
		kill(dragon);
		// 12000 ticks is the Metrics report period, so the report logged then already includes the
		// kill and the respawn that came at 4800 ticks.
		tick(12000);
		for (String graph : List.of("Killed Dragons = 1", "Killed Crystals = 0", "Respawned Dragons = 1", "Respawned Crystals = 0", "End Portals Created = 0")) {
			assertTrue(log.contains("Metrics: " + graph), graph);
		}

		log.clear();
		Files.writeString(new File(plugins, "PluginMetrics/config.yml").toPath(), "opt-out: true\n");
		start(null, end);
		assertTrue(log.stream().noneMatch(line -> line.startsWith("Metrics:")));
	}

	@Test
	void metricsThatCannotStartAreLogged() throws Exception {
		// A plain file named PluginMetrics sits where Metrics needs a folder, so saving its config
		// fails and the plug-in logs the failure.
		Files.writeString(new File(plugins, "PluginMetrics").toPath(), "not a folder");
		start(null, end);
		assertTrue(log.contains("Plugin metrics could not be loaded."));
	}
}
