/*
 * Immutable setting for one food type: a minute count in which -1 marks an instant effect, and a
 * use limit.
 */
package ru.TelneNia.hardSur;

import org.bukkit.Material;

public class FoodReducer {
    private final Material foodType;
    private final int minutes; // -1 означает мгновенное восстановление
    private final int limit;   // Лимит использования (0 = без лимита)

    public FoodReducer(Material foodType, int minutes, int limit) {
        this.foodType = foodType;
        this.minutes = minutes;
        this.limit = limit;
    }

    public Material getFoodType() {
        return foodType;
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean isInstant() {
        return minutes == -1;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * A limit of zero or any negative value counts as no limit.
     */
    public boolean hasLimit() {
        return limit > 0;
    }
}
