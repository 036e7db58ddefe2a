/*
 * Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
 * Written from this app's call sites only: a Router turns calls into Commands, which a
 * NavigatorHolder hands to the current Navigator, or buffers until a Navigator is set.
 */
package ru.terrakok.cicerone;

import java.util.HashMap;
import java.util.Map;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;
import ru.terrakok.cicerone.result.ResultListener;

/** Turns navigation calls into commands, and passes results back to listeners by code. */
public class Router extends BaseRouter {

    private final Map<Integer, ResultListener> resultListeners = new HashMap<Integer, ResultListener>();

    public Router() {
    }

    /** Opens the screen for the key, with no data. */
    public void navigateTo(String screenKey) {
        navigateTo(screenKey, null);
    }

    /** Opens the screen for the key on top of the current one. */
    public void navigateTo(String screenKey, Object data) {
        executeCommands(new Forward(screenKey, data));
    }

    /** Puts the screen for the key in place of the current one, with no data. */
    public void replaceScreen(String screenKey) {
        replaceScreen(screenKey, null);
    }

    /** Puts the screen for the key in place of the current one. */
    public void replaceScreen(String screenKey, Object data) {
        executeCommands(new Replace(screenKey, data));
    }

    /** Leaves the current screen. */
    public void exit() {
        executeCommands(new Back());
    }

    /**
     * Leaves the current screen, then hands the result to the listener set for the code, if any
     * (at once, even while the Back command waits for a navigator).
     */
    public void exitWithResult(int resultCode, Object result) {
        exit();
        ResultListener listener = resultListeners.get(resultCode);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /** Sets the listener for results sent with the code, replacing any earlier one. */
    public void setResultListener(Integer resultCode, ResultListener listener) {
        resultListeners.put(resultCode, listener);
    }

    public void removeResultListener(Integer resultCode) {
        resultListeners.remove(resultCode);
    }
}
