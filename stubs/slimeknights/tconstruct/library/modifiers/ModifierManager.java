// Stand-in for Tinkers' ModifierManager: the modifiers loaded from data, each with its highest level.
package slimeknights.tconstruct.library.modifiers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public final class ModifierManager {
    public static final ModifierManager INSTANCE = new ModifierManager();

    private final Map<ModifierId, Integer> maxLevels = new HashMap<>();

    public void load(Reader json) {
        Map<String, Integer> read = new Gson().fromJson(json, new TypeToken<Map<String, Integer>>() { }.getType());
        maxLevels.clear();
        read.forEach((id, max) -> maxLevels.put(ModifierId.tryParse(id), max));
    }

    public boolean contains(ModifierId id) {
        return maxLevels.containsKey(id);
    }

    public int getMaxLevel(ModifierId id) {
        return maxLevels.getOrDefault(id, 0);
    }
}
