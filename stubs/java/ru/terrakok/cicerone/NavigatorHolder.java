/*
 * Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
 * Written from this app's call sites only: a Router turns calls into Commands, which a
 * NavigatorHolder hands to the current Navigator, or buffers until a Navigator is set.
 */
package ru.terrakok.cicerone;

/** Where a screen sets its navigator while it can navigate, and removes it afterwards. */
public interface NavigatorHolder {

    /** Sets the navigator and applies to it, in order, the commands kept while none was set. */
    void setNavigator(Navigator navigator);

    /** Removes the navigator; commands sent from now on are kept until one is set. */
    void removeNavigator();
}
