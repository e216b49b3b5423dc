/*
 * Loads reward settings from the plugin config, hooks a Vault economy if one is registered, and
 * registers an entity listener, in that order, inside onEnable. The /endreward command lets
 * players read those settings and lets operators change them; each change updates the field in
 * memory and saves the config at once. rewardPlayer reads the same fields to give the killer
 * money, items or an experience orb, and broadcasts the result to the server. When no recognised
 * reward applies, online operators are warned instead.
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

public class EndReward extends JavaPlugin
{
    /**
     * All plugin output goes through this shared server logger, tagged by logMsg and logError with
     * the plugin name and version.
     */
    private Logger log = Logger.getLogger("Minecraft");    
    public PluginManager pm;
    Server server = Bukkit.getServer();
    
    /**
     * The listener gets this plugin so it can reach the shared reward fields; it only receives
     * events once onEnable registers it.
     */
    private final EndRewardEntityListener entityListener = new EndRewardEntityListener(this);
    
    /**
     * Static and null until setupEconomy finds a provider, so a null here means money rewards
     * cannot be paid and rewardPlayer treats "money" as unusable.
     */
    public static Economy economy = null;
    
    public String pluginDirPath;
    
    /**
     * These reward settings are filled from the config in onEnable and rewritten by the set
     * subcommands, which also save them back to the config.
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
     * Built once when the plugin object is created, so text after the prefix shows in gold unless
     * a message sets its own colour.
     */
    String prefix = "[" + blue + "EndReward" + white + "] " + gold;
    
    public void onEnable() 
    {
        // Must be set first because initVault looks Vault up through this manager.
        pm = this.getServer().getPluginManager();
        pluginDirPath = getDataFolder().getAbsolutePath();
        
        boolean hasVault = this.initVault();
        if(hasVault)
        {
            // The economy is looked up only when Vault is present; without it the static economy
            // field stays null.
            boolean success = this.setupEconomy();
            if(success)
                this.logMsg("Successfully hooked into Vault.");
            else
            {
                this.logError("Couldn't find a valid economy plugin!");
                this.logError("Find a list of supported economy plugins at: http://dev.bukkit.org/server-mods/vault/");
            }
        }
        else
        {
            this.logError("Couldn't find Vault! EndReward will not function properly without it!");
            this.logError("Get Vault from: http://dev.bukkit.org/server-mods/vault/");
        }
        
        // Copies the plugin's default values into the loaded config and writes them out, so the
        // reads below find every key even on first run.
        getConfig().options().copyDefaults(true);
        this.saveConfig();
        
        rewardType = getConfig().getString("reward type", "money");
        moneyRewardAmount = getConfig().getInt("money", 100);
        currencyName = getConfig().getString("currency", "coins");
        itemReward = getConfig().getInt("item", 264);
        // An ID that maps to no Material falls back to 264, so later new ItemStack calls always
        // get a real material from startup onward.
        if (Material.getMaterial(itemReward) == null)
        {
            this.logError("Item ID " + itemReward + " is not a valid item! Using 264 (diamond) instead.");
            itemReward = 264;
        }
        itemRewardAmount = getConfig().getInt("item amount", 3);
        xpRewardAmount = getConfig().getInt("xp", 1000);

        logMsg("Configuration loaded.");
        
        // Registered after all settings are read, so events never see the fields before they are
        // loaded.
        pm.registerEvents(entityListener, this);
        
        logMsg("Successfully enabled.");
    }
    
    public void onDisable()
    {
        // Writes the in-memory config to disk; the set subcommands have already saved each change
        // as it was made.
        this.saveConfig();
        
        logMsg("Successfully disabled.");
    }
    
    private boolean initVault()
    {
        Plugin vault_plugin = pm.getPlugin("Vault");
        boolean hasVault = false;
        
        // Vault counts only if it is both installed and enabled; an installed but disabled Vault
        // gives false.
        if (vault_plugin != null && pm.isPluginEnabled(vault_plugin))
            hasVault = true; // Vault plugin found, and plugin loaded.
        
        if(hasVault)
            return true;
        else
            return false;
    }
    
    private Boolean setupEconomy()
    {
        // Asks the Bukkit services manager for whichever plugin registered the Vault Economy
        // interface; with none registered the field keeps its previous value.
        RegisteredServiceProvider<Economy> economyProvider = this.getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null)
            economy = economyProvider.getProvider();

        if(economy != null)
            return true;
        else
            return false;
    }
    
    protected void logMsg(String msg)
    {
        PluginDescriptionFile pdf = this.getDescription();
        log.info("[" + pdf.getName() + " v" + pdf.getVersion() + "] " + msg);
    }
    
    protected void logError(String msg)
    {
        PluginDescriptionFile pdf = this.getDescription();
        log.severe("[" + pdf.getName() + " v" + pdf.getVersion() + "] " + msg);
    }
    
    /**
     * Returns false only for command names other than endreward; every endreward path returns
     * true, so Bukkit does not print the plugin.yml usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
    {            
        if(cmd.getName().equalsIgnoreCase("endreward"))
        {
            if (args.length == 0)
            {
                sender.sendMessage(ChatColor.RED + "Error: Use /endreward help for a list of commands.");
                return true;
            }
            
            if(args[0].equalsIgnoreCase("set"))
            {
                // The argument count is checked before the operator check, so a non-operator with
                // the wrong count sees the usage text, not the permission error.
                if (args.length != 3)
                {
                    sender.sendMessage(ChatColor.RED + "Usage: /endreward set <variable> <value>");
                    sender.sendMessage(ChatColor.RED + "For a list of variables use: /endreward help");
                    return true;
                }
                
                if (!sender.isOp())
                {
                    sender.sendMessage(ChatColor.RED + "Error: You must be OP to do this.");
                    return true;
                }
                
                if (args[1].equalsIgnoreCase("reward") || args[1].equalsIgnoreCase("type"))
                {
                    // Any text is accepted as the type; an unknown type is only reported to
                    // operators when rewardPlayer later runs.
                    rewardType = args[2];
                    
                    getConfig().set("reward type", rewardType);
                    this.saveConfig();
                    
                    sender.sendMessage(prefix + "Reward type successfully changed to " + rewardType + ".");
                    return true;
                }
                
                else if(args[1].equalsIgnoreCase("money"))    
                {
                    // The pattern allows an optional sign, so "-5" and "+5" pass and are parsed;
                    // "5.0" or "abc" are refused.
                    if (!args[2].matches("[-+]?\\d+"))
                    {
                        sender.sendMessage(ChatColor.RED + "Error: Value was not an number.");
                        return true;
                    }
                    
                    moneyRewardAmount = Integer.parseInt(args[2]);
                    
                    getConfig().set("money", moneyRewardAmount);
                    this.saveConfig();
                    
                    sender.sendMessage(prefix + "Money reward successfully set to " + moneyRewardAmount + ".");
                    return true;
                }
                
                else if(args[1].equalsIgnoreCase("currency"))
                {
                    currencyName = args[2];
                    
                    getConfig().set("currency", currencyName);
                    this.saveConfig();
                    
                    sender.sendMessage(prefix + "Currency successfully renamed to " + currencyName + ".");
                    return true;
                }
                
                else if(args[1].equalsIgnoreCase("item"))
                {
                    if (!args[2].matches("[-+]?\\d+"))
                    {
                        sender.sendMessage(ChatColor.RED + "Error: Value was not an number.");
                        return true;
                    }
                    
                    // The parsed ID must map to a Material before it is stored, which keeps the
                    // item reward valid the same way onEnable does.
                    if (Material.getMaterial(Integer.parseInt(args[2])) == null)
                    {
                        sender.sendMessage(ChatColor.RED + "Error: Value was not a valid item ID.");
                        return true;
                    }
                    
                    itemReward = Integer.parseInt(args[2]);
                    
                    getConfig().set("item", itemReward);
                    this.saveConfig();
                    
                    // The stack is built only to get a readable name: the enum name is lower-cased
                    // with underscores turned to spaces, e.g. DIAMOND_SWORD becomes "diamond
                    // sword".
                    ItemStack itemStack = new ItemStack(Material.getMaterial(itemReward), itemRewardAmount);
                    sender.sendMessage(prefix + "Item reward successfully set to "
                    + itemStack.getType().name().toLowerCase().replace("_", " ") + ".");
                    return true;
                }
                
                else if (args[1].equalsIgnoreCase("itemamount"))
                {
                    if (!args[2].matches("[-+]?\\d+"))
                    {
                        sender.sendMessage(ChatColor.RED + "Error: Value was not an number.");
                        return true;
                    }
                    
                    // Unlike set item, this is stored in memory before the config is saved, and
                    // the message uses the current item reward.
                    itemRewardAmount = Integer.parseInt(args[2]);
                    ItemStack itemStack = new ItemStack(Material.getMaterial(itemReward), itemRewardAmount);
                    String message = "Item reward amount successfully set to " + itemRewardAmount + " " +
                    itemStack.getType().name().toLowerCase().replace("_", " ");
                    // Plural only for counts other than one: 1 gives "1 diamond." while 3 gives "3
                    // diamonds."
                    if (itemRewardAmount == 1)
                        message += ".";
                    else
                        message += "s.";
                    
                    getConfig().set("item amount", itemRewardAmount);
                    this.saveConfig();
                    
                    sender.sendMessage(prefix + message);
                    return true;
                }
                
                else if(args[1].equalsIgnoreCase("xp") || args[1].equalsIgnoreCase("exp"))
                {
                    if (!args[2].matches("[-+]?\\d+"))
                    {
                        sender.sendMessage(ChatColor.RED + "Error: Value was not an number.");
                        return true;
                    }
                    
                    xpRewardAmount = Integer.parseInt(args[2]);
                    
                    getConfig().set("xp", xpRewardAmount);
                    this.saveConfig();
                    
                    sender.sendMessage(prefix + "Experience reward successfully set to " + xpRewardAmount + " experience.");

                    return true;
                }
                else
                {
                    sender.sendMessage(ChatColor.RED + "Error: Use /endreward help for a list of commands.");
                    return true;
                }
            }
            
            if(args[0].equalsIgnoreCase("info"))
            {
                sender.sendMessage(prefix + "Version " + this.getDescription().getVersion() + " by Ravenmoor.");
                sender.sendMessage(prefix + "Current reward type: " + rewardType);
                sender.sendMessage(prefix + "Money reward: " + moneyRewardAmount + " " + currencyName);
                // Here "s" is always appended, so a count of 1 still reads as a plural.
                ItemStack itemStack = new ItemStack(Material.getMaterial(itemReward), itemRewardAmount);
                sender.sendMessage(prefix + "Item reward: " + itemRewardAmount + " " +
                itemStack.getType().name().toLowerCase().replace("_", " ") + "s");
                sender.sendMessage(prefix + "Exp reward: " + xpRewardAmount + " experience");
                return true;
            }
            
            // "?" and "help" are treated as the same subcommand.
            if(args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help"))
            {
                showHelp(sender);
                return true;
            }
            
            // Reached for any first argument other than set, info, help or "?".
            sender.sendMessage(ChatColor.RED + "Error: Use /endreward help for a list of commands.");
            return true;
        }
        
        return false;
    }
    
    public void showHelp(CommandSender sender) 
    {
        // Lists the subcommands the set branch accepts; reward, xp and item also have the aliases
        // type and exp.
        sender.sendMessage(ChatColor.DARK_BLUE + "*****" + ChatColor.BLUE + " EndReward Help " + ChatColor.DARK_BLUE + "*****");
        sender.sendMessage(green + "/endreward info" + gold + " : " + "Shows general and useful information");
        sender.sendMessage(green + "/endreward help" + gold + " : " + "Shows this help page");
        sender.sendMessage(green + "/endreward set reward <type>" + gold + " : " + "Changes the reward type.");
        sender.sendMessage(grey + "(Valid reward types are 'money', 'item' and 'xp')");
        sender.sendMessage(green + "/endreward set money <amount>" + gold + " : " + "Changes the reward money");
        sender.sendMessage(green + "/endreward set currency <name>" + gold + " : " + "Renames the currency");
        sender.sendMessage(green + "/endreward set item <id>" + gold + " : " + "Changes the item (ID) reward");
        sender.sendMessage(green + "/endreward set itemamount <amount>" + gold + " : " + "Changes the quantity");
        sender.sendMessage(green + "/endreward set xp <amount>" + gold + " : " + "Changes the amount of xp");
    }
    
    /**
     * The reward is chosen by a case-insensitive match on rewardType; killerName is used for the
     * economy deposit and the broadcast, while killer supplies the inventory and location.
     */
    public void rewardPlayer(Player killer, String killerName)
    {
        // Money needs both the type and a hooked economy; with "money" but no economy, control
        // falls through to the final else.
        if(rewardType.equalsIgnoreCase("money") && economy != null)
        {
            // Pays moneyRewardAmount to the player's account by name, e.g. 100 with the defaults,
            // before the whole server is told.
            economy.depositPlayer(killerName, moneyRewardAmount);
            server.broadcastMessage(prefix + killerName + yellow + " killed an EnderDragon, and received "
            + gold + moneyRewardAmount + yellow + " " + currencyName + "!");
        }
        else if(rewardType.equalsIgnoreCase("item"))
        {
            // The stack is rebuilt from the current item ID and amount on each kill, so changes
            // made with set apply to the next reward.
            PlayerInventory invent = killer.getInventory();
            ItemStack rewardStack = new ItemStack(Material.getMaterial(itemReward), itemRewardAmount);
            invent.addItem(rewardStack);
            server.broadcastMessage(prefix + killerName + yellow + " killed an EnderDragon, and received "
            + gold + itemRewardAmount + " " + rewardStack.getType().name().toLowerCase().replace("_", " ") + "s"
            + yellow + "!");
        }
        else if(rewardType.equalsIgnoreCase("xp") || rewardType.equalsIgnoreCase("exp"))
        {
            // One orb is spawned at the killer's location carrying the full amount, e.g. a single
            // orb worth 1000 with the default setting.
            ExperienceOrb xp = killer.getWorld().spawn(killer.getLocation(), ExperienceOrb.class);
            xp.setExperience(xpRewardAmount);
            server.broadcastMessage(prefix + killerName + yellow + " killed an EnderDragon, and received "
            + gold + xpRewardAmount + yellow + " experience!");
        }
        else
        {
            // Only operators are told, since only they can change the reward type with set.
            for (Player p: Bukkit.getOnlinePlayers())
            {
                if (p.isOp())
                {
                    // The message tells the two failure cases apart: "money" reaching this branch
                    // means the economy was missing, e.g. rewardType "money" with no Vault gives
                    // "needs Vault and an economy plugin!", while "gold" gives "is not
                    // recognised!".
                    p.sendMessage(prefix + ChatColor.RED + "The reward type " + rewardType
                    + (rewardType.equalsIgnoreCase("money") ? " needs Vault and an economy plugin!" : " is not recognised!"));
                    p.sendMessage(prefix + ChatColor.RED + "Therefore " + killerName + " did not recieve their reward!");
                }
            }
        }
    }

}
