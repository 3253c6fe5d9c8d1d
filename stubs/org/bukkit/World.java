// Stand-in for Bukkit's World: a named world of one environment, holding its entities and the blocks set in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
	public enum Environment {
		NORMAL, NETHER, THE_END
	}

	Server server;
	private final String name;
	private final Environment environment;
	private final List<Entity> entities = new ArrayList<>();
	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	public World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
	}

	public String getName() {
		return name;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public Server getServer() {
		return server;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(y));
	}

	/**
	 * Only blocks given a type count here, and a column with none gives y 0. In Bukkit an
	 * untouched block is AIR, while here its type is null.
	 */
	public Block getHighestBlockAt(int x, int z) {
		int y = 0;
		for (Map.Entry<List<Integer>, Block> block : blocks.entrySet()) {
			List<Integer> key = block.getKey();
			if (key.get(0) == x && key.get(2) == z && block.getValue().getType() != null) {
				y = Math.max(y, key.get(1));
			}
		}
		return getBlockAt(x, y, z);
	}

	public Entity spawnEntity(Location location, EntityType type) {
		Entity entity = new Entity(type, location.clone());
		entities.add(entity);
		System.out.println("Spawned " + entity);
		return entity;
	}
}
