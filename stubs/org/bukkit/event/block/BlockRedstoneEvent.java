/* Stand-in for the server API's BlockRedstoneEvent: a block's redstone current changing. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Unlike the server API's event, this one inherits a cancelled flag.
 */
public class BlockRedstoneEvent extends Event {
	private final Block block;
	private final int oldCurrent;
	private int newCurrent;

	public BlockRedstoneEvent(Block block, int oldCurrent, int newCurrent) {
		this.block = block;
		this.oldCurrent = oldCurrent;
		this.newCurrent = newCurrent;
	}

	public Block getBlock() {
		return this.block;
	}

	public int getOldCurrent() {
		return this.oldCurrent;
	}

	public int getNewCurrent() {
		return this.newCurrent;
	}

	public void setNewCurrent(int newCurrent) {
		this.newCurrent = newCurrent;
	}
}
