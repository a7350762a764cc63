// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Boolean> DO_IMMEDIATE_RESPAWN = new GameRule<>("doImmediateRespawn", Boolean.class);
    public static final GameRule<Boolean> REDUCED_DEBUG_INFO = new GameRule<>("reducedDebugInfo", Boolean.class);

    private final String name;

    private GameRule(String name, Class<T> type) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
