package ru.TelneNia.hardSur;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Console;
import standin.StandInServer;

/** HardSur in the stand-in server, loaded from the class path as a server loads the jar, driven through the console. */
final class Game {
    final File folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Console console;
    /**
     * Number of characters of output already returned by run; starting at 0 makes the first run
     * include what was printed while the constructor loaded the plugin.
     */
    private int seen;

    Game(Path dir) throws IOException, ReflectiveOperationException {
        // Output is encoded as UTF-8, the charset run decodes with, so Russian messages read back
        // intact.
        StandInServer server = new StandInServer(new PrintStream(printed, true, StandardCharsets.UTF_8), dir.resolve("plugins").toFile());
        server.loadPlugin(Game.class.getClassLoader());
        console = new Console(server);
        folder = dir.resolve("plugins/HardSur").toFile();
    }

    /** Runs the console lines and gives what was printed since the last run. */
    String run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        String all = printed.toString(StandardCharsets.UTF_8);
        String since = all.substring(seen);
        seen = all.length();
        return since;
    }

    /** Replaces text in one of the plugin's files, then /hardsur reload. */
    void edit(String file, String from, String to) throws IOException {
        Path path = folder.toPath().resolve(file);
        String text = Files.readString(path);
        // Fails the test when the text is absent, so a changed default file cannot turn the edit
        // into a silent no-op.
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
        run("/hardsur reload");
    }

    Path dataFile(String nick) {
        // Offline-mode UUID: a name-based UUID of "OfflinePlayer:" plus the nick, the way offline
        // servers derive it.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + nick).getBytes(StandardCharsets.UTF_8));
        return folder.toPath().resolve("player_status/" + uuid + ".json");
    }

    JsonObject data(String nick) throws IOException {
        return JsonParser.parseString(Files.readString(dataFile(nick))).getAsJsonObject();
    }

    String status(String nick) throws IOException {
        return data(nick).get("status").getAsString();
    }

    int timer(String nick) throws IOException {
        return data(nick).get("recoveryTimer").getAsInt();
    }

    /** Sets one value of the player's file, as JSON. */
    void put(String nick, String key, String json) throws IOException {
        JsonObject data = data(nick);
        // The value is parsed as JSON, so strings must be passed quoted, e.g. "\"dead\"", and the
        // whole file is written back in compact form.
        data.add(key, JsonParser.parseString(json));
        Files.writeString(dataFile(nick), data.toString());
    }

    static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "no <" + part + "> in:\n" + out);
        }
    }

    static void lacks(String out, String... parts) {
        for (String part : parts) {
            assertFalse(out.contains(part), () -> "<" + part + "> in:\n" + out);
        }
    }
}
