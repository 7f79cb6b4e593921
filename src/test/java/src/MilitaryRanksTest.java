package src;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MilitaryRanksTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * JUnit creates a new instance for each test, so every test gets its own server with no joined
	 * players.
	 */
	private final Server server = new Server();

	@BeforeEach
	void enable() throws Exception {
		// Removing the file first makes enabling write the defaults again instead of keeping ranks
		// from an earlier test.
		new File("MilitaryRanks.yml").delete();
		// The stub's senders and broadcasts print to standard output, so capturing it lets run()
		// return what a command said.
		System.setOut(new PrintStream(out, true));
		server.enable();
	}

	// Handles the console lines and returns what they printed
	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	private FileConfiguration saved() {
		return YamlConfiguration.loadConfiguration(new File("MilitaryRanks.yml"));
	}

	@Test
	void enablingWritesDefaultsThatReloadKeeps() throws Exception {
		assertEquals(3, saved().getInt("rank.1"));
		assertEquals(21, saved().getInt("rank.19"));
		assertEquals(0.3, saved().getDouble("animalMultiplier"));
		assertEquals(0.7, saved().getDouble("mobMultiplier"));
		Path file = Path.of("MilitaryRanks.yml");
		// Rewrites rank 1's threshold from 3 to 5 directly in the file, so the reload below must
		// read it from disk.
		Files.writeString(file, Files.readString(file).replace("'1': 3", "'1': 5"));
		assertTrue(run("mr reload").contains("MilitaryRanks reload complete."));
		assertEquals(5, saved().getInt("rank.1"));
	}

	@Test
	void killsAddProgressAndPromote() {
		run("join Ann", "join Bob", "kill Ann zombie");
		assertEquals(1, saved().getInt("Ann.rank"));
		assertEquals(0.7, saved().getDouble("Ann.progress"), 1e-9);
		run("kill Ann slime", "kill Ann dragon", "kill Ann cow");
		assertEquals(2.4, saved().getDouble("Ann.progress"), 1e-9);
		// Rank 1 needs 3, and the expected 0.4 afterwards means the threshold is taken off the
		// progress rather than the progress being reset.
		assertTrue(run("kill Ann Bob").contains("Ann Has just leveled up! (S)He is now a Private First Class!"));
		assertEquals(2, saved().getInt("Ann.rank"));
		assertEquals(0.4, saved().getDouble("Ann.progress"), 1e-9);
		// 20.5 plus a zombie's 0.7 is 21.2, which is past the rank.19 threshold of 21, yet rank 19
		// is expected to stay.
		run("mr set rank Ann 19", "mr set progress Ann 20.5", "kill Ann zombie");
		assertEquals(19, saved().getInt("Ann.rank"));
	}

	@Test
	void helpAndCheck() {
		assertTrue(run("mr").contains("/mr set progress/rank <player> <number> - Sets a players rank or progress"));
		run("join Ann", "join Bob", "kill Ann cow");
		assertTrue(run("mr check Ann").contains("Player Ann is rank Private"));
		assertTrue(run("mr check Bob").contains("Player Bob is rank Private"));
		assertTrue(run("mr check Zed").contains("No player has logged on"));
		assertTrue(run("mr check").contains("Not enough arguements!"));
		// A line that begins with a joined player's name runs the command as that player, and Bob
		// joined with no permissions.
		assertTrue(run("Bob mr check Ann").contains("[Bob] \u00a7cYou don't have permission!"));
	}

	@Test
	void setProgressAndRank() {
		run("join Ann", "join Bob mrank.set");
		assertTrue(run("mr set progress Ann 2.5").contains("Progress set."));
		assertTrue(run("mr set rank Ann 3").contains("Rank set."));
		assertEquals(2.5, saved().getDouble("Ann.progress"));
		assertEquals(3, saved().getInt("Ann.rank"));
		assertTrue(run("mr check Ann").contains("Lance Corporal"));
		assertTrue(run("mr set rank Ann").contains("Not enough arguements :("));
		// Bob holds mrank.set from his join line, yet this command is still expected to be
		// refused.
		assertTrue(run("Bob mr set progress Ann 1").contains("You don't have permission!"));
		assertTrue(run("mr set rank Zed 2").contains("No player has logged on"));
		assertEquals(2.5, saved().getDouble("Ann.progress"));
	}

	@Test
	void reloadStartsNewPlayersAndPromotes() {
		run("join Ann", "join Bob", "kill Bob zombie", "mr set progress Bob 3.5");
		assertTrue(run("Ann mr reload").contains("You don't have permission!"));
		// Bob's 3.5 reaches rank 1's threshold of 3, leaving 0.5, and Ann, who never killed
		// anything, is expected to end up at rank 1 with progress 1.
		assertTrue(run("mr reload").contains("Bob Has just leveled up!"));
		assertEquals(1, saved().getInt("Ann.rank"));
		assertEquals(1, saved().getDouble("Ann.progress"));
		assertEquals(2, saved().getInt("Bob.rank"));
		assertEquals(0.5, saved().getDouble("Bob.progress"));
	}
}
