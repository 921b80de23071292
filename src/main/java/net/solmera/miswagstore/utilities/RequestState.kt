package net.solmera.miswagstore.utilities

/**
 * SUCCESS means data arrived and EMPTY means the call succeeded with nothing. The other states
 * after them are failure kinds.
 */
enum class RequestState {

    /**
     * default state of any request.
     */
    NONE,

    /**
     * the request is started.
     */
    START,

    /**
     * api returned empty data response
     */
    EMPTY,

    /**
     * after a successful api call
     */
    SUCCESS,

    /**
     * when a user attempt to create an account with the same data has.
     */
    CONFLICT,

    /**
     * there is no endpoint with the required resource.
     */
    NOT_FOUND,

    /**
     * when send an invalid data.
     */
    BAD_REQUEST,

    /**
     * when send an invalid request
     */
    NOT_ALLOWED,

    /**
     * when no connection exist.
     */
    NO_INTERNET,

    /**
     * when some internal error exists.
     */
    SERVER_ERROR,

    /**
     * when mismatch between the headers and the requested resources.
     */
    NOT_AUTHORIZED,

    /**
     * internal error.
     */
    SOMETHING_WRONG,
}
