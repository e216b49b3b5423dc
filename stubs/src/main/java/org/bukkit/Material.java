// Stands in for Bukkit's API: a few real items with their ids.
package org.bukkit;

/**
 * Only these items exist, so other valid ids give null here.
 */
public enum Material {
    STONE(1), DRAGON_EGG(122), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276), GOLDEN_APPLE(322),
    ENDER_PEARL(368), EXP_BOTTLE(384);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
