// Stand-in for Fabric Loader (not Fabric's code): the config folder lies under the game folder,
// which the system property standin.gameDir sets (default "run").
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("standin.gameDir", "run"), "config");
    }
}
