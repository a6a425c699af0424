/* Stand-in for the PermissionsEx plug-in: it answers from the nodes and groups given to each player. */
package ru.tehkode.permissions.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PermissionsEx extends JavaPlugin {
	public static PermissionManager getPermissionManager() {
		return new PermissionManager();
	}

	public static class PermissionManager {
		public boolean has(Player player, String node) {
			return player.hasPermission(node);
		}

		public PermissionUser getUser(Player player) {
			return new PermissionUser(player);
		}
	}

	public static class PermissionUser {
		private final Player player;

		PermissionUser(Player player) {
			this.player = player;
		}

		/** Groups here inherit from none, so checkInheritance changes nothing. */
		public boolean inGroup(String group, boolean checkInheritance) {
			return this.player.inGroup(group);
		}

		public List<String> getPermissions(String world) {
			return this.player.getPermissions();
		}
	}
}
