/*
 * Stand-in for the server API's Player: a name, an op flag, the permission nodes and groups given to it
 * (matched without case), a world and a location. What is sent to it is printed as one line naming it.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;

public class Player {
	private final String name;
	private final boolean op;
	private final Location location;
	private final Set<String> permissions = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	private final Set<String> groups = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return this.name;
	}

	public boolean isOp() {
		return this.op;
	}

	public World getWorld() {
		return this.location.getWorld();
	}

	public Location getLocation() {
		return this.location;
	}

	public void addPermission(String node) {
		this.permissions.add(node);
	}

	public void addGroup(String group) {
		this.groups.add(group);
	}

	public boolean hasPermission(String node) {
		return this.permissions.contains(node);
	}

	public boolean inGroup(String group) {
		return this.groups.contains(group);
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(this.permissions);
	}

	public void sendMessage(String message) {
		System.out.println(this.name + " reads: " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println(this.name + " hears " + sound + " at " + location + ", volume " + volume + ", pitch " + pitch);
	}

	public void playEffect(Location location, Effect effect, int data) {
		System.out.println(this.name + " sees " + effect + " at " + location);
	}
}
