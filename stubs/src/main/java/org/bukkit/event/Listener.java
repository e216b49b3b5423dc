// Stands in for Bukkit's API: a class whose @EventHandler methods are registered for events.
package org.bukkit.event;

public interface Listener {
}
