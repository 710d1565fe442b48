/*
 * Stub backend routes for login, third-party login, SMS codes, register, passwords and bindings. Part of the backend stand-in (see StubBackend).
 */
package stubbackend;

final class AccountRoutes {

    static void register(StubBackend b) {
    }
}
