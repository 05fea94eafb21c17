/*
 * Hands the mod-list menu a config-screen factory that builds an EditorLauncherScreen with the
 * calling screen as its parent.
 */
package net.mehvahdjukaar.packeditor.platform;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class PackEditorModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return EditorLauncherScreen::new;
    }
}
