// Stands in for Bukkit's API: a player's inventory, which prints what it holds when items are added.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;

public class PlayerInventory {
    private final String owner;
    private final List<ItemStack> items = new ArrayList<>();

    public PlayerInventory(String owner) {
        this.owner = owner;
    }

    /**
     * Never fills up or returns leftovers, unlike Bukkit's.
     */
    public void addItem(ItemStack... stacks) {
        items.addAll(Arrays.asList(stacks));
        Bukkit.getServer().print(owner + "'s inventory: " + items);
    }
}
