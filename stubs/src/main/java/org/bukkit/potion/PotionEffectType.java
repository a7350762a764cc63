// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Holds only five effect types; getByKey and getByName give null for others that Bukkit resolves.
 */
public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_KEY = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = create("speed");
    public static final PotionEffectType SLOWNESS = create("slowness");
    public static final PotionEffectType INSTANT_HEALTH = create("instant_health");
    public static final PotionEffectType NAUSEA = create("nausea");
    public static final PotionEffectType REGENERATION = create("regeneration");

    private final NamespacedKey key;

    private PotionEffectType(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    private static PotionEffectType create(String key) {
        PotionEffectType type = new PotionEffectType(key) {
        };
        BY_KEY.put(key, type);
        return type;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public String getName() {
        return key.getKey().toUpperCase(Locale.ROOT);
    }

    @Deprecated
    public static PotionEffectType getByName(String name) {
        return BY_KEY.get(name.toLowerCase(Locale.ROOT));
    }

    public static PotionEffectType getByKey(NamespacedKey key) {
        return key != null && "minecraft".equals(key.getNamespace()) ? BY_KEY.get(key.getKey()) : null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
