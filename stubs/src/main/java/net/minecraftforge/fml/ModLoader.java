// Stand-in for Forge 47 (stubs/, not Forge): finds the mods of a start and joins them to the game.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.client.KeybindHandler;

public final class ModLoader {
    private static final Pattern TOML_STRING = Pattern.compile("(?m)^\\s*(modId|displayName)\\s*=\\s*\"([^\"]*)\"");

    private ModLoader() {
    }

    /**
     * Each root is a mod jar or a folder of a mod's classes and resources, loaded in a class loader of
     * its own. Optional-mod stand-ins ("curios", "sophisticatedbackpacks") join only when named in with.
     * Returns the HUD with every overlay registered.
     */
    public static ForgeGui load(Minecraft minecraft, List<Path> roots, Set<String> with) throws IOException {
        MinecraftForge.EVENT_BUS = IEventBus.create();
        minecraft.m_91098_().addRoot(open(codeRoot(Minecraft.class)));
        List<ModContainer> mods = new ArrayList<>(List.of(container("minecraft", "Minecraft"), container("forge", "Forge")));
        Map<ModContainer, List<Class<?>>> modClasses = new LinkedHashMap<>();
        for (Path path : roots) {
            Path root = open(path);
            Map<String, String> toml = new LinkedHashMap<>();
            Matcher matcher = TOML_STRING.matcher(Files.readString(root.resolve("META-INF/mods.toml"), StandardCharsets.UTF_8));
            while (matcher.find()) {
                // Only the first modId and displayName lines count, found by a pattern, whereas
                // Forge parses the whole TOML and allows several mods in one file.
                toml.putIfAbsent(matcher.group(1), matcher.group(2));
            }
            ModContainer mod = container(toml.get("modId"), toml.getOrDefault("displayName", toml.get("modId")));
            mods.add(mod);
            // Each root gets a class loader of its own, unlike Forge, which loads all mods through
            // one shared class loader.
            modClasses.put(mod, classes(root, new URLClassLoader(new URL[]{path.toUri().toURL()}, ModLoader.class.getClassLoader())));
            minecraft.m_91098_().addRoot(root);
            minecraft.print("mod: " + mod.getModId() + " (" + mod.getModInfo().getDisplayName() + ")");
        }
        for (String optional : with) {
            switch (optional) {
                case "curios" -> mods.add(container("curios", "Curios API"));
                case "sophisticatedbackpacks" -> {
                    ModContainer mod = container("sophisticatedbackpacks", "Sophisticated Backpacks");
                    mods.add(mod);
                    modClasses.put(mod, List.of(KeybindHandler.class));
                    BuiltInRegistries.f_257033_.register(ResourceLocation.fromNamespaceAndPath("sophisticatedbackpacks", "backpack"), new BackpackItem());
                }
                default -> throw new IllegalArgumentException("No stand-in for the optional mod " + optional);
            }
            minecraft.print("mod: " + optional + " (stand-in)");
        }
        ModList.set(mods);
        Language.load(minecraft.m_91098_());
        for (Map.Entry<ModContainer, List<Class<?>>> entry : modClasses.entrySet()) {
            construct(entry.getKey(), entry.getValue());
        }

        for (ModContainer mod : modClasses.keySet()) {
            mod.modBus().post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        }
        // Like the game, options.txt is read once every key mapping is registered.
        KeyMapping.m_90854_();
        minecraft.f_91066_.load();
        ForgeGui gui = new ForgeGui();
        for (ModContainer mod : modClasses.keySet()) {
            mod.modBus().post(new RegisterGuiOverlaysEvent(gui, mod.getModId()));
        }
        List<Runnable> work = new ArrayList<>();
        for (ModContainer mod : modClasses.keySet()) {
            mod.modBus().post(new FMLClientSetupEvent(work));
        }
        work.forEach(Runnable::run);
        return gui;
    }

    /** Constructs the @Mod class, then registers each client @Mod.EventBusSubscriber class on its bus. */
    private static void construct(ModContainer mod, List<Class<?>> classes) {
        try {
            for (Class<?> type : classes) {
                if (type.isAnnotationPresent(Mod.class)) {
                    mod.setMod(type.getConstructor().newInstance());
                }
            }
        } catch (ReflectiveOperationException broken) {
            throw new IllegalStateException("Cannot construct " + mod.getModId(), broken);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // The subscriber's modid is ignored in this stub, whereas Forge registers the class
            // only for the mod whose id it names.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.modBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
    }

    private static List<Class<?>> classes(Path root, ClassLoader loader) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(candidate -> candidate.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                if (!name.endsWith("module-info.class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        } catch (ClassNotFoundException missing) {
            throw new IllegalStateException(missing);
        }
        return classes;
    }

    private static ModContainer container(String modId, String displayName) {
        return new ModContainer(new ModInfo(modId, displayName));
    }

    /** A folder as it is, a jar through a file system of its own. */
    private static Path open(Path path) throws IOException {
        return Files.isDirectory(path) ? path : FileSystems.newFileSystem(path).getPath("/");
    }

    private static Path codeRoot(Class<?> type) {
        try {
            return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException unexpected) {
            throw new IllegalStateException(unexpected);
        }
    }
}
