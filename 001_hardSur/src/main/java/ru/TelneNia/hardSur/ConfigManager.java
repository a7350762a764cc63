/*
 * Loads the plugin's YAML configuration and exposes each setting through a getter that reads one
 * key and supplies a fallback default. The constructor loads the file once, and getters read that
 * cached copy, so edits on disk take effect only after loadConfig runs again. The list settings
 * (wounded effects, recovery accelerators, food reducers, food timer increases and potion effects)
 * are parsed on every call from strings with colon- or space-separated fields into fresh lists. A
 * bad entry is logged as a warning and dropped, so one typo never stops the others from loading.
 */
package ru.TelneNia.hardSur;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ConfigManager {
    private final JavaPlugin plugin;
    /**
     * Replaced on each loadConfig call; every getter reads through this reference, so it must be
     * set before any getter is used, which the constructor ensures.
     */
    private FileConfiguration config;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * Creates the data folder if needed and writes the bundled default config only when no file
     * exists yet. It then re-reads the file from disk and caches the result.
     */
    public void loadConfig() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        plugin.saveDefaultConfig();
        // Without this reload, getConfig could return the copy already held in memory, and a
        // reload would miss edits made to the file since startup.
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    public boolean isDeathLoggingEnabled() {
        return config.getBoolean("death-logging.enabled", true);
    }

    public int getMaxLogEntries() {
        return config.getInt("death-logging.max-entries", 1000);
    }

    /**
     * The name is upper-cased, so "glow" and "GLOW" both resolve. Any name the Particle enum does
     * not know falls back to GLOW instead of throwing.
     */
    public Particle getDeathMarkerParticle() {
        String particleName = config.getString("death-marker.particle-type", "GLOW");
        try {
            return Particle.valueOf(particleName.toUpperCase());
        } catch (IllegalArgumentException e) {
            return Particle.GLOW;
        }
    }

    public int getDeathMarkerHeight() {
        return config.getInt("death-marker.height", 2);
    }

    public int getDeathMarkerParticleCount() {
        return config.getInt("death-marker.particle-count", 1);
    }

    public double getDeathMarkerParticleSpread() {
        return config.getDouble("death-marker.particle-spread", 0.0);
    }

    public int getSpectatorRadius() {
        return config.getInt("death-marker.spectator-radius", 10);
    }

    public boolean showCompassDirection() {
        return config.getBoolean("death-compass.show-direction", false);
    }

    public boolean showCompassCoordinates() {
        return config.getBoolean("death-compass.show-coordinates", true);
    }

    public int getReviveCommandRadius() {
        return config.getInt("revive.command-radius", 5);
    }

    public boolean hideF3Coordinates() {
        return config.getBoolean("general.hide-f3-coordinates", false);
    }

    public int getWoundedMaxHearts() {
        return config.getInt("wounded.max-hearts", 10);
    }

    public int getWoundedRecoveryTime() {
        return config.getInt("wounded.recovery-time", 1200);
    }

    public int getConsecutiveDeathPenalty() {
        return config.getInt("wounded.consecutive-death-penalty", 20);
    }

    public int getMaxRecoveryTime() {
        return config.getInt("wounded.max-recovery-time", 3600);
    }

    /**
     * Each entry has the form "NAME:LEVEL" and becomes an effect of near-infinite duration
     * (Integer.MAX_VALUE) with amplifier LEVEL minus one. For example, "slowness:2" gives SLOWNESS
     * with amplifier 1. The defaults are used only when the list is empty or missing. A non-empty
     * list whose entries all fail yields an empty result.
     */
    public List<PotionEffect> getWoundedEffects() {
        List<PotionEffect> effects = new ArrayList<>();
        List<String> effectStrings = config.getStringList("wounded.effects");

        if (effectStrings.isEmpty()) {
            // Если конфиг пустой, используем дефолтные эффекты
            effects.add(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1));
            effects.add(new PotionEffect(PotionEffectType.NAUSEA, Integer.MAX_VALUE, 0));
        } else {
            for (String effectString : effectStrings) {
                try {
                    String[] parts = effectString.split(":");
                    // An entry without exactly one colon is skipped without any warning.
                    if (parts.length == 2) {
                        PotionEffectType effectType;
                        try {
                            // The name is tried first as a legacy name in upper case and then as a
                            // minecraft-namespaced key in lower case. requireNonNull turns a null
                            // lookup into an exception, so a miss falls through to the next
                            // attempt.
                            effectType = Objects.requireNonNull(PotionEffectType.getByName(parts[0].toUpperCase()));
                        } catch (Exception e) {
                            try {
                                effectType = Objects.requireNonNull(PotionEffectType.getByKey(NamespacedKey.minecraft(parts[0].toLowerCase())));
                            } catch (Exception ex) {
                                plugin.getLogger().warning("Не удалось найти эффект: " + parts[0]);
                                effectType = null;
                            }
                        }

                        if (effectType != null) {
                            // A non-numeric level throws NumberFormatException, which the outer
                            // catch logs. Level 0 gives amplifier -1, which is passed through
                            // unchecked.
                            int level = Integer.parseInt(parts[1]);
                            effects.add(new PotionEffect(effectType, Integer.MAX_VALUE, level - 1));
                        }
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("Ошибка при парсинге эффекта: " + effectString);
                }
            }
        }

        return effects;
    }

    public String getWoundedBedParticle() {
        // Returned unparsed as one space-separated string, with the default used when the key is
        // absent.
        return config.getString("wounded.bed-particle", "COMPOSTER 0.1 0 0.1 0 10");
    }

    public List<RecoveryAccelerator> getRecoveryAccelerators() {
        List<RecoveryAccelerator> accelerators = new ArrayList<>();
        List<String> acceleratorStrings = config.getStringList("wounded.recovery-accelerators");

        for (String acceleratorString : acceleratorStrings) {
            try {
                // Expects "TYPE RADIUS PERCENT STACKABLE MAXCOUNT", for example "WOLF 8 25 1 3",
                // which gives a wolf accelerator with radius 8, 25 percent, stackable and max
                // count 3. Tokens after the fifth are ignored. The split is on single spaces, so a
                // double space yields an empty token that fails parseInt and drops the entry.
                String[] parts = acceleratorString.split(" ");
                if (parts.length >= 5) {
                    String entityTypeName = parts[0].toUpperCase();
                    int radius = Integer.parseInt(parts[1]);
                    int percentage = Integer.parseInt(parts[2]);
                    // Only the value 1 means stackable; 0, 2 or any other number means not
                    // stackable.
                    boolean stackable = Integer.parseInt(parts[3]) == 1;
                    int maxCount = Integer.parseInt(parts[4]);

                    EntityType entityType = null;
                    try {
                        entityType = EntityType.valueOf(entityTypeName);
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Неизвестный тип существа для ускорителя: " + entityTypeName);
                        // Moves on to the next configured string, so only this entry is lost.
                        continue;
                    }

                    accelerators.add(new RecoveryAccelerator(entityType, radius, percentage, stackable, maxCount));
                } else {
                    plugin.getLogger().warning("Неправильный формат ускорителя: " + acceleratorString);
                }
            } catch (Exception e) {
                // Catches number-format errors from any numeric field. The warning includes the
                // exception message to show which token failed.
                plugin.getLogger().warning("Ошибка при парсинге ускорителя: " + acceleratorString + " - " + e.getMessage());
            }
        }

        return accelerators;
    }

    public List<FoodReducer> getFoodReducers() {
        List<FoodReducer> reducers = new ArrayList<>();
        List<String> foodStrings = config.getStringList("wounded.recovery-food");

        for (String foodString : foodStrings) {
            try {
                // Expects "MATERIAL MINUTES LIMIT", for example "GOLDEN_APPLE 5 2". The material
                // name is upper-cased and must match a Material enum constant exactly.
                String[] parts = foodString.split(" ");
                if (parts.length >= 3) {
                    String materialName = parts[0].toUpperCase();
                    int minutes = Integer.parseInt(parts[1]);
                    int limit = Integer.parseInt(parts[2]);

                    Material material = null;
                    try {
                        material = Material.valueOf(materialName);
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Неизвестный тип материала для еды: " + materialName);
                        continue;
                    }

                    reducers.add(new FoodReducer(material, minutes, limit));
                } else {
                    plugin.getLogger().warning("Неправильный формат еды: " + foodString);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Ошибка при парсинге еды: " + foodString + " - " + e.getMessage());
            }
        }

        return reducers;
    }

    public int getMaxTimeReductions() {
        // Default of 3 applies when the key is missing. A non-integer value makes the config
        // library return the default.
        return config.getInt("wounded.max-time-reductions", 3);
    }

    public List<FoodTimerIncrease> getFoodTimerIncreases() {
        List<FoodTimerIncrease> increases = new ArrayList<>();
        List<String> foodStrings = config.getStringList("wounded.recovery-food-increase");

        for (String foodString : foodStrings) {
            try {
                // Expects "MATERIAL MINUTES", for example "ROTTEN_FLESH 2". Only the first two
                // tokens are read.
                String[] parts = foodString.split(" ");
                if (parts.length >= 2) {
                    String materialName = parts[0].toUpperCase();
                    int minutes = Integer.parseInt(parts[1]);

                    Material material = null;
                    try {
                        material = Material.valueOf(materialName);
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Неизвестный тип материала для еды (увеличение): " + materialName);
                        continue;
                    }

                    increases.add(new FoodTimerIncrease(material, minutes));
                } else {
                    plugin.getLogger().warning("Неправильный формат еды (увеличение): " + foodString);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Ошибка при парсинге еды (увеличение): " + foodString + " - " + e.getMessage());
            }
        }

        return increases;
    }

    public List<PotionEffectConfig> getPotionEffects() {
        List<PotionEffectConfig> potionConfigs = new ArrayList<>();
        List<String> potionStrings = config.getStringList("wounded.potion-effects");

        for (String potionString : potionStrings) {
            try {
                // Expects "EFFECT PERCENT REDUCTION", for example "REGENERATION 50 1". Unlike
                // getWoundedEffects, entries here are separated by spaces, not a colon, and a
                // malformed entry is logged rather than silently skipped.
                String[] parts = potionString.split(" ");
                if (parts.length >= 3) {
                    String effectName = parts[0].toUpperCase();
                    int accelerationPercent = Integer.parseInt(parts[1]);
                    int timeReduction = Integer.parseInt(parts[2]);

                    PotionEffectType effectType = null;
                    try {
                        // effectName is already upper-cased here and is lower-cased again for the
                        // namespaced-key fallback, so either spelling in the config resolves.
                        effectType = Objects.requireNonNull(PotionEffectType.getByName(effectName));
                    } catch (Exception e) {
                        try {
                            effectType = Objects.requireNonNull(PotionEffectType.getByKey(NamespacedKey.minecraft(effectName.toLowerCase())));
                        } catch (Exception ex) {
                            plugin.getLogger().warning("Не удалось найти эффект зелья: " + effectName);
                            // An effect that neither lookup finds skips only this entry, after the
                            // warning.
                            continue;
                        }
                    }

                    if (effectType != null) {
                        potionConfigs.add(new PotionEffectConfig(effectType, accelerationPercent, timeReduction));
                    }
                } else {
                    plugin.getLogger().warning("Неправильный формат зелья: " + potionString);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Ошибка при парсинге зелья: " + potionString + " - " + e.getMessage());
            }
        }

        return potionConfigs;
    }
}
