// Stands in for Bukkit's API: an orb of experience, which says what it holds when that is set.
package org.bukkit.entity;

import org.bukkit.Bukkit;

public class ExperienceOrb extends Entity {
    private int experience;

    public void setExperience(int value) {
        experience = value;
        Bukkit.getServer().print("An experience orb of " + experience + " experience is at " + getLocation() + ".");
    }
}
