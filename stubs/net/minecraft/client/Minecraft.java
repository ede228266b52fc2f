/*
 * Stand-in for Minecraft's client singleton: only the local player and the client level that the
 * mod reads. A scene sets both fields itself.
 */
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
