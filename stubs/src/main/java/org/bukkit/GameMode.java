// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit;

public enum GameMode {
    SURVIVAL, SPECTATOR
}
