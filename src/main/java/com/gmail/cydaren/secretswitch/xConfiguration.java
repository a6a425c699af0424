/*
 * Keeps the plugin's settings in a string-keyed map that Gson reads from and writes to a JSON
 * file. The constructor registers the wrapper-to-primitive class pairs and then loads the file.
 * GetConfiguration hands out a Configuration wrapper whose GetValue converts the stored value,
 * using GetPrimitive for numbers. The Parsed flag, set by LoadConfiguration, decides whether
 * SaveConfiguration writes anything.
 */
package com.gmail.cydaren.secretswitch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Flat key/value store kept as JSON in <data folder>/<name>.json. It loads on construction and is
 * rewritten whole on every SetConfiguration, unless the file could not be parsed.
 */
public class xConfiguration {
	private String name;
	private String[] comments;
	private Plugin plugin;
	private Map<String, Object> Configuration;
	/**
	 * Maps each wrapper type to its primitive; GetPrimitive uses it to name the Double accessor
	 * that GetValue calls.
	 */
	private Map<Class<?>, Class<?>> Classes = new LinkedHashMap<Class<?>, Class<?>>();
	/**
	 * False after a parse error, so that SaveConfiguration keeps the file as the user wrote it.
	 */
	private boolean Parsed = true;

	class Configuration {
		private String key;
		private Object value;

		public Configuration(String key, Object value) {
			this.key = key;
			this.value = value;
		}

		public String GetKey() {
			return this.key;
		}

		@SuppressWarnings("unchecked") public <T> T GetValue(Class<T> clazz) {
			if (this.value != null) {
				try {
					// Succeeds when the stored type already matches, as with Boolean values read
					// from JSON true or false.
					return clazz.cast(this.value);
				} catch (Exception e) {
					try {
						// JSON numbers are loaded as Double; convert through the primitive accessor
						if (this.value instanceof Double) {
							// Example: Integer.class maps to int, giving "intValue", which is then
							// called on the Double; an unmapped type such as String keeps its full
							// name "java.lang.String", and its dot leads to null.
							String methodName = xConfiguration.this.GetPrimitive(clazz).getName() + "Value";
							if (!methodName.contains(".")) {
								return clazz.cast(this.value.getClass().getMethod(methodName).invoke(this.value));
							}
							return null;
						}
					} catch (Exception e1) {
						return null;
					}
				}
			}
			return null;
		}
	}
	
	public xConfiguration(Plugin plugin) {
		// The cast passes an array holding one null comment, not a null array; SaveConfiguration
		// skips null entries.
		this(plugin, "configuration", (String)null);
	}
	
	public xConfiguration(Plugin plugin, String name) {
		this(plugin, name, (String) null);
	}
	
	public xConfiguration(Plugin plugin, String name, String... comments) {
		this.Classes.put(Boolean.class, Boolean.TYPE);
		this.Classes.put(Byte.class, Byte.TYPE);
		this.Classes.put(Short.class, Short.TYPE);
		this.Classes.put(Character.class, Character.TYPE);
		this.Classes.put(Integer.class, Integer.TYPE);
		this.Classes.put(Long.class, Long.TYPE);
		this.Classes.put(Float.class, Float.TYPE);
		this.Classes.put(Double.class, Double.TYPE);
		this.Configuration = new LinkedHashMap<String, Object>();
		this.comments = comments;
		this.plugin = plugin;
		this.name = name;
		this.LoadConfiguration();
	}
	
	public File GetConfigurationFile() {
		return new File(new File(this.plugin.getDataFolder() + "/").getAbsolutePath(), this.name + ".json");
	}
	
	public Configuration GetConfiguration(String key) {
		Configuration Response = null;
		if (key != null && this.Configuration != null) {
			if (this.Configuration.containsKey(key)) {
				// A new wrapper is made on each call, and null means the key is absent.
				Response = new Configuration(key, this.Configuration.get(key));
			}
		}
		return Response;
	}
	
	public boolean HasConfiguration(String key) {
		if (key != null && this.Configuration != null) {
			return this.Configuration.containsKey(key);
		}
		return false;
	}
	
	public void SetConfiguration(String key, Object value) {
		if (key != null) {
			// Each call rewrites the whole file, so a first run with all three keys missing saves
			// three times.
			this.Configuration.put(key, value);
			this.SaveConfiguration();
		}
	}
	
	public void LoadConfiguration()
	{
		File Directory = new File(this.plugin.getDataFolder() + "/");
		// mkdir creates only the last directory level, and its result is not checked.
		Directory.mkdir();
		this.Configuration.clear();
		// Resetting the flag lets a corrected file be saved again after a reload.
		this.Parsed = true;
		File ConfigFile = new File(Directory.getAbsolutePath(), this.name + ".json");
		if (ConfigFile.exists()) {
			String Content = "";
			try {
				FileInputStream Stream = new FileInputStream(ConfigFile);
				BufferedReader Reader = new BufferedReader(new InputStreamReader(Stream, "UTF-8"));
				String Line;
				while ((Line = Reader.readLine()) != null) {
					// Blank lines and lines starting with "#" are dropped, which removes the
					// comment header that SaveConfiguration writes; the remaining lines are joined
					// with no separator.
					if (Line.length() > 0 && !Line.startsWith("#")) { Content += Line; }
				}
				Reader.close();
				Stream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			try {
				Gson GSON = new Gson();
				Map<String, Object> Map = GSON.fromJson(Content, (new TypeToken<Map<String, Object>>() {}).getType());
				// Empty content parses to null, which keeps the cleared map; after a parse error
				// the map also stays empty, so HasConfiguration reports every key as missing.
				if (Map != null) {
					this.Configuration = Map;
				}
			} catch (Exception ex) {
				this.Parsed = false;
				ex.printStackTrace();
			}
		}
	}
	
	public void SaveConfiguration() {
		if (!this.Parsed) {
			return;
		}
		try {
			Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
			String JSON = GSON.toJson(this.Configuration);
			File Directory = new File(this.plugin.getDataFolder() + "/");
			File ConfigFile = new File(Directory.getAbsolutePath(), this.name + ".json");
			Directory.mkdir();
			ConfigFile.createNewFile();
			// Opening with false truncates the old contents before the new text is written.
			FileOutputStream Stream = new FileOutputStream(ConfigFile, false);
			BufferedWriter Writer = new BufferedWriter(new OutputStreamWriter(Stream, "UTF-8"));
			if (this.comments != null) {
				for (String comment : this.comments) {
					if (comment != null) {
						// An empty comment gets no prefix and is written as a blank line, which
						// LoadConfiguration also skips.
						if (!comment.startsWith("#") && comment.length() > 0) {
							comment = "#" + comment;
						}
						// Line breaks are escaped so each comment stays on a single "#" line and
						// is dropped whole on load.
						Writer.write(comment.replace("\r", "\\r").replace("\n", "\\n"));
						Writer.write(String.format("%n"));
					}
				}
			}
			Writer.write(JSON);
			Writer.close();
			Stream.close();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public Class<?> GetPrimitive(Class<?> clazz) {
		// Primitive classes and unmapped classes are returned unchanged.
		if (!clazz.isPrimitive() && this.Classes.containsKey(clazz)) {
			return this.Classes.get(clazz);
		}
		return clazz;
	}
}
