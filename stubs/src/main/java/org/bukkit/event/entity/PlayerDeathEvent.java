// Stands in for the Bukkit API, which no registry serves.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {
	public PlayerDeathEvent(Player player) {
		super(player);
	}
}
