// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {
    public static final Enchantment MENDING = new Enchantment() {
        @Override
        public NamespacedKey getKey() {
            return NamespacedKey.minecraft("mending");
        }
    };

    public abstract NamespacedKey getKey();
}
