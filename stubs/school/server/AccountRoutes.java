package school.server;

final class AccountRoutes {

    static void register(SchoolServer server) {
    }
}
