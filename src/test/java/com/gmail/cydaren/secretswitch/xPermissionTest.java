/*
 * Checks how xPermission answers node, group and node-list questions for three players: an op, a
 * holder given SecretSwitch.create and group builders, and another player with neither. Permission
 * builds a new server on each call, adds the named permission plug-in without enabling it, and
 * wraps a plain plug-in called SecretSwitch in an xPermission. The loop then finds each permission
 * plug-in enabled, so building the xPermission enables it.
 */
package com.gmail.cydaren.secretswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class xPermissionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Player op;
	private Player holder;
	private Player other;

	/** A server with the given permission plug-in installed but not enabled, and three players. */
	private xPermission Permission(Plugin permissionPlugin, String name) {
		// Each new Server becomes the one Bukkit.getServer returns, which the bPermissions and
		// GroupManager answers use to find players by name.
		Server server = new Server(this.folder.getRoot(), "world");
		this.op = this.Join(server, "op", true);
		this.holder = this.Join(server, "holder", false);
		this.holder.addPermission("SecretSwitch.create");
		this.holder.addGroup("builders");
		this.other = this.Join(server, "other", false);
		// With null, no permission plug-in is present, the case checked first in the test.
		if (permissionPlugin != null) {
			permissionPlugin.initialize(server, name);
			server.getPluginManager().addPlugin(permissionPlugin);
		}
		Plugin plugin = new JavaPlugin();
		plugin.initialize(server, "SecretSwitch");
		return new xPermission(plugin);
	}

	private Player Join(Server server, String name, boolean op) {
		Player player = new Player(name, op, new Location(server.getWorld(), 0, 64, 0));
		server.getWorld().getPlayers().add(player);
		return player;
	}

	/**
	 * With no permission plug-in, op passes every node and group check and no node list is given,
	 * while holder passes only its own node and even fails the builders group.
	 */
	@Test
	public void PermissionPluginAloneDecidesElseOpOrNode() {
		xPermission permission = this.Permission(null, null);
		assertTrue(permission.HasPermissions(this.op, "SecretSwitch.create"));
		assertTrue(permission.HasPermissions(this.holder, "SecretSwitch.create"));
		assertFalse(permission.HasPermissions(this.other, "SecretSwitch.create"));
		assertTrue(permission.HasGroup(this.op, "builders"));
		assertFalse(permission.HasGroup(this.holder, "builders"));
		assertEquals(Collections.emptyList(), permission.GetPermissions(this.holder));

		// bPermissions is a plain JavaPlugin, so it can only be told apart by its name. With any
		// of the three, only the plug-in's answers count: op loses its rights, and holder's node,
		// group and one-node list are seen.
		Plugin[] plugins = {new PermissionsEx(), new GroupManager(), new JavaPlugin()};
		String[] names = {"PermissionsEx", "GroupManager", "bPermissions"};
		for (int index = 0; index < plugins.length; index++) {
			permission = this.Permission(plugins[index], names[index]);
			assertTrue(names[index], plugins[index].isEnabled());
			assertFalse(names[index], permission.HasPermissions(this.op, "SecretSwitch.create"));
			assertTrue(names[index], permission.HasPermissions(this.holder, "SecretSwitch.create"));
			assertTrue(names[index], permission.HasGroup(this.holder, "builders"));
			assertFalse(names[index], permission.HasGroup(this.op, "builders"));
			assertEquals(names[index], Arrays.asList("SecretSwitch.create"), permission.GetPermissions(this.holder));
		}
	}
}
