// Stands in for Bukkit's API: a player, who is both a command sender and an entity.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory;
    private boolean op;

    public Player(String name) {
        this.name = name;
        inventory = new PlayerInventory(name);
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Printed to the console, not sent to the player.
     */
    public void sendMessage(String message) {
        Bukkit.getServer().print("to " + name + ": " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }
}
