/*
 * Stand-in for bPermissions' ApiLayer: it answers from the nodes and groups given to each player, found by
 * name in the server's one world. The plug-in itself is installed as a plain JavaPlugin named bPermissions.
 */
package de.bananaco.bpermissions.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class ApiLayer {
	public static boolean hasPermission(String world, CalculableType type, String name, String node) {
		return Bukkit.getServer().getPlayer(name).hasPermission(node);
	}

	public static boolean hasGroup(String world, CalculableType type, String name, String group) {
		return Bukkit.getServer().getPlayer(name).inGroup(group);
	}

	/** Groups here inherit from none, so this is hasGroup. */
	public static boolean hasGroupRecursive(String world, CalculableType type, String name, String group) {
		return hasGroup(world, type, name, group);
	}

	public static List<Permission> getPermissions(String world, CalculableType type, String name) {
		List<Permission> permissions = new ArrayList<Permission>();
		for (String node : Bukkit.getServer().getPlayer(name).getPermissions()) {
			permissions.add(new Permission(node));
		}
		return permissions;
	}
}
