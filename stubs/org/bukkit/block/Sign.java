/* Stand-in for the server API's Sign: reads and writes the four lines kept on its block. */
package org.bukkit.block;

public class Sign extends BlockState {
	public Sign(Block block) {
		super(block);
	}

	public String getLine(int index) {
		return this.getBlock().lines[index];
	}

	public void setLine(int index, String line) {
		this.getBlock().lines[index] = line;
	}
}
