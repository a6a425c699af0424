/* Stand-in for the server API's Material: the block types that the plug-in and the stand-in server use. */
package org.bukkit;

public enum Material {
	AIR, STONE, SIGN_POST, WALL_SIGN, REDSTONE_WIRE, REDSTONE_TORCH_OFF, REDSTONE_TORCH_ON
}
