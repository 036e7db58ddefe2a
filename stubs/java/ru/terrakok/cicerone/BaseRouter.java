/*
 * Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
 * Written from this app's call sites only: a Router turns calls into Commands, which a
 * NavigatorHolder hands to the current Navigator, or buffers until a Navigator is set.
 */
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

/** Base of routers: sends commands to its command buffer. */
public abstract class BaseRouter {

    private final CommandBuffer commandBuffer = new CommandBuffer();

    protected BaseRouter() {
    }

    CommandBuffer getCommandBuffer() {
        return commandBuffer;
    }

    /**
     * Applies the commands, in order, on the current navigator; while none is set they are kept
     * and applied when one is.
     */
    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }
}
