package backend;

/**
 * The backend stand-in's methods of network masters (POP, sub-POP, DP, customer-DP mapping), inventory mapping and its photo page, material consumption.
 */
class Masters {

    static void register(Backend b) {
    }
}
