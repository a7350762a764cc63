/*
 * Immutable setting describing an entity type with a radius, a percentage, a stackable flag and a
 * maximum count; it holds these values and applies none of them itself.
 */
package ru.TelneNia.hardSur;

import org.bukkit.entity.EntityType;

public class RecoveryAccelerator {
    private final EntityType entityType;
    private final int radius;
    private final int percentage;
    private final boolean stackable;
    private final int maxCount;

    public RecoveryAccelerator(EntityType entityType, int radius, int percentage, boolean stackable, int maxCount) {
        this.entityType = entityType;
        this.radius = radius;
        this.percentage = percentage;
        this.stackable = stackable;
        this.maxCount = maxCount;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public int getRadius() {
        return radius;
    }

    public int getPercentage() {
        return percentage;
    }

    public boolean isStackable() {
        return stackable;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
