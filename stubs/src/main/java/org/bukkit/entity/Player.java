// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    String getLocale();

    void setCompassTarget(Location location);

    Location getCompassTarget();

    /** Paper's action bar message; Spigot has none. */
    @Deprecated
    void sendActionBar(String message);
}
