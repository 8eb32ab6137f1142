// Stand-in for Bukkit's CommandSender: messages are printed as "[<name>] <message>".
package org.bukkit.command;

public interface CommandSender {
	String getName();

	default void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}
}
