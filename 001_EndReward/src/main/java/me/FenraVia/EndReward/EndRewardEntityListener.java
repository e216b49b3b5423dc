package me.FenraVia.EndReward;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EnderDragonPart;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Detects EnderDragon deaths and passes the killing player to EndReward.rewardPlayer.
 */
public class EndRewardEntityListener implements Listener {
	public EndReward plugin;
	Server server = Bukkit.getServer();
	
    public EndRewardEntityListener(EndReward instance) {
        plugin = instance;
    }
	
	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		Entity entity = event.getEntity();	//initialise entity that was killed
		// This can be null, and instanceof is false for null, so such deaths are skipped.
		EntityDamageEvent edevent = entity.getLastDamageCause(); //gets event that last damaged the entity
		//checks if the dead mob is an EnderDragon or part of one and that they was last damaged by another entity
		if ((entity instanceof EnderDragon || (entity instanceof EnderDragonPart)) && edevent instanceof EntityDamageByEntityEvent) { 
			EntityDamageByEntityEvent damageByEntity = (EntityDamageByEntityEvent) edevent;
			//checks if this was damaged by a player
			if (damageByEntity.getDamager() instanceof Player) {
				Player killer = (Player) damageByEntity.getDamager();
				String killerName = killer.getName();
				plugin.rewardPlayer(killer, killerName);
			}
			//checks if the dragon was killed with a projectile shot by a player
			if (damageByEntity.getDamager() instanceof Projectile && ((Projectile)damageByEntity.getDamager()).getShooter() instanceof Player) {
				Player killer = (Player)((Projectile)damageByEntity.getDamager()).getShooter();
				String killerName = killer.getName();
				plugin.rewardPlayer(killer, killerName);
			}
		}
	}
}
