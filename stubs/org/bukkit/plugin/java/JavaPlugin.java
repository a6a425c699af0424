/* Stand-in for the server API's JavaPlugin: a plain Plugin. */
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

public class JavaPlugin extends Plugin {
}
