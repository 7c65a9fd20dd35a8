// Stand-in for the Fabric loader: the config folder is config/ under the server's folder, set by -Dserver.dir.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return Path.of(System.getProperty("server.dir", "."), "config");
	}
}
