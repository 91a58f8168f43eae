// Stand-in for Forge 47 (stubs/, not Forge): a mod adds its key mappings to the game's options here.
package net.minecraftforge.client.event;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        KeyMapping[] longer = Arrays.copyOf(options.f_92059_, options.f_92059_.length + 1);
        longer[longer.length - 1] = mapping;
        options.f_92059_ = longer;
    }
}
