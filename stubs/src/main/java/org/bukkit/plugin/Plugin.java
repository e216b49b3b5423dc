// Stands in for Bukkit's API: a plug-in as other plug-ins see it.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
