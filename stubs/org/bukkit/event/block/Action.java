/* Stand-in for the server API's Action: the one that the stand-in server sends. */
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
