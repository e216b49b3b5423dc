// Stands in for Bukkit's API: the chat colours, each written as its colour code.
package org.bukkit;

/**
 * Only these eight colours exist here, unlike Bukkit.
 */
public enum ChatColor {
    DARK_BLUE('1'), GOLD('6'), GRAY('7'), BLUE('9'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
