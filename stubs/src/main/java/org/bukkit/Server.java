// Stands in for the Bukkit API, which no registry serves.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ComplexLivingEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

// The stand-in server: loads the plug-in that plugin.yml names and feeds it console lines.
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};
	private JavaPlugin plugin;
	private Set<?> commands;

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.plugin.onDisable();
	}

	public void enable() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = ((Map<?, ?>) description.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	public void handle(String line) {
		List<String> words = new ArrayList<>(Arrays.asList(line.trim().split("\\s+")));
		String first = words.remove(0);
		if (first.equals("join")) {
			String name = words.remove(0);
			players.put(name, new OnlinePlayer(name, new HashSet<>(words)));
		} else if (first.equals("kill")) {
			Player killer = players.get(words.get(0));
			OnlinePlayer victim = players.get(words.get(1));
			if (victim != null) {
				victim.killer = killer;
				pluginManager.callEvent(new PlayerDeathEvent(victim));
			} else {
				pluginManager.callEvent(new EntityDeathEvent(creature(words.get(1), killer)));
			}
		} else if (players.containsKey(first)) {
			command(players.get(first), words.remove(0), words);
		} else {
			command(console, first, words);
		}
	}

	private static LivingEntity creature(String kind, Player killer) {
		return switch (kind) {
		case "zombie" -> (Monster) () -> killer;
		case "slime" -> (Slime) () -> killer;
		case "dragon" -> (ComplexLivingEntity) () -> killer;
		default -> () -> killer;
		};
	}

	private void command(CommandSender sender, String name, List<String> args) {
		if (commands.contains(name)) {
			// The boolean that onCommand returns is ignored here, whereas Bukkit sends the usage
			// text from plugin.yml to the sender when a command returns false.
			plugin.onCommand(sender, new Command(name), name, args.toArray(new String[0]));
		} else {
			sender.sendMessage("Unknown command.");
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Prints once to standard output and returns nothing, unlike Bukkit, which sends the message
	 * to online players and returns how many received it.
	 */
	public void broadcastMessage(String message) {
		System.out.println(message);
	}

	private static class OnlinePlayer implements Player {
		private final String name;
		private final Set<String> permissions;
		private Player killer;

		OnlinePlayer(String name, Set<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		public Player getKiller() {
			return killer;
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return permissions.contains(permission);
		}
	}
}
