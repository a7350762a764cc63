// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit.attribute;

public interface Attribute {
    Attribute MAX_HEALTH = new Attribute() {
        @Override
        public String toString() {
            return "MAX_HEALTH";
        }
    };
}
