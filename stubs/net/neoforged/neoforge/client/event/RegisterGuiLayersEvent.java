// Stand-in for NeoForge's RegisterGuiLayersEvent: adds a layer above another in the client's GUI.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public final class RegisterGuiLayersEvent extends Event {
    private final Minecraft.Gui gui;

    public RegisterGuiLayersEvent(Minecraft.Gui gui) {
        this.gui = gui;
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, Minecraft.Layer layer) {
        gui.addAbove(other, id, layer);
    }
}
