// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names, hands it its
// commands, carries out gamemode, clear and tp, and reads console commands from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface; here it is a class that also holds the players and runs the
 * built-in commands.
 */
public class Server {
	/** The server whose plug-in is being constructed. */
	public static Server loading;
	/** plugins/<name from plugin.yml> in the server's folder. */
	public final Path dataFolder;
	private static final List<String> SLOTS = List.of("boots", "leggings", "chestplate", "helmet", "offhand");
	private final Map<String, Map<String, String>> commands;
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = () -> "CONSOLE";
	private final JavaPlugin plugin;

	public Server(Path folder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		dataFolder = folder.resolve("plugins").resolve((String) description.get("name"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		loading = this;
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public CommandSender getConsoleSender() { return console; }

	/** A player exists from the first time it is named. */
	public Player getPlayer(String name) { return players.computeIfAbsent(name, Player::new); }

	public void dispatchCommand(CommandSender sender, String line) {
		System.out.println(sender.getName() + " issued server command: /" + line);
		String[] words = line.trim().split("\\s+");
		String label = words[0];
		// Only names under commands in plugin.yml are found; aliases listed there are not, unlike
		// Bukkit.
		Map<String, String> declared = commands.get(label.toLowerCase());
		if (declared != null) {
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			// Bukkit checks a command's permission from plugin.yml before calling onCommand; this
			// stub never does.
			if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, args)) {
				sender.sendMessage(declared.get("usage").replace("<command>", label));
			}
			return;
		}
		switch (label) {
			case "vanish", "fly", "pex" -> {} // these belong to other plugins
			case "op" -> getPlayer(words[1]).setOp(true);
			case "gamemode" -> getPlayer(words[2]).setGameMode(Integer.parseInt(words[1]));
			case "clear" -> getPlayer(words[1]).getInventory().clear();
			case "tp" -> getPlayer(words[1]).teleport(new Location(Double.parseDouble(words[2]),
					Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			case "item" -> getPlayer(words[1]).getInventory().setItem(
					SLOTS.contains(words[2]) ? 36 + SLOTS.indexOf(words[2]) : Integer.parseInt(words[2]),
					new ItemStack(Material.valueOf(words[3].toUpperCase()), words.length > 4 ? Integer.parseInt(words[4]) : 1));
			case "sudo" -> dispatchCommand(getPlayer(words[1]), line.trim().split("\\s+", 3)[2]);
			case "info" -> info(sender, getPlayer(words[1]));
			default -> sender.sendMessage("Unknown command: " + label);
		}
	}

	private void info(CommandSender sender, Player player) {
		Location at = player.getLocation();
		sender.sendMessage(player.getName() + " at " + at.getX() + " " + at.getY() + " " + at.getZ()
				+ ", game mode " + player.getGameMode());
		PlayerInventory inventory = player.getInventory();
		for (int i = 0; i < 41; i++) {
			if (inventory.getItem(i) != null) {
				sender.sendMessage((i < 36 ? "slot " + i : SLOTS.get(i - 36)) + ": " + inventory.getItem(i));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(Path.of("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank()) continue;
			try {
				server.dispatchCommand(server.console, line);
			} catch (RuntimeException e) {
				System.out.println("Error in /" + line + ": " + e);
			}
		}
		server.plugin.onDisable();
	}
}
