/*
 * Builds one HTML string that lists a book's notes: a centred header with the book name and
 * author, then, for each note in list order, an optional chapter heading, the note time, the
 * quoted text and the note text, and finally a right-aligned footer with the export time.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.notes;

import com.weltetia.sdk.jdreader.common.EbookNote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteTextToHtml {

    public String creatNoteContent(String bookName, String author, List<EbookNote> noteList) {
        StringBuilder stb = new StringBuilder();
        // This one pattern formats both each note's update time and the export time in the footer.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        stb.append("<div style=\"margin: 15px 18px;\">");
        stb.append("<div style=\" text-align: center;\">");
        stb.append("<span style=\"margin: 0;padding: 0;display: block; color: #999;font-size: 12px; line-height: 1.5em\">");
        stb.append("《" + bookName + "》的墨页书房笔记");
        stb.append("</span>");

        stb.append(" <h3 style=\"margin: 0;padding: 0;color: #000; margin-top: 15px; line-height: 1.5em\">");
        stb.append("" + bookName);
        stb.append("</h3>");

        stb.append(" <span style=\"{margin: 0;padding: 0;display: block;line-height: 1.5em;color: #666;font-size: 14px;\">");
        stb.append("作者:" + author);
        stb.append("</span>");
        stb.append("</div>");

        stb.append("<div style=\"margin-top: 40px;line-height: 1.5em;text-align: left;\">");

        // Holds the previous note's chapter name, so a heading is written only when the chapter
        // changes. For example, chapters A, A, B, A give headings A, B, A. The list must therefore
        // be grouped by chapter to get one heading per chapter.
        String strChapterName = "";

        for (EbookNote note : noteList) {

            if (!note.getChapterName().equals(strChapterName)) {
                stb.append("<div style=\"color: #a46e4c;font-weight:bold;line-height: 1.8em;text-indent:1px;\">");
                stb.append("●" + note.getChapterName());
                stb.append("</div>");
            }
            strChapterName = note.getChapterName();

            stb.append("<div style=\"margin-bottom: 25px;\">");
            stb.append(" <div style=\"margin-top: 10px; display: block; line-height: 14px;\">");
            stb.append("<span style=\"margin-left: 0; border-left: 5px solid #a46e4c;padding-left: 10px;color: #999;font-size: 12px; \">");
            // A null update time falls back to the current time, so every note block still shows a
            // timestamp.
            stb.append(format.format(new Date(note.getUpdateTime() == null ? System.currentTimeMillis() : note.getUpdateTime())));
            stb.append("</span>");
            stb.append("</div>");
            stb.append("<div style=\"font-size: 14px; line-height: 1.5em; margin-top:15px;\">");
            // Each newline in the quote becomes an empty div, which forces a line break in the
            // HTML. A null quote leaves just the label.
            stb.append(note.getQuote() == null ? "    【原文】" : "    【原文】" + note.getQuote().replace("\n", "<div style=\"font-size: 14px; line-height: 1.5em; margin-top:15px;\"></div>"));
            stb.append("</div>");
            stb.append("<div style=\"font-size: 14px; line-height: 1.5em;margin-top:15px; color:#a46e4c;\">");
            stb.append(" <span style=\"margin: 0;padding: 0;color: #999;\">");
            stb.append("【笔记】|   ");
            stb.append("</span>");
            // Newlines become empty divs, as with the quote. A null note text leaves the label
            // with nothing after it.
            stb.append(note.getContent() == null ? "" : note.getContent().replace("\n", "<div ></div>"));
            stb.append("</div>");
            stb.append("</div>");

        }

        // Closes the note list div opened before the loop, then the outer margin div opened at the
        // start.
        stb.append("</div>").append("</div>");
        stb.append("<div style=\"text-align: right;padding-right: 15px; font-size: 14px;line-height: 2em;\">")
                .append("<div>来自墨页书房 For Android</div>")
                .append("<div>").append(format.format(new Date(System.currentTimeMillis())) + "导出").append("</div>")
                .append("</div>");
        return stb.toString();

    }
}
