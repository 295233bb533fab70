// Part of the gateway stand-in (see Gateway): the store side: store home, lists, categories, rankings, topics, book detail, comments, search, wish list, cart and pay token.
package gateway;

final class StoreArea implements Area {

    @Override
    public void register(Gateway gateway) {
    }
}
