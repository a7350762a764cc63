// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** Blocks are AIR until set; entities stand where they were placed; particles are written down. */
public class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final Environment environment;
    private final int minHeight;
    private final int maxHeight;
    private final Map<String, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new LinkedHashMap<>();
    /** Each particle spawn since the last tick command, with how many times it came. */
    final Map<String, Integer> particles = new LinkedHashMap<>();

    StandInWorld(StandInServer server, String name, Environment environment, int minHeight, int maxHeight) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        gameRules.put(GameRule.DO_IMMEDIATE_RESPAWN, false);
        gameRules.put(GameRule.REDUCED_DEBUG_INFO, false);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public Location getSpawnLocation() {
        // The spawn is always at x 0, y 64, z 0 in this stub, whereas Bukkit returns the world's
        // stored spawn point.
        return new Location(this, 0, 64, 0);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        // No terrain exists here, so a block that was never set reads AIR, whereas Bukkit reads
        // the generated world.
        String key = x + "," + y + "," + z;
        return new Block() {
            @Override
            public Material getType() {
                return blocks.getOrDefault(key, Material.AIR);
            }

            @Override
            public void setType(Material type) {
                blocks.put(key, type);
            }
        };
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    void addEntity(Entity entity) {
        entities.add(entity);
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(server.getOnlinePlayers());
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : all) {
            Location at = entity.getLocation();
            if (at.getWorld() == this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        String spawn = String.format(Locale.ROOT, "%s x%d at %s spread %.1f %.1f %.1f", particle, count, location, offsetX, offsetY, offsetZ);
        // No particle reaches any player here; each spawn is only counted under its formatted
        // text, and the server's tick clears those counts.
        particles.merge(spawn, 1, Integer::sum);
    }

    @Override
    public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
        gameRules.put(rule, newValue);
        return true;
    }

    /** As the console's look shows it. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name + " (" + environment + "):");
        for (Map.Entry<GameRule<?>, Object> rule : gameRules.entrySet()) {
            text.append(' ').append(rule.getKey().getName()).append('=').append(rule.getValue());
        }
        for (Map.Entry<String, Integer> spawn : particles.entrySet()) {
            text.append("\n  particle ").append(spawn.getKey()).append(" (").append(spawn.getValue()).append(" times)");
        }
        return text.toString();
    }
}
