// Stand-in for NeoForge's ItemAbilities: the actions an item can perform.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility HOE_TILL = new ItemAbility("till");
    public static final ItemAbility SHIELD_BLOCK = new ItemAbility("shield_block");

    public record ItemAbility(String name) {
    }

    private ItemAbilities() {
    }
}
