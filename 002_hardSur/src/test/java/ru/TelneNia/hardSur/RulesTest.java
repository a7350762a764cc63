/*
 * Checks the numeric and parsing rules behind the features: how recovery time grows with deaths in
 * a row, the food limits, acceleration, marker placement in liquids, death-log trimming, skipping
 * bad config entries, the text language fallback and compass GUI paging. As in JobsTest, each test
 * gets a fresh Game in a temporary folder and asserts on printed text or on the saved player file.
 */
package ru.TelneNia.hardSur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ru.TelneNia.hardSur.Game.has;
import static ru.TelneNia.hardSur.Game.lacks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on. */
class RulesTest {
    @TempDir
    Path dir;

    @Test
    void recoveryTimeGrowsByThePenaltyForEachDeathInARowUpToTheCap() throws Exception {
        Game game = new Game(dir);
        // A first death gives the base 1200 seconds.
        game.run("join Bob", "die Bob", "/hardsur debug Bob wounded");
        assertEquals(1200, game.timer("Bob"));
        // A second death in a row adds 240, which is 20% of 1200: 1440.
        game.run("die Bob", "/hardsur debug Bob wounded");
        assertEquals(1440, game.timer("Bob"));
        // 1920 is 1200 plus three steps of 240, with both a die and a debug dead since the
        // previous reading.
        game.run("die Bob", "/hardsur debug Bob dead", "/hardsur debug Bob wounded");
        assertEquals(1920, game.timer("Bob"));
        // With the cap lowered to 1500, the next death would go over it, so the timer is held at
        // 1500.
        game.edit("config.yml", "max-recovery-time: 3600", "max-recovery-time: 1500");
        game.run("die Bob", "/hardsur debug Bob wounded");
        assertEquals(1500, game.timer("Bob"));
        // Setting Bob alive ends the run of deaths, so the next death gives 1200 again.
        game.run("/hardsur debug Bob alive", "die Bob", "/hardsur debug Bob wounded");
        assertEquals(1200, game.timer("Bob"));
    }

    @Test
    void foodKeepsItsOwnLimitAndTheLimitOfAllReductionsButNotForIncreaseOrInstantHeal() throws Exception {
        Game game = new Game(dir);
        // Only two of the three golden apples count, at 300 seconds each: 1200 − 600 = 600.
        game.run("join Bob", "/hardsur debug Bob wounded", "eat Bob GOLDEN_APPLE", "eat Bob GOLDEN_APPLE", "eat Bob GOLDEN_APPLE");
        assertEquals(600, game.timer("Bob"));
        // Two cooked beef take only 60 seconds off between them.
        game.run("eat Bob COOKED_BEEF", "eat Bob COOKED_BEEF");
        assertEquals(540, game.timer("Bob"));
        // Each rotten flesh adds 120 and both count: 540 + 240 = 780.
        game.run("eat Bob ROTTEN_FLESH", "eat Bob ROTTEN_FLESH");
        assertEquals(780, game.timer("Bob"));
        // The instant heal still works after all the limits above.
        game.run("eat Bob ENCHANTED_GOLDEN_APPLE");
        assertEquals("alive", game.status("Bob"));
        game.run("join Carol", "/hardsur debug Carol wounded", "eat Carol GOLDEN_APPLE", "eat Carol GOLDEN_APPLE", "eat Carol GOLDEN_APPLE");
        // Carol has used up her golden apples. After the entry is changed and reloaded, further
        // apples count again and bring her to alive.
        game.edit("config.yml", "GOLDEN_APPLE 5 2", "GOLDEN_APPLE 20 0");
        game.run("eat Carol GOLDEN_APPLE", "eat Carol GOLDEN_APPLE");
        assertEquals("alive", game.status("Carol"));
    }

    @Test
    void accelerationCountsStackedEntitiesUpToTheirMaxOneUnstackedAndPotions() throws Exception {
        Game game = new Game(dir);
        game.run("join Bob", "/hardsur debug Bob wounded", "tick 1", "craft Bob" + JobsTest.CLOCK, "join Alice", "join Carol", "join Dave");
        // With Alice, Carol and Dave online and alive, Bob's acceleration is +100%.
        has(game.run("use Bob"), "Until recovery: 20:00 | Acceleration: +100%\n");
        // Three cats, about 1.4, 2 and 12.7 blocks from Bob, raise it by only 25 points.
        has(game.run("spawn CAT world 1 64 1", "spawn CAT world 2 64 0", "spawn CAT world 9 64 9", "use Bob"), "Acceleration: +125%\n");
        // Dave leaving and Carol becoming wounded together take 50 points off.
        has(game.run("quit Dave", "/hardsur debug Carol wounded", "use Bob"), "Acceleration: +75%\n");
        // REGENERATION adds 50 points.
        has(game.run("effect Bob REGENERATION 30", "use Bob"), "Acceleration: +125%\n");
        game.run("block world 0 64 0 RED_BED", "tick 20");
        // 1137 fits 60 seconds taken off for REGENERATION plus one second at +125%, i.e. 2.25
        // seconds: 1200 − 60 − 2.25 = 1137.75, with the fraction dropped.
        assertEquals(1137, game.timer("Bob"));
    }

    @Test
    void markerInWaterOrLavaMovesUpToTwoBlocksOfAir() throws Exception {
        Game game = new Game(dir);
        // Water at y 64 and lava at 65 above the death spot push the marker past the stone at 66
        // to y 67, centred on the block at 5.5.
        has(game.run("join Bob", "block world 5 64 5 WATER", "block world 5 65 5 LAVA", "block world 5 66 5 STONE",
                "move Bob 5 64 5", "die Bob", "look Bob"), "Bob: SURVIVAL at world 5.5 67.0 5.5");
    }

    @Test
    void deathLogIsCutToHalfOfItsMaximumOncePastItAndCanBeOff() throws Exception {
        Game game = new Game(dir);
        game.edit("config.yml", "max-entries: 1000", "max-entries: 4");
        game.run("join Bob", "die Bob", "die Bob", "die Bob", "die Bob");
        Path log = game.folder.toPath().resolve("death_log.txt");
        assertEquals(4, Files.readAllLines(log).size());
        // A fifth line takes the log past its maximum of 4, and it is cut to half, 2 lines.
        game.run("die Bob");
        assertEquals(2, Files.readAllLines(log).size());
        // With the log turned off, a further death adds no line.
        game.edit("config.yml", "enabled: true", "enabled: false");
        game.run("die Bob");
        assertEquals(2, Files.readAllLines(log).size());
    }

    @Test
    void configListsSkipBadEntriesWithAWarningAndKeepTheRest() throws Exception {
        Game game = new Game(dir);
        // The one good golden-apple line becomes four: a bad number, an unknown material, a line
        // with too few fields and a valid APPLE 2 0 entry.
        game.edit("config.yml", "    - \"GOLDEN_APPLE 5 2\"", "    - \"GOLDEN_APPLE five 2\"\n    - \"BOGUS 5 2\"\n    - \"BREAD 2\"\n    - \"APPLE 2 0\"");
        game.edit("config.yml", "    - \"CAT 5 25 0 1\"", "    - \"KITTEN 5 25 0 1\"");
        game.edit("config.yml", "    - \"NAUSEA:1\"", "    - \"NAUSEA:one\"");
        String out = game.run("join Bob", "/hardsur debug Bob wounded", "eat Bob APPLE", "spawn CAT world 1 64 1", "look Bob",
                "craft Bob" + JobsTest.CLOCK, "use Bob");
        // Each bad entry gives its own warning, and the SLOWNESS effect still applies even though
        // the bad NAUSEA entry was dropped.
        has(out, "Ошибка при парсинге еды: GOLDEN_APPLE five 2", "Неизвестный тип материала для еды: BOGUS",
                "Неправильный формат еды: BREAD 2", "Неизвестный тип существа для ускорителя: KITTEN",
                "Ошибка при парсинге эффекта: NAUSEA:one", "effect SLOWNESS 2 endless");
        lacks(out, "NAUSEA 1");
        // The kept APPLE entry still works: 1200 − 2 × 60 = 1080.
        assertEquals(1080, game.timer("Bob"));
    }

    @Test
    void textsTryTheClientLanguageThenTheFallbackThenTheServerLanguageThenTheJar() throws Exception {
        Game game = new Game(dir);
        game.run("join Alice", "op Alice", "join Dave de_de");
        game.edit("config.yml", "fallback-language: ru", "fallback-language: de");
        game.edit("text_config.yml", "    en: 'Use: /hardsur help'", "    en: 'Use: /hardsur help'\n    de: 'Benutze: /hardsur help'");
        // The help-live key is removed from the file altogether, and info-uuid becomes one plain
        // string with no languages.
        game.edit("text_config.yml", "  help-live:\n    ru: '/live [ник] - Возродить мертвого игрока'\n    en: '/live [nick] - Revive a dead player'\n", "");
        game.edit("text_config.yml", "  info-uuid:\n    ru: 'UUID: &f{uuid}'\n    en: 'UUID: &f{uuid}'", "  info-uuid: 'ID &f{uuid}'");
        // Dave gets the added German usage line, but the unknown-command text, which has no de
        // entry, comes in Russian from the server language. Alice still gets help-live in English
        // although the file no longer has it, and she gets the plain info-uuid text.
        has(game.run("Dave /hardsur", "Dave /hardsur fly", "Alice /hardsur", "Alice /hardsur help", "Alice /hardsur info Alice"),
                "[to Dave] Benutze: /hardsur help", "[to Dave] Неизвестная команда. Используйте: /hardsur help",
                "[to Alice] Use: /hardsur help", "[to Alice] /live [nick] - Revive a dead player", "[to Alice] ID ");
    }

    @Test
    void compassGuiShowsFortyFiveMarkersAPageSameDimensionFirstWithArrowsBetween() throws Exception {
        Game game = new Game(dir);
        // Nether dies in world_nether and the 45 others die at spawn in the overworld, which makes
        // 46 markers.
        List<String> lines = new ArrayList<>(List.of("join Alice", "join Nether", "move Nether 0 64 0 world_nether", "die Nether"));
        for (int i = 0; i < 45; i++) {
            lines.add("join P" + i);
            lines.add("die P" + i);
        }
        game.run(lines.toArray(new String[0]));
        // Alice is in the overworld. Page 1 holds 45 markers in slots 0–44, all from her
        // dimension, with a next arrow in slot 53 and no previous arrow.
        String first = game.run("craft Alice" + JobsTest.COMPASS, "use Alice", "look Alice");
        has(first, "open: \"Death Markers (1/2)\"", "44: PLAYER_HEAD", "53: ARROW \"Следующая страница\"");
        lacks(first, "Nether", "45: ARROW");
        // Page 2 has only the nether marker, tagged, in slot 0 and a previous arrow in slot 45.
        String second = game.run("click Alice 53", "look Alice");
        has(second, "open: \"Death Markers (2/2)\"", "0: PLAYER_HEAD \"Nether [Другое измерение]\"", "45: ARROW \"Предыдущая страница\"");
        lacks(second, "1: PLAYER_HEAD", "53: ARROW");
        // The previous arrow returns to page 1.
        has(game.run("click Alice 45", "look Alice"), "open: \"Death Markers (1/2)\"");
    }
}
