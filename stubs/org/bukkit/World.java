/* Stand-in for the server API's World: a name, its blocks by position, and its players. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final List<Player> players = new ArrayList<Player>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public List<Player> getPlayers() {
		return this.players;
	}

	/** One Block a position, made as AIR on first use. */
	public Block getBlockAt(int x, int y, int z) {
		return this.blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
	}

	@Override
	public String toString() {
		return this.name;
	}
}
