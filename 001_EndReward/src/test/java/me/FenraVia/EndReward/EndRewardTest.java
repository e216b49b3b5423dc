/*
 * Runs the EndReward plug-in end to end through ConsoleHost. Each test starts a host in its own
 * temporary folder, types console lines and checks the printed text or the saved config.yml. start
 * and type both empty the shared buffer first, so each returns only what its own call printed.
 */
package me.FenraVia.EndReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import consolehost.ConsoleHost;

public class EndRewardTest {
    /**
     * Each test gets a new empty root, so no test reads a config.yml that another one wrote.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Receives every line the host prints, log records and player messages included.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleHost host;

    private String start(boolean withVault) throws Exception {
        out.reset();
        // Enabling happens inside the constructor, so the returned text holds the startup log,
        // such as the Vault hook or its error.
        host = new ConsoleHost(dir.getRoot(), withVault, new PrintStream(out, true));
        return out.toString();
    }

    /**
     * The host echoes each line as "> line" before its output, so the echoes are part of the
     * returned text.
     */
    private String type(String... lines) {
        out.reset();
        for (String line : lines) {
            host.line(line);
        }
        return out.toString();
    }

    private File config() {
        return new File(dir.getRoot(), "plugins/EndReward/config.yml");
    }

    private String saved() throws Exception {
        return new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
    }

    private static void assertShows(String shown, String... lines) {
        for (String line : lines) {
            assertTrue("missing: " + line + "\nin:\n" + shown, shown.contains(line));
        }
    }

    @Test
    public void enablesHookedIntoVaultAndKeepsTheConfigOverARestart() throws Exception {
        assertShows(start(true), "[INFO] [EndReward v1.0] Successfully hooked into Vault.", "Successfully enabled.");
        // This is an exact match, so the key order and the YAML block style of the defaults
        // matter.
        assertEquals("reward type: money\nmoney: 100\ncurrency: coins\nitem: 264\nitem amount: 3\nxp: 1000\n", saved());
        // stop disables the plug-in, and the restart reads the same folder, so type item and
        // amount 5 must survive.
        assertShows(type("endreward set reward item", "endreward set itemamount 5", "stop"), "Successfully disabled.");
        start(true);
        assertShows(type("endreward info"), "Current reward type: item", "Reward: 5 diamonds");
    }

    @Test
    public void withoutVaultLogsTheErrorAndStillGivesItems() throws Exception {
        // economy is static and outlives a host, so it is cleared before a start without Vault.
        EndReward.economy = null;
        assertShows(start(false), "[SEVERE] [EndReward v1.0] Couldn't find Vault!", "Successfully enabled.");
        // The item reward still pays the default 3 of item 264, which is listed as DIAMOND.
        assertShows(type("endreward set reward item", "join Steve", "killdragon Steve"), "Steve's inventory: [3 DIAMOND]");
        assertShows(type("op Steve", "endreward set reward money", "killdragon Steve"),
            "to Steve: [EndReward] The reward type money needs Vault and an economy plugin!");
    }

    @Test
    public void bareAndUnknownCommandsPointToHelpOnce() throws Exception {
        start(true);
        for (String line : new String[] {"endreward", "endreward colour", "endreward set colour red"}) {
            // The output must equal the echo plus exactly one error line, and %n matches the
            // separator that println writes.
            assertEquals(String.format("> %s%nError: Use /endreward help for a list of commands.%n", line), type(line));
        }
    }

    @Test
    public void helpListsTheCommands() throws Exception {
        start(true);
        for (String line : new String[] {"endreward help", "endreward ?"}) {
            assertShows(type(line), "***** EndReward Help *****",
                "/endreward set xp <amount> : Changes the amount of experience rewarded");
        }
    }

    @Test
    public void infoShowsVersionAuthorAndTheCurrentTypesReward() throws Exception {
        start(true);
        assertShows(type("endreward info"), "[EndReward] Version 1.0 by SampleDev.",
            "[EndReward] Current reward type: money", "[EndReward] Reward: 100 coins");
        // Info shows only the current type's reward: here item 264 times 3, shown as "3 diamonds".
        assertShows(type("endreward set reward item", "endreward info"), "Reward: 3 diamonds");
        assertShows(type("endreward set reward xp", "endreward info"), "Reward: 1000 experience");
    }

    @Test
    public void setRewardTakesMoneyItemOrXpWithExpAsXp() throws Exception {
        start(true);
        assertShows(type("endreward set reward item"), "Reward type successfully changed to item.");
        assertShows(saved(), "reward type: item");
        // "type" works in place of "reward", and "exp" is stored as xp.
        assertShows(type("endreward set type exp"), "Reward type successfully changed to xp.");
        // An unknown type is refused, and the type stays xp both in memory and in the file.
        assertShows(type("endreward set reward gold", "endreward info"), "gold is not a valid reward type.",
            "Current reward type: xp");
        assertShows(saved(), "reward type: xp");
    }

    @Test
    public void setValuesAreSavedAndTheItemIsNamedFromItsId() throws Exception {
        start(true);
        // Item 266 is named gold ingot, and amount 2 gives the plural "2 gold ingots".
        assertShows(type("endreward set money 250", "endreward set currency gems", "endreward set item 266",
            "endreward set itemamount 2", "endreward set exp 50"),
            "Money reward successfully set to 250.", "Currency successfully renamed to gems.",
            "Item reward successfully set to gold ingot.", "Item reward amount successfully set to 2 gold ingots.",
            "Experience reward successfully set to 50 experience.");
        assertEquals("reward type: money\nmoney: 250\ncurrency: gems\nitem: 266\nitem amount: 2\nxp: 50\n", saved());
    }

    @Test
    public void setRefusesAWrongArgumentCountNonOpsAndNonNumbers() throws Exception {
        start(true);
        assertShows(type("endreward set money"), "Usage: /endreward set <variable> <value>");
        // Steve is refused until he is opped; the console counts as an op, so its own set commands
        // pass.
        assertShows(type("join Steve", "as Steve endreward set money 5"), "to Steve: Error: You must be OP to do this.");
        assertShows(type("op Steve", "as Steve endreward set money 5"), "to Steve: [EndReward] Money reward successfully set to 5.");
        // Every numeric variable refuses a word and a decimal alike.
        for (String variable : new String[] {"money", "item", "itemamount", "xp"}) {
            assertShows(type("endreward set " + variable + " lots"), "Error: Value was not an number.");
            assertShows(type("endreward set " + variable + " 1.5"), "Error: Value was not an number.");
        }
        assertShows(type("endreward set item 9999"), "Error: Value was not a valid item ID.");
        // Only Steve's money 5 took effect; no refused value reached the file.
        assertEquals("reward type: money\nmoney: 5\ncurrency: coins\nitem: 264\nitem amount: 3\nxp: 1000\n", saved());
    }

    @Test
    public void moneyRewardIsDepositedAndBroadcast() throws Exception {
        start(true);
        // The host's economy prints the new balance: nothing before plus 100 gives 100.0.
        assertShows(type("join Steve", "killdragon Steve"), "Steve's balance: 100.0",
            "[EndReward] Steve killed an EnderDragon, and received 100 coins!");
    }

    @Test
    public void itemRewardGoesToTheInventoryOfThePlayerWhoShotTheArrow() throws Exception {
        config().getParentFile().mkdirs();
        // An unknown item is written to the file before start, so the plug-in logs it and falls
        // back to 264 while the amount keeps its default of 3.
        Files.write(config().toPath(), "item: 9999\n".getBytes(StandardCharsets.UTF_8));
        assertShows(start(true), "[SEVERE] [EndReward v1.0] Item ID 9999 is not a valid item! Using 264 (diamond) instead.");
        // The damager is an arrow whose shooter is Steve, and the reward still goes to him.
        assertShows(type("endreward set reward item", "join Steve", "killdragon Steve arrow"),
            "Steve's inventory: [3 DIAMOND]", "[EndReward] Steve killed an EnderDragon, and received 3 diamonds!");
    }

    @Test
    public void xpRewardSpawnsAnOrbAtThePlayer() throws Exception {
        start(true);
        // The orb lies where join placed Steve, at (0, 64, 0).
        assertShows(type("endreward set reward xp", "join Steve", "killdragon Steve"),
            "An experience orb of 1000 experience is at world (0.0, 64.0, 0.0).",
            "[EndReward] Steve killed an EnderDragon, and received 1000 experience!");
    }

    @Test
    public void nothingButAPlayerKillingADragonRewardsAnyone() throws Exception {
        start(true);
        EnderDragon shotByADispenser = new EnderDragon();
        shotByADispenser.setLastDamageCause(new EntityDamageByEntityEvent(new Projectile()));
        Entity zombie = new Entity();
        zombie.setLastDamageCause(new EntityDamageByEntityEvent(new Player("Steve")));
        out.reset();
        // A dragon with no damage cause, a dragon hit by a projectile with no shooter, and a
        // non-dragon killed by a player must all print nothing.
        for (Entity dead : new Entity[] {new EnderDragon(), shotByADispenser, zombie}) {
            Bukkit.getServer().getPluginManager().callEvent(new EntityDeathEvent(dead));
        }
        assertEquals("", out.toString());
    }

    @Test
    public void anUnrecognisedRewardTypeTellsOnlyTheOnlineOps() throws Exception {
        config().getParentFile().mkdirs();
        Files.write(config().toPath(), "reward type: gold\n".getBytes(StandardCharsets.UTF_8));
        start(true);
        // The type gold comes from the file at start; only Alex, an online op, is told, and Steve
        // gets no message.
        String shown = type("join Alex", "op Alex", "join Steve", "killdragon Steve");
        assertShows(shown, "to Alex: [EndReward] The reward type gold is not recognised!",
            "to Alex: [EndReward] Therefore Steve did not recieve their reward!");
        assertFalse(shown.contains("to Steve"));
    }
}
