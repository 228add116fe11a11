// Stand-in for Tinkers' TinkerTags: the item tag of its shields.
package slimeknights.tconstruct.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class TinkerTags {
    public static final class Items {
        public static final TagKey<Item> SHIELDS = new TagKey<>("item", ResourceLocation.fromNamespaceAndPath("tconstruct", "shields"));

        private Items() {
        }
    }

    private TinkerTags() {
    }
}
