/*
 * Immutable pairing of a food material with a number of minutes; it only stores the two values.
 */
package ru.TelneNia.hardSur;

import org.bukkit.Material;

public class FoodTimerIncrease {
    private final Material foodType;
    private final int minutes;

    public FoodTimerIncrease(Material foodType, int minutes) {
        this.foodType = foodType;
        this.minutes = minutes;
    }

    public Material getFoodType() {
        return foodType;
    }

    public int getMinutes() {
        return minutes;
    }
}
