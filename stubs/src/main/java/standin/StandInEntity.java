// Stand-in for the Minecraft server (no registry here serves one): plays the host's part for HardSur; see README.md.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** A mob placed in a world: it stands where it was put. */
public class StandInEntity implements Entity {
    protected final StandInServer server;
    private final EntityType type;
    private final UUID uuid;
    private final String name;
    protected Location location;
    /** How many times it was teleported: a move that a handler answered with a teleport is not applied. */
    int teleports;

    public StandInEntity(StandInServer server, EntityType type, UUID uuid, String name, Location location) {
        this.server = server;
        this.type = type;
        this.uuid = uuid;
        this.name = name;
        this.location = location.clone();
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location destination) {
        location = destination.clone();
        teleports++;
        return true;
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public Server getServer() {
        return server;
    }
}
