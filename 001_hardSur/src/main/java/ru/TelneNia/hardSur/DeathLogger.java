/*
 * Appends one line per player death to death_log.txt in the plugin data folder when logging is
 * enabled, and keeps that file bounded by the configured maximum. A line counter is seeded by
 * counting the file's lines at construction and is raised on each append. When the counter passes
 * the maximum, the file is rewritten with only its newest half-maximum lines and the counter is
 * reset to match.
 */
package ru.TelneNia.hardSur;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class DeathLogger {
    private final File logFile;
    private final DateTimeFormatter timestampFormatter;
    private final ConfigManager configManager;
    /**
     * Counts the lines in the file. It is read from disk only once, at startup, and then kept in
     * memory, so lines written to the file by anything else go unseen until the next construction.
     */
    private int currentEntries;

    public DeathLogger(File pluginDataFolder, ConfigManager configManager) {
        this.configManager = configManager;
        this.logFile = new File(pluginDataFolder, "death_log.txt");
        // Times are written at a fixed UTC+03:00 offset, whatever the server's own zone.
        this.timestampFormatter = DateTimeFormatter
                .ofPattern("HH:mm:ss dd/MM/yyyy")
                .withZone(ZoneOffset.of("+03:00")); // Московское время

        // Подсчитываем текущее количество записей в логе
        this.currentEntries = countExistingEntries();
    }

    public void logDeath(Player player) {
        if (!configManager.isDeathLoggingEnabled()) {
            return;
        }

        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            String timestamp = timestampFormatter.format(Instant.now());
            // An entry looks like "time | name | uuid | X:10 Y:64 Z:-5". The int cast truncates
            // toward zero, so an X of -5.9 is logged as -5.
            String logEntry = String.format("%s | %s | %s | X:%d Y:%d Z:%d",
                    timestamp,
                    player.getName(),
                    player.getUniqueId().toString(),
                    (int)player.getLocation().getX(),
                    (int)player.getLocation().getY(),
                    (int)player.getLocation().getZ()
            );

            // FileWriter in append mode adds to the end of the file, and try-with-resources
            // flushes and closes it before the counter moves.
            try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
                writer.println(logEntry);
            }

            // Reached only after a successful write, because an IOException jumps straight to the
            // catch and leaves the counter unchanged.
            currentEntries++;

            // Проверяем, нужно ли обрезать файл
            if (currentEntries > configManager.getMaxLogEntries()) {
                trimLogFile();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts every line, blank ones included. A missing or unreadable file counts as 0.
     */
    private int countExistingEntries() {
        if (!logFile.exists()) {
            return 0;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
            int count = 0;
            while (reader.readLine() != null) {
                count++;
            }
            return count;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Example with a maximum of 100: the 101st entry triggers a trim, the file keeps its last 50
     * lines and the counter is set to 50. Integer division means a maximum of 1 keeps 0 lines,
     * which empties the file.
     */
    private void trimLogFile() {
        // Читаем все строки
        try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();

            // Оставляем только половину от максимального количества записей
            int maxEntries = configManager.getMaxLogEntries();
            int entriesToKeep = maxEntries / 2;

            // When the file already holds no more lines than it would keep, it is left untouched
            // and the counter stays as it was.
            if (lines.size() > entriesToKeep) {
                List<String> newLines = lines.subList(lines.size() - entriesToKeep, lines.size());

                // Перезаписываем файл
                try (PrintWriter writer = new PrintWriter(new FileWriter(logFile))) {
                    for (String newLine : newLines) {
                        writer.println(newLine);
                    }
                }

                currentEntries = entriesToKeep;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
