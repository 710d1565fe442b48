/*
 * Stub backend routes for inspections (checks) and their problem options. Part of the backend stand-in (see StubBackend).
 */
package stubbackend;

final class CheckRoutes {

    static void register(StubBackend b) {
    }
}
