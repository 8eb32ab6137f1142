// Stand-in for Bukkit's Material: AIR and a handful of items.
package org.bukkit;

public enum Material {
	AIR, DIAMOND_SWORD, DIAMOND_HELMET, DIAMOND_BOOTS, SHIELD, DIRT, STONE
}
