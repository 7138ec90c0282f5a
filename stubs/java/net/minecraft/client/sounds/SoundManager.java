// Stand-in for Minecraft's sound manager (not Minecraft's code): prints each sound played.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public final class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("sound " + sound.sound().location() + " volume " + sound.volume() + " pitch " + sound.pitch());
    }
}
