package com.renbeno.syncrepair;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.launch.Launch;

/** Runs a command script through the stand-in game, as README's run command does, in its own game folder. */
final class GameRun {
    final Path dir;

    GameRun(Path dir) {
        this.dir = dir;
    }

    /** Every line the session printed. */
    List<String> run(String... commands) throws Exception {
        System.setProperty("standin.gameDir", dir.toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Launch.run(new ByteArrayInputStream(String.join("\n", commands).getBytes(StandardCharsets.UTF_8)));
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    Path configFile() {
        return dir.resolve("config/syncrepair.json");
    }

    JsonObject config() throws IOException {
        return JsonParser.parseString(Files.readString(configFile())).getAsJsonObject();
    }

    /** Writes a config file whose fields are these (JSON members, comma-separated). */
    void writeConfig(String members) throws IOException {
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), "{" + members + "}");
    }

    /** What the last run of that exact command printed; for a "#" comment, what the command after it printed. */
    static List<String> outputOf(List<String> lines, String command) {
        int start = lines.lastIndexOf("> " + command) + (command.startsWith("#") ? 2 : 1);
        int end = start;
        while (end < lines.size() && !lines.get(end).startsWith("> ")) end++;
        return lines.subList(start, end);
    }
}
