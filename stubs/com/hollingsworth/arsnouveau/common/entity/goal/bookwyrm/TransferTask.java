/*
 * Stand-in for Ars Nouveau's bookwyrm transfer task: only the game time it was queued at.
 */
package com.hollingsworth.arsnouveau.common.entity.goal.bookwyrm;

public class TransferTask {
    public long gameTime;

    public TransferTask(long gameTime) {
        this.gameTime = gameTime;
    }
}
