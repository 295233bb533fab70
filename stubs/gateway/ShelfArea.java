// Part of the gateway stand-in (see Gateway): the shelf side: add-book lists, downloads and book files, sync, net novels.
package gateway;

final class ShelfArea implements Area {

    @Override
    public void register(Gateway gateway) {
    }
}
