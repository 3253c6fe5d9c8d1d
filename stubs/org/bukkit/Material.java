// Stand-in for Bukkit's Material: the block type the plug-in places.
package org.bukkit;

public enum Material {
	BEDROCK
}
