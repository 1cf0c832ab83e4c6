// Stand-in for the Bukkit API's FileConfiguration: flat keys, read and written as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	/**
	 * A dotted key stays one flat key here, where Bukkit would treat the dots as a path of nested
	 * sections.
	 */
	public void set(String key, Object value) {
		values.put(key, value);
	}

	public int getInt(String key) {
		Object v = values.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public double getDouble(String key) {
		Object v = values.get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(values.get(key));
	}

	public String getString(String key) {
		Object v = values.get(key);
		return v == null ? null : v.toString();
	}

	/**
	 * A new list each call, empty when the key holds no list.
	 */
	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<String>();
		if (isList(key)) {
			for (Object o : (List<?>) values.get(key)) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	public boolean isList(String key) {
		return values.get(key) instanceof List;
	}

	public boolean isBoolean(String key) {
		return values.get(key) instanceof Boolean;
	}

	public boolean isInt(String key) {
		return values.get(key) instanceof Integer;
	}

	public boolean isDouble(String key) {
		return values.get(key) instanceof Double;
	}

	/**
	 * Writes every key in block style; comments the file had are not kept.
	 */
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// No parent folders are made here, unlike Bukkit's save, which creates them before
		// writing.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			new Yaml(options).dump(values, out);
		} finally {
			out.close();
		}
	}
}
