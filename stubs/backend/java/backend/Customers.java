package backend;

/**
 * The backend stand-in's methods of customers and billing (search, top-up and renewal, usage, invoices, account statement, MAC reset, shifting, renewal by SMS).
 */
class Customers {

    static void register(Backend b) {
    }
}
