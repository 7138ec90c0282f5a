// Stand-in for Minecraft's client and integrated server (not Minecraft's code): one single-player
// session. Starts the mod's entrypoints, then runs one command a line from standard input (see
// README) and prints what happens. Loaded through Launch's transforming class loader.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;

public final class Game {
    private final Minecraft minecraft = new Minecraft();
    private final ServerPlayer serverPlayer = new ServerPlayer();
    private final MinecraftServer server = new MinecraftServer(new PlayerList(List.of(serverPlayer)));
    private ModMenuApi modMenu;
    private int mouseX = -1;
    private int mouseY = -1;

    public static void run(JsonObject mod, InputStream in) throws Exception {
        new Game(mod).loop(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    private Game(JsonObject mod) throws ReflectiveOperationException {
        minecraft.player = new LocalPlayer();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (Object main : create(entrypoints.getAsJsonArray("main"))) {
            ((ModInitializer) main).onInitialize();
        }
        for (Object client : create(entrypoints.getAsJsonArray("client"))) {
            ((ClientModInitializer) client).onInitializeClient();
        }
        for (Object menu : create(entrypoints.getAsJsonArray("modmenu"))) {
            modMenu = (ModMenuApi) menu;
        }
    }

    private static List<Object> create(JsonArray classNames) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        for (JsonElement name : classNames) {
            created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    private void loop(BufferedReader reader) throws IOException, InterruptedException {
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.startsWith("#")) continue;
            String[] words = line.split("\\s+");
            try {
                if (!command(words, line)) return;
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private boolean command(String[] a, String line) throws InterruptedException {
        Screen screen = minecraft.screen;
        switch (a[0]) {
            case "quit" -> {
                return false;
            }
            case "size" -> minecraft.resize(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "wear" -> {
                ItemStack stack = new ItemStack(a[2], Integer.parseInt(a[3]));
                stack.setDamageValue(Integer.parseInt(a[4]));
                if (a.length > 5 && a[5].equals("mending")) {
                    stack.enchantmentEffects().add(EnchantmentEffectComponents.REPAIR_WITH_XP);
                }
                equip(a[1], stack);
            }
            case "unwear" -> equip(a[1], ItemStack.EMPTY);
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    ServerTickEvents.END_SERVER_TICK.handlers().forEach(h -> h.onEndTick(server));
                    ClientTickEvents.END_CLIENT_TICK.handlers().forEach(h -> h.onEndTick(minecraft));
                }
            }
            case "sleep" -> Thread.sleep(Long.parseLong(a[1]));
            case "hud" -> {
                GuiGraphicsExtractor graphics = graphics();
                minecraft.gui.extractRenderState(graphics, DeltaTracker.ONE);
                HudRenderCallback.EVENT.handlers().forEach(h -> h.onHudRender(graphics, DeltaTracker.ONE));
            }
            case "modmenu" -> minecraft.setScreen(modMenu.getModConfigScreenFactory().create(screen));
            case "screen" -> System.out.println("screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
            case "clipboard" -> System.out.println("clipboard " + minecraft.keyboardHandler.getClipboard());
            default -> {
                if (screen == null) {
                    System.out.println(List.of("render", "click", "drag", "release", "scroll", "key", "type").contains(a[0])
                            ? "no screen is open" : "unknown command: " + a[0]);
                    return true;
                }
                screenCommand(screen, a, line);
            }
        }
        return true;
    }

    private void screenCommand(Screen screen, String[] a, String line) {
        switch (a[0]) {
            case "render" -> screen.extractRenderState(graphics(), mouseX, mouseY, 0.0F);
            case "click" -> screen.mouseClicked(mouse(a), false);
            case "drag" -> {
                int fromX = mouseX;
                int fromY = mouseY;
                MouseButtonEvent event = mouse(a);
                screen.mouseDragged(event, mouseX - fromX, mouseY - fromY);
            }
            case "release" -> screen.mouseReleased(mouse(a));
            case "scroll" -> {
                mouse(a);
                screen.mouseScrolled(mouseX, mouseY, 0.0, Double.parseDouble(a[3]));
            }
            case "key" -> screen.keyPressed(new KeyEvent(Integer.parseInt(a[1]), 0, a.length > 2 ? Integer.parseInt(a[2]) : 0));
            case "type" -> line.substring(4).trim().chars().forEach(c -> screen.charTyped((char) c));
            default -> System.out.println("unknown command: " + a[0]);
        }
    }

    private MouseButtonEvent mouse(String[] a) {
        mouseX = Integer.parseInt(a[1]);
        mouseY = Integer.parseInt(a[2]);
        return new MouseButtonEvent(mouseX, mouseY, 0);
    }

    private GuiGraphicsExtractor graphics() {
        return new GuiGraphicsExtractor(minecraft.guiWidth(), minecraft.guiHeight());
    }

    /** The client and the server player wear the same stack. */
    private void equip(String slotName, ItemStack stack) {
        EquipmentSlot slot = EquipmentSlot.valueOf(slotName.toUpperCase(Locale.ROOT));
        minecraft.player.setItemSlot(slot, stack);
        serverPlayer.setItemSlot(slot, stack);
    }
}
