// Stand-in for the Sophisticated Backpacks mod (stubs/, not the mod): its backpack item.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;

public class BackpackItem extends Item {
}
