/* Stand-in for the GroupManager plug-in: it answers from the nodes and groups given to each player. */
package org.anjocaido.groupmanager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GroupManager extends JavaPlugin {
	public WorldsHolder getWorldsHolder() {
		return new WorldsHolder();
	}

	public static class WorldsHolder {
		public WorldPermissions getWorldPermissions(Player player) {
			return new WorldPermissions();
		}
	}

	/** Players are named as they are in the one world. */
	public static class WorldPermissions {
		public boolean has(Player player, String node) {
			return player.hasPermission(node);
		}

		public boolean inGroup(String name, String group) {
			return Bukkit.getServer().getPlayer(name).inGroup(group);
		}

		/** Groups here inherit from none, so includeChildren changes nothing. */
		public List<String> getAllPlayersPermissions(String name, boolean includeChildren) {
			return Bukkit.getServer().getPlayer(name).getPermissions();
		}
	}
}
