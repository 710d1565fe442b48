/*
 * Stub backend routes for enterprises and companies of an area, people of an area and the company pick lists. Part of the backend stand-in (see StubBackend).
 */
package stubbackend;

final class CompanyRoutes {

    static void register(StubBackend b) {
    }
}
