package school.server;

final class CourseRoutes {

    static void register(SchoolServer server) {
    }
}
