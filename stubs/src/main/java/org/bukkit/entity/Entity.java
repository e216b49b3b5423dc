// Stands in for Bukkit's API: an entity in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

public class Entity {
    /**
     * This is null until teleport sets it; a Bukkit entity always has one.
     */
    private Location location;
    private EntityDamageEvent lastDamageCause;

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }
}
