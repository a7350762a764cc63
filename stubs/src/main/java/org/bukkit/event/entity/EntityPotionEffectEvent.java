// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityPotionEffectEvent extends Event implements Cancellable {
    private final Entity entity;
    private final Action action;

    public EntityPotionEffectEvent(Entity entity, Action action) {
        this.entity = entity;
        this.action = action;
    }

    public Entity getEntity() {
        return entity;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Lacks Bukkit's CLEARED and REMOVED actions.
     */
    public enum Action {
        ADDED, CHANGED
    }
}
