/*
 * Turns kills made by players into rank progress, then asks checkLevelUp whether the killer should
 * be promoted. Killing a player adds 1, killing a mob adds mobMultiplier and killing anything else
 * adds animalMultiplier, all read from MilitaryRanks.config. A killer with no entry yet is created
 * at rank 1, with progress equal to that first kill's value. The handlers depend on
 * MilitaryRanks.loadConfig having already set the shared static config and file.
 */
package src;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.ComplexLivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class MilitaryRanksEvent implements Listener {

	/**
	 * A stored rank n is displayed as ranks[n - 1]. The length, 19, is both the top rank and the
	 * upper bound that /mr set rank accepts.
	 */
	public static String[] ranks = new String[] { "Private", "Private First Class", "Lance Corporal", "Corporal",
			"Sergeant", "Staff Sergeant", "Gunnery Sergeant", "Master Sergeant", "First Sergeant", "Second Lieutenant",
			"First Lieutenant", "Captain", "Major", "Lieutenant Colonel", "Colonel", "Brigadier General",
			"Major General", "Lieutenant General", "General of the Army" };

	/**
	 * Counts one point for the killer of a player. Deaths with no player killer are ignored.
	 */
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		if (event.getEntity().getKiller() instanceof Player) {
			String killerName = event.getEntity().getKiller().getName();
			// A new killer starts at progress 1, which is the same result as 0 + 1.
			if (!MilitaryRanks.config.contains(killerName)) {
				MilitaryRanks.config.set(killerName + ".progress", 1);
				MilitaryRanks.config.set(killerName + ".rank", 1);
			} else {
				MilitaryRanks.config.set(killerName + ".progress",
						MilitaryRanks.config.getDouble(killerName + ".progress") + 1.0);
			}
			try {
				MilitaryRanks.config.save(MilitaryRanks.file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The promotion check runs after the new progress has been saved.
			checkLevelUp(killerName);

		}
	}

	/**
	 * Handles deaths of every entity except players. The kind of entity chooses which multiplier
	 * is added.
	 */
	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		// A player's death is counted by onPlayerDeath alone.
		if (event.getEntity().getKiller() instanceof Player && !(event instanceof PlayerDeathEvent)) {
			String killerName = event.getEntity().getKiller().getName();
			// Monsters, complex entities and slimes count as mobs; everything else as animals
			if (!MilitaryRanks.config.contains(killerName)) {
				if (event.getEntity() instanceof Monster || event.getEntity() instanceof ComplexLivingEntity
						|| event.getEntity() instanceof Slime) {
					// With the default 0.7, a new player's first zombie kill leaves progress 0.7
					// at rank 1.
					MilitaryRanks.config.set(killerName + ".progress",
							MilitaryRanks.config.getDouble("mobMultiplier"));
					MilitaryRanks.config.set(killerName + ".rank", 1);
				} else {
					MilitaryRanks.config.set(killerName + ".progress",
							MilitaryRanks.config.getDouble("animalMultiplier"));
					MilitaryRanks.config.set(killerName + ".rank", 1);
				}

			} else {
				if (event.getEntity() instanceof Monster || event.getEntity() instanceof ComplexLivingEntity
						|| event.getEntity() instanceof Slime) {
					MilitaryRanks.config.set(killerName + ".progress", MilitaryRanks.config.getDouble(killerName + ".progress") + MilitaryRanks.config.getDouble("mobMultiplier"));
				} else {
					// With the default 0.3, a player at progress 2.8 who kills a cow reaches 3.1.
					// That meets rank 1's threshold of 3.
					MilitaryRanks.config.set(killerName + ".progress", MilitaryRanks.config.getDouble(killerName + ".progress") + MilitaryRanks.config.getDouble("animalMultiplier"));
				}
			}
			try {
				MilitaryRanks.config.save(MilitaryRanks.file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			checkLevelUp(killerName);
		}
	}

	/**
	 * Worked example: at rank 1 with threshold 3, progress 3.1 becomes 0.1 at rank 2. Progress 8
	 * becomes 5 at rank 2, which already exceeds rank 2's threshold of 4, but the next promotion
	 * only happens on the next call. A name with no stored rank reads as rank 0, and "rank.0" also
	 * reads as 0, so it is promoted to rank 1 (Private).
	 */
	public static void checkLevelUp(String name) {
		// Promote once progress reaches the threshold of the current rank, keeping the remainder;
		// the last rank has no rank above it.
		if (MilitaryRanks.config.getInt(name + ".rank") < ranks.length
				&& MilitaryRanks.config.getDouble(name + ".progress") >= MilitaryRanks.config
				.getInt("rank." + MilitaryRanks.config.getInt(name + ".rank"))) {

			MilitaryRanks.config.set(name + ".progress", MilitaryRanks.config.getDouble(name + ".progress")
					- MilitaryRanks.config.getInt("rank." + MilitaryRanks.config.getInt(name + ".rank")));
			MilitaryRanks.config.set(name + ".rank", MilitaryRanks.config.getInt(name + ".rank") + 1);

			// The broadcast reads the rank just incremented, so the title shown is the new one.
			Bukkit.getServer().broadcastMessage(ChatColor.BLUE + name + " Has just leveled up! (S)He is now a "
					+ ranks[MilitaryRanks.config.getInt(name + ".rank") - 1] + "!");
		}
		// The config is saved whether or not a promotion happened.
		try {
			MilitaryRanks.config.save(MilitaryRanks.file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
