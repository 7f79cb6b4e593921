// Stands in for the Bukkit API, which no registry serves.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), BLUE('9'), DARK_GREEN('2'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
