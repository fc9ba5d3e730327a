package school.server;

final class TrainingRoutes {

    static void register(SchoolServer server) {
    }
}
