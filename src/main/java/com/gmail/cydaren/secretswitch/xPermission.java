package com.gmail.cydaren.secretswitch;

import de.bananaco.bpermissions.api.ApiLayer;
import de.bananaco.bpermissions.api.CalculableType;
import de.bananaco.bpermissions.api.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * A permission checker class which checks several permission plugins, as well as OP.
 * 
 * Permission plugins currently supported:
 * PermissionsEx, GroupManager, bPermissions
 */
public class xPermission {
	/**
	 * Search order: the first installed plugin in this list is the only one used.
	 */
	private String[] PermissionPlugins = {"PermissionsEx", "GroupManager", "bPermissions"};
	private Plugin PermissionPlugin = null;
	
	/**
	 * Attempts to grab the currently used permission plugin
	 * @param plugin Provide an instance of your plugin
	 */
	public xPermission(Plugin plugin) {
		Logger logger = plugin.getLogger();
		for (String PluginName : this.PermissionPlugins) {
			Plugin PermissionsPlugin = Bukkit.getPluginManager().getPlugin(PluginName);
			if (PermissionsPlugin != null) {
				this.PermissionPlugin = PermissionsPlugin;
				if (!PermissionsPlugin.isEnabled()) {
					// Enabled here so its API can be called before the plugin would otherwise
					// load.
					plugin.getServer().getPluginManager().enablePlugin(PermissionsPlugin);
				}
				logger.info("Permission plugin detected, using " + PermissionsPlugin.getName() + ".");
				break;
			}
		}
		if (this.PermissionPlugin == null) {
			logger.info("Permission plugin not detected, defaulting to OP.");
		}
	}
	
	/**
	 * Check permissions for a player
	 * @param player Player.
	 * @param node Permission node to check.
	 * @return <code>true</code> if the player has permissions; otherwise <code>false</code>.
	 */
	public boolean HasPermissions(Player player, String node) {
		try {
			// Once a plugin is detected, its answer alone decides: neither OP status nor Bukkit
			// permissions are consulted. They are used only when no plugin was found.
			if (this.PermissionPlugin != null) {
				if (this.PermissionPlugin.getName().equals("PermissionsEx")) {
					return PermissionsEx.getPermissionManager().has(player, node);
				}
				
				if (this.PermissionPlugin.getName().equals("GroupManager")) {
					return ((GroupManager) this.PermissionPlugin).getWorldsHolder().getWorldPermissions(player).has(player, node);
				}
				
				if (this.PermissionPlugin.getName().equals("bPermissions")) {
					return ApiLayer.hasPermission(player.getWorld().getName(), CalculableType.USER, player.getName(), node);
				}
			}
			return player.isOp() || player.hasPermission(node);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Without a permission plugin, only OPs count as members of any group. Failures return false.
	 */
	public boolean HasGroup(Player player, String group) {
		try {
			if (this.PermissionPlugin != null) {
				if (this.PermissionPlugin.getName().equals("PermissionsEx")) {
					return PermissionsEx.getPermissionManager().getUser(player).inGroup(group, true);
				} else if (this.PermissionPlugin.getName().equals("GroupManager")) {
					return ((GroupManager) this.PermissionPlugin).getWorldsHolder().getWorldPermissions(player).inGroup(player.getName(), group);
				} else if (this.PermissionPlugin.getName().equals("bPermissions")) {
					// Matches both direct and inherited membership.
					return ApiLayer.hasGroup(player.getWorld().getName(), CalculableType.USER, player.getName(), group) || ApiLayer.hasGroupRecursive(player.getWorld().getName(), CalculableType.USER, player.getName(), group);
				}
			}
			return player.isOp();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Obtain a list of permissions that a player has.
	 * @param player Player to check.
	 * @return A list of permissions from the player.
	 */
	public List<String> GetPermissions(Player player) {
		List<String> Permissions = new ArrayList<String>();
		try {
			if (this.PermissionPlugin != null) {
				if (this.PermissionPlugin.getName().equals("PermissionsEx")) {
					Permissions.addAll(PermissionsEx.getPermissionManager().getUser(player).getPermissions(player.getLocation().getWorld().getName()));
				}
				
				if (this.PermissionPlugin.getName().equals("GroupManager")) {
					Permissions.addAll(((GroupManager) this.PermissionPlugin).getWorldsHolder().getWorldPermissions(player).getAllPlayersPermissions(player.getName(), true));
				}
				
				if (this.PermissionPlugin.getName().equals("bPermissions")) {
					for (Permission permission : ApiLayer.getPermissions(player.getWorld().getName(), CalculableType.USER, player.getName())) {
						Permissions.add(permission.name());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return Permissions;
	}
}
