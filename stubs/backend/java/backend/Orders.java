package backend;

/**
 * The backend stand-in's methods of installation orders, sales orders and the ERP.
 */
class Orders {

    static void register(Backend b) {
    }
}
