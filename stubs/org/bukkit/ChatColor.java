/* Stand-in for the server API's ChatColor: each colour is written as the section sign and its code. */
package org.bukkit;

public enum ChatColor {
	DARK_BLUE('1'), DARK_RED('4'), GOLD('6'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + this.code;
	}
}
