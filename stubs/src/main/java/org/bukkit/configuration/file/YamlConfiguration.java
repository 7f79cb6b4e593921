// Stands in for the Bukkit API, which no registry serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new FileReader(file)) {
			if (new Yaml().load(reader) instanceof Map<?, ?> map) {
				config.root = section(map);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}

	// Keys become strings, so that an unquoted 1 is found under "rank.1"
	private static Map<String, Object> section(Map<?, ?> map) {
		Map<String, Object> section = new LinkedHashMap<>();
		map.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map<?, ?> inner ? section(inner) : value));
		return section;
	}
}
