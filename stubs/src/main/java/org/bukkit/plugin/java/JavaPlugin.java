// Stand-in for Bukkit's JavaPlugin: its server and config.yml are there while it is constructed.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private final Server server = Server.loading;
	/**
	 * Read at construction, whereas Bukkit reads config.yml on the first getConfig call.
	 */
	private final FileConfiguration config = new FileConfiguration(server.dataFolder.resolve("config.yml"));

	public FileConfiguration getConfig() { return config; }
	public void saveConfig() { config.save(); }
	public Server getServer() { return server; }
	public void onEnable() {}
	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
