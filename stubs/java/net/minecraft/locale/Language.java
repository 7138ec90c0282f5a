// Stand-in for Minecraft's language (not Minecraft's code): en_us of "minecraft" and of every mod
// whose fabric.mod.json is on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Language {
    private static final Gson GSON = new Gson();
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        try {
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(mod.openStream(), StandardCharsets.UTF_8)) {
                    namespaces.add(GSON.fromJson(reader, JsonObject.class).get("id").getAsString());
                }
            }
            for (String namespace : namespaces) {
                InputStream in = loader.getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
                if (in == null) continue;
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    entries.putAll(GSON.fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An unknown key resolves to itself, with a warning. */
    public String getOrDefault(String key) {
        String value = entries.get(key);
        if (value == null) {
            System.out.println("missing translation: " + key);
            return key;
        }
        return value;
    }
}
