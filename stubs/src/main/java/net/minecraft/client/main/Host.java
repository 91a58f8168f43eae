// Stand-in host (stubs/, not the game): starts the game with its mods and turns each command into what the
// game and Forge do. See the commands in README.md.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import top.theillusivec4.curios.api.CuriosApi;

public final class Host {
    private static final Set<String> INPUT = Set.of("key", "keydown", "keyup", "type", "move", "mousedown", "mouseup",
            "click", "drag", "scroll");

    private final List<String> output = new ArrayList<>();
    private final Minecraft minecraft;
    private final ForgeGui gui;
    private Event posting;

    /** Starts the game in gameDirectory with the mods of roots (jars or folders) and joins a world. */
    public Host(Path gameDirectory, List<Path> roots, Set<String> with) throws IOException {
        FMLPaths.setGameDirectory(gameDirectory);
        minecraft = new Minecraft(gameDirectory, output::add);
        gui = ModLoader.load(minecraft, roots, with);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, InputEvent.Key.class, event -> printInput(event, "key",
                InputConstants.m_84827_(event.getKey(), event.getScanCode()), event.getAction()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, InputEvent.MouseButton.Post.class, event -> printInput(event, "mouse",
                InputConstants.Type.MOUSE.m_84895_(event.getButton()), event.getAction()));
        joinWorld();
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public ForgeGui gui() {
        return gui;
    }

    /** What the game printed since the last call. */
    public List<String> takeOutput() {
        List<String> lines = List.copyOf(output);
        output.clear();
        return lines;
    }

    /** Runs one command line and returns what it printed; a bad command prints one error line. */
    public List<String> run(String line) {
        String command = line.contains("#") ? line.substring(0, line.indexOf('#')) : line;
        String[] words = command.trim().split("\\s+");
        try {
            if (!words[0].isEmpty()) {
                execute(words, command.trim());
            }
            // Time goes on after input as it does in the game, so the next command sees its effect.
            if (INPUT.contains(words[0])) {
                tick(1);
            }
        } catch (IllegalArgumentException bad) {
            output.add("error: " + bad.getMessage());
        }
        return takeOutput();
    }

    private void execute(String[] words, String command) {
        switch (words[0]) {
            case "tick" -> tick(words.length > 1 ? number(words, 1) : 1);
            case "sleep" -> sleep(words);
            case "render" -> render(true);
            case "screen" -> describeScreen();
            case "key" -> {
                key(words, true);
                key(words, false);
            }
            case "keydown" -> key(words, true);
            case "keyup" -> key(words, false);
            case "type" -> {
                for (char character : command.substring(Math.min(command.length(), 5)).toCharArray()) {
                    if (minecraft.f_91080_ != null) {
                        // Modifiers are always 0 here, while the game's character callback passes
                        // the keyboard's current modifier bits.
                        minecraft.f_91080_.m_5534_(character, 0);
                    }
                }
            }
            case "move" -> pointer(words, () -> {
                if (minecraft.f_91080_ != null) {
                    minecraft.f_91080_.m_94757_(mouseX(), mouseY());
                }
            });
            case "mousedown" -> pointer(words, () -> button(button(words), true));
            case "mouseup" -> pointer(words, () -> button(button(words), false));
            case "click" -> pointer(words, () -> {
                button(button(words), true);
                render(false);
                button(button(words), false);
            });
            case "drag" -> drag(words);
            case "scroll" -> scroll(Double.parseDouble(argument(words, 1)));
            case "gui" -> minecraft.f_91066_.f_92062_ = argument(words, 1).equals("hide");
            case "world" -> {
                if (argument(words, 1).equals("join")) {
                    joinWorld();
                } else {
                    leaveWorld();
                }
            }
            case "player" -> {
                player().creative = argument(words, 1).equals("creative");
                player().permissionLevel = number(words, 2);
            }
            case "give", "wear", "mainhand", "offhand", "curio" -> putItem(words[0], item(argument(words, 1)));
            case "clear" -> {
                Inventory inventory = player().m_150109_();
                for (List<ItemStack> slots : List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
                    Collections.fill(slots, ItemStack.f_41583_);
                }
                CuriosApi.slots(player()).clear();
            }
            case "open" -> {
                if (!argument(words, 1).equals("controls")) {
                    throw new IllegalArgumentException("Only \"open controls\" is known");
                }
                minecraft.m_91152_(new KeyBindsScreen(minecraft.f_91080_, minecraft.f_91066_));
            }
            case "bind" -> bind(argument(words, 1), keyNamed(argument(words, 2)));
            case "quit" -> {
            }
            default -> throw new IllegalArgumentException("Unknown command " + words[0]);
        }
    }

    /** A client tick: the game consumes the clicks of its own key mappings, then the screen ticks. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (minecraft.f_91073_ != null) {
                for (KeyMapping mapping : minecraft.f_91066_.vanillaMappings) {
                    // The game acts on each vanilla mapping's clicks in its own way; here each
                    // consumed click is only printed.
                    while (mapping.m_90859_()) {
                        output.add("game: " + mapping.m_90860_() + " clicked");
                    }
                }
            }
            if (minecraft.f_91080_ != null) {
                minecraft.f_91080_.m_86600_();
            }
            if (minecraft.f_91073_ != null) {
                minecraft.f_91073_.gameTime++;
            }
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** The HUD's overlays in order, then the open screen; printed or only laid out. */
    private void render(boolean print) {
        List<String> lines = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(minecraft, lines);
        // The partial tick is 0 here, whereas the game passes the fraction of a tick elapsed since
        // the last one.
        gui.render(graphics, 0.0F);
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_88315_(graphics, (int) mouseX(), (int) mouseY(), 0.0F);
        }
        if (print) {
            output.addAll(lines);
            output.add("fills: " + graphics.fills());
        }
    }

    private void describeScreen() {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            output.add("screen: none");
            return;
        }
        output.add("screen: " + screen.getClass().getSimpleName() + " \"" + screen.title().getString() + "\"");
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget) {
                String kind = widget instanceof Button ? "button" : widget instanceof EditBox ? "editbox"
                        : widget instanceof AbstractSliderButton ? "slider" : "widget";
                output.add("  " + kind + " \"" + widget.describe() + "\" " + widget.m_252754_() + "," + widget.m_252907_() + " "
                        + widget.m_5711_() + "x" + widget.m_93694_() + (widget.f_93623_ ? "" : " inactive")
                        + (widget.f_93624_ ? "" : " hidden") + (widget.isFocused() ? " focused" : ""));
            } else if (child instanceof ObjectSelectionList<?> list) {
                int[] box = list.bounds();
                output.add("  list " + box[0] + "," + box[1] + " " + box[2] + "x" + box[3]);
                list.describeEntries().forEach(entry -> output.add("    " + entry));
            }
        }
    }

    /** Keyboard input: a screen gets the press; else the key mappings and the game's own keys do. */
    private void key(String[] words, boolean down) {
        InputConstants.Key key = keyNamed(argument(words, 1));
        if (key.m_84868_() != InputConstants.Type.KEYSYM) {
            throw new IllegalArgumentException("Not a keyboard key: " + key.m_84874_());
        }
        minecraft.m_91268_().setKeyDown(key.m_84873_(), down);
        if (down && key.equals(minecraft.f_91066_.keyFullscreen.getKey())) {
            minecraft.m_91268_().m_85438_();
        }
        if (minecraft.f_91080_ != null) {
            if (down) {
                // Only the press reaches the screen, with scan code and modifiers 0; the game
                // passes the real values and also calls the screen's keyReleased on a release.
                minecraft.f_91080_.m_7933_(key.m_84873_(), 0, 0);
            }
        } else {
            KeyMapping.m_90837_(key, down);
            if (down) {
                KeyMapping.m_90835_(key);
            }
        }
        // The event carries scan code and modifiers 0, not the values the game's keyboard callback
        // would give.
        post(new InputEvent.Key(key.m_84873_(), 0, down ? 1 : 0, 0));
    }

    /** A mouse button: Forge's events first, then the key mappings, or the screen. */
    private void button(int button, boolean down) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            if (!post(new InputEvent.MouseButton.Pre(button, down ? 1 : 0, 0))) {
                InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
                KeyMapping.m_90837_(key, down);
                if (down) {
                    KeyMapping.m_90835_(key);
                }
                post(new InputEvent.MouseButton.Post(button, down ? 1 : 0, 0));
            }
        } else if (!down) {
            screen.m_6348_(mouseX(), mouseY(), button);
        } else if (!post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX(), mouseY(), button))) {
            // Only the Pre event is posted around a press, and releases get none; Forge also posts
            // ScreenEvent.MouseButtonPressed.Post and the MouseButtonReleased events around the
            // screen's handlers.
            screen.m_6375_(mouseX(), mouseY(), button);
        }
    }

    private void drag(String[] words) {
        double fromX = mouseX();
        double fromY = mouseY();
        pointer(words, () -> {
            if (minecraft.f_91080_ != null) {
                minecraft.f_91080_.m_94757_(mouseX(), mouseY());
                // The game calls mouseDragged on each pointer movement with the step since the
                // last one; this single jump passes the whole movement from where the drag began
                // as one delta, so dragging from 10,10 to 40,25 gives 30,15.
                minecraft.f_91080_.m_7979_(mouseX(), mouseY(), button(words), mouseX() - fromX, mouseY() - fromY);
            }
        });
    }

    /** The wheel: a screen scrolls; else Forge may keep it from the hotbar. */
    private void scroll(double delta) {
        render(false);
        if (minecraft.f_91080_ != null) {
            // No ScreenEvent.MouseScrolled events are posted around the screen's handler, unlike
            // Forge.
            minecraft.f_91080_.m_6050_(mouseX(), mouseY(), delta);
        } else if (!post(new InputEvent.MouseScrollingEvent(delta)) && minecraft.f_91074_ != null) {
            Inventory inventory = minecraft.f_91074_.m_150109_();
            // Any nonzero delta moves exactly one slot, so 0.5 and 3 both step back once; the game
            // scales the wheel by its sensitivity and moves only by whole accumulated steps.
            inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(delta), 9);
            output.add("game: hotbar slot " + (inventory.selected + 1));
        }
    }

    /** Lays a frame out first, as the game renders between inputs, then moves the pointer and acts. */
    private void pointer(String[] words, Runnable action) {
        double x = Double.parseDouble(argument(words, 1));
        double y = Double.parseDouble(argument(words, 2));
        render(false);
        minecraft.f_91067_.moveTo(x, y);
        action.run();
    }

    private void joinWorld() {
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91074_ = new LocalPlayer();
        if (minecraft.f_91080_ == null) {
            minecraft.f_91067_.m_91601_();
        }
    }

    private void leaveWorld() {
        if (minecraft.f_91080_ != null) {
            minecraft.m_91152_(null);
        }
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
    }

    private void putItem(String where, ItemStack stack) {
        Inventory inventory = player().m_150109_();
        switch (where) {
            case "give" -> fill(inventory.f_35974_, stack);
            case "wear" -> fill(inventory.f_35975_, stack);
            case "mainhand" -> inventory.f_35974_.set(inventory.selected, stack);
            case "offhand" -> inventory.f_35976_.set(0, stack);
            default -> {
                if (!ModList.get().isLoaded("curios")) {
                    throw new IllegalArgumentException("Curios is off: start with --with curios");
                }
                CuriosApi.slots(player()).add(stack);
            }
        }
    }

    private static void fill(List<ItemStack> slots, ItemStack stack) {
        int slot = slots.indexOf(ItemStack.f_41583_);
        if (slot < 0) {
            throw new IllegalArgumentException("No empty slot");
        }
        slots.set(slot, stack);
    }

    private void bind(String name, InputConstants.Key key) {
        KeyMapping mapping = Arrays.stream(minecraft.f_91066_.f_92059_).filter(candidate -> candidate.m_90860_().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No key mapping " + name));
        mapping.m_90848_(key);
        KeyMapping.m_90854_();
        minecraft.f_91066_.m_92169_();
    }

    private LocalPlayer player() {
        if (minecraft.f_91074_ == null) {
            throw new IllegalArgumentException("Not in a world");
        }
        return minecraft.f_91074_;
    }

    private static ItemStack item(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        Item item = location == null ? Items.f_41852_ : BuiltInRegistries.f_257033_.m_7745_(location);
        if (item == Items.f_41852_) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        return new ItemStack(item);
    }

    /** "o" or "left.alt" name a keyboard key; a full name such as "key.mouse.left" names any key. */
    private static InputConstants.Key keyNamed(String name) {
        return InputConstants.m_84851_(name.startsWith("key.") || name.startsWith("scancode.") ? name : "key.keyboard." + name);
    }

    /** Posts on Forge's bus; the key and mouse events that listeners post meanwhile are the ones printed. */
    private boolean post(Event event) {
        Event outer = posting;
        posting = event;
        try {
            return MinecraftForge.EVENT_BUS.post(event);
        } finally {
            posting = outer;
        }
    }

    private void printInput(Event event, String kind, InputConstants.Key key, int action) {
        if (event != posting) {
            output.add("input: " + kind + " " + key.m_84874_() + (action == 1 ? " press" : " release"));
        }
    }

    private double mouseX() {
        return minecraft.f_91067_.m_91589_() / minecraft.m_91268_().guiScale();
    }

    private double mouseY() {
        return minecraft.f_91067_.m_91594_() / minecraft.m_91268_().guiScale();
    }

    private static int button(String[] words) {
        return words.length > 3 ? Integer.parseInt(words[3]) : 0;
    }

    private static int number(String[] words, int index) {
        return Integer.parseInt(argument(words, index));
    }

    private static String argument(String[] words, int index) {
        if (index >= words.length) {
            throw new IllegalArgumentException("Missing argument to " + words[0]);
        }
        return words[index];
    }

    private static void sleep(String[] words) {
        try {
            Thread.sleep((long) (Double.parseDouble(argument(words, 1)) * 1000));
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
