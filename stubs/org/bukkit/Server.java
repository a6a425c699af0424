/* Stand-in for the server API's Server: the plugins folder, the plug-ins, one world with its players, and the clock. */
package org.bukkit;

import java.io.File;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File pluginsFolder;
	private final World world;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	/** The newest Server is the one that Bukkit reaches. */
	public Server(File pluginsFolder, String worldName) {
		this.pluginsFolder = pluginsFolder;
		this.world = new World(worldName);
		Bukkit.server = this;
	}

	public File getPluginsFolder() {
		return this.pluginsFolder;
	}

	public World getWorld() {
		return this.world;
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return this.scheduler;
	}

	/** Returns null when no player of that name has joined. */
	public Player getPlayer(String name) {
		for (Player player : this.world.getPlayers()) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		return null;
	}
}
