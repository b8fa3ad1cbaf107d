package app.error.map.model

/**
 * How a real-time picture query failed: the server's matching failed, the server answered with an
 * error, or no network.
 */
class ErrorResult {
    enum class ErrorType {
        ALGORITHM_ERROR,
        NETWORK_ERROR,
        NETWORK_FAIL
    }
}
