/* Stand-in for the server API's Effect. */
package org.bukkit;

public enum Effect {
	CLICK2
}
