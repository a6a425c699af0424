/* Stand-in for the server API's Block: a position in a World with a Material, a data byte and a sign's four lines. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;
	final String[] lines = {"", "", "", ""};

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return this.world;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getZ() {
		return this.z;
	}

	public Location getLocation() {
		return new Location(this.world, this.x, this.y, this.z);
	}

	public Material getType() {
		return this.type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public byte getData() {
		return this.data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public Block getRelative(BlockFace face) {
		return this.world.getBlockAt(this.x + face.modX, this.y + face.modY, this.z + face.modZ);
	}

	/** A Sign for a wall or standing sign, else a plain BlockState. */
	public BlockState getState() {
		return this.type == Material.WALL_SIGN || this.type == Material.SIGN_POST ? new Sign(this) : new BlockState(this);
	}
}
