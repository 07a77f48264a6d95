package backend;

/**
 * The backend stand-in's methods of tickets and their dashboards.
 */
class Tickets {

    static void register(Backend b) {
    }
}
