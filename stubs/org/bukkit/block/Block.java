// Stand-in for Bukkit's Block: one block of a world, empty until a type is set.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final int y;
	private Material type;

	public Block(int y) {
		this.y = y;
	}

	public int getY() {
		return y;
	}

	/**
	 * Null until set here; Bukkit's getType gives AIR instead.
	 */
	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}
}
