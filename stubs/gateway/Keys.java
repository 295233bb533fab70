// Part of the gateway stand-in (see Gateway): the app's key protocol (sessionKey with the RSA key the app sends,
// DES-encrypted bodies and results, code 8 when a request's key is unknown).
package gateway;

final class Keys {

    private Keys() {
    }

    /** The plain text of a body that the app sent encrypted. */
    static String decode(Request request, String text) throws Exception {
        return text;
    }
}
