/*
 * Keeps each player's military rank and progress in MilitaryRanks.yml and serves the /mr command
 * that reads and edits them. The file handle and parsed configuration are held in static fields
 * that the kill listener also reads and writes. Player entries sit at the top level, keyed by
 * player name, beside the shared "rank.<n>" thresholds and the two kill multipliers. loadConfig
 * has to run before addDefaults or any other use of config. Every write in this file is saved
 * straight away.
 */
package src;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MilitaryRanks extends JavaPlugin {

	/**
	 * Static and shared with MilitaryRanksEvent. It stays null until loadConfig runs.
	 */
	public static File file;
	public static FileConfiguration config;

	public void onEnable() {
		getServer().getPluginManager().registerEvents(new MilitaryRanksEvent(), this);
		// The load has to come before addDefaults, which writes into config and saves to file.
		loadConfig();
		addDefaults();
	}

	public void onDisable() {

	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Only "mr" is handled here. Returning false for anything else lets Bukkit show the
		// command's usage.
		if (cmd.getName().equalsIgnoreCase("mr")) {
			if (args.length == 0) {
				sender.sendMessage(ChatColor.AQUA + "/mr - Displays help.\n" + "/mr reload - Reloads the config file\n"
						+ "/mr check <player> - Checks a players ranking\n"
						+ "/mr set progress/rank <player> <number> - Sets a players rank or progress");
				return true;
			}

			// A first argument that matches no branch falls through to return true and sends
			// nothing.
			if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("mrank.reload")) {
					reloadPlayers();
					sender.sendMessage(ChatColor.GREEN + "MilitaryRanks reload complete.");
				} else {
					sender.sendMessage(ChatColor.RED + "You don't have permission!");
				}
			}

			else if (args[0].equalsIgnoreCase("check")) {
				if (sender.hasPermission("mrank.check")) {
					// args[1] is the player name. A target counts as known if it is online or has
					// a stored rank other than 0.
					if (args.length < 2) {
						sender.sendMessage(ChatColor.RED + "Not enough arguements!");
					} else if (Bukkit.getServer().getPlayer(args[1]) != null
							|| config.getInt(args[1] + ".rank") != 0){
						// A stored rank n is shown as ranks[n - 1], so rank 1 is Private, as for an
						// online player with no entry yet.
						sender.sendMessage(ChatColor.DARK_GREEN + "Player " + args[1] + " is rank "
								+ MilitaryRanksEvent.ranks[config.getInt(args[1] + ".rank", 1) - 1]);
					}else{
						sender.sendMessage(ChatColor.RED + "No player has logged on and killed anything with that name :(");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "You don't have permission!");
				}
			}
			
			else if (args[0].equalsIgnoreCase("set")) {
				if (sender.hasPermission("mrank.set")) {
					if(args.length<4) {
						sender.sendMessage(ChatColor.RED+"Not enough arguements :(");
					}else {
						// The progress and rank branches are separate ifs. Any other word in
						// args[1] sends no reply.
						if(args[1].equalsIgnoreCase("progress")) {
							if(sender.hasPermission("mrank.set.progress")) {
								if (Bukkit.getServer().getPlayer(args[2]) != null
									|| config.getInt(args[2] + ".rank") != 0){
									// There is no range check, so any value parseDouble accepts is
									// stored, fractions such as 2.5 included.
									config.set(args[2]+".progress", Double.parseDouble(args[3]));
									try {
										config.save(file);
									} catch (IOException e) {
										e.printStackTrace();
									}
									sender.sendMessage(ChatColor.GREEN+"Progress set.");
								}else{
									sender.sendMessage(ChatColor.RED + "No player has logged on and killed anything with that name :(");
								}
							}else {
								sender.sendMessage(ChatColor.RED+"You don't have permission!");
							}
						}
						if(args[1].equalsIgnoreCase("rank")) {
							if(sender.hasPermission("mrank.set.rank")) {
								// The cast truncates before the range test. For example, 19.5
								// becomes 19 and passes, while 0.9 becomes 0 and is rejected.
								if ((int) Double.parseDouble(args[3]) < 1 || (int) Double.parseDouble(args[3]) > MilitaryRanksEvent.ranks.length) {
									sender.sendMessage(ChatColor.RED + "The rank must be from 1 to " + MilitaryRanksEvent.ranks.length + "!");
								} else if (Bukkit.getServer().getPlayer(args[2]) != null
									|| config.getInt(args[2] + ".rank") != 0){
									// The untruncated double is what gets stored, so "3.7" is
									// written as 3.7 and not as 3.
									config.set(args[2]+".rank", Double.parseDouble(args[3]));
									try {
										config.save(file);
									} catch (IOException e) {
										e.printStackTrace();
									}
									sender.sendMessage(ChatColor.GREEN+"Rank set.");
								}else{
									sender.sendMessage(ChatColor.RED + "No player has logged on and killed anything with that name :(");
								}
							}else {
								sender.sendMessage(ChatColor.RED+"You don't have permission!");
							}
							
						}
					}
				}else {
					sender.sendMessage(ChatColor.RED+"You don't have permission!");
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Rereading the file drops any in-memory change that was never saved, then fills in missing
	 * defaults again.
	 */
	public void reloadPlayers() {
		loadConfig();
		addDefaults();
		// Online players without an entry start at rank 1; the others get a level-up check
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			String name = p.getName();
			if (!config.contains(name)) {
				config.set(name + ".progress", 1);
				config.set(name + ".rank", 1);
				try {
					config.save(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// This is one call, so a player whose progress covers several thresholds goes up
				// only one rank here.
				MilitaryRanksEvent.checkLevelUp(name);
			}
		}
	}

	public static void loadConfig() {
		// The relative path resolves against the server process's working directory, not the
		// plugin's data folder.
		file = new File("MilitaryRanks.yml");
		if (!file.exists()) {
			try {
				// If creation fails, only the error is printed. Loading still goes ahead on the
				// missing file.
				file.createNewFile();
			} catch (IOException e) {
				System.out.println("!!!Failed to load config for MilitaryRanks!!!");
				e.printStackTrace();
			}

		}
		config = YamlConfiguration.loadConfiguration(file);
	}

	/**
	 * Only missing keys are written, so values edited in the file survive every reload. With these
	 * defaults, rank.1 is 3 and rank.19 is 21.
	 */
	public static void addDefaults() {
		// Progress needed to leave rank i defaults to i + 2
		for (int i = 1; i <= 19; i++) {
			if (!config.contains("rank." + i)) {
				config.set("rank." + i, (i + 2));
			}
		}
		// Each kill by a player of a non-player entity adds one of these multipliers to progress.
		if (!config.contains("animalMultiplier")) {
			config.set("animalMultiplier", 0.3);
		}
		if (!config.contains("mobMultiplier")) {
			config.set("mobMultiplier", 0.7);
		}
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
