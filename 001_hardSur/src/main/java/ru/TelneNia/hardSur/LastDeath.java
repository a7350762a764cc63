/*
 * Holds one recorded death as a plain value: coordinates, world name, dimension label and a
 * timestamp string, all set in the constructor and only read afterwards, since the class has no
 * setters.
 */
package ru.TelneNia.hardSur;

public class LastDeath {
    private double x;
    private double y;
    private double z;
    private String world;
    private String dimension; // "overworld", "nether", "the_end"
    /**
     * Kept as whatever text the caller passes; no format is parsed or checked here.
     */
    private String timestamp;

    public LastDeath(double x, double y, double z, String world, String dimension, String timestamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.dimension = dimension;
        this.timestamp = timestamp;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String getWorld() {
        return world;
    }

    public String getDimension() {
        return dimension;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
