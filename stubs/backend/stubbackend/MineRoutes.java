/*
 * Stub backend routes for profile, avatar upload and member application. Part of the backend stand-in (see StubBackend).
 */
package stubbackend;

final class MineRoutes {

    static void register(StubBackend b) {
    }
}
