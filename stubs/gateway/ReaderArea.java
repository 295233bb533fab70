// Part of the gateway stand-in (see Gateway): the reader's files. The font files the reader's font list offers
// (/epub/_fontowner<name>.ttf, a copy of a font file of data/fonts), the offline dictionaries that
// DictionaryDownloadService fetches (/dic/<name>.dic: UTF-8 text, one word a line, the word, a tab and its meaning,
// the form KSICibaTranslate reads), and the web dictionary pages the dictionary screen opens (/dict?q=,
// /search/word?word=, /cwiki/<word>), which show the word looked up with its meanings in those dictionaries. Answers
// come from data/reader.json; a name it doesn't list is not served. Nothing here is written.
package gateway;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

final class ReaderArea implements Area {

    @Override
    public void register(Gateway gateway) {
        gateway.path("/epub/_fontowner", ReaderArea::font);
        gateway.path("/dic/", ReaderArea::dictionary);
        gateway.path("/dict", r -> r.path().equals("/dict") ? wordPage(r, r.param("q")) : null);
        gateway.path("/search/word", r -> wordPage(r, r.param("word")));
        gateway.path("/cwiki/", r -> wordPage(r, r.path().substring("/cwiki/".length()).replaceAll("&.*", "").replace('+', ' ')));
    }

    private static JSONObject data(Request r) {
        return r.gateway().data("reader");
    }

    /** The name a file's address ends with, without its extension. */
    private static String name(Request r, String prefix) {
        return r.path().substring(prefix.length()).replaceAll("\\..*", "");
    }

    /** A font file by the name in its address. */
    private static Object font(Request r) throws Exception {
        JSONObject font = data(r).getJSONObject("fonts").optJSONObject(name(r, "/epub/_fontowner"));
        if (font == null) {
            return null;
        }
        try (InputStream in = Gateway.class.getResourceAsStream("data/fonts/" + font.getString("file"))) {
            return in == null ? null : new Gateway.Reply(200, "application/x-font-ttf", Gateway.readAll(in));
        }
    }

    /** An offline dictionary: a line for each of its words, the word and its meaning split by a tab. */
    private static Object dictionary(Request r) throws Exception {
        JSONObject dictionary = data(r).getJSONObject("dictionaries").optJSONObject(name(r, "/dic/"));
        if (dictionary == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        JSONObject words = dictionary.getJSONObject("words");
        for (Iterator<String> it = words.keys(); it.hasNext(); ) {
            String word = it.next();
            text.append(word).append('\t').append(words.getString(word)).append('\n');
        }
        return new Gateway.Reply(200, "text/plain;charset=UTF-8", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A web dictionary's page for the word looked up: its meaning in each dictionary that has it. */
    private static Object wordPage(Request r, String word) throws Exception {
        if (word == null || word.trim().isEmpty()) {
            return null;
        }
        word = word.trim();
        StringBuilder body = new StringBuilder();
        JSONObject dictionaries = data(r).getJSONObject("dictionaries");
        for (Iterator<String> it = dictionaries.keys(); it.hasNext(); ) {
            JSONObject dictionary = dictionaries.getJSONObject(it.next());
            String meaning = dictionary.getJSONObject("words").optString(word, null);
            if (meaning != null) {
                body.append("<h2>").append(escape(dictionary.getString("name"))).append("</h2><p>").append(escape(meaning)).append("</p>");
            }
        }
        if (body.length() == 0) {
            body.append("<p>没有找到“").append(escape(word)).append("”的释义。</p>");
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(word) + "</title></head><body><h1>"
                + escape(word) + "</h1>" + body + "</body></html>";
        return new Gateway.Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
