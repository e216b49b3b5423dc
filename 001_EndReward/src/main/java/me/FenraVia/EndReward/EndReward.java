/*
 * Gives a configurable reward to a player who kills an ender dragon, either economy money through
 * Vault, an item stack or an experience orb. On enable it hooks into Vault's economy service,
 * loads the reward settings from config into fields and registers the entity listener. That
 * listener calls rewardPlayer with the killer. The /endreward command lets ops change the
 * settings, writing each change to the config file at once, and it also shows info and help.
 */
package me.FenraVia.EndReward;

import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class EndReward extends JavaPlugin {
	/**
	 * Logs go through the shared server logger, so logMsg and logError add the plugin name and
	 * version by hand.
	 */
	private Logger log = Logger.getLogger("Minecraft");
	public PluginManager pm;
	Server server = Bukkit.getServer();
	/**
	 * The listener is built with this instance as a field initialiser but receives no events until
	 * onEnable registers it.
	 */
	private final EndRewardEntityListener entityListener = new EndRewardEntityListener(this);
	/**
	 * Stays null unless setupEconomy finds a provider; rewardPlayer checks it before paying money.
	 */
	public static Economy economy = null;	//initialise Vault economy
	public String pluginDirPath;
	/**
	 * The reward fields mirror config keys; onEnable loads them and each set subcommand updates
	 * the field and the config together.
	 */
	public String rewardType;
	public int moneyRewardAmount;
	public int itemReward;
	public int itemRewardAmount;
	public int xpRewardAmount;
	public String currencyName;
	public ChatColor blue = ChatColor.BLUE;
	public ChatColor gold = ChatColor.GOLD;
	public ChatColor green = ChatColor.GREEN;
	public ChatColor yellow = ChatColor.YELLOW;
	public ChatColor white = ChatColor.WHITE;
	public ChatColor red = ChatColor.RED;
	public ChatColor grey = ChatColor.GRAY;
	/**
	 * Bracketed blue plugin tag with gold text after it, put at the start of player-facing
	 * messages and broadcasts.
	 */
	String prefix = "[" + ChatColor.BLUE + "EndReward" + ChatColor.WHITE + "] " + ChatColor.GOLD;
	
	@Override
	public void onEnable() {
        // The plugin manager is stored first because initVault reads it.
        pm = getServer().getPluginManager();
        pluginDirPath = this.getDataFolder().getAbsolutePath();
		//Vault setup
        boolean hasVault = initVault();
        // A missing Vault or economy is only logged; the plugin still enables, and money rewards
        // are later refused by the economy null check.
        if (hasVault) {
            boolean success = setupEconomy();
            if (success) {
                logMsg("Successfully hooked into Vault.");                
            } else {
                logError("Couldn't find a valid economy plugin!");
                logError("Find a list of supported economy plugins at: http://dev.bukkit.org/server-mods/vault/");
            }
        } else {
            logError("Couldn't find Vault! EndReward will not function properly without it!");
            logError("Get Vault from: http://dev.bukkit.org/server-mods/vault/");
        }
        //load config and set variables
		this.getConfig().options().copyDefaults(true);
		saveConfig();
		// The second argument is the fallback used when a key is absent.
		rewardType = getConfig().getString("reward type","money");
		moneyRewardAmount = getConfig().getInt("money",100);
		currencyName = getConfig().getString("currency","coins");
		itemReward = getConfig().getInt("item",264);
		// An unknown item ID from the file is replaced in memory with 264, while the config file
		// keeps the bad value.
		if (Material.getMaterial(itemReward) == null) {
			logError("Item ID " + itemReward + " is not a valid item! Using 264 (diamond) instead.");
			itemReward = 264;
		}
		itemRewardAmount = getConfig().getInt("item amount",3);
		xpRewardAmount = getConfig().getInt("xp",1000);
		logMsg("Configuration loaded.");
        //listener setup
        pm.registerEvents(entityListener, this);
		logMsg("Successfully enabled.");
	}
	
	@Override
	public void onDisable() {
		// Saves the in-memory config, which already holds every value changed by set commands.
		saveConfig();
		logMsg("Successfully disabled.");
	}
	
/**
 * True only when a plugin named Vault is both loaded and enabled.
 */
private boolean initVault() {
    Plugin vault_plugin = pm.getPlugin("Vault");
    // Check if Vault is there.
    boolean hasVault = false;
    if (vault_plugin != null && pm.isPluginEnabled(vault_plugin)) {
        hasVault = true;
    }
    if (hasVault) {
    	return true;
    } else {
    	return false;
    }
}	
	/**
	 * Looks up the registered Economy service and stores its provider in the static field; returns
	 * whether one was found.
	 */
	private Boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        if(economy != null) {
        	return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * Formats as "[name vversion] message" from the plugin description, at info level; logError
	 * does the same at severe level.
	 */
	protected void logMsg(String msg) {
		PluginDescriptionFile pdf = this.getDescription();
		log.info("[" + pdf.getName() + " v" + pdf.getVersion() + "] " + msg);
	}
	//error logging function
	protected void logError(String msg) {
		PluginDescriptionFile pdf = this.getDescription();
		log.severe("[" + pdf.getName() + " v" + pdf.getVersion() + "] " + msg);
	}
	
	//on command /endreward
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		// Subcommands are tested in order: set, info, then help or ?; anything else falls through
		// to the help hint.
		if (cmd.getName().equalsIgnoreCase("endreward")) {
		
			//typing /endreward alone does nothing useful
			if (args.length == 0) {
				// Returns true so Bukkit does not also print the command's usage text.
				sender.sendMessage(ChatColor.RED + "Error: Use /endreward help for a list of commands.");
				return true;
			}
	
			//case for set console command
			if (args[0].equalsIgnoreCase("set")) {
				
				//don't accept if not the correct number of arguments
				if (args.length != 3) {
					// The argument count is checked before the op check, so a non-op with a wrong
					// count sees usage rather than the permission error.
					sender.sendMessage(ChatColor.RED + "Usage: /endreward set <variable> <value>");
					sender.sendMessage(ChatColor.RED + "For a list of variables use: /endreward help");
					return true;
				}
				//checks if the player is op
				if (!sender.isOp()) {
					sender.sendMessage(ChatColor.RED + "Error: You must be OP to do this.");
					return true;
				}
				
				//sub-case for set reward
				if (args[1].equalsIgnoreCase("reward") || args[1].equalsIgnoreCase("type")) {
					// The field is assigned before validation; an invalid value is rolled back
					// from config on the else path.
					rewardType = args[2];
					// "exp" is stored as "xp", so the config only ever gets money, item or xp from
					// this command.
					if (rewardType.equalsIgnoreCase("exp")) {
						rewardType = "xp";
					}
					if (rewardType.equalsIgnoreCase("money") || rewardType.equalsIgnoreCase("item") || rewardType.equalsIgnoreCase("xp")) {
						getConfig().set("reward type", rewardType);
						saveConfig();
						sender.sendMessage(prefix + "Reward type successfully changed to " + rewardType + ".");
						return true;
					} else {
						sender.sendMessage(prefix + red + rewardType + " is not a valid reward type. Choose 'money', 'item' or 'xp'.");
						sender.sendMessage(prefix + red + "Make sure to not include any speechmarks.");
						// Restores the previous valid type so rewardPlayer never sees the rejected
						// text.
						rewardType = getConfig().getString("reward type","money");
						return true;
					}
				}
			
				//sub-case for set money
				if (args[1].equalsIgnoreCase("money")) {
					//checks if input is a number
					if (!args[2].matches("[-+]?\\d+")) {
						// The pattern allows an optional sign, so negative amounts pass; digits
						// beyond int range pass the pattern but make parseInt throw.
						sender.sendMessage(ChatColor.RED + "Error: Value was not an number.");
						return true;
					}
					// Any integer that passes, including zero or a negative, is stored and later
					// deposited as is.
					moneyRewardAmount = Integer.parseInt(args[2]);
					getConfig().set("money", moneyRewardAmount);
					saveConfig();
					sender.sendMessage(prefix + "Money reward successfully set to " + moneyRewardAmount + ".");
					return true;
				}
				
				//sub-case for set currency name
				if (args[1].equalsIgnoreCase("currency")) {
					// Free text stored unchanged; it is printed after the amount in broadcasts,
					// hence the plural wording in help.
					currencyName = args[2];
					getConfig().set("currency", currencyName);
					saveConfig();
					sender.sendMessage(prefix + "Currency successfully renamed to " + currencyName + ".");
					return true;
				}
				
				//sub-case for set item
				if (args[1].equalsIgnoreCase("item")) {
					if (!args[2].matches("[-+]?\\d+")) {
						sender.sendMessage(ChatColor.RED + "Error: Value was not an number.");
						return true;
					}
					// The ID must map to a Material before anything is stored, so rewardPlayer can
					// build the stack.
					if (Material.getMaterial(Integer.parseInt(args[2])) == null) {
						sender.sendMessage(ChatColor.RED + "Error: Value was not a valid item ID.");
						return true;
					}
					itemReward = Integer.parseInt(args[2]);
					getConfig().set("item", itemReward);
					saveConfig();
					// The stack is used only for its display name, e.g. GOLD_INGOT becomes "gold
					// ingot".
					ItemStack itemStack = new ItemStack(Material.getMaterial(itemReward), itemRewardAmount);
					sender.sendMessage(prefix + "Item reward successfully set to " + itemStack.getType().name().toLowerCase().replace("_", " ") + ".");
					return true;
				}
				
				//sub-case for set item amount
				if (args[1].equalsIgnoreCase("itemamount")) {
					if (!args[2].matches("[-+]?\\d+")) {
						sender.sendMessage(ChatColor.RED + "Error: Value was not an number.");
						return true;
					}
					// The amount has no range check, so zero or negative counts are stored.
					itemRewardAmount = Integer.parseInt(args[2]);
					getConfig().set("item amount", itemRewardAmount);
					saveConfig();
					// Uses the current item ID, which onEnable and the item subcommand keep valid.
					ItemStack itemStack = new ItemStack(Material.getMaterial(itemReward), itemRewardAmount);
					sender.sendMessage(prefix + "Item reward amount successfully set to " + itemRewardAmount + " " +
						itemStack.getType().name().toLowerCase().replace("_", " ") + "s.");
					return true;
				}
				
				//sub-case for set xp
				if (args[1].equalsIgnoreCase("xp") || args[1].equalsIgnoreCase("exp")) {
					// Same numeric check as money; the value becomes the orb's experience in
					// rewardPlayer.
					if (!args[2].matches("[-+]?\\d+")) {
						sender.sendMessage(ChatColor.RED + "Error: Value was not an number.");
						return true;
					}
					xpRewardAmount = Integer.parseInt(args[2]);
					getConfig().set("xp", xpRewardAmount);
					saveConfig();
					sender.sendMessage(prefix + "Experience reward successfully set to " + xpRewardAmount + " experience.");
					return true;
				}
			
				//no valid second arguments so player gets directed to help
				sender.sendMessage(ChatColor.RED + "Error: Use /endreward help for a list of commands.");
				// A valid set with three arguments but an unknown variable ends here.
				return true;
			}
			
			//case for info console command
			if (args[0].equalsIgnoreCase("info")) {
				// Reports the reward type and only the details of the active type.
				sender.sendMessage(prefix + "Version " + this.getDescription().getVersion() + " by SampleDev."); 
				sender.sendMessage(prefix + "Current reward type: " + rewardType);
				if (rewardType.equalsIgnoreCase("money")) {
					sender.sendMessage(prefix + "Reward: " + moneyRewardAmount + " " + currencyName);
				}
				if (rewardType.equalsIgnoreCase("item")) {
					ItemStack itemStack = new ItemStack(Material.getMaterial(itemReward), itemRewardAmount);
					sender.sendMessage(prefix + "Reward: " + itemRewardAmount + " " +
						itemStack.getType().name().toLowerCase().replace("_", " ") + "s");
				}
				// Also accepts "exp", since the config file may hold that value when it was edited
				// by hand.
				if (rewardType.equalsIgnoreCase("xp") || rewardType.equalsIgnoreCase("exp")) {
					sender.sendMessage(prefix + "Reward: " + xpRewardAmount + " experience");
				}
				return true;
			}
			
			//case for help console command
			if (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help")) {
				// Help is open to anyone; only set checks op.
				showHelp(sender);
				return true;
			}
			
			//no valid first arguments so player gets directed to help
			sender.sendMessage(ChatColor.RED + "Error: Use /endreward help for a list of commands.");
			return true;
		}
		// False lets Bukkit handle commands this plugin does not own.
		return false;
	}
	
	//shows help to player or console
	public void showHelp(CommandSender sender) {
	    // The text is fixed and lists each set variable that onCommand accepts.
	    sender.sendMessage(ChatColor.DARK_BLUE + "*****" + ChatColor.BLUE + " EndReward Help " + ChatColor.DARK_BLUE + "*****");
		sender.sendMessage(ChatColor.GREEN + "/endreward info" + ChatColor.GOLD + " : Shows general and useful information");
		sender.sendMessage(ChatColor.GREEN + "/endreward help" + ChatColor.GOLD + " : Shows this help page");
		sender.sendMessage(ChatColor.GREEN + "/endreward set reward <amount>" + ChatColor.GOLD + " : Changes the reward type " + grey + "(money/item/xp)");
		sender.sendMessage(ChatColor.GREEN + "/endreward set money <amount>" + ChatColor.GOLD + " : Changes the monetary reward amount");
		sender.sendMessage(ChatColor.GREEN + "/endreward set currency <name>" + ChatColor.GOLD + " : Changes the currency name " + grey + "(plural)");
		sender.sendMessage(ChatColor.GREEN + "/endreward set item <id>" + ChatColor.GOLD + " : Changes the item (ID) reward");
		sender.sendMessage(ChatColor.GREEN + "/endreward set itemamount <amount>" + ChatColor.GOLD + " : Changes the quantity of items rewarded");
		sender.sendMessage(ChatColor.GREEN + "/endreward set xp <amount>" + ChatColor.GOLD + " : Changes the amount of experience rewarded");
	}
	
	/**
	 * Called by the listener for a direct hit or a player's projectile; the name is used for the
	 * economy account and the broadcast.
	 */
	public void rewardPlayer(Player killer, String killerName) {
		// Money is paid only when an economy was hooked; otherwise control falls to the final
		// else.
		if (rewardType.equalsIgnoreCase("money") && economy != null) {
			economy.depositPlayer(killerName, moneyRewardAmount);	//give player the money
			server.broadcastMessage(prefix + killerName + yellow + " killed an EnderDragon, and received " + gold + moneyRewardAmount + yellow + " " + currencyName + "!");
		} else if (rewardType.equalsIgnoreCase("item")) {
			PlayerInventory invent = killer.getInventory();
			ItemStack rewardStack = new ItemStack(Material.getMaterial(itemReward), itemRewardAmount);
			// addItem hands back any items that don't fit, and this call ignores them, so a full
			// inventory loses the overflow.
			invent.addItem(rewardStack);	//give player the item
			server.broadcastMessage(prefix + killerName + yellow + " killed an EnderDragon, and received " + gold + itemRewardAmount + " " +
				rewardStack.getType().name().toLowerCase().replace("_", " ") + "s" + yellow + "!");
		} else if (rewardType.equalsIgnoreCase("xp") || rewardType.equalsIgnoreCase("exp")) {
			// The orb spawns at the killer's feet, so they collect the experience by picking it
			// up.
			ExperienceOrb xp = killer.getWorld().spawn(killer.getLocation(), ExperienceOrb.class);	//xp spawn at player
			xp.setExperience(xpRewardAmount);	//give player the experience
			server.broadcastMessage(prefix + killerName + yellow + " killed an EnderDragon, and received " + gold + xpRewardAmount + yellow + " experience!");
		} else {
			// Reached when the type is unrecognised, or is money with no economy; only online ops
			// are told.
			Player [] playerList = Bukkit.getOnlinePlayers();
			for(int i=0; i<playerList.length; i++) {
				if (playerList[i].isOp()) {
					playerList[i].sendMessage(prefix + ChatColor.RED + "The reward type " + rewardType +
						(rewardType.equalsIgnoreCase("money") ? " needs Vault and an economy plugin!" : " is not recognised!"));
					playerList[i].sendMessage(prefix + ChatColor.RED + "Therefore " + killerName + " did not recieve their reward!");
				}
			}
		}
	}
}
