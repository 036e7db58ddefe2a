/*
 * Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
 * Written from this app's call sites only: a Router turns calls into Commands, which a
 * NavigatorHolder hands to the current Navigator, or buffers until a Navigator is set.
 */
package ru.terrakok.cicerone;

/**
 * Owns one router and gives access to the holder its commands go through.
 *
 * @param <T> the router type
 */
public final class Cicerone<T extends BaseRouter> {

    private final T router;

    private Cicerone(T router) {
        this.router = router;
    }

    /** Creates a Cicerone with a new {@link Router}. */
    public static Cicerone<Router> create() {
        return new Cicerone<Router>(new Router());
    }

    public T getRouter() {
        return router;
    }

    /** The holder into which the screen's navigator is set and from which it is removed. */
    public NavigatorHolder getNavigatorHolder() {
        return router.getCommandBuffer();
    }
}
