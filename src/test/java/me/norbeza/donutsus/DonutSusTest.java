/*
 * Drives DonutSus end to end on a server booted by ServerConsole in a JUnit temporary folder. Each
 * test joins players, has Vulcan or GrimAC flag them, and then reads what FlagManager recorded,
 * what the GUI shows, what commands reply and what the plug-in logged. Work the plug-in schedules,
 * such as GrimAC flags and GUI rebuilds, runs only when a test advances the scheduler with ticks.
 * Config changes are text replacements in plugins/DonutSus/config.yml, made before start to shape
 * the boot or after it to test a reload.
 */
package me.norbeza.donutsus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import console.GrimACPlugin;
import console.ServerConsole;
import console.VulcanPlugin;
import me.norbeza.donutsus.manager.FlagManager;
import me.norbeza.donutsus.model.FlagData;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DonutSusTest {

    /**
     * JUnit gives each test a new empty folder, so config, saved flags and plug-in folders never
     * carry over between tests; flagsSurviveARestart boots twice on the same one.
     */
    @TempDir
    File folder;
    private Server server;
    private final Logger pluginLogger = Logger.getLogger("DonutSus");
    private final List<String> log = new ArrayList<>();
    /**
     * Keeps only each record's raw message, so assertions compare the exact text handed to the
     * logger, without level or formatting.
     */
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void listenToLog() {
        pluginLogger.addHandler(logHandler);
    }

    /**
     * Logger.getLogger returns the same logger to every test, so without this each test's handler
     * would stay attached and keep collecting.
     */
    @AfterEach
    void stopListening() {
        pluginLogger.removeHandler(logHandler);
    }

    private void start(boolean grimApi) throws ReflectiveOperationException {
        server = ServerConsole.boot(folder, grimApi);
    }

    /**
     * When the plug-in has not written its config yet, the bundled /config.yml is copied first, so
     * this works before start as well as after it. Every occurrence of from is replaced; if from
     * is absent, the file is rewritten unchanged.
     */
    private void configure(String from, String to) throws IOException {
        Path config = folder.toPath().resolve("plugins/DonutSus/config.yml");
        if (!Files.exists(config)) {
            Files.createDirectories(config.getParent());
            Files.copy(getClass().getResourceAsStream("/config.yml"), config);
        }
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    /**
     * Players joined here all stand at 0, 64, 0; the teleport test calls server.join itself to
     * give Nina a spot the admin's location can be told apart from.
     */
    private Player join(String name, String world, boolean op) {
        return server.join(name, world, op, 0, 64, 0);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.getScheduler().tick();
        }
    }

    private VulcanPlugin vulcan() {
        return (VulcanPlugin) server.getPluginManager().getPlugin("Vulcan");
    }

    private GrimACPlugin grim() {
        return (GrimACPlugin) server.getPluginManager().getPlugin("GrimAC");
    }

    private FlagManager flags() {
        return DonutSus.getInstance().getFlagManager();
    }

    private ItemStack slot(Player viewer, int slot) {
        return viewer.getOpenInventory().getTopInventory().getItem(slot);
    }

    private String lastMessage(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    @Test
    void startWritesConfigAndHooksTheConfiguredAnticheat() throws Exception {
        start(true);
        assertTrue(new File(folder, "plugins/DonutSus/config.yml").exists());
        assertTrue(log.contains("DonutSus enabled! Hooked into: Vulcan"));
    }

    /**
     * VulcanPlugin counts per player and check, so the two Speed flags carry VL 1 and 2, kept in
     * the check type after " =", and the player's total comes to 2.
     */
    @Test
    void vulcanFlagIsRecordedWithItsVlAndWorld() throws Exception {
        start(true);
        Player steve = join("Steve", "world_nether", false);
        vulcan().flag(steve, "Speed");
        vulcan().flag(steve, "Speed");
        List<FlagData> recorded = flags().getFlags(steve.getUniqueId());
        assertEquals(List.of("Speed =1", "Speed =2"), recorded.stream().map(FlagData::getCheckType).toList());
        assertEquals("NETHER", recorded.get(1).getWorld());
        assertEquals(2, flags().getFlaggedPlayers().get(0).getTotalVl());
    }

    /**
     * GrimACPlugin posts the event before counting the new violation, so the second Reach flag is
     * posted with 1 violation and 1 + 1 = 2 is expected. Nothing is recorded before the tick, and
     * unlike Vulcan the check type gets no " =" suffix.
     */
    @Test
    void grimFlagIsRecordedOnTheNextTickWithViolationsPlusOne() throws Exception {
        configure("anticheat: Vulcan", "anticheat: GrimAC");
        start(true);
        Player steve = join("Steve", "world_the_end", false);
        grim().flag(steve, "Reach");
        grim().flag(steve, "Reach");
        assertFalse(flags().isFlagged(steve.getUniqueId()));
        ticks(1);
        FlagData flag = flags().getFlags(steve.getUniqueId()).get(0);
        assertEquals("Reach", flag.getCheckType());
        assertEquals(2, flag.getCurrentVl());
        assertEquals("END", flag.getWorld());
    }

    /**
     * GrimAC is enabled but registers no API, so the flag must come from the chat line; the
     * formatting codes around the prefix must not stop the match.
     */
    @Test
    void grimAlertInChatIsParsedWhenTheApiIsMissing() throws Exception {
        configure("anticheat: Vulcan", "anticheat: GrimAC");
        start(false);
        Player steve = join("Steve", "world_nether", false);
        steve.chat("§c[GrimAC] §fSteve failed Timer (x3) 3");
        ticks(1);
        FlagData flag = flags().getFlags(steve.getUniqueId()).get(0);
        assertEquals("Timer =3", flag.getCheckType());
        assertEquals("NETHER", flag.getWorld());
    }

    /**
     * Each line lacks one part of an alert: the first says passed, the second has no [GrimAC]
     * prefix, and the third names Bob, who never joined.
     */
    @Test
    void alertLinesThatAreNoAlertsAreIgnored() throws Exception {
        configure("anticheat: Vulcan", "anticheat: GrimAC");
        start(false);
        Player steve = join("Steve", "world", false);
        steve.chat("[GrimAC] Steve passed Timer (x3) 3");
        steve.chat("Steve failed Timer 3");
        steve.chat("[GrimAC] Bob failed Timer (x3) 3");
        ticks(1);
        assertTrue(flags().getFlaggedPlayers().isEmpty());
    }

    /**
     * Admin joins as op and Guest does not; the refused player gets only the message, and
     * getOpenInventory stays null.
     */
    @Test
    void susOpensTheGuiOnlyForPlayersWithPermission() throws Exception {
        start(true);
        Player admin = join("Admin", "world", true);
        Player guest = join("Guest", "world", false);
        server.dispatchCommand(admin, "sus");
        server.dispatchCommand(guest, "sus");
        assertTrue(DonutSus.getInstance().getGuiManager().hasOpenGui(admin));
        assertNull(guest.getOpenInventory());
        assertEquals("§cYou do not have permission to use this command!", lastMessage(guest));
    }

    @Test
    void guiShowsTheCurrentWorldsHeadsNewestFirstWithButtons() throws Exception {
        start(true);
        Player admin = join("Admin", "world", true);
        Player steve = join("Steve", "world", false);
        vulcan().flag(steve, "Speed");
        // The pause gives Alex's flag a later time than Steve's, so newest first puts Alex in slot
        // 0 and Steve in slot 1.
        Thread.sleep(5);
        vulcan().flag(join("Alex", "world", false), "Fly");
        vulcan().flag(join("Nina", "world_nether", false), "Fly");
        server.dispatchCommand(admin, "sus");
        assertEquals("§8Sus §7| §fPage 1", admin.getOpenInventory().getTitle());
        assertEquals("§eAlex§f's Head", slot(admin, 0).getItemMeta().getDisplayName());
        assertEquals(List.of("§dFlag: §5[Speed =1]", "§dTotal Flags: §51", "§7Last 0s ago"), slot(admin, 1).getItemMeta().getLore());
        assertEquals(steve.getUniqueId(), ((SkullMeta) slot(admin, 1).getItemMeta()).getOwningPlayer().getUniqueId());
        // Nina was flagged in the nether, so the overworld page the admin opens on holds only two
        // heads.
        assertNull(slot(admin, 2));
        assertEquals("§x§0§0§f§9§8§6 Previous Page", slot(admin, 45).getItemMeta().getDisplayName());
        assertEquals(Material.ARROW, slot(admin, 53).getType());
        assertEquals(Material.NETHER_STAR, slot(admin, 49).getType());
        assertEquals(List.of("§7Current: §fOVERWORLD"), slot(admin, 50).getItemMeta().getLore());
    }

    @Test
    void clicksPageSwitchWorldAndTeleportToTheHeadsPlayer() throws Exception {
        start(true);
        Player admin = join("Admin", "world", true);
        // 46 flagged overworld players fill slots 0 to 44 of page 1 and leave one head for page 2,
        // as the later asserts on slots 0, 1 and 44 show.
        for (int i = 0; i < 46; i++) {
            vulcan().flag(join("Player" + i, "world", false), "Speed");
        }
        Player nina = server.join("Nina", "world_nether", false, 7, 40, 9);
        vulcan().flag(nina, "Fly");
        server.dispatchCommand(admin, "sus");
        // Clicking slot 49 leaves the GUI open; after each page or world click, a tick runs before
        // the slots are read.
        admin.click(49);
        assertNotNull(slot(admin, 49));
        admin.click(53);
        ticks(1);
        assertNotNull(slot(admin, 0));
        assertNull(slot(admin, 1));
        admin.click(45);
        ticks(1);
        assertNotNull(slot(admin, 44));
        admin.click(50);
        ticks(1);
        assertEquals("§eNina§f's Head", slot(admin, 0).getItemMeta().getDisplayName());
        // Clicking Nina's head puts the admin at her nether spot, 7, 40, 9, clears her flags and
        // closes the GUI, all without a tick.
        admin.click(0);
        assertEquals(nina.getLocation(), admin.getLocation());
        assertFalse(flags().isFlagged(nina.getUniqueId()));
        assertFalse(DonutSus.getInstance().getGuiManager().hasOpenGui(admin));
    }

    /**
     * The first rebuild follows the flag within two ticks; after slot 0 is emptied by hand, twenty
     * more ticks, one second of server time, must refill it.
     */
    @Test
    void openGuiIsRebuiltOnANewFlagAndEverySecond() throws Exception {
        start(true);
        Player admin = join("Admin", "world", true);
        server.dispatchCommand(admin, "sus");
        vulcan().flag(join("Steve", "world", false), "Speed");
        ticks(2);
        assertNotNull(slot(admin, 0));
        admin.getOpenInventory().getTopInventory().setItem(0, null);
        ticks(20);
        assertNotNull(slot(admin, 0));
    }

    @Test
    void donutsusReloadsTheConfig() throws Exception {
        start(true);
        Player admin = join("Admin", "world", true);
        configure("use-prefix: true", "use-prefix: false");
        server.dispatchCommand(admin, "donutsus");
        assertEquals("§aConfiguration reloaded successfully!", lastMessage(admin));
    }

    @Test
    void commandsRefuseTheConsoleAndPlayersWithoutPermission() throws Exception {
        start(true);
        List<String> consoleMessages = new ArrayList<>();
        // This sender holds every permission but is not a Player, so sus must still refuse it.
        server.dispatchCommand(new CommandSender() {
            @Override
            public void sendMessage(String message) {
                consoleMessages.add(message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        }, "sus");
        assertEquals(List.of("§cOnly players can use this command!"), consoleMessages);
        Player guest = join("Guest", "world", false);
        server.dispatchCommand(guest, "donutsus");
        assertEquals("§cYou do not have permission to use this command!", lastMessage(guest));
    }

    /**
     * The second start builds a new Server on the same folder, so the Speed flag can only come
     * back from what DonutSus saved there.
     */
    @Test
    void flagsSurviveARestart() throws Exception {
        start(true);
        UUID steve = join("Steve", "world", false).getUniqueId();
        vulcan().flag(server.getPlayer(steve), "Speed");
        server.getPluginManager().disablePlugins();
        start(true);
        assertEquals("Speed =1", flags().getFlags(steve).get(0).getCheckType());
    }

    /**
     * Steve's head is clicked while he is offline; his flag must still stand after he rejoins, and
     * the admin's GUI must be gone once the admin quits.
     */
    @Test
    void flagsStandThroughQuitAndRejoinAndOfflineHeadsSayOffline() throws Exception {
        start(true);
        Player admin = join("Admin", "world", true);
        vulcan().flag(join("Steve", "world", false), "Speed");
        server.quit(server.getPlayerExact("Steve"));
        server.dispatchCommand(admin, "sus");
        admin.click(0);
        assertEquals("§8[§bDonutSus§8] §r§cSteve is offline!", lastMessage(admin));
        Player steve = join("Steve", "world", false);
        assertTrue(flags().isFlagged(steve.getUniqueId()));
        server.quit(admin);
        assertFalse(DonutSus.getInstance().getGuiManager().hasOpenGui(admin));
    }

    @Test
    void worldsAreNamedByTheirAliases() throws Exception {
        start(true);
        List<String> aliases = new ArrayList<>();
        for (String world : List.of("world", "world_nether", "world_the_end", "skyblock")) {
            Player player = join("In_" + world, world, false);
            vulcan().flag(player, "Speed");
            aliases.add(flags().getFlags(player.getUniqueId()).get(0).getWorld());
        }
        assertEquals(List.of("OVERWORLD", "NETHER", "END", "SKYBLOCK"), aliases);
    }

    /**
     * Speed and speed land in one record, so check names match without regard to case; that record
     * keeps the latest VL, 4, and counts its two updates as total 2.
     */
    @Test
    void aRepeatedCheckCountsUpAndTheGuiSumsAPlayersChecks() throws Exception {
        start(true);
        UUID uuid = UUID.randomUUID();
        flags().addOrUpdateFlag(uuid, "Steve", "Speed", 1, 1, "OVERWORLD");
        flags().addOrUpdateFlag(uuid, "Steve", "speed", 4, 4, "OVERWORLD");
        Thread.sleep(5);
        flags().addOrUpdateFlag(uuid, "Steve", "Fly", 2, 2, "OVERWORLD");
        List<FlagData> recorded = flags().getFlags(uuid);
        assertEquals(2, recorded.size());
        assertEquals(4, recorded.get(0).getCurrentVl());
        assertEquals(2, recorded.get(0).getTotalVl());
        // The entry shown for Steve carries his newest check, Fly after the pause, and a total
        // summed over his records: 2 + 1 = 3.
        FlagData shown = flags().getFlaggedPlayers().get(0);
        assertEquals("Fly", shown.getCheckType());
        assertEquals(3, shown.getTotalVl());
    }

    /**
     * Only the two largest units are kept: 125 s gives 2m 5s, 3,660 s gives 1h 1m with its 0 s
     * dropped, and 90,000 s, that is 25 hours, gives 1d 1h.
     */
    @Test
    void lastSeenTextUsesTheLargestUnits() {
        FlagData flag = new FlagData(UUID.randomUUID(), "Steve", "Speed", 1, 1, "OVERWORLD");
        List<String> texts = new ArrayList<>();
        for (long seconds : new long[] {5, 125, 3_660, 90_000}) {
            flag.setLastFlagTime(System.currentTimeMillis() - seconds * 1000);
            texts.add(flag.getLastSeenString());
        }
        assertEquals(List.of("5s ago", "2m 5s ago", "1h 1m ago", "1d 1h ago"), texts);
    }

    /**
     * First a server with DonutSus alone and no Vulcan, built by loadPlugin; then a full boot
     * whose config names an anticheat the plug-in does not know, so Vulcan flags must be ignored.
     */
    @Test
    void anUnknownOrMissingAnticheatTracksNoFlags() throws Exception {
        server = new Server();
        ServerConsole.loadPlugin(server, folder);
        assertTrue(log.contains("Vulcan not found! Flags will not be tracked."));
        configure("anticheat: Vulcan", "anticheat: Spartan");
        start(true);
        assertTrue(log.contains("Unknown anticheat: Spartan. No flags will be tracked."));
        vulcan().flag(join("Steve", "world", false), "Speed");
        assertTrue(flags().getFlaggedPlayers().isEmpty());
    }
}
