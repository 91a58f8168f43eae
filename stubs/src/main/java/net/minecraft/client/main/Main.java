// Stand-in host (stubs/, not the game): starts like the game, --gameDir DIR [--with curios,sophisticatedbackpacks],
// loads every jar in DIR/mods, then reads one command per line from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDirectory = null;
        Set<String> with = new LinkedHashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) {
                gameDirectory = Path.of(args[i + 1]).toAbsolutePath();
            } else if (args[i].equals("--with")) {
                with.addAll(List.of(args[i + 1].split(",")));
            }
        }
        if (gameDirectory == null) {
            System.err.println("Usage: Main --gameDir DIR [--with curios,sophisticatedbackpacks]");
            System.exit(2);
        }
        Files.createDirectories(gameDirectory.resolve("mods"));
        List<Path> jars;
        try (Stream<Path> files = Files.list(gameDirectory.resolve("mods"))) {
            jars = files.filter(file -> file.toString().endsWith(".jar")).sorted().toList();
        }
        Host host = new Host(gameDirectory, jars, with);
        host.takeOutput().forEach(System.out::println);
        System.out.println("ready");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Unlike the game's client, which opens a window, this host reads one command per line
        // from standard input until quit or end of input.
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            host.run(line).forEach(System.out::println);
            System.out.flush();
        }
    }
}
