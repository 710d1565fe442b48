/*
 * Stub backend routes for issues (steward), their classifies, statuses, media uploads and areas. Part of the backend stand-in (see StubBackend).
 */
package stubbackend;

final class StewardRoutes {

    static void register(StubBackend b) {
    }
}
