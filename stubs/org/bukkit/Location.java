/* Stand-in for the server API's Location: a world and block coordinates. */
package org.bukkit;

public class Location {
	private final World world;
	private final int x, y, z;

	public Location(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return this.world;
	}

	@Override
	public String toString() {
		return this.x + " " + this.y + " " + this.z;
	}
}
