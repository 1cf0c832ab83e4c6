// Stand-in for a Bukkit server: loads the plugin jars in plugins/ and runs console commands that
// act for players, firing the events a real server fires for each act.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import net.milkbowl.vault.economy.Economy;

/**
 * Acts as server and console together: each line names a player act and fires the matching Bukkit
 * events, and the scheduler moves on only when the wait command advances it by twenty ticks per
 * second given, where a real server ticks on its own.
 */
public class StandInServer extends Server {

	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final List<JavaPlugin> loaded = new ArrayList<JavaPlugin>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
	private final Economy economy = new Economy();

	/**
	 * Starts with the WorldGuard stand-in and the Vault stand-in, whose Economy is registered.
	 */
	public StandInServer() {
		JavaPlugin vault = new JavaPlugin();
		vault.init("Vault", new File("plugins", "Vault"));
		getPluginManager().addPlugin(worldGuard);
		getPluginManager().addPlugin(vault);
		getServicesManager().register(Economy.class, economy);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		File[] jars = new File("plugins").listFiles();
		for (File jar : jars == null ? new File[0] : jars) {
			if (jar.getName().endsWith(".jar")) {
				server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader()));
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				server.dispatchCommand(server.getConsoleSender(), line);
			}
		}
		server.stop();
	}

	/**
	 * Reads plugin.yml through the loader, creates its main class, gives it its name and data
	 * folder plugins/<name>, takes its commands and aliases, and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.init(name, new File("plugins", name));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			commands.put(command.getKey().toLowerCase(), plugin);
			for (Object alias : (List<Object>) command.getValue().get("aliases")) {
				commands.put(alias.toString().toLowerCase(), plugin);
			}
		}
		getPluginManager().addPlugin(plugin);
		loaded.add(plugin);
		getLogger().info("Enabling " + name);
		// Enables each plugin as soon as it is loaded, in the order the directory lists the jars,
		// without the depend and softdepend ordering Bukkit applies and without any onLoad call.
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		// Disables in load order, whereas Bukkit disables plugins in reverse order.
		for (JavaPlugin plugin : loaded) {
			getLogger().info("Disabling " + plugin.getName());
			plugin.onDisable();
		}
	}

	/**
	 * A plugin's command or alias goes to that plugin; any other line is one of this server's
	 * commands. A bad line prints why and changes nothing more.
	 */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] w = commandLine.trim().split("\\s+");
		JavaPlugin plugin = commands.get(w[0].toLowerCase());
		if (plugin != null) {
			// Hands over a new Command rather than the plugin's declared one, checks no command
			// permission and returns onCommand's result, where Bukkit sends the usage text on
			// false.
			return plugin.onCommand(sender, new Command(), w[0], Arrays.copyOfRange(w, 1, w.length));
		}
		try {
			run(w);
		} catch (NumberFormatException e) {
			System.out.println("Not a number in: " + commandLine);
		} catch (IllegalArgumentException e) {
			System.out.println(e.getMessage());
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("Missing arguments in: " + commandLine);
		}
		// True even for an unknown command, unlike Bukkit, which returns false.
		return true;
	}

	private void run(String[] w) {
		switch (w[0]) {
		case "join":
			if (banned.contains(w[1])) {
				throw new IllegalArgumentException(w[1] + " is banned.");
			}
			Player joining = new Player(w[1], world("world").getSpawnLocation(), Arrays.copyOfRange(w, 2, w.length));
			// The login goes on even if a handler cancels this event, while Bukkit refuses a login
			// that a handler disallows.
			call(new PlayerLoginEvent(joining));
			players.put(joining.getName(), joining);
			call(new PlayerJoinEvent(joining));
			System.out.println(joining.getName() + " joined the game");
			break;
		case "quit":
			Player quitting = player(w[1]);
			call(new PlayerQuitEvent(quitting));
			players.remove(quitting.getName());
			System.out.println(quitting.getName() + " left the game");
			break;
		case "kick":
			player(w[1]).kickPlayer("Kicked by the console.");
			break;
		case "hit":
			damage(player(w[1]), player(w[2]));
			break;
		case "shoot":
			damage(new Projectile(player(w[1])), player(w[2]));
			break;
		case "chat":
			Player chatting = player(w[1]);
			String text = String.join(" ", Arrays.copyOfRange(w, 2, w.length));
			if (!text.startsWith("/")) {
				System.out.println("<" + chatting.getName() + "> " + text);
			} else if (!call(new PlayerCommandPreprocessEvent(chatting, text)).isCancelled()) {
				dispatchCommand(chatting, text.substring(1));
			}
			break;
		case "move":
			Player moving = player(w[1]);
			if (!call(new PlayerMoveEvent(moving)).isCancelled()) {
				moving.setLocation(new Location(moving.getWorld(), d(w[2]), d(w[3]), d(w[4])));
			}
			break;
		case "tp":
			teleport(player(w[1]), new Location(world(w[2]), d(w[3]), d(w[4]), d(w[5])), TeleportCause.COMMAND);
			break;
		case "pearl":
			Player throwing = player(w[1]);
			teleport(throwing, new Location(throwing.getWorld(), d(w[2]), d(w[3]), d(w[4])), TeleportCause.ENDER_PEARL);
			break;
		case "fly":
			player(w[1]).setFlying(w[2].equals("on"));
			break;
		case "gamemode":
			Player changing = player(w[1]);
			GameMode mode = GameMode.valueOf(w[2].toUpperCase());
			changing.setGameMode(mode);
			if (changing.getGameMode() != mode) {
				System.out.println("Game mode change cancelled");
			}
			break;
		case "click":
			cancelled("Click", call(new InventoryClickEvent(player(w[1]), SlotType.valueOf(w[2].toUpperCase()))));
			break;
		case "use":
			cancelled("Use", call(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_AIR, new ItemStack(i(w[2]), 1))));
			break;
		case "give":
			player(w[1]).getInventory().addItem(new ItemStack(i(w[2]), w.length > 3 ? i(w[3]) : 1));
			break;
		case "wear":
			ItemStack[] armor = new ItemStack[w.length - 2];
			for (int k = 0; k < armor.length; k++) {
				armor[k] = new ItemStack(i(w[k + 2]), 1);
			}
			player(w[1]).getInventory().setArmorContents(armor);
			break;
		case "effect":
			PotionEffectType type = PotionEffectType.getByName(w[2]);
			if (type == null) {
				throw new IllegalArgumentException("Unknown effect: " + w[2]);
			}
			player(w[1]).addPotionEffect(new PotionEffect(type));
			break;
		case "xp":
			player(w[1]).setTotalExperience(i(w[2]));
			break;
		case "money":
			economy.setBalance(player(w[1]).getName(), d(w[2]));
			break;
		case "kill":
			player(w[1]).setHealth(0);
			break;
		case "region":
			worldGuard.getGlobalRegionManager().get(world(w[2])).getRegions().put(w[1],
					new ProtectedRegion(i(w[3]), i(w[4]), i(w[5]), i(w[6]), i(w[7]), i(w[8])));
			break;
		case "wait":
			getScheduler().advance(i(w[1]) * 20L);
			break;
		case "status":
			Player p = player(w[1]);
			List<String> effects = new ArrayList<String>();
			for (PotionEffect effect : p.getActivePotionEffects()) {
				effects.add(effect.getType().name());
			}
			System.out.println(p.getName() + ": " + p.getLocation() + ", health " + p.getHealth() + ", " + p.getGameMode()
					+ (p.isFlying() ? ", flying" : "") + (p.isBanned() ? ", banned" : "") + ", xp " + p.getTotalExperience()
					+ " level " + p.getLevel() + ", effects " + effects + ", inventory " + items(p.getInventory().getContents())
					+ ", armor " + items(p.getInventory().getArmorContents()) + ", balance " + economy.getBalance(p.getName()));
			break;
		case "drops":
			System.out.println("Dropped in " + w[1] + ": " + world(w[1]).drops);
			break;
		default:
			System.out.println("Unknown command: " + w[0]);
		}
	}

	/**
	 * The world of that name, made on first use.
	 */
	public World world(String name) {
		if (!worlds.containsKey(name)) {
			worlds.put(name, new World(name));
		}
		return worlds.get(name);
	}

	private Player player(String name) {
		Player p = players.get(name);
		if (p == null) {
			throw new IllegalArgumentException("No player online named " + name);
		}
		return p;
	}

	private <T extends Event> T call(T event) {
		return getPluginManager().callEvent(event);
	}

	private void damage(Entity damager, Player victim) {
		// Only fires the event; the victim's health never drops, as it would on a real server.
		if (call(new EntityDamageByEntityEvent(damager, victim)).isCancelled()) {
			System.out.println("Hit cancelled");
		}
	}

	private static void teleport(Player p, Location to, TeleportCause cause) {
		if (!p.teleport(to, cause)) {
			System.out.println("Teleport cancelled");
		}
	}

	private static void cancelled(String act, Event event) {
		System.out.println(act + (event.isCancelled() ? " cancelled" : " allowed"));
	}

	private static List<ItemStack> items(ItemStack[] slots) {
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (ItemStack item : slots) {
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	private static int i(String number) {
		return Integer.parseInt(number);
	}

	private static double d(String number) {
		return Double.parseDouble(number);
	}
}
