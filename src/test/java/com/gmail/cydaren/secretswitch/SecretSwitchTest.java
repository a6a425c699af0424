/*
 * Runs the SecretSwitch plug-in as a server would: each test starts a StandInServer on a fresh
 * plugins folder, sometimes with a stored JSON configuration and named permission plug-ins, then
 * drives it with text commands and checks block data, block types and what was printed. Start must
 * come before Run or Block, since both reach the world through the server it sets. Run gathers
 * what players and the server print while commands run, so tests can match messages, sounds and
 * whether events were cancelled. A sign command gives the four lines after the position and kind,
 * split by semicolons.
 */
package com.gmail.cydaren.secretswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.block.Block;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Each job as a server runs it: the stand-in server loads the plug-in from plugin.yml and takes commands. */
public class SecretSwitchTest {
	/**
	 * TemporaryFolder gives each test its own folders and removes them afterwards, and newFolder
	 * makes a new one on every call, so a second Start in a test sees none of the first server's
	 * files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set by Start and replaced by any later Start in the same test; Run and Block fail with a
	 * null server if no Start came first.
	 */
	private StandInServer server;

	/** Starts a server on a new plugins folder, with the configuration stored there first when one is given. */
	private void Start(String configuration, String... permissionPlugins) throws Exception {
		File plugins = this.folder.newFolder();
		// With null, nothing is written, so the plug-in starts with no configuration file and
		// writes its defaults.
		if (configuration != null) {
			new File(plugins, "SecretSwitch").mkdirs();
			// Written before the server is built, because the first test finds the defaults file
			// right after Start returns, so the plug-in is enabled while the server is made and
			// reads its configuration then.
			Files.write(new File(plugins, "SecretSwitch/Configuration.json").toPath(), configuration.getBytes("UTF-8"));
		}
		this.server = new StandInServer(plugins, permissionPlugins);
	}

	/** Runs the commands and returns all that they printed. */
	private String Run(String... commands) throws Exception {
		// Players and the server report by printing, so System.out is swapped for a buffer and the
		// old stream is kept to put back.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// UTF-8 on both sides keeps the section-sign colour codes intact when the buffer is
		// decoded at the end.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			for (String command : commands) {
				this.server.command(command);
			}
		} finally {
			// Restored in finally so that a failing command does not leave later test output going
			// into the buffer.
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	/**
	 * The world makes an AIR block on first use of a position, so this never returns null, even
	 * where nothing was placed.
	 */
	private Block Block(int x, int y, int z) {
		return this.server.getServer().getWorld().getBlockAt(x, y, z);
	}

	@Test
	public void EnablingWritesDefaultsAndReadsStoredDelay() throws Exception {
		this.Start(null);
		File file = new File(this.server.getServer().getPluginManager().getPlugin("SecretSwitch").getDataFolder(), "Configuration.json");
		// Whitespace is stripped so only keys, values and their order are compared, not the file's
		// layout.
		String written = new String(Files.readAllBytes(file.toPath()), "UTF-8").replaceAll("\\s", "");
		assertEquals("{\"BUTTON_DELAY\":40,\"BUTTON_SILENT\":false,\"LEVER_SILENT\":false}", written);

		// Only BUTTON_DELAY is stored here; after 40 ticks the wire is still 13, where the default
		// releases it, and it falls to 0 once 100 ticks have passed (40 plus 60).
		this.Start("{\"BUTTON_DELAY\": 100}");
		this.Run("join a op", "block 1 64 0 REDSTONE_WIRE", "sign a 0 64 0 wall ;[secretswitch];button;", "click a -1 64 0", "tick 40");
		assertEquals(13, this.Block(1, 64, 0).getData());
		this.Run("tick 60");
		assertEquals(0, this.Block(1, 64, 0).getData());
	}

	/**
	 * maker is not op, so under PermissionsEx the SecretSwitch.create node is what lets the signs
	 * be made. Tag and type are read without case: both become [SecretSwitch] with the type in red
	 * capitals, the group in blue brackets ([ALL] for an empty fourth line, [VIP] for vip), and
	 * the first line x comes back empty.
	 */
	@Test
	public void CreatingSignRewritesItsLines() throws Exception {
		this.Start(null, "PermissionsEx");
		String printed = this.Run("join maker", "perm maker SecretSwitch.create", "sign maker 0 64 0 wall x;[SecretSwitch];Lever;", "sign maker 2 64 0 wall ;[secretswitch];button;vip");
		assertTrue(printed, printed.contains("maker reads: \u00a76[SecretSwitch] \u00a7cYou have created a sign!"));
		assertTrue(printed, printed.contains("0 64 0: WALL_SIGN data 0 \"\" \"[SecretSwitch]\" \"\u00a74LEVER\" \"\u00a71[ALL]\""));
		assertTrue(printed, printed.contains("2 64 0: WALL_SIGN data 0 \"\" \"[SecretSwitch]\" \"\u00a74BUTTON\" \"\u00a71[VIP]\""));
	}

	/**
	 * An unknown type (door) has its sign rewritten to show BUTTON|LEVER with the group line
	 * cleared; a standing sign and a player without rights are refused with the change cancelled;
	 * a sign without the tag is left as written, with nothing else printed.
	 */
	@Test
	public void CreatingSignErrors() throws Exception {
		this.Start(null);
		String printed = this.Run("join op op", "join guest", "sign op 0 64 0 wall ;[secretswitch];door;vip");
		assertTrue(printed, printed.contains("You are missing something on your sign."));
		assertTrue(printed, printed.contains("0 64 0: WALL_SIGN data 0 \"\" \"[SecretSwitch]\" \"\u00a74BUTTON|LEVER\" \"\"\n"));

		printed = this.Run("sign op 2 64 0 post ;[secretswitch];lever;");
		assertTrue(printed, printed.contains("You can only place a sign on a wall."));
		assertTrue(printed, printed.contains("sign change cancelled; 2 64 0: SIGN_POST data 0 \"\" \"\" \"\" \"\""));

		printed = this.Run("sign guest 4 64 0 wall ;[secretswitch];lever;");
		assertTrue(printed, printed.contains("You don't have permission to place a sign."));
		assertTrue(printed, printed.contains("sign change cancelled; 4 64 0: WALL_SIGN data 0 \"\" \"\" \"\" \"\""));

		printed = this.Run("sign guest 6 64 0 wall a;[switch];lever;");
		assertEquals("6 64 0: WALL_SIGN data 0 \"a\" \"[switch]\" \"lever\" \"\"\n", printed);
	}

	/**
	 * Each click on -1 64 0 toggles the wire at 1 64 0: 13, then 0, then 13. Every joined player
	 * hears it, at pitch 0.6 when switching on and 0.0 when switching off, and the click event is
	 * cancelled. The torch above the sign goes off with the wire and back on with it.
	 */
	@Test
	public void LeverFlipsWireAndTorchWithClick() throws Exception {
		this.Start(null);
		String printed = this.Run("join a op", "join b", "block 1 64 0 REDSTONE_WIRE", "sign a 0 64 0 wall ;[secretswitch];lever;", "click a -1 64 0");
		assertEquals(13, this.Block(1, 64, 0).getData());
		assertTrue(printed, printed.contains("a hears CLICK at 0 64 0, volume 1.0, pitch 0.6\nb hears CLICK at 0 64 0, volume 1.0, pitch 0.6\nclick cancelled"));

		printed = this.Run("block 0 65 0 REDSTONE_TORCH_ON", "click a -1 64 0");
		assertEquals(0, this.Block(1, 64, 0).getData());
		assertEquals("REDSTONE_TORCH_OFF", this.Block(0, 65, 0).getType().name());
		assertTrue(printed, printed.contains("b hears CLICK at 0 64 0, volume 1.0, pitch 0.0"));

		this.Run("click a -1 64 0");
		assertEquals(13, this.Block(1, 64, 0).getData());
		assertEquals("REDSTONE_TORCH_ON", this.Block(0, 65, 0).getType().name());
	}

	/**
	 * guest, outside the vip sign, leaves the wire at 0 and the click uncancelled; vip, holding
	 * SecretSwitch.use.VIP, powers it and the only output is the cancelled click, so LEVER_SILENT
	 * stops the sound. The type switch is not accepted, so clicking beside that sign does nothing.
	 */
	@Test
	public void LeverSilentNodeAndPlaceholder() throws Exception {
		this.Start("{\"LEVER_SILENT\": true}", "GroupManager");
		String printed = this.Run("join maker", "perm maker SecretSwitch.create", "join vip", "perm vip SecretSwitch.use.VIP", "join guest",
			"block 1 64 0 REDSTONE_WIRE", "sign maker 0 64 0 wall ;[secretswitch];lever;vip", "click guest -1 64 0");
		assertEquals(0, this.Block(1, 64, 0).getData());
		assertTrue(printed, printed.endsWith("click not cancelled\n"));

		printed = this.Run("click vip -1 64 0");
		assertEquals(13, this.Block(1, 64, 0).getData());
		assertEquals("click cancelled\n", printed);

		printed = this.Run("block 5 64 0 REDSTONE_WIRE", "sign maker 4 64 0 wall ;[secretswitch];switch;", "click maker 3 64 0");
		assertEquals(0, this.Block(5, 64, 0).getData());
		assertTrue(printed, printed.endsWith("click not cancelled\n"));
	}

	/**
	 * With the default 40-tick delay, a second click before release prints only the cancelled
	 * click, and the wire is still 13 after 39 ticks. It drops on the 40th, with the click heard
	 * at 1 64 0 printed before the tick line; 100 more ticks change nothing. The second sign turns
	 * its torch off and powers 10 64 1 until 40 ticks pass.
	 */
	@Test
	public void ButtonPowersUntilDelayPasses() throws Exception {
		this.Start(null);
		this.Run("join a op", "block 1 64 0 REDSTONE_WIRE", "sign a 0 64 0 wall ;[secretswitch];button;", "click a -1 64 0");
		assertEquals(13, this.Block(1, 64, 0).getData());
		String printed = this.Run("click a -1 64 0", "tick 39");
		assertEquals("click cancelled\ntick 39\n", printed);
		assertEquals(13, this.Block(1, 64, 0).getData());
		printed = this.Run("tick 1", "tick 100");
		assertEquals("a hears CLICK at 1 64 0, volume 1.0, pitch 0.0\ntick 40\ntick 140\n", printed);
		assertEquals(0, this.Block(1, 64, 0).getData());

		this.Run("block 10 65 0 REDSTONE_TORCH_ON", "block 10 64 1 REDSTONE_WIRE", "sign a 10 64 0 wall ;[secretswitch];button;", "click a 11 64 0");
		assertEquals("REDSTONE_TORCH_OFF", this.Block(10, 65, 0).getType().name());
		assertEquals(13, this.Block(10, 64, 1).getData());
		this.Run("tick 40");
		assertEquals("REDSTONE_TORCH_ON", this.Block(10, 65, 0).getType().name());
		assertEquals(0, this.Block(10, 64, 1).getData());
	}

	/**
	 * A second plug-in object from the cydaren package is enabled beside the loaded one; even so,
	 * guest cannot open the sign limited to group small, while a, who is in it, can.
	 */
	@Test
	public void OlderCopyKeepsGroupSignClosed() throws Exception {
		this.Start(null, "GroupManager");
		this.Run("join a", "perm a SecretSwitch.create", "group a small", "join guest", "block 1 64 0 REDSTONE_WIRE", "sign a 0 64 0 wall ;[secretswitch];lever;small");
		cydaren.SecretSwitch older = new cydaren.SecretSwitch();
		older.initialize(this.server.getServer(), "OlderSecretSwitch");
		this.server.getServer().getPluginManager().enablePlugin(older);
		this.Run("click guest -1 64 0");
		assertEquals(0, this.Block(1, 64, 0).getData());
		this.Run("click a -1 64 0");
		assertEquals(13, this.Block(1, 64, 0).getData());
	}

	/**
	 * Under bPermissions with BUTTON_SILENT, nothing is heard on press or release, and the wire is
	 * back at 0 after 40 ticks.
	 */
	@Test
	public void ButtonSilent() throws Exception {
		this.Start("{\"BUTTON_SILENT\": true}", "bPermissions");
		String printed = this.Run("join a", "perm a SecretSwitch.create", "block 1 64 0 REDSTONE_WIRE", "sign a 0 64 0 wall ;[secretswitch];button;", "click a -1 64 0", "tick 40");
		assertFalse(printed, printed.contains("hears"));
		assertEquals(0, this.Block(1, 64, 0).getData());
	}

	/**
	 * Each wire is given current 15: the one beside the lever sign is held at 0, while the one
	 * beside the door sign, whose type is not accepted, and the one with no sign keep 15.
	 */
	@Test
	public void RedstoneKeepsCurrentBesideActiveSignOnly() throws Exception {
		this.Start(null);
		this.Run("join a op", "block 1 64 0 REDSTONE_WIRE", "sign a 0 64 0 wall ;[secretswitch];lever;", "block 5 64 0 REDSTONE_WIRE", "sign a 4 64 0 wall ;[secretswitch];door;", "block 9 64 0 REDSTONE_WIRE");
		assertEquals("current 0\ncurrent 15\ncurrent 15\n", this.Run("power 1 64 0 15", "power 5 64 0 15", "power 9 64 0 15"));
	}
}
