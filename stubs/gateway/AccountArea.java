// Part of the gateway stand-in (see Gateway): login, person center and the key protocol's sessionKey.
package gateway;

final class AccountArea implements Area {

    @Override
    public void register(Gateway gateway) {
    }
}
