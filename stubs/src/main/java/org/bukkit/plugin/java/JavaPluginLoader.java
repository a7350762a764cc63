// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;

/** Makes the plugin's main class and sets it up, as the server's plugin loader does. */
public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    public static JavaPlugin loadPlugin(Server server, ClassLoader loader, String name, String main, File dataFolder) throws ReflectiveOperationException {
        JavaPlugin plugin = Class.forName(main, true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(server, name, dataFolder, loader);
        return plugin;
    }

    public static void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    public static void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }
}
