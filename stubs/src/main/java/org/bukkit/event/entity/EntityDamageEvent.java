// Stands in for Bukkit's API: an entity was damaged.
package org.bukkit.event.entity;

public class EntityDamageEvent {
}
