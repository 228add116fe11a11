// Stand-in for Minecraft's ServerLevel: block states by position, the chunks they loaded, and entities joining.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    private static long chunkOf(BlockPos pos) {
        return (long) (pos.x() >> 4) << 32 | (pos.z() >> 4) & 0xFFFFFFFFL;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return loadedChunks.contains(chunkOf(pos));
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /// Setting a block loads its chunk.
    public void setBlock(BlockPos pos, BlockState state) {
        loadedChunks.add(chunkOf(pos));
        blocks.put(pos, state);
    }

    public void addFreshEntity(Entity entity) {
        // Only posts EntityJoinLevelEvent: the entity is not stored and a cancel changes nothing,
        // whereas the real level keeps the entity and leaves it out when the event is cancelled.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false));
    }
}
