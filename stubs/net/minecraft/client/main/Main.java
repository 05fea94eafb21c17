// Stand-in for Minecraft's client start (the host program): loads the Fabric mods, opens pack_editor's Mod Menu
// config screen over a title screen, then reads commands on standard input and prints the screen after each.
package net.minecraft.client.main;

import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4185;

/**
 * Loads the mods and their language keys, and stacks the first modmenu entrypoint's config screen
 * over a blank title screen. A daemon thread then queues trimmed, non-blank stdin lines, while the
 * main thread polls that queue every 50 ms, runs the client's tasks and prints the screen after
 * each command.
 */
public final class Main {
    private static final long TICK_MILLIS = 50;
    private static volatile boolean inputEnded;

    private Main() {}

    public static void main(String[] args) throws Exception {
        String gameDir = "run";
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) gameDir = args[i + 1];
        class_310 client = start(new File(gameDir));
        System.out.print(command(client, "render"));

        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) if (!line.isBlank()) commands.add(line.trim());
            } catch (Exception ignored) { /* input closed */ }
            inputEnded = true;
        }, "Input");
        input.setDaemon(true);
        input.start();
        // The client thread: runs the game's tasks and the commands until input ends and no window is left open.
        while (true) {
            // The poll timeout also paces the loop, so client tasks still run every 50 ms when no
            // command arrives.
            String cmd = commands.poll(TICK_MILLIS, TimeUnit.MILLISECONDS);
            client.runTasks();
            if (cmd != null) System.out.print(command(client, cmd));
            else if (inputEnded && !windowOpen()) break;
        }
        System.exit(0);
    }

    /** Starts the game in {@code gameDir}: mods, their language files, the title screen and the mod's config screen. */
    public static class_310 start(File gameDir) {
        System.setProperty("java.awt.headless", "true");
        class_310 client = new class_310(gameDir);
        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer mod : loader.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        for (String id : loader.modIds()) {
            try (InputStream in = Main.class.getClassLoader().getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> class_2561.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                System.err.println("Cannot read the language of " + id + ": " + e);
            }
        }
        class_437 title = new class_437(class_2561.method_43470("Title screen")) {};
        client.method_1507(title);
        List<ModMenuApi> menus = loader.getEntrypoints("modmenu", ModMenuApi.class);
        if (!menus.isEmpty()) client.method_1507(menus.get(0).getModConfigScreenFactory().create(title));
        return client;
    }

    /** Runs one command on the client thread and returns the screen as printed after it. */
    public static String command(class_310 client, String line) {
        String[] words = line.split("\\s+");
        class_437 screen = client.field_1755;
        StringBuilder out = new StringBuilder("> " + line + "\n");
        try {
            switch (words[0]) {
                case "render" -> { }
                case "click" -> {
                    // The N in "click N" indexes the children list in the same order that render
                    // numbers the buttons, so a bad index or a non-numeric N ends in the catch
                    // below.
                    class_4185 button = screen == null ? null : screen.method_25396().get(Integer.parseInt(words[1]));
                    if (button != null && button.field_22763) button.method_25306();
                    else out.append("(the button is inactive)\n");
                }
                case "tick" -> {
                    int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < ticks; i++) tick(client);
                }
                // Loading or leaving a world takes the game a tick at least.
                case "join" -> { client.joinWorld(); tick(client); }
                case "leave" -> { client.disconnect(); tick(client); }
                case "back" -> { if (screen != null) screen.method_25419(); }
                case "quit" -> System.exit(0);
                default -> out.append("Commands: render, click N, tick [N], join, leave, back, quit\n");
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            out.append("No such button or number: ").append(line).append('\n');
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out.append(render(client)).toString();
    }

    private static void tick(class_310 client) throws InterruptedException {
        client.runTasks();
        if (client.field_1755 != null) client.field_1755.method_25393();
        Thread.sleep(TICK_MILLIS);
    }

    private static String render(class_310 client) {
        class_437 screen = client.field_1755;
        if (screen == null) return "(no screen)\n";
        StringBuilder out = new StringBuilder("screen: " + screen.method_25440().getString()
                + (client.field_1687 != null ? " (in a world)" : "") + "\n");
        class_332 graphics = new class_332();
        screen.method_25394(graphics, 0, 0, 0f);
        graphics.drawn().forEach(d -> out.append("  ").append(d).append('\n'));
        List<class_4185> buttons = screen.method_25396();
        for (int i = 0; i < buttons.size(); i++) {
            class_4185 b = buttons.get(i);
            out.append("  button ").append(i).append(": \"").append(b.method_25369().getString()).append('"')
                    .append(b.field_22763 ? " active" : " inactive");
            if (b.tooltip() != null) out.append(", tooltip \"").append(b.tooltip().text().getString()).append('"');
            out.append('\n');
        }
        return out.toString();
    }

    /** True while a window of the process is on the screen; none can be while AWT stays headless. */
    private static boolean windowOpen() {
        // start sets headless, so this returns false here, and the loop ends at the first empty
        // poll after input ends.
        if (Boolean.getBoolean("java.awt.headless")) return false;
        for (Window w : Window.getWindows()) if (w.isDisplayable()) return true;
        return false;
    }
}
