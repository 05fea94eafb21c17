package net.mehvahdjukaar.packeditor.platform;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

/** Fabric entry point: initializes the common code and tears the workbench window down on disconnect. */
public class PackEditorFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // false marks this as the Fabric side for isNeoForge.
        PackEditor.init(FabricLoader.getInstance().isDevelopmentEnvironment(), false);
        // Fires on every disconnect, so the window never outlives the session.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> PackEditorClient.close());
    }
}
