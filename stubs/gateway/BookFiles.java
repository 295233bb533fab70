// Part of the gateway stand-in (see Gateway): makes the files that the shelf area serves for download, built
// from a sample book of data/books.json: an EPUB (zip with mimetype, container, OPF, NCX and two chapters made
// from the book's name, author and introduction) or a one-page PDF; the store's try-read file is the EPUB with its
// first sections only. The files are plain: no protection.
package gateway;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BookFiles {

    private BookFiles() {
    }

    /** "pdf" for a PDF sample book, else "epub". */
    static String extension(JSONObject book) {
        return "pdf".equals(book.optString("format")) ? "pdf" : "epub";
    }

    /** The file of a sample book in its own format. */
    static byte[] build(JSONObject book) throws IOException {
        return "pdf".equals(extension(book)) ? pdf(book) : epub(book);
    }

    /** The try-read file of a sample book: the EPUB with its first three sections (a PDF book's one page). */
    static byte[] tryRead(JSONObject book) throws IOException {
        return "pdf".equals(extension(book)) ? pdf(book) : epub(book, 3);
    }

    static byte[] epub(JSONObject book) throws IOException {
        return epub(book, 40);
    }

    private static byte[] epub(JSONObject book, int sections) throws IOException {
        String title = escape(book.optString("name"));
        String author = escape(book.optString("author"));
        String info = escape(book.optString("info"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The mimetype comes first and is stored, as the EPUB container asks.
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            zip.closeEntry();
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title>"
                    + "<dc:creator>" + author + "</dc:creator><dc:language>zh-CN</dc:language>"
                    + "<dc:identifier id=\"id\">sample-" + book.optLong("ebookId") + "</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><docTitle><text>" + title
                    + "</text></docTitle><navMap>"
                    + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>内容简介</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>正文</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
                    + "</navMap></ncx>");
            put(zip, "OEBPS/c1.xhtml", chapter("内容简介", "<p>" + title + "</p><p>" + author + " 著</p><p>" + info + "</p>"));
            StringBuilder body = new StringBuilder();
            for (int i = 1; i <= sections; i++) {
                body.append("<p>第").append(i).append("节　").append(info).append("</p>");
            }
            put(zip, "OEBPS/c2.xhtml", chapter("正文", body.toString()));
        }
        return bytes.toByteArray();
    }

    private static String chapter(String head, String paragraphs) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + head + "</title></head><body><h2>" + head + "</h2>" + paragraphs + "</body></html>";
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * A one-page PDF: its document title (in the info dictionary, UTF-16) is the book's name; the page shows the
     * book's id in a standard font.
     */
    static byte[] pdf(JSONObject book) throws IOException {
        String text = "BT /F1 24 Tf 72 720 Td (Sample book " + book.optLong("ebookId") + ") Tj ET";
        StringBuilder title = new StringBuilder("FEFF");
        for (char c : book.optString("name").toCharArray()) {
            title.append(String.format("%04X", (int) c));
        }
        List<String> objects = new ArrayList<String>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        objects.add("<< /Title <" + title + "> >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 6 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
