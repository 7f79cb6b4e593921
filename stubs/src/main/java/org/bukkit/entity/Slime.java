// Stands in for the Bukkit API, which no registry serves.
package org.bukkit.entity;

public interface Slime extends LivingEntity {
}
