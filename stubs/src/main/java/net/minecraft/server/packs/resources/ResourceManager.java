// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the assets/ of the stand-in and of every loaded mod.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ResourceManager {
    private final List<Path> roots = new ArrayList<>();

    /** Host: a folder or opened jar holding assets/; a later root wins over an earlier one. */
    public void addRoot(Path root) {
        roots.add(root);
    }

    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        for (Path root : roots) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path namespace : namespaces.toList()) {
                    Path start = namespace.resolve(folder);
                    if (!Files.isDirectory(start)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(start)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String name = namespace.getFileName().toString().replace("/", "");
                            ResourceLocation location = ResourceLocation.m_135820_(name + ":" + namespace.relativize(file).toString().replace('\\', '/'));
                            if (location != null && filter.test(location)) {
                                found.put(location, new Resource(file));
                            }
                        }
                    }
                }
            } catch (IOException unreadable) {
                // Unlike the game, which logs a resource pack it cannot list and goes on with the
                // others, this stub throws as soon as any root cannot be read, so one bad root
                // fails the whole listing.
                throw new UncheckedIOException(unreadable);
            }
        }
        return found;
    }

    public Optional<Resource> m_213713_(ResourceLocation location) {
        for (int i = roots.size() - 1; i >= 0; i--) {
            Path file = roots.get(i).resolve("assets").resolve(location.m_135827_()).resolve(location.m_135815_());
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(file));
            }
        }
        return Optional.empty();
    }
}
