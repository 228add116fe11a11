// Stand-in for Tinkers' ModifierId: the location of a modifier.
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.resources.ResourceLocation;

public final class ModifierId extends ResourceLocation {
    private ModifierId(String namespace, String path) {
        super(namespace, path);
    }

    public static ModifierId tryParse(String text) {
        ResourceLocation location = ResourceLocation.tryParse(text);
        return location == null ? null : new ModifierId(location.getNamespace(), location.getPath());
    }
}
