/*
 * Drives each plugin feature end to end, one test method per feature, and each method starts a
 * fresh Game in its own temporary folder. A test scripts players as console lines (join, move,
 * die, tick, craft, use, click, eat, effect and the plugin's commands). It then asserts, through
 * has and lacks, on the text printed by that batch, or on the player's saved JSON through status,
 * timer and data. Because run returns only the output since the previous run, an earlier batch's
 * messages can never satisfy a later check.
 */
package ru.TelneNia.hardSur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.TelneNia.hardSur.Game.has;
import static ru.TelneNia.hardSur.Game.lacks;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of ../shared/jobs.md, in its order. */
class JobsTest {
    /**
     * Crafting grid for the Death Compass, nine slot materials row by row: a compass in the
     * centre, a bone on each side and air in the corners. The leading space lets it be appended to
     * "craft <nick>".
     */
    static final String COMPASS = " AIR BONE AIR BONE COMPASS BONE AIR BONE AIR";
    /**
     * Same layout for the Medic Clock: a clock in the centre with a golden carrot on each of its
     * four sides.
     */
    static final String CLOCK = " AIR GOLDEN_CARROT AIR GOLDEN_CARROT CLOCK GOLDEN_CARROT AIR GOLDEN_CARROT AIR";

    @TempDir
    Path dir;

    @Test
    void startMakesFilesAndGameRulesAndStopSavesCachedData() throws Exception {
        Game game = new Game(dir);
        // The first run also returns everything printed while the constructor loaded the plugin,
        // which is where the load and command-registration lines come from; look world prints each
        // world's game rules.
        String out = game.run("look world", "look world_the_end", "join Alice");
        has(out, "=== Плагин HardSur успешно загружен! ===", "Команда 'deadcompass' зарегистрирована",
                "world (NORMAL): doImmediateRespawn=true reducedDebugInfo=false", "world_the_end (THE_END): doImmediateRespawn=true");
        lacks(out, "SEVERE");
        assertTrue(new File(game.folder, "config.yml").isFile() && new File(game.folder, "text_config.yml").isFile());
        // The file written on join is removed, so a file present after stop can only have been
        // written from the data the plugin still held for Alice.
        Files.delete(game.dataFile("Alice"));
        game.run("stop");
        assertEquals("Alice", game.data("Alice").get("Nick").getAsString());
    }

    @Test
    void joinKeepsNickDiscoversRecipesAndRestoresDeadAndWoundedStates() throws Exception {
        Game game = new Game(dir);
        // Both custom recipes are known to a player straight after joining.
        has(game.run("join Alice", "join Bob", "look Alice"), "recipes: [hardsur:death_compass, hardsur:medic_clock]");
        assertEquals("alive", game.status("Alice"));
        game.run("quit Alice", "quit Bob");
        // Files are edited while both players are offline. The next joins therefore read, for
        // Alice, a stale nick and a dead state with its death spot at 20,64,20, and for Bob a
        // wounded state.
        game.put("Alice", "Nick", "\"OldNick\"");
        game.put("Alice", "status", "\"dead\"");
        game.put("Alice", "lastDeath", "{\"x\":20.0,\"y\":64.0,\"z\":20.0,\"world\":\"world\",\"dimension\":\"overworld\",\"timestamp\":\"t\"}");
        game.put("Bob", "status", "\"wounded\"");
        // After 19 ticks both players still stand at spawn 0,64,0 at full health; the saved states
        // only show after one more tick, as the next batch checks.
        has(game.run("join Alice", "join Bob", "tick 19", "look Alice", "look Bob"),
                "Alice: SURVIVAL at world 0.0 64.0 0.0", "Bob: SURVIVAL at world 0.0 64.0 0.0, health 20.0/20.0");
        // Joining writes the current nick back over the stale one.
        assertEquals("Alice", game.data("Alice").get("Nick").getAsString());
        // One more tick puts Alice in spectator mode at her saved death spot, with a marker
        // glowing at the block centre (20.5). Bob is wounded: his maximum health is halved to 10
        // and he has endless slowness.
        has(game.run("tick 1", "look Alice", "look Bob", "tick 5", "look world"), "Alice: SPECTATOR at world 20.0 64.0 20.0",
                "Bob: SURVIVAL at world 0.0 64.0 0.0, health 10.0/10.0", "effect SLOWNESS 2 endless", "GLOW x1 at world 20.5 64.0 20.5");
    }

    @Test
    void deathSavesStatusCountsLastDeathAndLogAndDropsInventory() throws Exception {
        Game game = new Game(dir);
        // A golden apple eaten while wounded counts one time reduction, which the death below must
        // reset to 0; Bob dies holding stone at 10,64,-5.
        game.run("join Bob", "/hardsur debug Bob wounded", "eat Bob GOLDEN_APPLE", "hold Bob STONE", "move Bob 10 64 -5");
        assertEquals(1, game.data("Bob").get("timeReductions").getAsInt());
        // The held stone is gone after death.
        has(game.run("die Bob", "look Bob"), "hand: nothing");
        JsonObject data = game.data("Bob");
        assertEquals("dead", data.get("status").getAsString());
        assertEquals(1, data.get("totalDeaths").getAsInt());
        assertEquals(1, data.get("consecutiveDeaths").getAsInt());
        assertEquals(0, data.get("timeReductions").getAsInt());
        assertEquals("{}", data.get("usedFood").toString());
        JsonObject last = data.getAsJsonObject("lastDeath");
        // Gson prints the numbers as 10.0 and so on, so the coordinates are compared as one string
        // together with the world and dimension names.
        assertEquals("10.0 64.0 -5.0 world overworld", last.get("x") + " " + last.get("y") + " " + last.get("z") + " "
                + last.get("world").getAsString() + " " + last.get("dimension").getAsString());
        // The timestamp is three two-digit time fields, then two two-digit date fields and a
        // four-digit one.
        assertTrue(last.get("timestamp").getAsString().matches("\\d\\d:\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
        String log = Files.readString(game.folder.toPath().resolve("death_log.txt"));
        // Each death adds exactly one line: two space-free date and time fields, then the nick,
        // the UUID and whole-block coordinates, separated by " | ".
        assertTrue(log.matches("\\S+ \\S+ \\| Bob \\| " + data.get("uuid").getAsString() + " \\| X:10 Y:64 Z:-5\\R"), log);

        // Carol dies in world_nether at height 300. Her last death is stored as 0,64,0 in the
        // overworld, and her consecutiveDeaths stays 0, unlike Bob's.
        game.run("join Carol", "move Carol 5 300 5 world_nether", "die Carol");
        last = game.data("Carol").getAsJsonObject("lastDeath");
        assertEquals("0.0 64.0 0.0 world overworld", last.get("x") + " " + last.get("y") + " " + last.get("z") + " "
                + last.get("world").getAsString() + " " + last.get("dimension").getAsString());
        assertEquals(0, game.data("Carol").get("consecutiveDeaths").getAsInt());
    }

    @Test
    void respawnAtMarkerThenSpectatingStaysWithinRadiusAndOutOfBlocks() throws Exception {
        Game game = new Game(dir);
        // Right after death Bob is still in survival, at his death spot where the marker stands.
        has(game.run("join Bob", "move Bob 10 64 10", "die Bob", "look Bob"), "Bob: SURVIVAL at world 10.0 64.0 10.0");
        // On the next tick he becomes a spectator there.
        has(game.run("tick 1", "look Bob"), "Bob: SPECTATOR at world 10.0 64.0 10.0");
        // The move to x=19 is 9 blocks from the marker. After the moves to x=30 and x=31, 20 and
        // 21 blocks off, Bob ends up in the marker column one block higher, at 10,65,10.
        has(game.run("move Bob 19 64 10", "move Bob 30 64 10", "move Bob 31 64 10", "look Bob"), "Bob: SPECTATOR at world 10.0 65.0 10.0");
        // After Bob moves into the stone placed at 12,64,10 and then next to it, he is found back
        // on the marker spot 10,64,10.
        has(game.run("block world 12 64 10 STONE", "move Bob 12 64 10", "move Bob 12 64 11", "look Bob"), "Bob: SPECTATOR at world 10.0 64.0 10.0");
    }

    @Test
    void markerShowsConfiguredParticlesEveryFiveTicksUpToItsHeight() throws Exception {
        Game game = new Game(dir);
        String out = game.run("join Bob", "move Bob 10 64 10", "die Bob", "tick 10", "look world");
        // Ten ticks show the base point at y 64 twice. The column reaches y 66 for height 2 but
        // never 67, and the particles sit at the block centre 10.5.
        has(out, "GLOW x1 at world 10.5 64.0 10.5 spread 0.0 0.0 0.0 (2 times)", "GLOW x1 at world 10.5 66.0 10.5");
        lacks(out, "67.0");
        // Each edit reloads the config, so both changes apply to the following ticks.
        game.edit("config.yml", "particle-type: GLOW", "particle-type: HEART");
        game.edit("config.yml", "height: 2", "height: 0");
        out = game.run("tick 5", "look world");
        // With height 0 only the base point is left, five ticks give one showing, and no GLOW
        // remains.
        has(out, "HEART x1 at world 10.5 64.0 10.5 spread 0.0 0.0 0.0 (1 times)");
        lacks(out, "65.0", "GLOW");
    }

    @Test
    void livingPlayerNearMarkerGetsReviveHintOncePerApproach() throws Exception {
        Game game = new Game(dir);
        game.run("join Alice", "join Bob", "move Bob 10 64 10", "die Bob", "tick 1");
        String hint = "[action bar to Alice] To revive, use /live";
        // Alice at 8,64,8 is about 2.8 blocks from Bob's marker at 10,64,10, and she gets the hint
        // within ten ticks.
        has(game.run("move Alice 8 64 8", "tick 10"), hint);
        // Staying near, even for 20 more ticks, gives no second hint.
        lacks(game.run("move Alice 9 64 9", "tick 20"), hint);
        // Going about 28 blocks away gives none either.
        lacks(game.run("move Alice 30 64 30", "move Alice 31 64 31"), hint);
        // Coming back near shows the hint again on the moves alone, with no tick needed.
        has(game.run("move Alice 8 64 8", "move Alice 8 64 9"), hint);
    }

    @Test
    void liveRevivesTheNearestDeadPlayerWoundedAndRefusesTheRest() throws Exception {
        Game game = new Game(dir);
        // Bob's client is ru_ru, yet the replies to Alice below are in English and the console
        // gets Russian.
        game.run("join Alice", "join Bob ru_ru", "join Carol", "move Bob 10 64 10", "die Bob", "tick 1");
        // The console tries first, then Alice from spawn: with no dead player near, with an
        // unknown nick, on herself, on a living player, and on Bob, whose marker is sqrt(200) ≈
        // 14.1 blocks away, beyond the 5-block limit.
        String out = game.run("/live", "Alice /live", "Alice /live Nobody", "Alice /live Alice", "Alice /live Carol", "Alice /live Bob");
        has(out, "[to CONSOLE] Эта команда доступна только игрокам.", "[to Alice] There are no dead players nearby to revive.",
                "[to Alice] Player Nobody was not found or is offline.", "[to Alice] You cannot revive yourself.",
                "[to Alice] Player Carol is already alive.", "[to Alice] You are too far from the death marker of Bob.",
                "[to Alice] You must be within 5 blocks of the marker.");
        assertEquals("dead", game.status("Bob"));
        // From 8,64,8, about 2.8 blocks off, /live with no name picks Bob. His marker is then
        // removed, so no GLOW appears after five ticks and a second /live reports the marker
        // missing.
        out = game.run("move Alice 8 64 8", "Alice /live", "look Bob", "tick 5", "look world", "Alice /live Bob");
        has(out, "[to Alice] You have revived Bob!", "[to Bob] Игрок Alice возродил вас! Вы ранены и нуждаетесь в восстановлении.",
                "Bob: SURVIVAL at world 10.0 64.0 10.0, health 10.0/10.0", "effect SLOWNESS 2 endless", "effect NAUSEA 1 endless",
                "[to Alice] The death marker of Bob was not found.");
        lacks(out, "GLOW");
        assertEquals("wounded", game.status("Bob"));
        // A first death gives the configured recovery-time of 1200 seconds.
        assertEquals(1200, game.timer("Bob"));
    }

    @Test
    void woundedRecoversOnBedEachSecondThenIsHealed() throws Exception {
        Game game = new Game(dir);
        // Recovery time is cut to 3 seconds so that it finishes within a few dozen ticks.
        game.edit("config.yml", "recovery-time: 1200", "recovery-time: 3");
        game.run("join Bob", "join Carol", "move Carol 20 64 20", "/hardsur debug Bob wounded", "/hardsur debug Carol wounded",
                "block world 0 64 0 RED_BED");
        // One tick on the bed at 0,64,0, where Bob stands, takes one second off his timer (3 to 2)
        // and shows composter particles just above it. Carol at 20,64,20 keeps 3.
        has(game.run("tick 1", "look world"), "COMPOSTER x10 at world 0.0 64.5 0.0 spread 0.1 0.0 0.1");
        assertEquals(2, game.timer("Bob"));
        assertEquals(3, game.timer("Carol"));
        game.run("tick 40");
        // 41 ticks in all bring Bob to alive.
        assertEquals("alive", game.status("Bob"));
        // Ten more ticks restore his full 20 health and clear every effect.
        String out = game.run("tick 10", "look Bob");
        has(out, "Bob: SURVIVAL at world 0.0 64.0 0.0, health 20.0/20.0");
        lacks(out, "effect");
        assertEquals("wounded", game.status("Carol"));
    }

    @Test
    void foodShortensOrLengthensTheTimerOrHealsAtOnce() throws Exception {
        Game game = new Game(dir);
        // A golden apple takes 300 seconds off: 1200 to 900.
        game.run("join Bob", "/hardsur debug Bob wounded", "eat Bob GOLDEN_APPLE");
        assertEquals(900, game.timer("Bob"));
        // Rotten flesh and bread together leave the timer 120 seconds higher, at 1020.
        game.run("eat Bob ROTTEN_FLESH", "eat Bob BREAD");
        assertEquals(1020, game.timer("Bob"));
        // An enchanted golden apple heals at once.
        game.run("eat Bob ENCHANTED_GOLDEN_APPLE");
        assertEquals("alive", game.status("Bob"));
        // Once Bob is set wounded again, a second enchanted golden apple does not heal him.
        game.run("/hardsur debug Bob wounded", "eat Bob ENCHANTED_GOLDEN_APPLE");
        assertEquals("wounded", game.status("Bob"));
    }

    @Test
    void listedPotionGivenToWoundedPlayerTakesItsSecondsOff() throws Exception {
        Game game = new Game(dir);
        // SPEED leaves the timer at 1200.
        game.run("join Bob", "/hardsur debug Bob wounded", "tick 1", "effect Bob SPEED 30", "tick 1");
        assertEquals(1200, game.timer("Bob"));
        // REGENERATION given for 30 takes 60 seconds off: 1200 to 1140.
        game.run("effect Bob REGENERATION 30", "tick 1");
        assertEquals(1140, game.timer("Bob"));
    }

    @Test
    void deathCompassIsCraftedAndPointsAtAMarkerFromItsGui() throws Exception {
        Game game = new Game(dir);
        game.run("join Alice", "join Bob", "move Bob 10 64 10", "die Bob", "tick 1");
        // The crafted compass has a fixed Russian name and lore and a hidden mending enchantment.
        has(game.run("craft Alice" + COMPASS, "look Alice"), "hand: COMPASS \"Компас Смерти\" lore [Нажать ПКМ держа в руках | "
                + "Или использовать /deadcompass <ник>] enchant mending 1 flags [HIDE_ENCHANTS]");
        // Using the compass opens a page of markers. Bob's entry shows his block coordinates and a
        // distance of sqrt(10²+10²) ≈ 14.1 from Alice at 0,64,0.
        has(game.run("use Alice", "look Alice"), "open: \"Death Markers (1/1)\"", "0: PLAYER_HEAD \"Bob\" lore [Coordinates: 10, 64, 10 | "
                + "Distance: 14.1 blocks | Dimension: Overworld |  | Click to point the compass] owner Bob");
        // A drag into slot 1 leaves no compass there and nothing on the cursor. Clicking Bob's
        // head aims the compass at 10,64,10 and closes the GUI, and the compass stays in hand.
        String out = game.run("drag Alice 1", "click Alice 0", "look Alice");
        has(out, "[to Alice] The compass now points to the death marker of Bob!", "compass: world 10.0 64.0 10.0", "hand: COMPASS");
        lacks(out, "open:", "cursor:", "1: COMPASS");
        // The GUI was opened with the compass, but the click checks the item held at the moment of
        // the click.
        has(game.run("use Alice", "hold Alice BONE", "click Alice 0"), "[to Alice] You must hold the Death Compass in your hand.");
        // From world_nether, Bob's entry is tagged as another dimension and shows no distance, and
        // clicking it is refused.
        has(game.run("craft Alice" + COMPASS, "move Alice 0 64 0 world_nether", "use Alice", "look Alice", "click Alice 0"),
                "0: PLAYER_HEAD \"Bob [Другое измерение]\" lore [Coordinates: 10, 64, 10 | Dimension: Overworld |  | "
                + "Another dimension - the compass cannot be set]", "[to Alice] Player Bob is in another dimension.");
        // The grid without its bottom bone matches no recipe.
        has(game.run("craft Alice AIR BONE AIR BONE COMPASS BONE AIR AIR AIR"), "No recipe matches");
    }

    @Test
    void deadCompassCommandPointsTheHeldCompassOrRefuses() throws Exception {
        Game game = new Game(dir);
        game.run("join Alice", "join Bob", "join Carol", "move Bob 10 64 10", "die Bob", "tick 1", "hold Carol COMPASS");
        // The calls run in this order: the console, Carol holding a plain compass, Alice with no
        // nick, an unknown nick, a living player, then lowercase bob. The last one still finds
        // Bob's marker, and the message echoes the nick as typed.
        String out = game.run("/deadcompass Bob", "Carol /deadcompass Bob", "craft Alice" + COMPASS, "Alice /deadcompass",
                "Alice /deadcompass Nobody", "Alice /deadcompass Carol", "Alice /deadcompass bob", "look Alice");
        has(out, "[to CONSOLE] Эта команда доступна только игрокам.", "[to Carol] You must hold the Death Compass in your hand.",
                "[to Alice] Usage: /deadcompass <nick>", "[to Alice] Player Nobody was not found or has no active death marker.",
                "[to Alice] Player Carol was not found", "[to Alice] The compass now points to the death marker of bob!",
                "compass: world 10.0 64.0 10.0");
        // A marker in the overworld cannot be set from world_nether.
        has(game.run("move Alice 0 64 0 world_nether", "Alice /deadcompass Bob"), "[to Alice] Player Bob is in another dimension.");
    }

    @Test
    void medicClockShowsTheTimerOrFullRecoveryOrNotWounded() throws Exception {
        Game game = new Game(dir);
        // Bob's client is ru_ru, so his clock text is Russian, while Alice's replies are in
        // English.
        game.run("join Alice", "join Bob ru_ru", "/hardsur debug Bob wounded", "craft Alice" + CLOCK, "craft Bob" + CLOCK);
        has(game.run("look Alice"), "hand: CLOCK \"Часы Медика\" lore [Показывает таймер восстановления] enchant mending 1");
        // Bob's full 1200 seconds print as 20:00, and his acceleration at that point is +50%.
        has(game.run("use Alice", "use Bob"), "[to Alice] You are not wounded.", "[action bar to Bob] До восстановления: 20:00 | Ускорение: +50%");
        // With recovery-time 0, a player set wounded has no time left, and the clock reports full
        // recovery.
        game.edit("config.yml", "recovery-time: 1200", "recovery-time: 0");
        has(game.run("/hardsur debug Alice wounded", "use Alice"), "[to Alice] You are fully recovered!");
    }

    @Test
    void hardsurAsksForHelpRefusesUnknownAndListsCommandsByPermission() throws Exception {
        Game game = new Game(dir);
        // Bob is not op, so help lists only the player commands for him, without info and reload.
        String out = game.run("join Alice", "join Bob", "op Alice", "Bob /hardsur", "Bob /hardsur fly", "Alice /hardsur help", "Bob /hardsur help");
        has(out, "[to Bob] Use: /hardsur help", "[to Bob] Unknown command. Use: /hardsur help",
                "[to Alice] === HardSur - Commands (Admin) ===", "[to Alice] /hardsur debug <nick> <state> - Set a player's state",
                "[to Bob] === HardSur - Commands ===", "[to Bob] /deadcompass <nick> - Point the Death Compass at a marker");
        lacks(out, "[to Bob] /hardsur info", "[to Bob] /hardsur reload");
    }

    @Test
    void hardsurInfoShowsThePlayerToAdmins() throws Exception {
        Game game = new Game(dir);
        // Bob dies at 10,64,10 and is then set wounded; Alice never dies.
        game.run("join Alice", "join Bob", "op Alice", "move Bob 10 64 10", "die Bob", "/hardsur debug Bob wounded");
        String uuid = game.data("Bob").get("uuid").getAsString();
        // Lowercase bob finds Bob, a missing nick gives the usage line, an unknown nick gives
        // not-found, and a non-op is refused. Alice, who never died, has no last-death data.
        // Coordinates print as whole blocks and 1200 seconds print as 20:00.
        has(game.run("Alice /hardsur info bob", "Alice /hardsur info", "Alice /hardsur info Nobody", "Bob /hardsur info Alice",
                "Alice /hardsur info Alice"),
                "[to Alice] === Player info: Bob ===", "[to Alice] UUID: " + uuid, "[to Alice] Status: wounded",
                "[to Alice] Recovery timer: 20:00", "[to Alice] Total deaths: 1", "[to Alice] Coordinates: X=10, Y=64, Z=10",
                "[to Alice] World: world", "[to Alice] Dimension: overworld", "[to Alice] Time: ",
                "[to Alice] Usage: /hardsur info <nick>", "[to Alice] Player with nick 'Nobody' was not found.",
                "[to Bob] You do not have permission to use this command.", "[to Alice] Last death: no data");
    }

    @Test
    void hardsurReloadRereadsBothFilesAndSetsGameRules() throws Exception {
        Game game = new Game(dir);
        game.run("join Alice", "op Alice");
        Path texts = game.folder.toPath().resolve("text_config.yml");
        // The files are changed directly rather than with game.edit, so the reload that runs is
        // the one Alice sends as an operator, and its reply is already the edited text.
        Files.writeString(texts, Files.readString(texts).replace("Configuration reloaded!", "Reloaded here!"));
        Path config = game.folder.toPath().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("hide-f3-coordinates: false", "hide-f3-coordinates: true"));
        has(game.run("Alice /hardsur reload", "look world"), "[to Alice] Reloaded here!", "reducedDebugInfo=true");
    }

    @Test
    void hardsurDebugPutsAPlayerInEachState() throws Exception {
        Game game = new Game(dir);
        // Debug dead takes one tick to turn Bob into a spectator.
        game.run("join Bob", "/hardsur debug Bob dead", "tick 1");
        assertEquals("dead", game.status("Bob"));
        has(game.run("look Bob", "/hardsur debug Bob wounded", "look Bob"), "Bob: SPECTATOR", "Bob: SURVIVAL", "effect NAUSEA 1 endless");
        assertEquals("wounded", game.status("Bob"));
        // Debug alive plus ten ticks gives full health and no effects. Then a missing state, an
        // unknown player and an unknown state each get a Russian usage reply on the console.
        String out = game.run("/hardsur debug Bob alive", "tick 10", "look Bob", "/hardsur debug Bob", "/hardsur debug Nobody dead",
                "/hardsur debug Bob zombie");
        has(out, "Bob: SURVIVAL at world 0.0 64.0 0.0, health 20.0/20.0", "Используйте: /hardsur debug <ник> <состояние>",
                "Состояния: dead, wounded, alive", "Игрок Nobody не найден или не в сети.", "Неизвестное состояние: zombie",
                "Доступные состояния: dead, wounded, alive");
        lacks(out, "effect");
        assertEquals("alive", game.status("Bob"));
    }

    @Test
    void tabCompletesSubcommandsNamesStatesAndDeadPlayers() throws Exception {
        Game game = new Game(dir);
        game.run("join Alice", "join Bob", "join Bea", "op Alice", "die Bob");
        // Which subcommands are offered depends on op. debug B offers online names starting with B
        // in join order, and a nick is followed by the state list. info offers every online
        // player. /live and /deadcompass offer only the dead Bob, the second one matching
        // lowercase b. r completes to reload.
        has(game.run("tab Alice /hardsur ", "tab Bob /hardsur ", "tab Alice /hardsur debug B", "tab Alice /hardsur debug Bob ",
                "tab Alice /hardsur info ", "tab Alice /live ", "tab Alice /deadcompass b", "tab Alice /hardsur r"),
                "[tab Alice] help, info, reload, debug\n", "[tab Bob] help\n", "[tab Alice] Bob, Bea\n",
                "[tab Alice] dead, wounded, alive\n", "[tab Alice] Alice, Bob, Bea\n", "[tab Alice] Bob\n", "[tab Alice] reload\n");
    }

    @Test
    void messagesFollowTheClientLanguageAndTheConsoleFollowsTheServerLanguage() throws Exception {
        Game game = new Game(dir);
        // Alice (en_us) gets English, while Bob (ru_ru), Dave (de_de) and the console get Russian.
        String out = game.run("join Alice en_us", "join Bob ru_ru", "join Dave de_de", "Alice /hardsur", "Bob /hardsur", "Dave /hardsur", "/hardsur");
        has(out, "[to Alice] Use: /hardsur help", "[to Bob] Используйте: /hardsur help", "[to Dave] Используйте: /hardsur help",
                "[to CONSOLE] Используйте: /hardsur help");
        // The two leading spaces keep this replace off fallback-language: ru, which the next edit
        // changes on its own.
        game.edit("config.yml", "  language: ru", "  language: en");
        game.edit("config.yml", "fallback-language: ru", "fallback-language: en");
        // Dave now falls back to English and the console follows the English server language,
        // while Bob's ru_ru still gives Russian.
        has(game.run("Dave /hardsur", "Bob /hardsur", "/hardsur"), "[to Dave] Use: /hardsur help", "[to Bob] Используйте: /hardsur help",
                "[to CONSOLE] Use: /hardsur help");
    }

    @Test
    void quitSavesAndDropsThePlayerAndTheirMarker() throws Exception {
        Game game = new Game(dir);
        // Bob quits while dead, after Alice has crafted a compass.
        game.run("join Alice", "join Bob", "move Bob 10 64 10", "die Bob", "tick 1", "craft Alice" + COMPASS, "quit Bob");
        assertEquals("dead", game.status("Bob"));
        // The marker left with him: nothing glows, and the compass finds no marker.
        String out = game.run("tick 5", "look world", "Alice /deadcompass Bob");
        lacks(out, "GLOW");
        has(out, "[to Alice] Player Bob was not found or has no active death marker.");
        game.put("Bob", "status", "\"alive\"");
        // Saved as alive, Bob rejoins still in spectator mode but without a marker. Nothing glows
        // after 20 ticks, and he can move to 41,64,41, far from his old death spot.
        has(game.run("join Bob", "tick 20", "look world", "move Bob 40 64 40", "move Bob 41 64 41", "look Bob"), "Bob: SPECTATOR at world 41.0 64.0 41.0");
        lacks(game.run("look world"), "GLOW");
    }
}
