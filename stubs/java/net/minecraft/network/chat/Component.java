// Stand-in for Minecraft's text component (not Minecraft's code): a translatable text, resolved
// through the loaded language when read.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static Component translatable(String key, Object... args) {
        return () -> {
            String template = Language.getInstance().getOrDefault(key);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = args[i] instanceof Component c ? c.getString() : args[i];
            }
            try {
                return String.format(template, values);
            } catch (IllegalFormatException e) {
                return template;
            }
        };
    }
}
