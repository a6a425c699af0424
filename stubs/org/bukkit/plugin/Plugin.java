/* Stand-in for the server API's Plugin: a name, an enabled flag, a data folder in the plugins folder, and a logger. */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public class Plugin {
	private Server server;
	private String name;
	private boolean enabled;

	/** What a server does for each plug-in it loads, before enabling it. */
	public void initialize(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public Server getServer() {
		return this.server;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public File getDataFolder() {
		return new File(this.server.getPluginsFolder(), this.name);
	}

	public Logger getLogger() {
		return Logger.getLogger(this.name);
	}

	public void onEnable() {
	}
}
