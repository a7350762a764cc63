package ru.TelneNia.hardSur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Tracks wounded players and runs the once-a-second recovery countdown. Bed status is kept in
 * memory only, while status and timer live in PlayerData and are saved on each change.
 */
public class WoundedPlayerManager {

    private final ConfigManager configManager;
    private final PlayerDataManager dataManager;
    private final JavaPlugin plugin;
    
    // Set для отслеживания игроков, которые лежат на кровати
    private final Set<UUID> playersOnBed = new HashSet<>();
    
    // Задача для обновления таймера раненых игроков
    private BukkitRunnable recoveryTask;

    public WoundedPlayerManager(ConfigManager configManager, PlayerDataManager dataManager, JavaPlugin plugin) {
        this.configManager = configManager;
        this.dataManager = dataManager;
        this.plugin = plugin;
        // The timer task starts as soon as the manager is built, so stopRecoveryTask has to be
        // called when the plugin shuts down.
        startRecoveryTask();
    }

    /**
     * Переводит игрока в состояние "ранен"
     * 
     * @param player Игрок для перевода в состояние "ранен"
     */
    public void setPlayerWounded(Player player) {
        PlayerData data = dataManager.getPlayerData(player);
        data.setStatus("wounded");
        
        // Рассчитываем время восстановления с учетом штрафа за последовательные смерти
        int baseRecoveryTime = configManager.getWoundedRecoveryTime();
        int consecutiveDeaths = data.getConsecutiveDeaths();
        int penaltyPercent = configManager.getConsecutiveDeathPenalty();
        
        // Базовый формула: базовое время + дополнительная добавка = базовое время * penaltyPercent * consecutiveDeaths / 100
        int additionalTime = baseRecoveryTime * penaltyPercent * consecutiveDeaths / 100;
        // Integer division drops the fraction. For example, base 600, penalty 50 and 2 deaths give
        // 600*50*2/100 = 600 extra, so 1200 seconds in total. Base 300, penalty 15 and 1 death
        // give 4500/100 = 45 extra.
        int totalRecoveryTime = baseRecoveryTime + additionalTime;
        
        int maxRecoveryTime = configManager.getMaxRecoveryTime();
        // Only an upper bound is applied here; no lower bound is enforced.
        if (totalRecoveryTime > maxRecoveryTime) {
            totalRecoveryTime = maxRecoveryTime;
        }
        
        data.setRecoveryTimer(totalRecoveryTime);
        // Data is saved before effects and health change, so the status is already "wounded" when
        // they take hold.
        dataManager.savePlayerData(player.getUniqueId(), data);
        
        applyWoundedEffects(player);
        setWoundedHealth(player);
    }

    /**
     * Применяет эффекты раненого состояния к игроку
     * 
     * @param player Игрок, на которого применяются эффекты
     */
    private void applyWoundedEffects(Player player) {
        List<PotionEffect> effects = configManager.getWoundedEffects();
        for (PotionEffect effect : effects) {
            // Configured durations are ignored; each effect gets the largest int duration, no
            // ambient flag, no particles and a visible icon.
            player.addPotionEffect(new PotionEffect(effect.getType(), Integer.MAX_VALUE, effect.getAmplifier(), false, false, true));
        }
    }

    /**
     * Устанавливает максимальное здоровье игрока в режиме ранения
     * 
     * @param player Игрок, для которого устанавливается здоровье
     */
    private void setWoundedHealth(Player player) {
        // Берем значение из конфигурации
        int hearts = configManager.getWoundedMaxHearts();
        
        // Устанавливаем максимальное здоровье через атрибут
        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealth != null) {
            // The configured value is used directly as health points. Current health is lowered
            // first if it is above the new maximum, because Bukkit rejects health above the
            // maximum.
            maxHealth.setBaseValue(hearts);
            if (player.getHealth() > hearts) {
                player.setHealth(hearts);
            }
        } else if (player.getHealth() > hearts) {
            player.setHealth(hearts);
        }
    }

    /**
     * Убирает эффекты и восстанавливает максимальное здоровье игрока
     * 
     * @param player Игрок, для которого убираются эффекты
     */
    public void removeWoundedEffectsAndHealth(Player player) {
        // Получаем список эффектов из конфигурации
        List<PotionEffect> effects = configManager.getWoundedEffects();
        // Only the types are kept, so the delayed tasks below don't depend on the config list.
        Set<PotionEffectType> effectTypesToRemove = new HashSet<>();
        
        // Собираем типы эффектов для удаления
        for (PotionEffect effect : effects) {
            effectTypesToRemove.add(effect.getType());
        }
        
        // Первая попытка: стандартное удаление
        for (PotionEffect effect : effects) {
            // The first removal pass runs right away, in the same tick as the call.
            player.removePotionEffect(effect.getType());
        }
        
        // Вторая попытка: удаление через короткие эффекты, которые заменят текущие
        plugin.getServer().getScheduler().runTask(plugin, new Runnable() {
            @Override
            public void run() {
                // The player may have logged off between scheduling and running.
                if (!player.isOnline()) return;
                
                // Сначала проверяем активные эффекты
                Collection<PotionEffect> activeEffects = new ArrayList<>(player.getActivePotionEffects());
                
                // Накладываем короткие эффекты поверх текущих для их замены
                for (PotionEffect activeEffect : activeEffects) {
                    if (effectTypesToRemove.contains(activeEffect.getType())) {
                        // Создаем короткий эффект (1 тик) для замены текущего
                        PotionEffect overrideEffect = new PotionEffect(activeEffect.getType(), 1, 0, false, false, false);
                        
                        try {
                            // Force mode replaces the current effect even when it is stronger or
                            // longer. A plain add is the fallback if that call throws.
                            player.addPotionEffect(overrideEffect, true);
                        } catch (Exception e) {
                            // Если не получилось с force, пробуем без него
                            player.addPotionEffect(overrideEffect);
                        }
                        
                        // Удаляем эффект сразу после его замены
                        player.removePotionEffect(activeEffect.getType());
                    }
                }
                
                // Третья попытка: задержанное удаление, чтобы убедиться, что эффекты исчезли
                plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                    @Override
                    public void run() {
                        if (!player.isOnline()) return;
                        
                        // The third pass runs five ticks later and removes every configured type
                        // once more.
                        for (PotionEffectType effectType : effectTypesToRemove) {
                            player.removePotionEffect(effectType);
                        }
                    }
                }, 5L); // Задержка в 5 тиков (0.25 секунды)
            }
        });
        
        // Восстанавливаем максимальное здоровье через атрибут
        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealth != null) {
            // The base value is reset before setHealth, so 20 is not above the maximum when the
            // next line runs.
            maxHealth.setBaseValue(20.0); // Стандартное значение здоровья для всех игроков
        }
        
        // Убираем ограничение здоровья и устанавливаем текущее здоровье на максимум
        player.setHealth(20.0);
        
        // Убираем игрока из отслеживаемых, если он лежал на кровати
        playersOnBed.remove(player.getUniqueId());
    }

    /**
     * Исцеляет игрока полностью
     * 
     * @param player Игрок для исцеления
     */
     public void healPlayer(Player player) {
        PlayerData data = dataManager.getPlayerData(player);
        // The status is saved as "alive" before effects are removed, so isPlayerWounded is already
        // false during the cleanup.
        data.setStatus("alive");
        data.setRecoveryTimer(0);
        dataManager.savePlayerData(player.getUniqueId(), data);
        removeWoundedEffectsAndHealth(player);
     }

    /**
     * Проверяет, лежит ли игрок на кровати
     * 
     * @param player Игрок для проверки
     * @return true, если игрок лежит на кровати
     */
    public boolean isPlayerOnBed(Player player) {
        Location loc = player.getLocation();
        // This checks the block at the player's feet. Any material whose name ends in "_BED"
        // counts.
        Block block = loc.getBlock();
        
        // Проверяем, находится ли игрок на кровати (по локации или соответствию типа блока)
        if (block.getType() == Material.RED_BED ||
            block.getType() == Material.BLACK_BED ||
            block.getType() == Material.BLUE_BED ||
            block.getType() == Material.BROWN_BED ||
            block.getType() == Material.CYAN_BED ||
            block.getType() == Material.GRAY_BED ||
            block.getType() == Material.GREEN_BED ||
            block.getType() == Material.LIGHT_BLUE_BED ||
            block.getType() == Material.LIGHT_GRAY_BED ||
            block.getType() == Material.LIME_BED ||
            block.getType() == Material.MAGENTA_BED ||
            block.getType() == Material.ORANGE_BED ||
            block.getType() == Material.PINK_BED ||
            block.getType() == Material.PURPLE_BED ||
            block.getType() == Material.WHITE_BED ||
            block.getType() == Material.YELLOW_BED ||
            block.getType().name().endsWith("_BED")) {
            return true;
        }
        
        // Проверяем блок под игроком
        Block blockBelow = loc.getWorld().getBlockAt(loc.getBlockX(), loc.getBlockY() - 1, loc.getBlockZ());
        // As a fallback, the block directly below the feet also counts as a bed.
        return blockBelow.getType().name().endsWith("_BED");
    }

    /**
     * Обновляет статус нахождения раненого игрока на кровати
     * 
     * @param player Игрок для обновления статуса
     */
    public void updatePlayerBedStatus(Player player) {
        // Players who are not wounded are left untouched in playersOnBed. They leave it through
        // removeWoundedEffectsAndHealth or removePlayer.
        if (!isPlayerWounded(player)) return;
        
        if (isPlayerOnBed(player)) {
            playersOnBed.add(player.getUniqueId());
        } else {
            playersOnBed.remove(player.getUniqueId());
        }
    }

    /**
     * Проверяет, находится ли игрок в состоянии "ранен"
     * 
     * @param player Игрок для проверки
     * @return true, если игрок в состоянии "ранен"
     */
    public boolean isPlayerWounded(Player player) {
        PlayerData data = dataManager.getPlayerData(player);
        return data != null && "wounded".equals(data.getStatus());
    }

    /**
     * Получает оставшееся время восстановления для раненого игрока
     * 
     * @param player Игрок для проверки
     * @return Время восстановления в секундах
     */
    public int getRecoveryTime(Player player) {
        PlayerData data = dataManager.getPlayerData(player);
        if (data != null && "wounded".equals(data.getStatus())) {
            // The value is in seconds and is 0 for anyone who is not wounded or has no data.
            return data.getRecoveryTimer();
        }
        return 0;
    }

    /**
     * Получает процент ускорения восстановления для раненого игрока
     * 
     * @param player Игрок для проверки
     * @param onlyOnBed Учитывать ли только ускорение на кровати
     * @return Процент ускорения восстановления
     */
    public int getRecoveryAccelerationPercent(Player player, boolean onlyOnBed) {
        if (!isPlayerWounded(player)) return 0;
        
        // The bed check reads the set refreshed by the timer task, so it can lag the player's real
        // position by up to one second.
        if (onlyOnBed && !playersOnBed.contains(player.getUniqueId())) {
            return 0;
        }
        
        return calculateRecoveryAcceleration(player);
    }
    
    /**
     * Получает процент ускорения восстановления для раненого игрока
     * без учета нахождения на кровати
     * 
     * @param player Игрок для проверки
     * @return Процент ускорения восстановления
     */
    public int getRecoveryAccelerationPercent(Player player) {
        return getRecoveryAccelerationPercent(player, false);
    }

    /**
     * Обрабатывает еду для уменьшения таймера восстановления
     * 
     * @param player Игрок, который съел еду
     * @param foodType Тип еды
     * @return true, если еда повлияла на таймер восстановления
     */
    public boolean processFoodConsumption(Player player, Material foodType) {
        if (!isPlayerWounded(player)) return false;
        
        PlayerData data = dataManager.getPlayerData(player);
        List<FoodReducer> foodReducers = configManager.getFoodReducers();
        
        // The first reducer with a matching material wins, and later duplicates are ignored.
        FoodReducer reducer = null;
        for (FoodReducer fr : foodReducers) {
            if (fr.getFoodType() == foodType) {
                reducer = fr;
                break;
            }
        }
        
        if (reducer == null) return false;
        
        // Проверяем лимит использования
        String foodKey = foodType.name();
        Map<String, Integer> usedFood = data.getUsedFood();
        // Per-food usage is keyed by the material name and counts both instant and timer uses.
        int usedCount = usedFood.getOrDefault(foodKey, 0);
        
        // This is the per-food limit. It only applies when the reducer has one.
        if (reducer.hasLimit() && usedCount >= reducer.getLimit()) {
            return false; // Лимит исчерпан
        }
        
        // Проверяем лимит на общее количество сокращений времени
        int maxReductions = configManager.getMaxTimeReductions();
        // The global cap applies only to timer reductions, never to instant foods. A negative
        // maxReductions means no cap.
        if (!reducer.isInstant() && maxReductions >= 0 && data.getTimeReductions() >= maxReductions) {
            return false; // Общий лимит сокращений исчерпан
        }
        
        // Применяем еду
        if (reducer.isInstant()) {
            // Мгновенное исцеление
            usedFood.put(foodKey, usedCount + 1);
            // An instant food counts toward its own limit but not toward timeReductions.
            healPlayer(player);
        } else {
            // Уменьшение таймера
            int currentTimer = data.getRecoveryTimer();
            // Minutes become seconds. For example, 3 minutes is 180 seconds, and a timer of 100
            // drops to 0, which heals the player.
            int secondsToReduce = reducer.getMinutes() * 60;
            int newTimer = Math.max(0, currentTimer - secondsToReduce);
            
            data.setRecoveryTimer(newTimer);
            
            // Обновляем счетчик использования еды
            usedFood.put(foodKey, usedCount + 1);
            data.setTimeReductions(data.getTimeReductions() + 1);
            
            // Если таймер достиг 0, исцеляем
            if (newTimer <= 0) {
                // healPlayer saves the data itself, so the separate save runs only when the timer
                // is still above zero.
                healPlayer(player);
            } else {
                dataManager.savePlayerData(player.getUniqueId(), data);
            }
        }
        
        return true;
    }

    /**
     * Обрабатывает еду для увеличения таймера восстановления
     * 
     * @param player Игрок, который съел еду
     * @param foodType Тип еды
     * @return true, если еда увеличила таймер восстановления
     */
    public boolean processFoodTimerIncrease(Player player, Material foodType) {
        if (!isPlayerWounded(player)) return false;
        
        PlayerData data = dataManager.getPlayerData(player);
        List<FoodTimerIncrease> foodIncreases = configManager.getFoodTimerIncreases();
        
        FoodTimerIncrease increase = null;
        for (FoodTimerIncrease fi : foodIncreases) {
            if (fi.getFoodType() == foodType) {
                increase = fi;
                break;
            }
        }
        
        if (increase == null) return false;
        
        // Увеличиваем таймер
        int currentTimer = data.getRecoveryTimer();
        int secondsToAdd = increase.getMinutes() * 60;
        // Nothing caps this increase; getMaxRecoveryTime is applied only in setPlayerWounded.
        int newTimer = currentTimer + secondsToAdd;
        
        data.setRecoveryTimer(newTimer);
        dataManager.savePlayerData(player.getUniqueId(), data);
        
        return true;
    }

    /**
     * Вычисляет ускорение восстановления от зелий эффектов
     * 
     * @param player Игрок для проверки
     * @return Процент ускорения восстановления от зелий
     */
    private int calculatePotionAcceleration(Player player) {
        List<PotionEffectConfig> potionConfigs = configManager.getPotionEffects();
        if (potionConfigs.isEmpty()) {
            return 0; // Нет настроенных зелий
        }
        
        int totalAcceleration = 0;
        for (PotionEffectConfig config : potionConfigs) {
            // Проверяем, есть ли у игрока соответствующее зелье
            if (player.hasPotionEffect(config.getEffectType())) {
                // Every matching config entry adds its percentage, so two entries with the same
                // effect type both count.
                totalAcceleration += config.getAccelerationPercent();
            }
        }
        
        return totalAcceleration;
    }

    /**
     * Обрабатывает применение зелий к таймеру восстановления
     * 
     * @param player Игрок, у которого проверяются зелья
     */
    public void processPotionEffects(Player player) {
        if (!isPlayerWounded(player)) return;
        
        List<PotionEffectConfig> potionConfigs = configManager.getPotionEffects();
        if (potionConfigs.isEmpty()) return;
        
        PlayerData data = dataManager.getPlayerData(player);
        boolean timerReduced = false;
        
        for (PotionEffectConfig config : potionConfigs) {
            // Проверяем, есть ли у игрока соответствующее зелье
            if (player.hasPotionEffect(config.getEffectType())) {
                // Применяем уменьшение времени
                if (config.getTimeReduction() > 0) {
                    int currentTimer = data.getRecoveryTimer();
                    // getTimeReduction is taken in seconds and is subtracted again on every call
                    // while the effect is active.
                    int secondsToReduce = config.getTimeReduction();
                    int newTimer = Math.max(0, currentTimer - secondsToReduce);
                    
                    data.setRecoveryTimer(newTimer);
                    timerReduced = true;
                    
                    // Если таймер достиг 0, исцеляем
                    if (newTimer <= 0) {
                        healPlayer(player);
                        // This returns right after healing because healPlayer has already saved;
                        // saving the local copy afterwards is skipped.
                        return;
                    }
                }
            }
        }
        
        // Сохраняем данные если изменился таймер
        if (timerReduced) {
            dataManager.savePlayerData(player.getUniqueId(), data);
        }
    }

    /**
     * Запускает задачу обновления таймера восстановления
     */
    private void startRecoveryTask() {
        // This runs every 20 ticks, and each run counts as one second of recovery.
        recoveryTask = new BukkitRunnable() {
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    if (!isPlayerWounded(player)) continue;
                    
                    PlayerData data = dataManager.getPlayerData(player);
                    if (data == null) continue;
                    
                    // Обновляем статус нахождения на кровати
                    updatePlayerBedStatus(player);
                    
                    // Обновляем таймер, если игрок лежит на кровати
                    if (playersOnBed.contains(player.getUniqueId())) {
                        // Отображаем частицы на кровати
                        displayBedParticles(player);
                        
                        // The timer only counts down while the player is on a bed.
                        int currentTimer = data.getRecoveryTimer();
                        if (currentTimer > 0) {
                            // Рассчитываем множитель от зелий и аур
                            int accelerationPercent = calculateRecoveryAcceleration(player);
                            double timerDecrease = 1.0; // Базовое уменьшение - 1 секунда
                            
                            // Если есть ускорение, применяем его
                            if (accelerationPercent > 0) {
                                // For example, 50% gives a decrease of 1.5, and 150% gives 2.5.
                                timerDecrease = 1.0 + (accelerationPercent / 100.0);
                            }
                            
                            // Уменьшаем таймер
                            int newTimer = Math.max(0, (int)Math.floor(currentTimer - timerDecrease));
                            data.setRecoveryTimer(newTimer);
                            // The data is saved before healing, and healPlayer then saves it again
                            // with status "alive".
                            dataManager.savePlayerData(player.getUniqueId(), data);
                            
                            // Если таймер истек, исцеляем игрока
                            if (data.getRecoveryTimer() <= 0) {
                                healPlayer(player);
                            }
                        }
                    }
                    
                    // Поддерживаем эффекты раненого состояния: применяем их, когда таймер кратен 5
                    if (data.getRecoveryTimer() % 5 == 0) {
                        applyWoundedEffects(player);
                    }
                }
            }
        };
        
        // Запускаем задачу каждую секунду (20 тиков)
        recoveryTask.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Останавливает задачу обновления таймера восстановления
     */
    public void stopRecoveryTask() {
        if (recoveryTask != null) {
            recoveryTask.cancel();
        }
    }

    /**
     * Удаляет игрока из отслеживаемых
     * 
     * @param uuid UUID игрока для удаления
     */
    public void removePlayer(UUID uuid) {
        // This clears only the in-memory bed flag; PlayerData is not touched.
        playersOnBed.remove(uuid);
    }

    /**
     * Вычисляет общее ускорение восстановления от ближайших сущностей и зелий
     * 
     * @param player Игрок для проверки
     * @return Процент ускорения восстановления
     */
    private int calculateRecoveryAcceleration(Player player) {
        List<RecoveryAccelerator> accelerators = configManager.getRecoveryAccelerators();
        int totalAcceleration = 0;
        
        // Проверяем ускорители от ближайших сущностей, если они настроены
        if (!accelerators.isEmpty()) {
            Location playerLoc = player.getLocation();
            
            for (RecoveryAccelerator accelerator : accelerators) {
                int count = 0;
                
                // Находим все сущности нужного типа в радиусе
                for (Entity entity : playerLoc.getWorld().getNearbyEntities(
                        playerLoc, accelerator.getRadius(), accelerator.getRadius(), accelerator.getRadius())) {
                    
                    // Entities of any other type are skipped before any distance or status check.
                    if (entity.getType() != accelerator.getEntityType()) {
                        continue;
                    }
                    
                    // Для игроков: пропускаем самого раненого и не живых
                    if (entity instanceof Player) {
                        Player nearbyPlayer = (Player) entity;
                        
                        // Пропускаем самого раненого игрока
                        if (nearbyPlayer.getUniqueId().equals(player.getUniqueId())) {
                            // The wounded player is never counted as their own accelerator.
                            continue;
                        }
                        
                        // Если ближайший тоже ранен, не учитываем его
                        PlayerData nearbyData = dataManager.getPlayerData(nearbyPlayer);
                        // Nearby players count only when their status is "alive" or they have no
                        // data.
                        if (nearbyData != null && !"alive".equals(nearbyData.getStatus())) {
                            continue;
                        }
                    }
                    
                    // Проверяем расстояние до игрока
                    double distance = entity.getLocation().distance(playerLoc);
                    // getNearbyEntities searches a box, and this distance check trims the result
                    // to a sphere of the same radius.
                    if (distance <= accelerator.getRadius()) {
                        count++;
                        // A non-stackable accelerator stops at the first match, so its count is
                        // always 1.
                        if (!accelerator.isStackable()) break; // Если нестекуемое, берем только один
                    }
                }
                
                if (count > 0) {
                    int effectiveCount = count;
                    
                    // Если ускорители стекуемые, учитываем лимит
                    if (accelerator.isStackable() && count > accelerator.getMaxCount()) {
                        // getMaxCount caps only stackable accelerators.
                        effectiveCount = accelerator.getMaxCount();
                    }
                    
                    // For example, 10% with 3 matching entities gives 30%. Results from all
                    // accelerators and potions are added together.
                    int acceleration = accelerator.getPercentage() * effectiveCount;
                    totalAcceleration += acceleration;
                }
            }
        }
        
        // Добавляем ускорение от зелий
        totalAcceleration += calculatePotionAcceleration(player);
        
        return totalAcceleration;
    }
    
    /**
     * Отображает частицы на кровати, если игрок ранен и лежит на ней
     * 
     * @param player Игрок, для которого отображаются частицы
     */
    private void displayBedParticles(Player player) {
        // Получаем строку с настройкой частиц
        String particleConfig = configManager.getWoundedBedParticle();
        
        // Парсим строку настройки частиц
        // Формат: ParticleName OffsetX OffsetY OffsetZ ParticleSpeed Count
        String[] parts = particleConfig.split(" ");
        // A config with fewer than six parts is skipped silently, and any parts after the sixth
        // are ignored.
        if (parts.length < 6) {
            return; // Неправильный формат
        }
        
        try {
            // Получаем название частицы
            String particleName = parts[0].toUpperCase();
            
            // Получаем смещение и скорость частиц
            double offsetX = Double.parseDouble(parts[1]);
            double offsetY = Double.parseDouble(parts[2]);
            double offsetZ = Double.parseDouble(parts[3]);
            double extra = Double.parseDouble(parts[4]);
            // A bad number throws here, and the outer catch logs it instead of stopping the timer
            // task.
            int count = Integer.parseInt(parts[5]);
            
            // Получаем тип частицы
            Particle particle;
            try {
                // An unknown particle name falls back to COMPOSTER rather than skipping the
                // display.
                particle = Particle.valueOf(particleName);
            } catch (IllegalArgumentException e) {
                // Если частица не найдена, используем COMPOSTER
                particle = Particle.COMPOSTER; // Зеленые частицы
            }
            
            // Получаем локацию игрока
            Location loc = player.getLocation();
            
            // Поднимаем точку появления частиц на полблока
            Location particleLoc = loc.clone().add(0, 0.5, 0);
            
            // Отображаем частицы
            player.getWorld().spawnParticle(particle, particleLoc, count, offsetX, offsetY, offsetZ, extra);
        } catch (Exception e) {
            // Только логируем ошибку, чтобы не нарушать основной функционал
            plugin.getLogger().warning("Ошибка при отображении частиц на кровати: " + e.getMessage());
        }
    }
}
