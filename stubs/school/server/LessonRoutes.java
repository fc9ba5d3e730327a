package school.server;

final class LessonRoutes {

    static void register(SchoolServer server) {
    }
}
