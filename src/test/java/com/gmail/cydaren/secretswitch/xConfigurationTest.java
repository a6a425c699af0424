/*
 * Checks that xConfiguration saves each value set to its file under the plug-in's data folder,
 * puts the header lines given after the name at the top as # comments, and that a new
 * xConfiguration on the same name reads the values back in the type asked for.
 */
package com.gmail.cydaren.secretswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class xConfigurationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void ValuesSetAreSavedWithCommentsAndReadBack() throws Exception {
		Plugin plugin = new JavaPlugin();
		plugin.initialize(new Server(this.folder.getRoot(), "world"), "Test");
		// first gains a #, and #second keeps its single one, so the file opens with #first and
		// #second on their own lines before the JSON.
		xConfiguration configuration = new xConfiguration(plugin, "Settings", "first", "#second");
		assertFalse(configuration.HasConfiguration("DELAY"));
		assertNull(configuration.GetConfiguration("DELAY"));

		configuration.SetConfiguration("DELAY", 100);
		configuration.SetConfiguration("NAME", "switch");
		// Read back with no save call, so each SetConfiguration writes the file at once.
		String file = new String(Files.readAllBytes(configuration.GetConfigurationFile().toPath()), "UTF-8");
		assertTrue(file, file.startsWith(String.format("#first%n#second%n{")));

		xConfiguration loaded = new xConfiguration(plugin, "Settings");
		// A stored whole number comes back as Integer or Long, but asking for String or Boolean
		// gives null instead of a conversion.
		assertEquals(Integer.valueOf(100), loaded.GetConfiguration("DELAY").GetValue(Integer.class));
		assertEquals(Long.valueOf(100), loaded.GetConfiguration("DELAY").GetValue(Long.class));
		assertNull(loaded.GetConfiguration("DELAY").GetValue(String.class));
		assertNull(loaded.GetConfiguration("DELAY").GetValue(Boolean.class));
		assertEquals("switch", loaded.GetConfiguration("NAME").GetValue(String.class));
	}
}
