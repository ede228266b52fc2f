/*
 * Stand-in for Ars Nouveau's particle colour.
 */
package com.hollingsworth.arsnouveau.client.particle;

public class ParticleColor {
    public final int red;
    public final int green;
    public final int blue;

    public ParticleColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
