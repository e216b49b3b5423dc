// Stands in for Bukkit's API: the server, which prints every message, broadcast and log record to its console.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {
    private final PrintStream out;
    private final Logger log = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<Player> players = new ArrayList<>();

    public Server(PrintStream out) {
        this.out = out;
        log.setUseParentHandlers(false);
        for (Handler handler : log.getHandlers()) {
            log.removeHandler(handler);
        }
        log.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        });
    }

    /** Prints a line to the console with the colour codes stripped. */
    public void print(String line) {
        out.println(line.replaceAll("\u00A7.", ""));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /**
     * This only prints one console line, while Bukkit also sends the message to each online
     * player.
     */
    public void broadcastMessage(String message) {
        print(message);
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public Player[] getOnlinePlayers() {
        return players.toArray(new Player[0]);
    }
}
