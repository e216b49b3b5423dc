// Stands in for Bukkit's API: a world that entities are spawned in.
package org.bukkit;

import org.bukkit.entity.Entity;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike Bukkit, the spawned entity is not added to the world.
     */
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        try {
            T entity = clazz.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName(), e);
        }
    }
}
