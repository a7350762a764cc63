package ru.TelneNia.hardSur;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads text_config.yml from the data folder, with the bundled copy as defaults, and resolves
 * texts per language.
 */
public class TextConfigManager {
    private final JavaPlugin plugin;
    private FileConfiguration textConfig;
    private File textConfigFile;
    
    public TextConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        textConfigFile = new File(plugin.getDataFolder(), "text_config.yml");
        loadTextConfig();
    }
    
    public void loadTextConfig() {
        // Copies the bundled file only when absent, so edits to an existing file are kept.
        if (!textConfigFile.exists()) {
            try {
                plugin.saveResource("text_config.yml", false);
            } catch (Exception e) {
                plugin.getLogger().warning("Не удалось сохранить text_config.yml: " + e.getMessage());
            }
        }
        
        // Reloading replaces the whole configuration object, including its defaults.
        textConfig = YamlConfiguration.loadConfiguration(textConfigFile);
        
        InputStream defaultStream = plugin.getResource("text_config.yml");
        if (defaultStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
                new InputStreamReader(defaultStream, StandardCharsets.UTF_8)
            );
            // Keys missing from the user's file still resolve through the bundled defaults.
            textConfig.setDefaults(defaultConfig);
        }
    }
    
    public void reloadTextConfig() {
        loadTextConfig();
    }

    /**
     * Maps a client locale (e.g. "ru_ru", "en_us") to a simple language key used in text_config.yml ("ru", "en").
     * Returns null if locale is unknown.
     */
    private String mapClientLocaleToLang(String clientLocale) {
        if (clientLocale == null) return null;
        String lc = clientLocale.toLowerCase();
        // Only the ru and en prefixes map to a language. Other locales return null and trigger the
        // fallback chain.
        if (lc.startsWith("ru")) return "ru";
        if (lc.startsWith("en")) return "en";
        return null;
    }

    /**
     * Returns localized text. Prefers the recipient player's client locale (see Player#getLocale()).
     * If not available or not translated, falls back to the configured fallback language and server language.
     */
    public String getText(Player player, String path, String defaultValue) {
        String clientLocale = null;
        try {
            clientLocale = player.getLocale();
        } catch (Throwable t) {
            // ignore - no client locale available
        }

        String langFromClient = mapClientLocaleToLang(clientLocale);
        
        // Server-side defaults from config.yml
        String fallbackLang = plugin.getConfig().getString("general.fallback-language", "ru");
        String serverDefaultLang = plugin.getConfig().getString("general.language", "ru");

        // Primary language to try: client locale (if mapped), otherwise fallbackLang.
        String primary = (langFromClient != null) ? langFromClient : fallbackLang;

        // Secondary language should differ from the primary one.
        String secondary = (fallbackLang != null && !fallbackLang.equals(primary)) ? fallbackLang : serverDefaultLang;

        if (secondary == null || secondary.equals(primary)) {
            // last resort "ru"
            secondary = "ru";
        }

        return getTextInternal(path, defaultValue, primary, secondary);
    }

    /**
     * Returns text in the server-wide language (general.language).
     */
    public String getText(String path, String defaultValue) {
        String lang = plugin.getConfig().getString("general.language", "ru");
        String fallbackLang = plugin.getConfig().getString("general.fallback-language", "ru");
        return getTextInternal(path, defaultValue, lang, fallbackLang);
    }

    /**
     * Internal implementation that tries in order:
     * 1) direct textConfig.get(path) string
     * 2) primaryLang
     * 3) fallbackLang
     * 4) any string under the section
     * 5) defaultValue
     */
    private String getTextInternal(String path, String defaultValue, String primaryLang, String fallbackLang) {
        // A plain string at the path wins for every language, so untranslated entries need no
        // language subkeys.
        Object raw = textConfig.get(path);

        if (raw instanceof String) {
            return ChatColor.translateAlternateColorCodes('&', (String) raw);
        }

        ConfigurationSection section = (raw instanceof ConfigurationSection) ? (ConfigurationSection) raw : textConfig.getConfigurationSection(path);
        if (section != null) {
            String byLang = null;

            if (primaryLang != null) {
                Object v = section.get(primaryLang);
                if (v instanceof String) byLang = (String) v;
            }

            if (byLang == null && fallbackLang != null) {
                Object v = section.get(fallbackLang);
                if (v instanceof String) byLang = (String) v;
            }

            // Try any available language as a last resort within the section
            if (byLang == null) {
                // Takes the first string-valued key the section lists, whatever language it is.
                for (String key : section.getKeys(false)) {
                    Object v = section.get(key);
                    if (v instanceof String) {
                        byLang = (String) v;
                        break;
                    }
                }
            }

            if (byLang != null) {
                return ChatColor.translateAlternateColorCodes('&', byLang);
            }
        }

        // final fallback - return provided defaultValue translated
        if (defaultValue == null) return null;
        return ChatColor.translateAlternateColorCodes('&', defaultValue);
    }
}
