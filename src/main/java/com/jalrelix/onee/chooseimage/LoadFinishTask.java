/*
 * Marks the screen initialized, then creates its actors before entering the level, which relies on
 * them.
 */
package com.jalrelix.onee.chooseimage;

class LoadFinishTask implements Runnable {
    final GameScreen owner;

    LoadFinishTask(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.initDone = true;
        owner.createActors();
        owner.enterLevel();
    }
}
