// Stand-in for Minecraft's frame time tracker (not Minecraft's code).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() { };
}
