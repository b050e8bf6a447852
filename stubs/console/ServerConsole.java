// Stand-in for a Minecraft server's console: loads the stand-in anticheats and DonutSus from plugin.yml, then runs typed lines.
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ServerConsole {

    private static final String HELP = String.join("\n",
        "join <name> <world> [op] [x y z]   world: world, world_nether or world_the_end",
        "quit <name>",
        "vulcan <name> <check>              Vulcan flags the player",
        "grim <name> <check>                GrimAC flags the player",
        "chat <name> <line>",
        "cmd <name|console> <command line>  e.g. cmd Steve sus",
        "click <name> <slot>",
        "close <name>",
        "show <name>                        where the player stands and what the player sees",
        "wait <ticks>",
        "stop");

    // arguments: [server folder] [--grim-without-api]
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        // the log goes to standard output, in order with the messages
        root.addHandler(new StreamHandler(System.out, new SimpleFormatter()) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        });

        File folder = new File("server");
        boolean grimApi = true;
        for (String arg : args) {
            if (arg.equals("--grim-without-api")) {
                grimApi = false;
            } else {
                folder = new File(arg);
            }
        }
        Server server = boot(folder, grimApi);
        CommandSender console = new CommandSender() {
            public void sendMessage(String message) {
                System.out.println("[to console] " + message);
            }

            public boolean hasPermission(String permission) {
                return true;
            }
        };
        System.out.println("Type one action a line (help lists them); each line runs one tick.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            try {
                run(server, console, line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("? " + e.getMessage() + "\n" + HELP);
            }
            // Unlike a real server, whose scheduler ticks on its own about twenty times a second,
            // time moves only here: one tick after each typed line, whether it ran or failed.
            server.getScheduler().tick();
            for (Player player : server.getOnlinePlayers()) {
                player.getMessages().forEach(message -> System.out.println("[to " + player.getName() + "] " + message));
                player.getMessages().clear();
            }
        }
        server.getPluginManager().disablePlugins();
    }

    public static Server boot(File folder, boolean grimApi) throws ReflectiveOperationException {
        Server server = new Server();
        enable(server, new VulcanPlugin(), new PluginDescriptionFile(Map.of("name", "Vulcan")), folder);
        enable(server, new GrimACPlugin(grimApi), new PluginDescriptionFile(Map.of("name", "GrimAC")), folder);
        loadPlugin(server, folder);
        return server;
    }

    // as a server loads a plug-in jar: plugin.yml names the main class
    public static void loadPlugin(Server server, File folder) throws ReflectiveOperationException {
        // Unlike a real server, which reads plugin.yml from inside each plug-in jar, this reads
        // the one plugin.yml on the classpath and builds its main class through ServerConsole's
        // class loader.
        PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(ServerConsole.class.getResourceAsStream("/plugin.yml")));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        enable(server, plugin, description, folder);
    }

    private static void enable(Server server, JavaPlugin plugin, PluginDescriptionFile description, File folder) {
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
        server.getPluginManager().enablePlugin(plugin);
    }

    private static void run(Server server, CommandSender console, String[] words) {
        String rest = String.join(" ", Arrays.copyOfRange(words, Math.min(2, words.length), words.length));
        switch (words[0]) {
            case "help" -> System.out.println(HELP);
            case "join" -> {
                boolean op = words.length > 3 && words[3].equals("op");
                int at = op ? 4 : 3;
                double[] xyz = {0, 64, 0};
                for (int i = 0; i < 3 && at + i < words.length; i++) {
                    xyz[i] = Double.parseDouble(words[at + i]);
                }
                server.join(words[1], words[2], op, xyz[0], xyz[1], xyz[2]);
                System.out.println(words[1] + " joined " + words[2] + (op ? " as op" : ""));
            }
            case "quit" -> server.quit(player(server, words[1]));
            case "vulcan" -> ((VulcanPlugin) server.getPluginManager().getPlugin("Vulcan")).flag(player(server, words[1]), words[2]);
            case "grim" -> ((GrimACPlugin) server.getPluginManager().getPlugin("GrimAC")).flag(player(server, words[1]), words[2]);
            case "chat" -> {
                System.out.println("<" + words[1] + "> " + rest);
                player(server, words[1]).chat(rest);
            }
            case "cmd" -> server.dispatchCommand(words[1].equals("console") ? console : player(server, words[1]), rest.replaceFirst("^/", ""));
            case "click" -> player(server, words[1]).click(Integer.parseInt(words[2]));
            case "close" -> player(server, words[1]).closeInventory();
            case "show" -> show(player(server, words[1]));
            case "wait" -> {
                // Starts at 1 because main ticks once more after this line, so wait 5 advances
                // five ticks in all, and wait 0 and wait 1 both advance one.
                for (int i = 1; i < Integer.parseInt(words[1]); i++) {
                    server.getScheduler().tick();
                }
            }
            default -> throw new IllegalArgumentException("unknown action " + words[0]);
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player online named " + name);
        }
        return player;
    }

    private static void show(Player player) {
        System.out.println(player.getName() + " stands in " + player.getLocation());
        if (player.getOpenInventory() == null) {
            System.out.println(player.getName() + " has no inventory open");
            return;
        }
        System.out.println("Title: " + player.getOpenInventory().getTitle());
        Inventory top = player.getOpenInventory().getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) {
                System.out.println(slot + ": " + item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
            }
        }
    }
}
