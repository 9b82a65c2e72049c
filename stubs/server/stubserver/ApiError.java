// Stand-in for the app's servers: a business error, answered as HTTP 200 with a code other than "00000".
package stubserver;

final class ApiError extends RuntimeException {
    /** Codes the app treats as "log in again" (RequestExt.tokenError): RBAC000, RBAC001, RBAC003, 401, 1007. */
    static final String TOKEN = "401";
    static final String BAD_REQUEST = "A0400";
    static final String NOT_FOUND = "A0404";

    final String code;

    ApiError(String code, String message) {
        super(message);
        this.code = code;
    }

    static ApiError bad(String message) {
        return new ApiError(BAD_REQUEST, message);
    }

    static ApiError notFound(String message) {
        return new ApiError(NOT_FOUND, message);
    }
}
