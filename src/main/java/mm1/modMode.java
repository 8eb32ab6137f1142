/*
 * Lets a player switch a moderator mode on and off with the modmode command. On enable, the
 * player's position and inventory are saved into the plugin config; on disable, they are put back.
 * onCommand handles the no-argument, enable and disable cases. Enable calls LogPosition,
 * LogInventory and ClearInventory in that order, and disable calls ClearInventory, SendBack and
 * ReturnInventory. All state lives in the shared config under keys that start with the player's
 * name, including a per-player enabled flag that guards both switches. Game mode, vanish, fly,
 * teleport and permission group are changed by console commands sent through the server.
 */
package mm1;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class modMode extends JavaPlugin{
		
    FileConfiguration config = getConfig();
    
    
    @Override
    public void onEnable(){
       
    }
 
    @Override
    public void onDisable(){
       
    }
       
    /**
     * Returns true when a branch handled the command. A refused enable or disable, an unknown
     * first argument and a console sender all end in false, and Bukkit answers false by showing
     * the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        
        
        if(sender instanceof Player){
         Player player = (Player) sender;
         if (cmd.getName().equalsIgnoreCase("modmode")){
            // With no arguments, only the stored flag is reported, read from "<name>.enabled"; for
            // a player named Alex that is "Alex.enabled". A missing key reads as false and shows
            // DISABLED.
            if (args.length == 0){
            if (player.hasPermission("modmode.changemode")){
            	if (getConfig().getBoolean(player.getName() + ".enabled")){
              	  	player.sendMessage("modmode is ENABLED");
              	} else{
              		player.sendMessage("modmode is DISABLED");
              	}
            } else {
            	player.sendMessage("You must be a modded player to use modmode.");
            }
            return true;
         }else if (args[0].toLowerCase().equals("enable")){

             // The flag check stops a second enable from overwriting the saved snapshot with the
             // already cleared inventory.
             if (player.hasPermission("modmode.changemode.enable") && !getConfig().getBoolean(player.getName() + ".enabled")){
            	 
                sender.sendMessage("modmode ENABLED. Note that anything you do will be reversed once disabled.");
                
                // Position and inventory must be logged before ClearInventory runs, or the
                // snapshot would record an empty inventory.
                LogPosition(player);
                LogInventory(player);
                ClearInventory(player);

                // Saving the flag here lets later status checks and the disable branch see the
                // mode as on.
                getConfig().set(player.getName() + ".enabled", true);
                saveConfig();
            	
                getServer().dispatchCommand(getServer().getConsoleSender(), "gamemode 1 " + player.getName()); //sets gamemode to creative
               
                getServer().dispatchCommand(getServer().getConsoleSender(), "vanish " + player.getName() + " enable"); //command to enable vanish
                getServer().dispatchCommand(getServer().getConsoleSender(), "fly enable " + player.getName()); //command to enable fly
                
                // The group is set for the sender's name, which is the same player cast above.
                getServer().dispatchCommand(getServer().getConsoleSender(), 
                		"pex user " + sender.getName() + " group set ModModeEnabled");
                
                return true;
            }else{
            	player.sendMessage("You must be a modded player with ModMode DISABLED.");
            	return false;
            }
        }else if(args[0].toLowerCase().equals("disable")){
            // Requiring the flag to be true means a previous enable has written a snapshot before
            // anything is read back from it.
            if (player.hasPermission("modmode.changemode.disable") && getConfig().getBoolean(player.getName() + ".enabled")){
            	
            	sender.sendMessage("modmode DISABLED, sending you back to where you enabled it.");
            	
            	// Clearing first removes whatever was gathered in creative mode, so it does not
            	// stay alongside the restored items.
            	ClearInventory(player);
            	
            	getConfig().set(player.getName() + ".enabled", false);
            	saveConfig();
        		
                getServer().dispatchCommand(getServer().getConsoleSender(), "gamemode 0 " + player.getName()); //reset gamemode to survival

                getServer().dispatchCommand(getServer().getConsoleSender(), "vanish " + player.getName() + " disable"); //disable vanish 
                getServer().dispatchCommand(getServer().getConsoleSender(), "fly disable " + player.getName()); //disable fly

                SendBack(player);
                
                // Restoring comes after the clear because ReturnInventory leaves the armour and
                // off-hand slots untouched when their saved value is the empty marker.
                ReturnInventory(player);
                
                getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + sender.getName() + " group set Moderator");
                
                return true;
            }else{
            	player.sendMessage("You must be a modded player with ModMode ENABLED.");
            	return false;
            }
        }
       }
        }else{
        	sender.sendMessage("Only players can use modmode!");
        }
		return false; 
    }

    @SuppressWarnings("deprecation")
	private void ClearInventory(Player player){ //clears inventory and armour of player
        
        // The clear command runs as console; armour and off hand are then nulled directly, so
        // those slots end up empty whatever the command covered.
        getServer().dispatchCommand(getServer().getConsoleSender(), "clear " + player.getName());
        
        player.getInventory().setHelmet(null);
        player.getInventory().setChestplate(null);
        player.getInventory().setLeggings(null);
        player.getInventory().setBoots(null);
        player.getInventory().setItemInOffHand(null);
        
        // Pushes the changed slots to the player's client.
        player.updateInventory();
    }
    
    private void LogInventory(Player player){ //stores the inventory, armour and off hand contents in the config, "empty" for empty slots
    	// Slots 0 to 35 are the 36 main inventory slots. Each one is stored under
    	// "<name>.InventoryContentsAtPos.<index>", e.g. "Alex.InventoryContentsAtPos.12", either
    	// as the config's serialised ItemStack or as the string empty when the slot is null.
    	for (int i = 0; i <= 35; i++){
    			if (player.getInventory().getItem(i) != null){ //if slot is not null
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + i, player.getInventory().getItem(i));
    			} else{
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + i, "empty");    				
    			} //check for null slots
    		} //slot loop
    			if (player.getInventory().getBoots() != null) {
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + "Boots", player.getInventory().getBoots()); //set boots logger slot
    			}else{
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + "Boots", "empty");
    			}
    			if (player.getInventory().getLeggings() != null) {
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + "Leggings", player.getInventory().getLeggings()); //set leggings logger slot
    			}else{
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + "Leggings", "empty");
    			}
    			if (player.getInventory().getChestplate()!= null) {
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + "Chestplate", player.getInventory().getChestplate()); //set chestplate logger slot
    			}else{
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + "Chestplate", "empty");
    			}
    			if (player.getInventory().getHelmet() != null) {
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + "Helmet", player.getInventory().getHelmet()); //set helmet logger slot
    			}else{
    				getConfig().set(player.getName() + ".InventoryContentsAtPos." + "Helmet", "empty");
    			}
    			// The off hand also counts as empty when it holds an AIR stack, not only when it
    			// is null, so such a stack is recorded as the marker rather than as an item.
    			if (player.getInventory().getItemInOffHand() == null || player.getInventory().getItemInOffHand().getType() == Material.AIR) {
					getConfig().set(player.getName() + ".InventoryContentsAtPos." + "LeftHand", "empty");
				}else{
					getConfig().set(player.getName() + ".InventoryContentsAtPos." + "LeftHand", player.getInventory().getItemInOffHand()); //set left hand item logger slot
				}
    			// A single save after all 41 keys (36 slots, four armour pieces and the off hand)
    			// are set writes the whole snapshot to disk.
    			saveConfig();
    }
    
    private void ReturnInventory(Player player) {
    	for (int i = 0; i <= 35; i++){ //set inventory slots
			// A slot saved as empty holds a string, so getItemStack returns null and setItem
			// clears that slot. Stored items go back to their original indexes.
			player.getInventory().setItem(i, getConfig().getItemStack(player.getName() + ".InventoryContentsAtPos." + i));
		} //slot loop

			// Each armour piece and the off hand is only set when its stored value is not the
			// empty marker; otherwise the slot stays as ClearInventory left it.
			if (!getConfig().getString(player.getName() + ".InventoryContentsAtPos." + "Helmet").equals("empty")) {
				player.getInventory().setHelmet(getConfig().getItemStack(player.getName() + ".InventoryContentsAtPos." + "Helmet" )); //set helmet slot
			}
			
			if (!getConfig().getString(player.getName() + ".InventoryContentsAtPos." + "Chestplate").equals("empty")) {
				player.getInventory().setChestplate(getConfig().getItemStack(player.getName() + ".InventoryContentsAtPos." + "Chestplate" )); //set chestplate slot
			}
			
			if (!getConfig().getString(player.getName() + ".InventoryContentsAtPos." + "Leggings").equals("empty")) {
				player.getInventory().setLeggings(getConfig().getItemStack(player.getName() + ".InventoryContentsAtPos." + "Leggings" )); //set leggings slot
			}
			
			if (!getConfig().getString(player.getName() + ".InventoryContentsAtPos." + "Boots").equals("empty")) {
				player.getInventory().setBoots(getConfig().getItemStack(player.getName() + ".InventoryContentsAtPos." + "Boots" )); //set boots slot
			}
			
			if (!getConfig().getString(player.getName() + ".InventoryContentsAtPos." + "LeftHand").equals("empty")) {
				player.getInventory().setItemInOffHand(getConfig().getItemStack(player.getName() + ".InventoryContentsAtPos." + "LeftHand" )); //set left hand slot
			}
			
    	player.updateInventory();
    }
    
    private void LogPosition(Player player){
        // Only x, y and z are stored, with no world, yaw or pitch, so SendBack restores the
        // coordinates alone.
        getConfig().set(player.getName() + ".LastMarkedPosition.x", player.getLocation().getX()); 
        getConfig().set(player.getName() + ".LastMarkedPosition.y", player.getLocation().getY());
        getConfig().set(player.getName() + ".LastMarkedPosition.z", player.getLocation().getZ());
        saveConfig();
    }
    private void SendBack(Player player){
    	// These are read back as doubles, so the fraction is kept.
    	double playerX = getConfig().getDouble(player.getName() + ".LastMarkedPosition.x");
    	double playerY = getConfig().getDouble(player.getName() + ".LastMarkedPosition.y");
    	double playerZ = getConfig().getDouble(player.getName() + ".LastMarkedPosition.z");
    	
		// The three values are joined with spaces into a console tp command; for Alex at x 10.5, y
		// 64.0, z -3.25 this gives "tp Alex 10.5 64.0 -3.25".
		getServer().dispatchCommand(getServer().getConsoleSender(), "tp " + player.getName() + " " + playerX + " " + playerY + " " + playerZ); //sends user back to the logged position
    }
    
}
