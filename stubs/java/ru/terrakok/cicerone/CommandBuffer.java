/*
 * Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
 * Written from this app's call sites only: a Router turns calls into Commands, which a
 * NavigatorHolder hands to the current Navigator, or buffers until a Navigator is set.
 */
package ru.terrakok.cicerone;

import java.util.ArrayDeque;

import ru.terrakok.cicerone.commands.Command;

/**
 * Passes commands to the navigator that is set, in the order they were sent. Commands sent while
 * no navigator is set are kept and applied, in order, as soon as one is set. Meant to be used
 * from the main thread, like the navigators it drives.
 */
final class CommandBuffer implements NavigatorHolder {

    private final ArrayDeque<Command> pending = new ArrayDeque<Command>();
    private Navigator navigator;
    private boolean draining;

    @Override
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        drain();
    }

    @Override
    public void removeNavigator() {
        this.navigator = null;
    }

    void executeCommands(Command[] commands) {
        if (commands != null) {
            for (Command command : commands) {
                if (command != null) {
                    pending.addLast(command);
                }
            }
        }
        drain();
    }

    /*
     * Commands sent by a navigator while it applies one go to the back of the queue and are
     * applied after it, by the same loop. If the navigator is removed meanwhile, the rest waits.
     */
    private void drain() {
        if (draining) {
            return;
        }
        draining = true;
        try {
            while (navigator != null && !pending.isEmpty()) {
                Command command = pending.pollFirst();
                navigator.applyCommand(command);
            }
        } finally {
            draining = false;
        }
    }
}
