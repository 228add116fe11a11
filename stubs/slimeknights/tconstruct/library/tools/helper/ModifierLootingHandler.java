// Stand-in for Tinkers' ModifierLootingHandler: which hand's slot an entity last attacked with.
package slimeknights.tconstruct.library.tools.helper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public final class ModifierLootingHandler {
    private static final Map<UUID, EquipmentSlot> LOOTING_SLOTS = new ConcurrentHashMap<>();

    public static void setLootingSlot(LivingEntity entity, EquipmentSlot slot) {
        LOOTING_SLOTS.put(entity.getUUID(), slot);
    }

    public static EquipmentSlot getLootingSlot(LivingEntity entity) {
        return LOOTING_SLOTS.getOrDefault(entity.getUUID(), EquipmentSlot.MAINHAND);
    }

    private ModifierLootingHandler() {
    }
}
