// Stand-in for Minecraft's Item: its tags, the blocks it mines, its abilities, and what using it does.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class Item {
    public enum Use { NONE, BLOCK, SHOOT, THROW }

    protected final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public boolean is(TagKey<Item> tag) {
        return properties.tags.contains(tag);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return properties.mines.stream().anyMatch(state::is);
    }

    public boolean canPerformAction(ItemAbilities.ItemAbility ability) {
        return properties.abilities.contains(ability);
    }

    public int getMaxDamage() {
        return properties.durability;
    }

    public float getAttackDamage() {
        return properties.attackDamage;
    }

    protected Use useKind() {
        return properties.use;
    }

    public void use(ServerLevel level, ServerPlayer player, InteractionHand hand) {
        if (properties.use == Use.BLOCK) {
            player.startUsingItem(hand);
        } else if (properties.use == Use.SHOOT) {
            // Shooting fires at once, with no draw time, no ammo used and an empty pickup stack,
            // unlike a real bow.
            level.addFreshEntity(new AbstractArrow(level, player, ItemStack.EMPTY, player.getItemInHand(hand)));
        }
    }

    public void useOn(UseOnContext context) {
        ServerLevel level = (ServerLevel) context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());
        // Only dirt is tilled and only the event's cancel is read, whereas the real hoe also tills
        // grass and paths and needs air above the block.
        if (canPerformAction(ItemAbilities.HOE_TILL) && state.is(Blocks.DIRT)
                && !NeoForge.EVENT_BUS.post(new BlockEvent.BlockToolModificationEvent(
                        context, state, ItemAbilities.HOE_TILL, false)).isCanceled()) {
            level.setBlock(context.getClickedPos(), Blocks.FARMLAND.defaultBlockState());
        }
    }

    public static final class Properties {
        int durability;
        float attackDamage = 1;
        Use use = Use.NONE;
        final Set<TagKey<Item>> tags = new HashSet<>();
        final Set<TagKey<Block>> mines = new HashSet<>();
        final Set<ItemAbilities.ItemAbility> abilities = new HashSet<>();

        public Properties durability(int durability) {
            this.durability = durability;
            return this;
        }

        public Properties attackDamage(float attackDamage) {
            this.attackDamage = attackDamage;
            return this;
        }

        public Properties use(Use use) {
            this.use = use;
            return this;
        }

        public Properties tag(TagKey<Item> tag) {
            tags.add(tag);
            return this;
        }

        public Properties mines(List<TagKey<Block>> blocks) {
            mines.addAll(blocks);
            return this;
        }

        public Properties ability(ItemAbilities.ItemAbility ability) {
            abilities.add(ability);
            return this;
        }
    }
}
