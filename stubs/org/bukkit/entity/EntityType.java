// Stand-in for Bukkit's EntityType: the entities the plug-in handles.
package org.bukkit.entity;

public enum EntityType {
	ENDER_DRAGON, ENDER_CRYSTAL
}
