// Stands in for Bukkit's API: whoever types a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean isOp();
}
