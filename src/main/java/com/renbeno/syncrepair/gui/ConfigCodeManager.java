package com.renbeno.syncrepair.gui;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renbeno.syncrepair.SyncRepairConfig;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** Exporte / importe la config sous forme d'un code compact (JSON → Deflate → Base64 URL). */
public class ConfigCodeManager {

    /** Gson d'export : exclut les listes de préréglages (métadonnées GUI). */
    private static final Gson GSON = new GsonBuilder()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                // These two names are also skipped by copyFields, so preset lists never travel
                // inside a code.
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    String n = f.getName();
                    return n.equals("presetNames") || n.equals("presetData");
                }

                @Override
                public boolean shouldSkipClass(Class<?> c) {
                    return false;
                }
            })
            .create();

    /** Gson d'import plein (inclut les métadonnées GUI, valeurs ignorées). */
    private static final Gson GSON_FULL = new Gson();

    private static final String PREFIX = "SR2-";

    /** Sérialise la config (partie gameplay) en code compact. */
    public static String export(SyncRepairConfig config) {
        // Both trees go through the same exclusion, so preset lists appear in neither.
        JsonObject full = GSON.toJsonTree(config).getAsJsonObject();
        JsonObject def = GSON.toJsonTree(new SyncRepairConfig()).getAsJsonObject();
        // Réduit au diff vs défauts : les options valant les défauts sont omises, ce qui raccourcit
        // fortement le code et garantit que la config par défaut produit un code unique de référence.
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : full.entrySet()) {
            JsonElement d = def.get(e.getKey());
            // Keys with no default counterpart are always kept. A config equal to the defaults
            // exports an empty object, which always gives the same code.
            if (d != null && e.getValue().equals(d)) continue;
            out.add(e.getKey(), e.getValue());
        }
        String json = GSON.toJson(out);
        byte[] data = compress(json.getBytes(StandardCharsets.UTF_8));
        // URL-safe alphabet without padding, so the code contains no '+', '/' or '='.
        String b64 = Base64.getUrlEncoder().withoutPadding().encodeToString(data);
        return PREFIX + b64;
    }

    /**
     * Vérifie qu'un code est importable sans rien modifier (strict : mêmes étapes que {@link #importCode}).
     * Sert à la validation en direct et au grisage du bouton Importer.
     */
    public static boolean isValid(String code) {
        if (code == null) return false;
        String s = code.trim();
        // The prefix is optional and surrounding whitespace is trimmed. Blank input or "SR2-"
        // alone is rejected before decoding.
        if (s.startsWith(PREFIX)) s = s.substring(PREFIX.length());
        if (s.isEmpty()) return false;
        try {
            // Any Base64, inflate or JSON error makes the code invalid, and nothing is changed.
            byte[] data = Base64.getUrlDecoder().decode(s);
            String json = new String(decompress(data), StandardCharsets.UTF_8);
            // Validation pleine : inclut les métadonnées, ignorées à l'import.
            SyncRepairConfig parsed = GSON_FULL.fromJson(json, SyncRepairConfig.class);
            return parsed != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Importe un code dans la config cible (les champs absents du code prennent leur valeur par défaut). */
    public static boolean importCode(String code, SyncRepairConfig target) {
        if (code == null) return false;
        String s = code.trim();
        if (s.startsWith(PREFIX)) s = s.substring(PREFIX.length());
        if (s.isEmpty()) return false;
        try {
            byte[] data = Base64.getUrlDecoder().decode(s);
            String json = new String(decompress(data), StandardCharsets.UTF_8);
            // On parse le code COMPLET (métadonnées incluses) afin d'ignorer ces champs à l'import.
            SyncRepairConfig parsed = GSON_FULL.fromJson(json, SyncRepairConfig.class);
            // JSON "null" parses to null and is rejected here, before any field is touched.
            if (parsed == null) return false;
            // Every public field except the two preset lists is overwritten, so the presets of the
            // target survive an import.
            copyFields(parsed, target);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Remet la config aux valeurs par défaut (les listes de préréglages sont conservées). */
    public static void resetToDefaults(SyncRepairConfig target) {
        SyncRepairConfig defaults = new SyncRepairConfig();
        copyFields(defaults, target);
    }

    /**
     * Copies every public field by reflection except the preset lists, so a newly added public
     * field is included automatically.
     */
    private static void copyFields(SyncRepairConfig from, SyncRepairConfig to) {
        for (Field f : SyncRepairConfig.class.getFields()) {
            String n = f.getName();
            if (n.equals("presetNames") || n.equals("presetData")) continue;
            try {
                f.set(to, f.get(from));
            } catch (IllegalAccessException ignored) {
                // Champ inaccessible : ignoré.
            }
        }
    }

    private static byte[] compress(byte[] data) {
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[512];
        // Loops until the whole stream is flushed, because the output can exceed the 512-byte
        // buffer.
        while (!d.finished()) {
            int n = d.deflate(buf);
            out.write(buf, 0, n);
        }
        d.end();
        return out.toByteArray();
    }

    private static byte[] decompress(byte[] data) throws DataFormatException {
        Inflater inf = new Inflater();
        inf.setInput(data);
        // The capacity is only a growth hint; it does not cap the output.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3);
        byte[] buf = new byte[512];
        // end() in finally: corrupt data throws, and the native inflater is still released.
        try {
            while (!inf.finished()) {
                int n = inf.inflate(buf);
                // Truncated input yields no output and needs more bytes. Stopping here avoids an
                // endless loop and returns what was inflated so far for the JSON parser to accept or
                // reject.
                if (n == 0 && inf.needsInput()) break;
                out.write(buf, 0, n);
            }
        } finally {
            inf.end();
        }
        return out.toByteArray();
    }
}
