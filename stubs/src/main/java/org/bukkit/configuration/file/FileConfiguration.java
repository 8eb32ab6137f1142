// Stand-in for Bukkit's FileConfiguration: a tree of dotted paths kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Path file;
	private Map<String, Object> root = new LinkedHashMap<>();

	public FileConfiguration(Path file) {
		this.file = file;
		try {
			Map<String, Object> loaded = Files.exists(file) ? new Yaml().load(Files.readString(file)) : null;
			if (loaded != null) root = loaded;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
		}
		// Bukkit keeps the ItemStack itself until saving; this stub stores its map at once, so
		// getItemStack builds a new one.
		node.put(keys[keys.length - 1], value instanceof ItemStack item ? item.serialize() : value);
	}

	private Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			node = node instanceof Map<?, ?> map ? map.get(key) : null;
		}
		return node;
	}

	public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }
	public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public ItemStack getItemStack(String path) {
		return get(path) instanceof Map<?, ?> map && map.containsKey("==") ? ItemStack.deserialize(map) : null;
	}

	/**
	 * Bukkit's save takes a file and throws IOException; this one writes the constructor's path
	 * and throws UncheckedIOException.
	 */
	public void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, new Yaml(options).dump(root));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
