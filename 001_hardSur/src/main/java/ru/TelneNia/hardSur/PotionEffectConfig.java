/*
 * Immutable setting that ties a potion effect type to an acceleration percentage and a time
 * reduction amount; it only stores these three values.
 */
package ru.TelneNia.hardSur;

import org.bukkit.potion.PotionEffectType;

public class PotionEffectConfig {
    private final PotionEffectType effectType;
    private final int accelerationPercent;
    private final int timeReduction;

    public PotionEffectConfig(PotionEffectType effectType, int accelerationPercent, int timeReduction) {
        this.effectType = effectType;
        this.accelerationPercent = accelerationPercent;
        this.timeReduction = timeReduction;
    }

    public PotionEffectType getEffectType() {
        return effectType;
    }

    public int getAccelerationPercent() {
        return accelerationPercent;
    }

    public int getTimeReduction() {
        return timeReduction;
    }
}
