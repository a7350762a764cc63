// Stand-in for the Bukkit API (Minecraft 1.21): only what HardSur calls; see README.md.
package org.bukkit;

/**
 * Has only some of Bukkit's materials; valueOf throws for other names Bukkit knows.
 */
public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE(true),
    WATER, LAVA, KELP, KELP_PLANT, SEAGRASS, TALL_SEAGRASS, BUBBLE_COLUMN, LAVA_CAULDRON(true),
    WHITE_BED(true), ORANGE_BED(true), MAGENTA_BED(true), LIGHT_BLUE_BED(true), YELLOW_BED(true), LIME_BED(true),
    PINK_BED(true), GRAY_BED(true), LIGHT_GRAY_BED(true), CYAN_BED(true), PURPLE_BED(true), BLUE_BED(true),
    BROWN_BED(true), GREEN_BED(true), RED_BED(true), BLACK_BED(true),
    COMPASS, CLOCK, BONE, GOLDEN_CARROT, PLAYER_HEAD, ARROW,
    APPLE, BREAD, COOKED_BEEF, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, ROTTEN_FLESH;

    private final boolean solid;

    Material() {
        this(false);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
