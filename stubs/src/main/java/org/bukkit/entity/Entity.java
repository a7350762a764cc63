// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    EntityType getType();

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);
}
