// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;

/** A section over a map of maps; dotted paths go down into it; the defaults answer where the map has nothing. */
public abstract class FileConfiguration implements Configuration {
    protected Map<?, ?> map = new LinkedHashMap<>();
    protected ConfigurationSection defaults;

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            keys.add(key);
            if (deep && entry.getValue() instanceof Map) {
                for (String sub : getConfigurationSection(key).getKeys(true)) {
                    keys.add(key + "." + sub);
                }
            }
        }
        return keys;
    }

    @Override
    public Object get(String path) {
        return get(path, defaults == null ? null : defaults.get(path));
    }

    @Override
    public Object get(String path, Object def) {
        Object value = map;
        for (String key : path.split("\\.")) {
            // Keys are matched as written, so a YAML key read as a number, such as 1, is not found
            // by the path "1", though getKeys lists it; Bukkit turns keys into strings on load.
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            if (value == null) {
                return def;
            }
        }
        if (value instanceof Map) {
            // Each call wraps the nested map in a new section object, where Bukkit returns the one
            // section stored at that path.
            YamlConfiguration section = new YamlConfiguration();
            section.map = (Map<?, ?>) value;
            section.defaults = defaults == null ? null : defaults.getConfigurationSection(path);
            return section;
        }
        return value;
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null && !(item instanceof Map) && !(item instanceof List)) {
                    result.add(String.valueOf(item));
                }
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
