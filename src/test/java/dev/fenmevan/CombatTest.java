/*
 * Drives combat through the real attack, projectile and damage paths, then checks how much XP
 * lands on the weapon, armor piece or shield stack. Two listeners, registered once when the class
 * loads, feed the tests. One records the last entity to join the level, so a fired arrow or
 * javelin can be made to hit by hand. The other lets a test act at the end of the damage Pre
 * phase. Every XP check follows a tick, and the static beforeHit is set back to a no-op inside the
 * test that changed it.
 */
package dev.fenmevan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.Test;

class CombatTest extends GameTest {
    /**
     * Holds whatever entity joined a level last: after useItem it is the projectile just fired,
     * and addFreshEntity replaces it.
     */
    private static AbstractArrow launched;
    /// Another mod's Pre listener, switched on by a test: it runs after the mod has seen the hit.
    private static Consumer<LivingDamageEvent.Pre> beforeHit = event -> { };

    static {
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> launched = (AbstractArrow) event.getEntity());
        // LOWEST priority runs this after the other Pre listeners, so a swap or zeroed damage here
        // happens once the mod has already seen the hit.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingDamageEvent.Pre event) -> beforeHit.accept(event));
    }

    private static Monster zombie(float health) {
        return new Monster(GAME.level, health);
    }

    /**
     * Attacks with the main hand, then ticks once so the hit's XP is on the stack before the
     * caller reads it.
     */
    private void hit(LivingEntity target) {
        player.gameMode.attack(target, InteractionHand.MAIN_HAND);
        GAME.tick();
    }

    @Test
    void meleeEarnsHealthLostTimesTheMultiplierWithinOneAndTheCap() {
        ItemStack sword = hold("sword");
        // The zombie is a Monster; the plain LivingEntity hit below, and a hit with a new two-item
        // stack of the same item, leave the original sword at 5.
        hit(zombie(20));
        assertEquals(5, xp(sword));
        hit(new LivingEntity(GAME.level, 20));
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(sword.getItem(), 2));
        hit(zombie(20));
        assertEquals(5, xp(sword));
    }

    @Test
    void meleeBranches() {
        ItemStack dagger = hold("dagger");
        EvolutionConfig.COMBAT_CAP.set(100);
        // Overkill counts as the health lost, and 0.3 XP is raised to 1.
        hit(zombie(2));
        EvolutionConfig.COMBAT_MULTIPLIER.set("0.1");
        hit(zombie(20));
        // Worked: with the cap lifted to 100, the 2-health zombie gives 2 at the default
        // multiplier and the 20-health one gives 0.3, raised to 1, so 3 in all.
        assertEquals(3, xp(dagger));
        ItemStack swapped = dagger.copy();
        // The copy starts with the dagger's 3 XP, so both staying at 3 shows that a swap made
        // after the mod saw the hit credits neither stack.
        beforeHit = event -> player.setItemSlot(EquipmentSlot.MAINHAND, swapped);
        hit(zombie(20));
        player.setItemSlot(EquipmentSlot.MAINHAND, dagger);
        LivingEntity target = zombie(20);
        // Zeroing the damage this late leaves the target at full health and earns nothing.
        beforeHit = event -> event.setNewDamage(0);
        hit(target);
        // Reset before the assertions, so a failure cannot leave this listener active for later
        // tests.
        beforeHit = event -> { };
        assertEquals(3, xp(dagger));
        assertEquals(3, xp(swapped));
        assertEquals(20, target.getHealth());
    }

    @Test
    void arrowsCreditTheStampedWeaponOnceWhereverItIs() {
        ItemStack crossbow = hold("crossbow");
        player.gameMode.useItem(InteractionHand.MAIN_HAND);
        AbstractArrow arrow = launched;
        // The crossbow moves from the hand into slot 20 before the arrow lands; two hits adding 3
        // in all show the arrow pays once and still finds the weapon outside the hand.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        player.getInventory().setItem(20, crossbow);
        arrow.hit(zombie(20), 3);
        arrow.hit(zombie(20), 3);
        GAME.tick();
        assertEquals(3, xp(crossbow));
        // Two weapons with one id: the source is ambiguous.
        player.getInventory().selected = 20;
        player.gameMode.useItem(InteractionHand.MAIN_HAND);
        // A copy in slot 21 puts two stacks with the same id in the inventory, and this arrow's
        // hit is expected to credit neither.
        player.getInventory().setItem(21, crossbow.copy());
        launched.hit(zombie(20), 3);
        ItemStack longbow = hold("longbow");
        // This arrow is only added to the level, not fired, and joining makes it the new launched;
        // the longbow is expected to stay at 0.
        GAME.level.addFreshEntity(new AbstractArrow(GAME.level, player, ItemStack.EMPTY, longbow));
        launched.hit(zombie(20), 3);
        GAME.tick();
        assertEquals(3, xp(crossbow));
        assertEquals(0, xp(longbow));
    }

    @Test
    void aThrownJavelinCreditsItselfOnce() {
        ItemStack javelin = hold("javelin");
        player.gameMode.useItem(InteractionHand.MAIN_HAND);
        // Throwing takes the javelin out of the hand, yet the flying javelin's two hits still add
        // 4 once to that stack.
        assertEquals(ItemStack.EMPTY, player.getMainHandItem());
        launched.hit(zombie(20), 4);
        launched.hit(zombie(20), 4);
        GAME.tick();
        assertEquals(4, xp(javelin));
    }

    @Test
    void hostileHitsGiveEachWornArmorPieceXp() {
        ItemStack helmet = tool("plate_helmet"), chestplate = tool("plate_chestplate");
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        player.setItemSlot(EquipmentSlot.CHEST, chestplate);
        // Variation 0.0 makes armor XP exact: 10 from the zombie's blow plus 3 from its arrow
        // gives 13 per piece, and the other player's hit adds none.
        EvolutionConfig.ARMOR_VARIATION.set("0.0");
        zombie(20).attack(player, 10);
        zombie(20).shootArrow().hit(player, 3);
        ServerPlayer other = new ServerPlayer(GAME.level);
        other.gameMode.attack(player, InteractionHand.MAIN_HAND);
        GAME.tick();
        assertEquals(13, xp(helmet));
        assertEquals(13, xp(chestplate));
        // With armor XP disabled, another 10-damage hit leaves the helmet at 13.
        EvolutionConfig.ARMOR_ENABLED.set(false);
        zombie(20).attack(player, 10);
        GAME.tick();
        assertEquals(13, xp(helmet));
    }

    @Test
    void aRaisedShieldEarnsTheBlockedHostileDamage() {
        ItemStack shield = tool("plate_shield");
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        // Using the off hand raises the shield.
        player.gameMode.useItem(InteractionHand.OFF_HAND);
        EvolutionConfig.SHIELD_MULTIPLIER.set("2.0");
        // 3.9 blocked times the 2.0 multiplier is 7.8, and the test expects 7, so the fraction is
        // dropped; the player's hit after it adds nothing.
        zombie(20).attack(player, 3.9F);
        new ServerPlayer(GAME.level).gameMode.attack(player, InteractionHand.MAIN_HAND);
        GAME.tick();
        assertEquals(7, xp(shield));
        EvolutionConfig.SHIELD_ENABLED.set(false);
        zombie(20).attack(player, 5);
        GAME.tick();
        assertEquals(7, xp(shield));
        // With shield XP off the shield still blocks, so health stays at 20.
        assertEquals(20, player.getHealth());
    }
}
