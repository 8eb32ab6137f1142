// Stand-in for Bukkit's Player: an operator holds every permission node, others hold none.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location = new Location(0, 64, 0);
	private boolean op;
	private int gameMode;

	public Player(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public boolean hasPermission(String node) { return op; }
	public void setOp(boolean op) { this.op = op; }
	public PlayerInventory getInventory() { return inventory; }
	public Location getLocation() { return location; }
	public void teleport(Location location) { this.location = location; }
	public int getGameMode() { return gameMode; }
	public void setGameMode(int gameMode) { this.gameMode = gameMode; }

	/** No client is connected, so there is nothing to send. */
	public void updateInventory() {}
}
