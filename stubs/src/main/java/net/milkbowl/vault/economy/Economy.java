// Stands in for Vault's API: the economy that a plug-in such as iConomy provides through Vault.
package net.milkbowl.vault.economy;

public interface Economy {
    /**
     * Returns nothing here; Vault's returns an EconomyResponse.
     */
    void depositPlayer(String playerName, double amount);
}
