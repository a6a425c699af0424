/* Stand-in for the server API's BlockState: equal to another state of the same world and position. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class BlockState {
	private final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return this.block;
	}

	public World getWorld() {
		return this.block.getWorld();
	}

	public Location getLocation() {
		return this.block.getLocation();
	}

	/** A World holds one Block a position, so the same Block means the same world and position. */
	@Override
	public boolean equals(Object other) {
		return other instanceof BlockState && ((BlockState) other).block == this.block;
	}

	@Override
	public int hashCode() {
		return this.block.hashCode();
	}
}
