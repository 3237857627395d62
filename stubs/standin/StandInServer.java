// Stands in for the Paper server (see README): loads the plugin, keeps worlds, entities, players,
// event handlers and timers, and runs ticks on demand. Not the real thing.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private record Registration(Class<?> event, EventHandler info, Method method, Listener listener) {
    }

    private static final class Timer implements BukkitTask {
        final Runnable task;
        final long period;
        long due;
        boolean cancelled;

        Timer(Runnable task, long due, long period) {
            this.task = task;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final PrintStream out;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<UUID, Entity> loaded = new LinkedHashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final List<Timer> timers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final JavaPlugin plugin;
    private long ticks;

    /** What the console is sent. */
    public final CommandSender console;

    /**
     * Starts the plugin named in plugin.yml on the class path, as a server does: its data folder is
     * {@code <folder>/plugins/<name>/}. Log lines and messages are printed to {@code out}.
     */
    public StandInServer(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        this.console = message -> out.println("[console] " + PlainTextComponentSerializer.plainText().serialize(message));
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        ((Map<?, ?>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> commands.put((String) command, new PluginCommand()));
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new java.util.logging.Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
        plugin.init(this, new File(folder, "plugins/" + name), logger, commands);
        plugin.onEnable();
    }

    public Location at(String world, double x, double y, double z) {
        // A world of any name comes into being here on first use, whereas Paper knows only the
        // worlds it has loaded.
        return new Location(worlds.computeIfAbsent(world, n -> () -> n), x, y, z);
    }

    // ---- What players and the world do -------------------------------------

    public StandInPlayer join(String name, Location at) {
        StandInPlayer player = new StandInPlayer(name, at, out);
        loaded.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(StandInPlayer player) {
        loaded.remove(player.getUniqueId());
    }

    /** A new entity there: a living one when its type is alive. */
    public StandInEntity spawn(EntityType type, Location at, String customName) {
        Component name = customName == null ? null : Component.text(customName);
        StandInEntity entity = type.isAlive()
                ? new StandInMob(UUID.randomUUID(), type, at, name)
                : new StandInEntity(UUID.randomUUID(), type, at, name);
        load(entity);
        return entity;
    }

    /** Its chunk loads: the server finds it again. */
    public void load(Entity entity) {
        loaded.put(entity.getUniqueId(), entity);
    }

    /** Its chunk unloads: the server no longer finds it, though it lives on. */
    public void unload(Entity entity) {
        loaded.remove(entity.getUniqueId());
    }

    /** A right-click on the entity with that hand; the event is returned as the handlers left it. */
    public PlayerInteractEntityEvent click(Player player, Entity entity, EquipmentSlot hand) {
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity, hand);
        callEvent(event);
        return event;
    }

    /** It dies: the death event, then it is gone. */
    public void kill(StandInMob mob) {
        mob.dead = true;
        callEvent(new EntityDeathEvent(mob));
        unload(mob);
    }

    /** Runs a command line such as "/currentlocation list" through the plugin's executor. */
    public void command(CommandSender sender, String line) {
        String[] words = line.substring(1).trim().split(" +");
        // An unknown label throws here; Paper instead tells the sender that the command is
        // unknown.
        pluginCommand(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions of the last word of a command line; a trailing space makes that word empty. */
    public List<String> tab(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        String[] args = words.length == 1 ? new String[] {""} : Arrays.copyOfRange(words, 1, words.length);
        return pluginCommand(words[0]).tabComplete(sender, words[0], args);
    }

    private PluginCommand pluginCommand(String label) {
        PluginCommand command = commands.get(label);
        if (command == null) {
            throw new IllegalArgumentException("unknown command /" + label);
        }
        return command;
    }

    /** Advances n ticks, running each timer that falls due. */
    public void tick(long n) {
        // Ticks pass only when this is called, whereas Paper runs about twenty a second on its
        // own.
        for (long i = 0; i < n; i++) {
            ticks++;
            timers.removeIf(timer -> timer.cancelled);
            for (Timer timer : List.copyOf(timers)) {
                if (!timer.cancelled && timer.due <= ticks) {
                    timer.task.run();
                    timer.due += timer.period;
                }
            }
        }
    }

    /** Disables the plugin. */
    public void stop() {
        // Only onDisable is called, so the plugin's timers and event handlers stay registered;
        // Paper cancels the tasks and unregisters the listeners of a plugin it disables.
        plugin.onDisable();
    }

    // ---- Server ------------------------------------------------------------

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Entity getEntity(UUID uuid) {
        return loaded.get(uuid);
    }

    @Override
    public Player getPlayer(UUID id) {
        return loaded.get(id) instanceof Player player ? player : null;
    }

    // ---- PluginManager -----------------------------------------------------

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found here, inherited ones included; Bukkit also registers the
        // non-public handler methods that the listener class declares itself.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Registration(method.getParameterTypes()[0], info, method, listener));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Registration handler : handlers) {
            if (!handler.event().isInstance(event)
                    || handler.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            // A handler that throws ends the call here, so later handlers do not run; Paper logs
            // the failure and goes on with the rest.
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }

    // ---- BukkitScheduler ---------------------------------------------------

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        Timer timer = new Timer(task, ticks + Math.max(1, delay), Math.max(1, period));
        timers.add(timer);
        return timer;
    }
}
