// Stands in for Bukkit's API.
package org.bukkit.entity;

public class EnderDragonPart extends Entity {
}
