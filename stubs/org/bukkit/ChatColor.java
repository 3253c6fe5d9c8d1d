// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, printing as § codes.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), BLUE('9'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
