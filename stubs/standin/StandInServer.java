/*
 * Stand-in server, since no registry reached here serves a real one. It loads the plug-in that plugin.yml
 * names as a server does, installs the permission plug-in stand-ins named as its arguments, enables them,
 * and then takes the players' and the world's actions, one a line, printing what each gives.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Properties;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class StandInServer {
	static final String USAGE = "usage: join <player> [op] | perm <player> <node> | group <player> <group> | block <x> <y> <z> <MATERIAL> [data]"
		+ " | sign <player> <x> <y> <z> wall|post <line1>;<line2>;<line3>;<line4> | click <player> <x> <y> <z> | power <x> <y> <z> <current>"
		+ " | tick <n> | show <x> <y> <z>";
	private final Server server;

	/** Loads and enables the plug-in first, then the permission plug-ins that it has not enabled already. */
	public StandInServer(File pluginsFolder, String... permissionPlugins) throws Exception {
		pluginsFolder.mkdirs();
		this.server = new Server(pluginsFolder, "world");
		Properties description = new Properties();
		// The description is read with Properties, which takes plain key: value lines but keeps
		// any YAML quoting and does not understand nesting, unlike a real Bukkit server, which
		// parses plugin.yml as YAML.
		description.load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		Plugin plugin = (Plugin) Class.forName(description.getProperty("main")).getDeclaredConstructor().newInstance();
		this.install(plugin, description.getProperty("name"));
		for (String name : permissionPlugins) {
			switch (name) {
				case "PermissionsEx": this.install(new PermissionsEx(), name); break;
				case "GroupManager": this.install(new GroupManager(), name); break;
				// bPermissions is reached through its static ApiLayer alone.
				case "bPermissions": this.install(new JavaPlugin(), name); break;
				default: throw new IllegalArgumentException("no permission plug-in named " + name + "; there are PermissionsEx, GroupManager and bPermissions");
			}
		}
		PluginManager manager = this.server.getPluginManager();
		manager.enablePlugin(plugin);
		for (Plugin other : manager.getPlugins()) {
			manager.enablePlugin(other);
		}
	}

	private void install(Plugin plugin, String name) {
		plugin.initialize(this.server, name);
		this.server.getPluginManager().addPlugin(plugin);
	}

	public Server getServer() {
		return this.server;
	}

	/** Runs one command line and prints what it gives, or the usage line when it cannot be read. */
	public void command(String line) {
		if (line.trim().isEmpty()) {
			return;
		}
		try {
			System.out.println(this.run(line.trim().split("\\s+", 7)));
		} catch (IllegalStateException ex) {
			System.out.println(ex.getMessage());
		} catch (RuntimeException ex) {
			System.out.println(USAGE);
		}
	}

	private String run(String[] words) {
		switch (words[0]) {
			case "join": {
				Player player = new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(this.server.getWorld(), 0, 64, 0));
				this.server.getWorld().getPlayers().add(player);
				return player.getName() + " joined" + (player.isOp() ? " as OP" : "");
			}
			case "perm":
				this.player(words[1]).addPermission(words[2]);
				return words[1] + " is given the node " + words[2];
			case "group":
				this.player(words[1]).addGroup(words[2]);
				return words[1] + " is put in the group " + words[2];
			case "block": {
				Block block = this.block(words, 1);
				block.setType(Material.valueOf(words[4]));
				block.setData(words.length > 5 ? Byte.parseByte(words[5]) : 0);
				return this.show(block);
			}
			case "sign": {
				Player player = this.player(words[1]);
				Block block = this.block(words, 2);
				if (!words[5].matches("wall|post")) {
					throw new IllegalArgumentException(words[5]);
				}
				String[] lines = Arrays.copyOf((words[6] + ";;;").split(";", -1), 4);
				block.setType(words[5].equals("wall") ? Material.WALL_SIGN : Material.SIGN_POST);
				block.setData((byte) 0);
				SignChangeEvent event = this.call(new SignChangeEvent(block, player, lines));
				Sign sign = (Sign) block.getState();
				for (int index = 0; index < 4; index++) {
					sign.setLine(index, event.isCancelled() ? "" : event.getLine(index));
				}
				return (event.isCancelled() ? "sign change cancelled; " : "") + this.show(block);
			}
			case "click": {
				PlayerInteractEvent event = this.call(new PlayerInteractEvent(this.player(words[1]), Action.RIGHT_CLICK_BLOCK, this.block(words, 2)));
				return event.isCancelled() ? "click cancelled" : "click not cancelled";
			}
			case "power": {
				Block block = this.block(words, 1);
				BlockRedstoneEvent event = this.call(new BlockRedstoneEvent(block, block.getData(), Integer.parseInt(words[4])));
				block.setData((byte) event.getNewCurrent());
				return "current " + event.getNewCurrent();
			}
			case "tick":
				// Scheduled tasks only advance when this command is given, unlike a running Bukkit
				// server, whose scheduler advances on its own at about twenty ticks a second.
				this.server.getScheduler().tick(Long.parseLong(words[1]));
				return "tick " + this.server.getScheduler().getClock();
			case "show":
				return this.show(this.block(words, 1));
			default:
				throw new IllegalArgumentException(words[0]);
		}
	}

	private <T extends Event> T call(T event) {
		this.server.getPluginManager().callEvent(event);
		return event;
	}

	private Player player(String name) {
		Player player = this.server.getPlayer(name);
		if (player == null) {
			throw new IllegalStateException("no player named " + name + " has joined");
		}
		return player;
	}

	private Block block(String[] words, int from) {
		return this.server.getWorld().getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	private String show(Block block) {
		String shown = block.getLocation() + ": " + block.getType() + " data " + block.getData();
		BlockState state = block.getState();
		if (state instanceof Sign) {
			for (int index = 0; index < 4; index++) {
				shown += " \"" + ((Sign) state).getLine(index) + "\"";
			}
		}
		return shown;
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		StandInServer server = new StandInServer(new File("plugins"), args);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = input.readLine()) != null; ) {
			server.command(line);
		}
	}
}
