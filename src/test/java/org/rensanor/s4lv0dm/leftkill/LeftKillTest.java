/*
 * Drives LeftKill end to end: each test starts a fresh StandInServer with the plugin loaded, types
 * console lines through run, and then checks the printed text, the drops in world or the players'
 * state. Before the server starts, start swaps System.out for an in-memory buffer, so both the
 * load log and later command output end up in out. The config file is deleted before each start,
 * so every test begins from the default config. stop shuts the server down first and only then
 * restores the real console.
 */
package org.rensanor.s4lv0dm.leftkill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Each thing LeftKill does, as a user meets it: the stand-in server loads the plugin through plugin.yml
 * from the test class path, and console lines act for the players.
 */
public class LeftKillTest {

	/**
	 * A relative path, so it resolves against the working directory of the test run; the tests
	 * read and rewrite the file the plugin keeps here.
	 */
	private static final File CONFIG = new File("plugins/LeftKill/config.yml");

	/**
	 * Holds everything printed once start has swapped it in; run resets it, but the startup test
	 * reads it unreset to see the load log.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real System.out, kept so stop can put it back.
	 */
	private PrintStream console;
	private StandInServer server;

	@Before
	public void start() throws Exception {
		// Deleting first makes the plugin write its default config, so an edit left by an earlier
		// test cannot carry over.
		CONFIG.delete();
		console = System.out;
		// Autoflush is on, so each println is already in out when run reads it.
		System.setOut(new PrintStream(out, true));
		// Started after the swap, so the plugin's load messages are captured too.
		startServer();
	}

	@After
	public void stop() {
		// Stopping disables the plugin; disableClearsCombat relies on this clearing the combat
		// tags.
		server.stop();
		System.setOut(console);
	}

	/**
	 * Also called in the middle of a test after server.stop, so the plugin starts again and
	 * rereads a config file changed on disk.
	 */
	private void startServer() throws Exception {
		server = new StandInServer();
		server.load(getClass().getClassLoader());
	}

	/** Runs console lines and returns what they printed. */
	private String run(String... lines) {
		// Cleared first, so the result holds only these lines' output and not earlier steps or the
		// load log.
		out.reset();
		for (String line : lines) {
			// Every line goes through the console sender, which has every permission; player
			// actions are console lines such as join, hit or chat <player> /lk.
			server.dispatchCommand(server.getConsoleSender(), line);
		}
		return out.toString();
	}

	/**
	 * A plain substring test, so a prefix such as "You are in combat for 10" matches the whole
	 * message; on failure the full output is shown.
	 */
	private static void has(String output, String... expected) {
		for (String e : expected) {
			assertTrue("expected \"" + e + "\" in:\n" + output, output.contains(e));
		}
	}

	private static void lacks(String output, String... unexpected) {
		for (String e : unexpected) {
			assertFalse("unexpected \"" + e + "\" in:\n" + output, output.contains(e));
		}
	}

	/**
	 * List.toString of the drops in the world named world, e.g. "[276x1]" for one stack, or "[]"
	 * when nothing dropped.
	 */
	private String drops() {
		return server.world("world").drops.toString();
	}

	@Test
	public void startWritesTheDefaultConfigAndKeepsAnEditedOne() throws Exception {
		// The load log must show the Metrics start message and neither of the warnings printed
		// when WorldGuard or Vault is missing.
		has(out.toString(), "Metrics stand-in");
		lacks(out.toString(), "You do not have the WorldGuard plugin", "Server doesn't have Vault plugin");
		String config = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
		// The leading newline lets each key match only at the start of a line, i.e. at the top
		// level of the YAML.
		for (String key : new String[] { "time", "moneyloss", "candamageinfly", "removefly", "blockarmorchange",
				"blockteleport", "blockenderpearl", "blockgamemode", "killonkick", "motd-enabled", "pvpblocked",
				"disabledworlds", "disabledregions", "remove-effects", "punishments", "damagedmessage",
				"damagermessage", "flymessage", "teleportmessage", "gamemodechangemessage", "blockedcommandmessage",
				"gonepvpmessage", "armorchangemessage", "enderpearlmessage", "pvpendmessage", "nocombat",
				"timecombat", "potionremovedmessage" }) {
			has(config, "\n" + key + ":");
		}
		// Stopped before the write, so the restarted server reads the edited file, where the
		// default time of 10 becomes 4.
		server.stop();
		Files.write(CONFIG.toPath(), config.replace("time: 10", "time: 4").getBytes(StandardCharsets.UTF_8));
		startServer();
		// Checked right after the hit with no wait, so the remaining time equals the configured
		// time; 4 shows the edit was kept.
		has(run("join Alice", "join Bob", "hit Alice Bob", "chat Alice /lk"), "[Alice] You are in combat for 4 more seconds.");
	}

	@Test
	public void hitsAndArrowsTagBothFightersAndStripEffects() {
		String output = run("join Alice", "join Bob", "join Carl", "effect Bob INVISIBILITY", "effect Bob SPEED",
				"hit Alice Bob", "chat Bob /lk");
		has(output, "[Alice] You hit Bob: you are in combat", "[Bob] Alice hit you: you are in combat",
				"[Bob] Your effects were removed for the fight.", "[Bob] You are in combat for 10 more seconds.");
		// Of the two effects given, exactly one is left after the hit, so the default
		// remove-effects list covers only one of them.
		assertEquals(1, server.players.get("Bob").getActivePotionEffects().size());
		// An arrow counts like a hit: the shooter Carl is tagged and Dave is told.
		has(run("join Dave", "shoot Carl Dave", "chat Carl /lk"), "[Dave] Carl hit you", "[Carl] You are in combat for 10");
		// Once ALL is added to remove-effects, the next hit strips every effect, as seen on Carl.
		run("lk config add remove-effects ALL", "effect Carl SPEED", "effect Carl POISON", "hit Alice Carl");
		assertTrue(server.players.get("Carl").getActivePotionEffects().isEmpty());
	}

	@Test
	public void noTagForBypassSelfDamageDisabledWorldsAndRegionsOrFlyingAttackers() {
		// Carl holds leftkill.bypass, so Alice's hit tags only Alice.
		run("join Alice", "join Bob", "join Carl leftkill.bypass", "join Dave");
		// Dave hitting himself tags no one.
		has(run("hit Alice Carl", "hit Dave Dave", "chat Carl /lk", "chat Dave /lk", "chat Alice /lk"),
				"[Carl] You are not in combat.", "[Dave] You are not in combat.", "[Alice] You are in combat");
		// The box spans -5 to 5 in x and z and 0 to 100 in y, so it contains the world spawn at 0
		// 64 0; once arena is listed in disabledregions, the hit tags no one.
		has(run("region arena world -5 0 -5 5 100 5", "lk config add disabledregions arena", "hit Bob Dave",
				"chat Bob /lk"), "[Bob] You are not in combat.");
		// Both fighters are moved into nether, which is now a disabled world.
		has(run("lk config add disabledworlds nether", "tp Bob nether 50 64 50", "tp Dave nether 50 64 50",
				"hit Bob Dave", "chat Bob /lk"), "[Bob] You are not in combat.");
		// Back in world at 50 64 50, outside the arena, a flying attacker's hit is cancelled and
		// tags no one.
		has(run("tp Bob world 50 64 50", "tp Dave world 50 64 50", "fly Bob on", "hit Bob Dave", "chat Dave /lk"),
				"Hit cancelled", "[Dave] You are not in combat.");
		// With candamageinfly true, the same flying hit tags Dave.
		has(run("lk config set candamageinfly true", "hit Bob Dave", "chat Dave /lk"), "[Dave] You are in combat");
	}

	@Test
	public void theCountdownUntagsBothFightersAtZero() {
		// After 9 of the 10 seconds, 1 remains.
		has(run("join Alice", "join Bob", "hit Alice Bob", "wait 9", "chat Alice /lk"), "You are in combat for 1 more");
		// The tenth second ends the tag for both fighters: each is told once, and then /lk reports
		// no combat.
		String output = run("wait 1", "chat Alice /lk", "chat Bob /lk");
		has(output, "[Alice] You are no longer in combat.", "[Bob] You are no longer in combat.",
				"[Alice] You are not in combat.", "[Bob] You are not in combat.");
	}

	@Test
	public void lkAloneTellsThePlayerOrListsTheCommands() {
		// /ct and /combat answer like /lk alone.
		has(run("join Alice", "join Bob", "chat Alice /ct"), "[Alice] You are not in combat.");
		// Two seconds after the hit, 10 - 2 = 8 seconds remain.
		has(run("hit Alice Bob", "wait 2", "chat Bob /combat"), "[Bob] You are in combat for 8 more seconds.");
		// From the console, leftkill alone lists the commands instead of a combat status.
		has(run("leftkill"), "--Commands--", "/lk safekick <player>");
	}

	@Test
	public void helpInfoAndReloadAnswerByPermission() throws Exception {
		// Root holds help and reload but not config or safekick; Alice holds none.
		run("join Alice", "join Root leftkill.admin.help leftkill.admin.reload");
		has(run("chat Alice /lk help", "chat Alice /lk reload"), "[Alice] You do not have permissions.");
		// info needs no permission, so Alice gets it without a refusal.
		String info = run("chat Alice /lk info");
		has(info, "[Alice] Version: 1.0.2", "[Alice] Author: Kestrel");
		lacks(info, "permissions");
		has(run("chat Root /lk help"), "[Root] /lk reload : It will reload the config");
		String config = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
		// Written while the server runs, so only the reload can pick up time 6.
		Files.write(CONFIG.toPath(), config.replace("time: 10", "time: 6").getBytes(StandardCharsets.UTF_8));
		// Root hits Alice with no wait, so her 6 remaining seconds prove the reload read the file.
		has(run("chat Root /lk reload", "hit Root Alice", "chat Alice /lk"), "[Root] Reload done.",
				"[Alice] You are in combat for 6 more seconds.");
	}

	@Test
	public void configEditsAreSavedAndApplied() throws Exception {
		run("join Alice leftkill.admin.config", "join Bob");
		// set converts the value by the key's type: 3 stays an int, 7 becomes a double, TRUE a
		// boolean, and nocombat a string whose & colour code is translated when shown.
		has(run("chat Alice /lk config set time 3", "chat Alice /lk config set moneyloss 7",
				"chat Alice /lk config set killonkick TRUE", "chat Alice /lk config set nocombat &aAll clear now",
				"chat Alice /lk config add pvpblocked /warp", "chat Alice /lk config remove pvpblocked /home",
				"chat Alice /lk config clear punishments", "chat Alice /lk"),
				"[Alice] time is now 3.", "[Alice] Added /warp to pvpblocked.", "[Alice] Removed /home from pvpblocked.",
				"[Alice] punishments is now empty.", "[Alice] All clear now");
		// The saved YAML shows the default /spawn kept after /home was removed and /warp appended,
		// and punishments as an empty list.
		String saved = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
		has(saved, "time: 3\n", "moneyloss: 7.0\n", "killonkick: true\n", "nocombat: '&aAll clear now'",
				"pvpblocked:\n- /spawn\n- /warp\n", "punishments: []");
		// The new time of 3 and the added /warp both take effect at once.
		has(run("hit Alice Bob", "chat Bob /lk", "chat Bob /warp"), "[Bob] You are in combat for 3",
				"[Bob] You cannot use this command in combat.");
	}

	@Test
	public void configRefusesBadEditsAndSavesNothing() throws Exception {
		run("join Alice");
		// Without leftkill.admin.config, the bare command is refused before any syntax check.
		has(run("chat Alice /lk config"), "[Alice] You do not have permissions.");
		// Each line breaks one rule; they run from the console, which has every permission.
		String output = run("lk config set removefly maybe", "lk config set time 2.5", "lk config set moneyloss lots",
				"lk config set punishments KILL", "lk config set nokey 1", "lk config add punishments KILL",
				"lk config add time 5", "lk config remove pvpblocked /fly", "lk config clear time", "lk config drop x y",
				"lk config");
		// A removefly value that is not a boolean, a time that is not an integer, a moneyloss that
		// is not a double, set on a list, an unknown key, adding an item already present, add or
		// clear on a non-list, removing an absent item and an unknown action each fail; bare lk
		// config prints the usage.
		has(output, "maybe is not Boolean", "2.5 is not Integer", "lots is not Double", "punishments is a list!",
				"nokey doesn't exist!", "punishments already contains KILL!", "time is not a list!",
				"pvpblocked doesn't contain /fly!", "Syntax error.", "/lk config clear <config>");
		// The default file's comment lines are still there, which shows that no refused edit
		// rewrote the file.
		has(new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8), "# Seconds a combat tag lasts");
	}

	@Test
	public void safekickUntagsBeforeKicking() {
		// killonkick is on, so a tagged kick would otherwise punish, and item 1 gives a punishment
		// something to drop.
		run("join Admin leftkill.admin.safekick", "join Bobby", "give Bobby 1", "lk config set killonkick true");
		// "bob" finds Bobby by a case-insensitive name prefix; Zed matches no one online.
		String output = run("hit Admin Bobby", "chat Admin /lk safekick bob", "chat Admin /lk safekick Zed");
		has(output, "Bobby was kicked: You were kicked by Admin (safely).", "[Admin] Player not found.");
		// safekick untags first, so the kick brings no combat-logout broadcast and no drops.
		lacks(output, "logged out in combat");
		assertEquals("[]", drops());
		// Carl lacks leftkill.admin.safekick, so Admin stays online.
		run("join Carl", "chat Carl /lk safekick Admin");
		assertTrue(server.players.containsKey("Admin"));
	}

	@Test
	public void loggingOutOrBeingKickedWhileTaggedIsPunished() {
		run("join Alice", "join Bob", "give Bob 276", "give Bob 1 5", "wear Bob 310 311", "xp Bob 30");
		Player bob = server.players.get("Bob");
		// Quitting while tagged runs the default punishments.
		String output = run("hit Alice Bob", "quit Bob");
		has(output, "[Broadcast] Bob logged out in combat!", "Bob left the game");
		lacks(output, "Bob died");
		// Health 0 and this order (inventory, then armor, then one orb holding the 30 experience)
		// match the death path in Player.setHealth, with its death message suppressed.
		assertEquals("[276x1, 1x5, 310x1, 311x1, experience orb 30]", drops());
		assertEquals(0, bob.getHealth(), 0);
		assertEquals(0, bob.getTotalExperience());
		assertEquals(null, bob.getInventory().getContents()[0]);

		// killonkick is off by default, so a tagged kick goes unpunished.
		lacks(run("join Carl", "hit Alice Carl", "kick Carl"), "logged out in combat");
		has(run("lk config set killonkick true", "join Carl", "hit Alice Carl", "kick Carl"),
				"[Broadcast] Carl logged out in combat!");
	}

	@Test
	public void punishmentsRunInTheirOrder() {
		// The punishment list is emptied so it can be refilled in a chosen order.
		run("join Alice", "join Bob", "give Bob 276", "wear Bob 310", "money Bob 150", "lk config clear punishments");
		// Added one at a time, so they run in this order.
		for (String p : new String[] { "TELEPORT_SPAWN", "DROP_INVENTORY", "DROP_ARMOR", "MONEY_LOSS", "BAN", "CLEAR_INVENTORY" }) {
			run("lk config add punishments " + p);
		}
		Player bob = server.players.get("Bob");
		// Bob is moved to x 40, so TELEPORT_SPAWN shows as x 0, the spawn.
		run("tp Bob world 40 64 40", "hit Alice Bob", "quit Bob");
		assertEquals("[]", drops());
		assertEquals(null, bob.getInventory().getArmorContents()[0]);
		assertEquals(0, bob.getLocation().getBlockX());
		// MONEY_LOSS took 100 of Bob's 150.
		assertEquals(50.0, Main.economy.getBalance("Bob"), 0);
		// BAN keeps Bob's name in the server's ban set, so joining again is refused.
		has(run("join Bob"), "Bob is banned.");

		// KILL alone: the death drops nothing and the items are put back.
		run("join Carl", "give Carl 276", "wear Carl 310", "lk config clear punishments", "lk config add punishments KILL");
		Player carl = server.players.get("Carl");
		run("hit Alice Carl", "quit Carl");
		assertEquals(0, carl.getHealth(), 0);
		assertEquals("[]", drops());
		assertEquals(276, carl.getInventory().getContents()[0].getTypeId());
		assertEquals(310, carl.getInventory().getArmorContents()[0].getTypeId());
	}

	@Test
	public void deathUntagsAndDropsAsUsual() {
		// An ordinary death untags the player who died and drops his items as usual.
		has(run("join Alice", "join Bob", "give Bob 276", "hit Alice Bob", "kill Bob", "chat Bob /lk"),
				"[Broadcast] Bob died", "[Bob] You are not in combat.");
		assertEquals("[276x1]", drops());
		// The attacker keeps his tag after the other fighter dies.
		has(run("chat Alice /lk"), "[Alice] You are in combat");
	}

	@Test
	public void listedCommandsAreBlockedWhileTagged() {
		has(run("join Alice", "join Bob", "chat Bob /spawn"), "Unknown command: spawn");
		// Tagged, /spawn is blocked in any case, and /homes is blocked too.
		String output = run("hit Alice Bob", "chat Bob /spawn", "chat Bob /SPAWN", "chat Bob /homes", "chat Bob /lk");
		has(output, "[Bob] You cannot use this command in combat.", "[Bob] You are in combat");
		// /lk still answers while tagged.
		lacks(output, "Unknown command");
	}

	@Test
	public void whileTaggedFlyingCreativeAndTeleportsAreStopped() {
		// Alice starts flying after the hit and Bob was creative before it; both are forced back
		// on their next move.
		run("join Alice", "join Bob", "gamemode Bob creative", "hit Alice Bob", "fly Alice on");
		Player alice = server.players.get("Alice");
		Player bob = server.players.get("Bob");
		has(run("move Alice 1 64 0", "move Bob 2 64 0"), "[Alice] You cannot fly in combat.",
				"[Bob] You cannot use creative in combat.");
		assertFalse(alice.isFlying());
		assertEquals(GameMode.SURVIVAL, bob.getGameMode());
		// For a tagged player, the game mode change, the plugin teleport and the ender pearl are
		// all cancelled, so each player stays where the move left them.
		has(run("gamemode Alice creative", "tp Alice world 9 64 9", "pearl Bob 9 64 9"), "Game mode change cancelled",
				"[Alice] You cannot teleport in combat.", "[Bob] You cannot use ender pearls in combat.");
		assertEquals(GameMode.SURVIVAL, alice.getGameMode());
		assertEquals(1, alice.getLocation().getBlockX());
		assertEquals(2, bob.getLocation().getBlockX());
		// Once the 10-second tag ends, the same teleport goes through.
		run("wait 10", "tp Alice world 9 64 9");
		assertEquals(9, alice.getLocation().getBlockX());
	}

	@Test
	public void armorIsLockedWhileTagged() {
		// Untagged, both the armor-slot click and using armor item 310 are allowed.
		has(run("join Alice", "join Bob", "click Bob armor", "use Bob 310"), "Click allowed", "Use allowed");
		// 298 and 317 are both ends of the locked range; the container click and item 276 lie
		// outside it.
		String output = run("hit Alice Bob", "click Bob armor", "use Bob 298", "use Bob 317", "click Bob container",
				"use Bob 276");
		has(output, "[Bob] You cannot change armor in combat.", "Click cancelled", "Click allowed", "Use allowed");
		// split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
		// the "cancelled" texts: exactly three.
		assertEquals(3, output.split("cancelled", -1).length - 1);
	}

	@Test
	public void loginUntagsAndJoinShowsTheBanner() {
		// The join banner goes to the player who joined.
		has(run("join Alice", "join Bob"), "[Bob] __This server uses LeftKill 1.0.2__");
		run("hit Alice Bob");
		assertTrue(Main.inCombat("Bob"));
		// Joining again while tagged clears the tag.
		has(run("join Bob", "chat Bob /lk"), "[Bob] You are not in combat.");
		// With motd-enabled false, no banner is sent.
		lacks(run("lk config set motd-enabled false", "join Carl"), "This server uses");
	}

	@Test
	public void disableClearsCombat() {
		run("join Alice", "join Bob", "hit Alice Bob");
		// Stopping disables the plugin, which must clear the state Main.inCombat reads.
		server.stop();
		assertFalse(Main.inCombat("Alice"));
	}
}
