// Stands in for Bukkit's API: the static access to the running server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    /**
     * Replaces any earlier server; Bukkit throws once one is set.
     */
    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Player[] getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
