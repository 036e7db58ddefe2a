/*
 * Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
 * Written from this app's call sites only: a Router turns calls into Commands, which a
 * NavigatorHolder hands to the current Navigator, or buffers until a Navigator is set.
 */
package ru.terrakok.cicerone.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;
import ru.terrakok.cicerone.commands.SystemMessage;

/**
 * Navigator that opens a screen as an activity when {@link #createActivityIntent} gives an intent
 * for its key, and otherwise as a fragment from {@link #createFragment} in a container.
 * <ul>
 * <li>Forward: starts the activity, or replaces the container's fragment and adds the change to
 * the back stack (named by the screen key).</li>
 * <li>Replace: starts the activity and finishes the current one, or pops one back stack entry (if
 * any) and replaces the container's fragment; the change is added to the back stack only when
 * the stack was not empty.</li>
 * <li>Back: pops the fragment back stack, or calls {@link #exit()} when it is empty.</li>
 * <li>SystemMessage: shows a short Toast.</li>
 * </ul>
 * A key for which neither an intent nor a fragment is made (or whose intent no activity takes)
 * goes to {@link #unknownScreen}, which ignores it.
 */
public abstract class SupportAppNavigator implements Navigator {

    private final FragmentActivity navActivity;
    private final FragmentManager navFragmentManager;
    private final int navContainerId;

    public SupportAppNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        this.navActivity = activity;
        this.navFragmentManager = fragmentManager;
        this.navContainerId = containerId;
    }

    /** The intent of the activity for the key, or null when the key is not an activity screen. */
    protected abstract Intent createActivityIntent(String screenKey, Object data);

    /** The fragment for the key, or null when the key is not a fragment screen. */
    protected abstract Fragment createFragment(String screenKey, Object data);

    @Override
    public void applyCommand(Command command) {
        if (command instanceof Forward) {
            applyForward((Forward) command);
        } else if (command instanceof Replace) {
            applyReplace((Replace) command);
        } else if (command instanceof Back) {
            applyBack();
        } else if (command instanceof SystemMessage) {
            showSystemMessage(((SystemMessage) command).getMessage());
        }
    }

    /** Leaves the navigation chain: finishes the activity. */
    protected void exit() {
        navActivity.finish();
    }

    /** Shows the message in a short Toast. */
    protected void showSystemMessage(String message) {
        Toast.makeText(navActivity, message, Toast.LENGTH_SHORT).show();
    }

    /** Called for a command whose screen could not be opened. Does nothing. */
    protected void unknownScreen(Command command) {
    }

    private void applyForward(Forward command) {
        String key = command.getScreenKey();
        Object data = command.getTransitionData();
        Intent intent = createActivityIntent(key, data);
        if (intent != null) {
            startScreenActivity(intent, command);
            return;
        }
        Fragment fragment = createFragment(key, data);
        if (fragment == null) {
            unknownScreen(command);
            return;
        }
        settlePendingTransactions();
        navFragmentManager.beginTransaction()
                .replace(navContainerId, fragment)
                .addToBackStack(key)
                .commit();
    }

    private void applyReplace(Replace command) {
        String key = command.getScreenKey();
        Object data = command.getTransitionData();
        Intent intent = createActivityIntent(key, data);
        if (intent != null) {
            if (startScreenActivity(intent, command)) {
                navActivity.finish();
            }
            return;
        }
        Fragment fragment = createFragment(key, data);
        if (fragment == null) {
            unknownScreen(command);
            return;
        }
        settlePendingTransactions();
        if (navFragmentManager.getBackStackEntryCount() > 0) {
            // Pop and replace are queued in this order, so they run in this order.
            navFragmentManager.popBackStack();
            navFragmentManager.beginTransaction()
                    .replace(navContainerId, fragment)
                    .addToBackStack(key)
                    .commit();
        } else {
            navFragmentManager.beginTransaction()
                    .replace(navContainerId, fragment)
                    .commit();
        }
    }

    private void applyBack() {
        settlePendingTransactions();
        if (navFragmentManager.getBackStackEntryCount() > 0) {
            navFragmentManager.popBackStack();
        } else {
            exit();
        }
    }

    private boolean startScreenActivity(Intent intent, Command command) {
        try {
            navActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            unknownScreen(command);
            return false;
        }
    }

    /*
     * Runs transactions queued by earlier commands, so the back stack count read next is current.
     * Where that is not allowed right now (the manager is mid-transaction, or this is not its
     * thread), the count is read as it stands.
     */
    private void settlePendingTransactions() {
        try {
            navFragmentManager.executePendingTransactions();
        } catch (IllegalStateException ignored) {
            // read the back stack as it is
        }
    }
}
