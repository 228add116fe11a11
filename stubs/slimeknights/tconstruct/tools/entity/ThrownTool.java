// Stand-in for Tinkers' ThrownTool: a thrown tool such as a javelin, carrying the stack itself.
package slimeknights.tconstruct.tools.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ThrownTool extends AbstractArrow {
    public ThrownTool(Level level, Entity owner, ItemStack tool) {
        super(level, owner, tool, tool);
    }
}
