/*
 * Mutable per-player record that PlayerDataManager writes and reads as JSON with Gson. Field names
 * are the JSON keys, so renaming a field changes the stored format and loses old values. Status is
 * kept as a plain string, and other code compares it by value.
 */
package ru.TelneNia.hardSur;

import java.util.HashMap;
import java.util.Map;

public class PlayerData {
    private String Nick;
    private String uuid;
    private String status; // "alive", "wounded", "dead"
    private LastDeath lastDeath;
    private int totalDeaths;
    private int recoveryTimer;
    private Map<String, Integer> usedFood; // отслеживание использованных лимитированных продуктов
    private int timeReductions; // количество сокращений времени
    private int consecutiveDeaths;

    /**
     * Gson uses this constructor when one is present, so keys missing from a file leave usedFood
     * empty and the counters at zero.
     */
    public PlayerData() {
        this.usedFood = new HashMap<>();
        this.timeReductions = 0;
        this.consecutiveDeaths = 0;
    }

    /**
     * The recovery timer starts at 0 and no food has been used yet.
     */
    public PlayerData(String Nick, String uuid, String status, LastDeath lastDeath, int totalDeaths) {
        this.Nick = Nick;
        this.uuid = uuid;
        this.status = status;
        this.lastDeath = lastDeath;
        this.totalDeaths = totalDeaths;
        this.recoveryTimer = 0;
        this.usedFood = new HashMap<>();
        this.timeReductions = 0;
        this.consecutiveDeaths = 0;
    }

    public PlayerData(String Nick, String uuid, String status, LastDeath lastDeath, int totalDeaths, int recoveryTimer) {
        this.Nick = Nick;
        this.uuid = uuid;
        this.status = status;
        this.lastDeath = lastDeath;
        this.totalDeaths = totalDeaths;
        this.recoveryTimer = recoveryTimer;
        this.usedFood = new HashMap<>();
        this.timeReductions = 0;
        this.consecutiveDeaths = 0;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String Nick) {
        this.Nick = Nick;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LastDeath getLastDeath() {
        return lastDeath;
    }

    public void setLastDeath(LastDeath lastDeath) {
        this.lastDeath = lastDeath;
    }

    public int getTotalDeaths() {
        return totalDeaths;
    }

    public void setTotalDeaths(int totalDeaths) {
        this.totalDeaths = totalDeaths;
    }

    public int getRecoveryTimer() {
        return recoveryTimer;
    }

    public void setRecoveryTimer(int recoveryTimer) {
        this.recoveryTimer = recoveryTimer;
    }

    // Методы для отслеживания использования еды
    public Map<String, Integer> getUsedFood() {
        // If the field is null, for example after setUsedFood(null), a new empty map is stored and
        // returned. The result is the live map, so callers can put into it directly.
        if (usedFood == null) {
            usedFood = new HashMap<>();
        }
        return usedFood;
    }

    /**
     * Stores the given map itself, so later changes by the caller show up here.
     */
    public void setUsedFood(Map<String, Integer> usedFood) {
        this.usedFood = usedFood;
    }

    public int getTimeReductions() {
        return timeReductions;
    }

    public void setTimeReductions(int timeReductions) {
        this.timeReductions = timeReductions;
    }

    // Сброс счетчиков еды после смерти
    public void resetFoodCounters() {
        if (usedFood != null) {
            usedFood.clear();
        }
        this.timeReductions = 0;
    }

    public int getConsecutiveDeaths() { return consecutiveDeaths; }
    public void setConsecutiveDeaths(int consecutiveDeaths) { this.consecutiveDeaths = consecutiveDeaths; }
}
