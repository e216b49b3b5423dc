// Stands in for the Minecraft server: a console host that loads the plug-in named by the plugin.yml on its
// classpath, enables it, runs the commands typed at its console and plays the world's events. Vault is there
// as an enabled plug-in whose economy keeps the balances in memory.
package consolehost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleHost {
    private final Server server;
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            server.print(message);
        }

        public boolean isOp() {
            return true;
        }
    };

    /** Starts a server in workDir, with or without Vault, that prints to out, and enables the plug-in. */
    public ConsoleHost(File workDir, boolean withVault, PrintStream out) throws ReflectiveOperationException {
        server = new Server(out);
        Bukkit.setServer(server);
        if (withVault) {
            server.getPluginManager().addPlugin(new Plugin() {
                public String getName() {
                    return "Vault";
                }

                public boolean isEnabled() {
                    return true;
                }
            });
            // Vault's real depositPlayer returns an EconomyResponse; this economy returns nothing
            // and prints each new balance to the console.
            server.getServicesManager().register(Economy.class, (playerName, amount) -> {
                balances.merge(playerName, amount, Double::sum);
                server.print(playerName + "'s balance: " + balances.get(playerName));
            });
        }
        PluginDescriptionFile description = new PluginDescriptionFile(ConsoleHost.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(workDir, "plugins/" + description.getName()));
        server.getPluginManager().addPlugin(plugin);
        plugin.setEnabled(true);
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(new File("."), true, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && host.line(line)) {
        }
        if (line == null) {
            host.line("stop");
        }
    }

    /** Runs one line typed at the console; false once the server has stopped. */
    public boolean line(String line) {
        server.print("> " + line);
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
            case "stop":
                plugin.setEnabled(false);
                return false;
            case "join":
                Player player = new Player(words[1]);
                // Each player joins at (0, 64, 0) in the one world here, whereas a real server
                // puts a player at the world spawn or the last saved position.
                player.teleport(new Location(world, 0, 64, 0));
                players.put(words[1], player);
                server.addPlayer(player);
                break;
            case "op":
                player(words[1]).setOp(true);
                break;
            case "as":
                command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                break;
            case "killdragon":
                killDragon(player(words[1]), words.length > 2 && words[2].equals("arrow"));
                break;
            default:
                command(console, words);
            }
        } catch (RuntimeException e) {
            server.print("An internal error occurred: " + e + (e.getCause() == null ? "" : " caused by " + e.getCause()));
        }
        return true;
    }

    private Player player(String name) {
        if (!players.containsKey(name)) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return players.get(name);
    }

    private void command(CommandSender sender, String[] words) {
        String label = words[0].toLowerCase();
        if (plugin.getDescription().getCommands().containsKey(label)) {
            plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command: " + label);
        }
    }

    /** An Ender Dragon dies, last damaged by the killer or by an arrow that the killer shot. */
    private void killDragon(Player killer, boolean arrow) {
        EnderDragon dragon = world.spawn(killer.getLocation(), EnderDragon.class);
        Entity damager = killer;
        if (arrow) {
            Projectile shot = world.spawn(killer.getLocation(), Projectile.class);
            shot.setShooter(killer);
            damager = shot;
        }
        dragon.setLastDamageCause(new EntityDamageByEntityEvent(damager));
        server.getPluginManager().callEvent(new EntityDeathEvent(dragon));
    }
}
