// Part of the gateway stand-in (see Gateway): splash, popups, reading room, find, timeline, web channels and migration.
package gateway;

final class CommunityArea implements Area {

    @Override
    public void register(Gateway gateway) {
    }
}
