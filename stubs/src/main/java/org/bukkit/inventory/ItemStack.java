// Stand-in for Bukkit's ItemStack: a material and an amount, kept in config.yml as a map.
package org.bukkit.inventory;

import java.util.Map;
import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private final int amount;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() { return type; }

	public Map<String, Object> serialize() {
		return Map.of("==", "ItemStack", "type", type.name(), "amount", amount);
	}

	public static ItemStack deserialize(Map<?, ?> map) {
		return new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
	}

	@Override
	public String toString() { return type + " x" + amount; }
}
