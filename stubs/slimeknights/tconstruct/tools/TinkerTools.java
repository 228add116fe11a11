// Stand-in for Tinkers' item registration: its tools, ranged weapons, javelin, armor and shields.
package slimeknights.tconstruct.tools;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.ItemAbilities;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.tools.item.ModifiableItem;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

public final class TinkerTools {
    public static void register() {
        tool("pickaxe", 2).mines(List.of(BlockTags.MINEABLE_WITH_PICKAXE));
        tool("sledge_hammer", 4).mines(List.of(BlockTags.MINEABLE_WITH_PICKAXE));
        tool("vein_hammer", 3).mines(List.of(BlockTags.MINEABLE_WITH_PICKAXE));
        tool("hand_axe", 5).mines(List.of(BlockTags.MINEABLE_WITH_AXE));
        tool("broad_axe", 6).mines(List.of(BlockTags.MINEABLE_WITH_AXE));
        tool("excavator", 3).mines(List.of(BlockTags.MINEABLE_WITH_SHOVEL));
        tool("pickadze", 2).mines(List.of(BlockTags.MINEABLE_WITH_PICKAXE, BlockTags.MINEABLE_WITH_SHOVEL));
        tool("mattock", 3).mines(List.of(BlockTags.MINEABLE_WITH_AXE, BlockTags.MINEABLE_WITH_SHOVEL, BlockTags.CROPS))
                .ability(ItemAbilities.HOE_TILL);
        for (String farming : List.of("kama", "scythe")) {
            tool(farming, 2).mines(List.of(BlockTags.MINEABLE_WITH_HOE, BlockTags.CROPS)).ability(ItemAbilities.HOE_TILL);
        }
        tool("dagger", 3);
        tool("sword", 6);
        tool("cleaver", 8);
        tool("swasher", 7);
        for (String ranged : List.of("longbow", "crossbow", "war_pick")) {
            tool(ranged, 2).use(Item.Use.SHOOT);
        }
        tool("javelin", 5).use(Item.Use.THROW);
        for (String shield : List.of("battlesign", "travelers_shield", "plate_shield")) {
            tool(shield, 1).use(Item.Use.BLOCK).ability(ItemAbilities.SHIELD_BLOCK).tag(TinkerTags.Items.SHIELDS);
        }
        List<String> pieces = List.of("helmet", "chestplate", "leggings", "boots");
        for (int i = 0; i < pieces.size(); i++) {
            armor("plate_" + pieces.get(i), List.of(3, 8, 6, 3).get(i));
            armor("travelers_" + pieces.get(i), List.of(1, 3, 2, 1).get(i));
        }
    }

    private static Item.Properties tool(String name, float attackDamage) {
        // Every tool gets a fixed durability of 1000 and only the given attack damage, unlike
        // Tinkers' Construct, where a tool's stats come from the materials it is built from and
        // its modifiers.
        Item.Properties properties = new Item.Properties().durability(1000).attackDamage(attackDamage);
        register(name, new ModifiableItem(properties));
        return properties;
    }

    private static void armor(String name, int defense) {
        register(name, new ModifiableArmorItem(new Item.Properties().durability(500), defense));
    }

    private static void register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tconstruct", name), item);
    }

    private TinkerTools() {
    }
}
