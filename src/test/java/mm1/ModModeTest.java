/*
 * Drives the modmode plug-in end to end through the console. Each test sends System.out into a
 * buffer, builds a Server over a fresh temporary folder, and gives player Steve operator status, a
 * position and four items. It then feeds console lines through run and checks the printed text,
 * the inventories and config.yml. Players come into being when first named, so Alex, never made
 * operator, is the player who lacks permission.
 */
package mm1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs /modmode through the stand-in server, as its console would. */
class ModModeTest {
	/**
	 * The plugin.yml usage with "<command>" replaced by the label; the server prints it whenever
	 * the plug-in's onCommand returns false.
	 */
	private static final String USAGE = "/modmode [enable|disable]\n";
	/**
	 * Kept so restoreOutput can put it back; otherwise later tests would print into this buffer.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * A new folder per test, so one test's config.yml never reaches another.
	 */
	@TempDir
	Path folder;
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Autoflush pushes each println into the buffer before run reads it.
		System.setOut(new PrintStream(out, true));
		server = new Server(folder);
		// Sword in slot 0, dirt in slot 35, helmet in slot 39 and shield in slot 40; boots and
		// slot 1 stay empty for the "empty" checks.
		run("op Steve", "tp Steve 104.6 70 -12.7", "item Steve 0 diamond_sword", "item Steve 35 dirt",
				"item Steve helmet diamond_helmet", "item Steve offhand shield");
	}

	@AfterEach
	void restoreOutput() {
		System.setOut(stdout);
	}

	/** Runs console lines and returns what they printed. */
	private String run(String... lines) {
		// Cleared first, so the result holds only these lines' output.
		out.reset();
		for (String line : lines) server.dispatchCommand(server.getConsoleSender(), line);
		return out.toString();
	}

	private static void assertRan(String output, String... commands) {
		// Nested commands echo their sender, so "CONSOLE issued server command: /clear Steve"
		// shows the plug-in ran clear as the console.
		for (String command : commands) assertTrue(output.contains("CONSOLE issued server command: /" + command + "\n"), command);
	}

	private PlayerInventory inventory() {
		return server.getPlayer("Steve").getInventory();
	}

	@Test
	void statusReportsTheStoredFlag() {
		// Nothing is stored yet, and getBoolean gives false for a missing path.
		assertTrue(run("sudo Steve modmode").contains("[Steve] modmode is DISABLED"));
		run("sudo Steve modmode enable");
		assertTrue(run("sudo Steve modmode").contains("[Steve] modmode is ENABLED"));
		assertTrue(run("sudo Alex modmode").contains("[Alex] You must be a modded player to use modmode."));
	}

	@Test
	void enableSavesThenClearsTheInventory() {
		String output = run("sudo Steve modmode enable");
		// Read from disk, so this passes only if the plug-in saved, not just set, its config.
		FileConfiguration saved = new FileConfiguration(folder.resolve("plugins/modMode/config.yml"));
		String slot = "Steve.InventoryContentsAtPos.";
		assertTrue(saved.getBoolean("Steve.enabled"));
		// 104.6 is stored as a number and getString turns it back into "104.6".
		assertEquals("104.6", saved.getString("Steve.LastMarkedPosition.x"));
		assertEquals(Material.DIAMOND_SWORD, saved.getItemStack(slot + "0").getType());
		// An empty slot is written as the string "empty" rather than left out.
		assertEquals("empty", saved.getString(slot + "1"));
		assertEquals(Material.DIAMOND_HELMET, saved.getItemStack(slot + "Helmet").getType());
		assertEquals("empty", saved.getString(slot + "Boots"));
		assertEquals(Material.SHIELD, saved.getItemStack(slot + "LeftHand").getType());
		assertNull(inventory().getItem(0));
		assertRan(output, "clear Steve", "gamemode 1 Steve", "vanish Steve enable", "fly enable Steve",
				"pex user Steve group set ModModeEnabled");
		// A second enable is refused, and the refusal names "ModMode DISABLED." as the state
		// required.
		assertTrue(run("sudo Steve modmode enable").contains("ModMode DISABLED."));
	}

	@Test
	void disableRestoresTheSavedStateAndPosition() {
		// Items added and a move made while enabled must not survive disable.
		run("sudo Steve modmode enable", "item Steve 3 stone 10", "item Steve boots diamond_boots", "tp Steve 0 0 0");
		String output = run("sudo Steve modmode disable");
		// Saved slot 3 was "empty", so restoring sets slots rather than merging into what is
		// there.
		assertNull(inventory().getItem(3));
		assertNull(inventory().getBoots());
		assertEquals(Material.DIAMOND_SWORD, inventory().getItem(0).getType());
		assertEquals(Material.DIRT, inventory().getItem(35).getType());
		assertEquals(Material.DIAMOND_HELMET, inventory().getHelmet().getType());
		assertEquals(Material.SHIELD, inventory().getItemInOffHand().getType());
		Location at = server.getPlayer("Steve").getLocation();
		// Doubles print with a decimal point, so y = 70 reads "70.0".
		assertEquals("104.6 70.0 -12.7", at.getX() + " " + at.getY() + " " + at.getZ());
		assertRan(output, "gamemode 0 Steve", "tp Steve 104.6 70.0 -12.7", "pex user Steve group set Moderator");
		// A second disable is refused, naming "ModMode ENABLED." as the state required.
		assertTrue(run("sudo Steve modmode disable").contains("ModMode ENABLED."));
	}

	@Test
	void refusalsEndWithTheUsageLine() {
		// endsWith proves the usage line comes last, after the refusal.
		assertTrue(run("modmode").endsWith("[CONSOLE] Only players can use modmode!\n[CONSOLE] " + USAGE));
		assertTrue(run("sudo Alex modmode enable")
				.endsWith("[Alex] You must be a modded player with ModMode DISABLED.\n[Alex] " + USAGE));
		// Steve has not enabled in this test, so disable is refused.
		assertTrue(run("sudo Steve modmode disable").contains("ModMode ENABLED."));
		assertTrue(run("sudo Alex modmode disable")
				.endsWith("[Alex] You must be a modded player with ModMode ENABLED.\n[Alex] " + USAGE));
		// Nothing comes between the echo of the line and the usage, so an unknown argument prints
		// only the usage.
		assertTrue(run("sudo Steve modmode foo").endsWith("issued server command: /modmode foo\n[Steve] " + USAGE));
	}

	@Test
	void savedStateOutlivesARestart() throws Exception {
		run("sudo Steve modmode enable");
		// A new Server rereads config.yml but starts with no players, so Steve must be made
		// operator again and has an empty inventory.
		server = new Server(folder);
		run("op Steve");
		assertTrue(run("sudo Steve modmode").contains("[Steve] modmode is ENABLED"));
		run("sudo Steve modmode disable");
		// The inventory was empty after the restart, so the sword can only have come from
		// config.yml.
		assertEquals(Material.DIAMOND_SWORD, inventory().getItem(0).getType());
	}
}
