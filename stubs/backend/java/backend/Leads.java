package backend;

/**
 * The backend stand-in's methods of leads, the e-CAF and the lead dashboard.
 */
class Leads {

    static void register(Backend b) {
    }
}
