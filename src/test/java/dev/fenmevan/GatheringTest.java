/*
 * Checks XP for breaking, harvesting and tilling blocks at one fixed position, through the real
 * block-breaking and item-use paths. Three listeners, registered once when the class loads, stand
 * in for other mods. While the static cancel flag is true they cancel the drops, tool-modification
 * and harvest events. Each test sets the flag back to false right after the call it affects.
 * Breaking pays at once, while right-click harvest and tilling pay only when the tick ends.
 */
package dev.fenmevan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;
import slimeknights.tconstruct.library.events.TinkerToolEvent;

class GatheringTest extends GameTest {
    private static final BlockPos POS = new BlockPos(3, 64, -2);
    /// Other mods' listeners, switched on by a test.
    private static boolean cancel;

    static {
        NeoForge.EVENT_BUS.addListener((BlockDropsEvent event) -> event.setCanceled(cancel));
        NeoForge.EVENT_BUS.addListener((BlockEvent.BlockToolModificationEvent event) -> event.setCanceled(cancel));
        NeoForge.EVENT_BUS.addListener((TinkerToolEvent.ToolHarvestEvent event) -> {
            if (cancel) event.setResult(TinkerToolEvent.Result.DENY);
        });
    }

    /**
     * Places the state, breaks it with the held tool and ticks, so any end-of-tick payout has
     * landed before the caller reads XP.
     */
    private void breakBlock(BlockState state) {
        GAME.level.setBlock(POS, state);
        player.gameMode.destroyBlock(POS);
        GAME.tick();
    }

    /**
     * Unlike breakBlock this does not tick, so a test can inspect the world and XP before the
     * payout.
     */
    private void use(BlockState state) {
        GAME.level.setBlock(POS, state);
        player.gameMode.useItemOn(InteractionHand.MAIN_HAND, POS);
    }

    @Test
    void pickaxeEarnsOnPickaxeBlocksOnlyInSurvivalUncancelled() {
        ItemStack pickaxe = hold("pickaxe");
        breakBlock(Blocks.STONE.defaultBlockState());
        assertEquals(1, xp(pickaxe));
        // Dirt is not a pickaxe block; creative mode, a cancelled break and a mining XP of 0 also
        // pay nothing, leaving the total at 1.
        breakBlock(Blocks.DIRT.defaultBlockState());
        player.gameMode.changeGameModeForPlayer(ServerPlayerGameMode.GameType.CREATIVE);
        breakBlock(Blocks.STONE.defaultBlockState());
        player.gameMode.changeGameModeForPlayer(ServerPlayerGameMode.GameType.SURVIVAL);
        cancel = true;
        breakBlock(Blocks.STONE.defaultBlockState());
        cancel = false;
        EvolutionConfig.MINING_XP.set(0);
        breakBlock(Blocks.STONE.defaultBlockState());
        assertEquals(1, xp(pickaxe));
    }

    @Test
    void breakingMatureCropsWithAKamaEarnsCropXp() {
        ItemStack kama = hold("kama");
        EvolutionConfig.CROP_XP.set(4);
        breakBlock(Blocks.WHEAT.getStateForAge(7));
        // Age 7 is mature and pays the configured 4; age 6 pays nothing.
        breakBlock(Blocks.WHEAT.getStateForAge(6));
        assertEquals(4, xp(kama));
        EvolutionConfig.CROP_XP.set(0);
        breakBlock(Blocks.WHEAT.getStateForAge(7));
        assertEquals(4, xp(kama));
    }

    @Test
    void rightClickHarvestPaysOnceAtTheEndOfTheTick() {
        ItemStack scythe = hold("scythe");
        use(Blocks.WHEAT.getStateForAge(7));
        assertEquals(0, xp(scythe));
        // The harvest replants at age 0 at once but pays only at the tick; the second tick adds
        // nothing, so it pays once.
        assertEquals(Blocks.WHEAT.getStateForAge(0), GAME.level.getBlockState(POS));
        GAME.tick();
        GAME.tick();
        assertEquals(1, xp(scythe));
        cancel = true;
        // A cancelled harvest and an immature crop add nothing.
        use(Blocks.WHEAT.getStateForAge(7));
        cancel = false;
        GAME.tick();
        use(Blocks.WHEAT.getStateForAge(6));
        GAME.tick();
        assertEquals(1, xp(scythe));
    }

    @Test
    void harvestBranches() {
        ItemStack mattock = hold("mattock");
        // Broken while still mature in the same tick: the break pays and the harvest does not.
        use(Blocks.WHEAT.getStateForAge(7));
        // breakBlock places a fresh mature crop before breaking, so the pending harvest and the
        // break fall in one tick.
        breakBlock(Blocks.WHEAT.getStateForAge(7));
        assertEquals(1, xp(mattock));
        // A stack swapped before the tick ends earns nothing.
        use(Blocks.WHEAT.getStateForAge(7));
        player.setItemSlot(EquipmentSlot.MAINHAND, mattock.copy());
        GAME.tick();
        assertEquals(1, xp(mattock));
        player.setItemSlot(EquipmentSlot.MAINHAND, mattock);
        // A crop XP of 0 turns off the right-click harvest payout as well as the break payout.
        EvolutionConfig.CROP_XP.set(0);
        use(Blocks.WHEAT.getStateForAge(7));
        GAME.tick();
        assertEquals(1, xp(mattock));
    }

    @Test
    void tillingPaysAtTheEndOfTheTickWhenTheBlockBecameFarmland() {
        ItemStack kama = hold("kama");
        // The kama's right-click turns dirt to farmland, but the XP arrives only at the tick.
        use(Blocks.DIRT.defaultBlockState());
        assertEquals(0, xp(kama));
        GAME.tick();
        assertEquals(1, xp(kama));
        cancel = true;
        // A cancelled tilling, a stack swapped before the tick ends, and a till XP of 0 each add
        // nothing.
        use(Blocks.DIRT.defaultBlockState());
        cancel = false;
        GAME.tick();
        use(Blocks.DIRT.defaultBlockState());
        player.setItemSlot(EquipmentSlot.MAINHAND, kama.copy());
        GAME.tick();
        player.setItemSlot(EquipmentSlot.MAINHAND, kama);
        EvolutionConfig.TILL_XP.set(0);
        use(Blocks.DIRT.defaultBlockState());
        GAME.tick();
        assertEquals(1, xp(kama));
        // The last use still turned the block into farmland even though it paid nothing.
        assertEquals(Blocks.FARMLAND.defaultBlockState(), GAME.level.getBlockState(POS));
    }
}
