// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit;

import java.util.Collection;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World {
    String getName();

    Environment getEnvironment();

    int getMinHeight();

    int getMaxHeight();

    Location getSpawnLocation();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

    <T> boolean setGameRule(GameRule<T> rule, T newValue);

    /**
     * Lacks Bukkit's CUSTOM environment; only these three exist here.
     */
    enum Environment {
        NORMAL, NETHER, THE_END
    }
}
