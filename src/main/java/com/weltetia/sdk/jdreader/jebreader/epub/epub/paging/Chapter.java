package com.weltetia.sdk.jdreader.jebreader.epub.epub.paging;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.weltetia.app.reader.commonbusiness.nettext.NetTextContentLoader;
import com.weltetia.app.reader.commonbusiness.nettext.c.PriceParser;
import com.weltetia.app.reader.commonbusiness.nettext.entity.TOCItem;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.entity.ChapterNoBuyEntity;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.epub.Spine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One chapter of a book (one spine item): reads its file, splits it in paragraphs and lays them
 * out in pages with its PageCalculator. Observers (the reading screen) are told {pageId, Page}
 * when a page they asked for through setObservable is ready.
 */
public class Chapter extends Observable {
    /** A block of this form is an image, the rest of it is the image path. */
    public static final String IMAGE_PREFIX = "\u0000img:";

    private PageCalculator pageCalculator;
    private Spine spine;
    private String cert;
    private List<Page> pagePool;
    private List<TOCItem> tocList;

    private List<String> blockList;
    private List<Page> pageList = new ArrayList<Page>();
    private List<EbookNote> noteList = new ArrayList<EbookNote>();
    private String title;

    private int chapterIndex;
    private long bookId;
    private long docId;
    private boolean showAllNotes;
    private Chapter prevChapter;
    private boolean firstChapter;
    private boolean lastChapter;
    private boolean cancelBuildPage = false;
    /** The price answer of a paid net-text chapter not bought yet, null for any other chapter. */
    private ChapterNoBuyEntity.DataBean noBuyChapter;
    private int chapterStartWordOffset = 0;
    private int totalWordCount = 0;
    private int chapterPageOffset = -1;
    private int bookPageCount = -1;
    private float baseTextSize;
    private int textSizeLevel;
    private String fontPath;
    private Typeface fontFace;
    /** Adapter position waiting for a page of this chapter, -1 when none. */
    private int observableIndex = -1;
    private boolean observableFirst = true;

    public Chapter(PageCalculator pageCalculator, Spine spine, String cert, List<Page> pagePool, List<TOCItem> tocList) {
        this.pageCalculator = pageCalculator;
        this.spine = spine;
        this.cert = cert;
        this.pagePool = pagePool;
        this.tocList = tocList;
        if (pageCalculator != null && pageCalculator.getPageContext() != null) {
            baseTextSize = pageCalculator.getPageContext().getTextSize();
        }
    }

    public PageCalculator getPageCalculator() {
        return pageCalculator;
    }

    public Spine getSpine() {
        return spine;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setBookId(long bookId, long docId) {
        this.bookId = bookId;
        this.docId = docId;
    }

    public long getBookId() {
        return bookId;
    }

    public long getDocId() {
        return docId;
    }

    public void setShowAllNotes(boolean showAllNotes) {
        this.showAllNotes = showAllNotes;
    }

    public Chapter getPrevChapter() {
        return prevChapter;
    }

    public void setPrevChapter(Chapter prevChapter) {
        this.prevChapter = prevChapter;
    }

    public boolean isFirstChapter() {
        return firstChapter;
    }

    public void setFirstChapter(boolean firstChapter) {
        this.firstChapter = firstChapter;
    }

    public boolean isLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(boolean lastChapter) {
        this.lastChapter = lastChapter;
    }

    public boolean isCancelBuildPage() {
        return cancelBuildPage;
    }

    public void setCancelBuildPage(boolean cancelBuildPage) {
        this.cancelBuildPage = cancelBuildPage;
    }

    public ChapterNoBuyEntity.DataBean getNoBuyChapter() {
        return noBuyChapter;
    }

    public int getChapterStartWordOffset() {
        return chapterStartWordOffset;
    }

    public void setChapterStartWordOffset(int chapterStartWordOffset) {
        this.chapterStartWordOffset = chapterStartWordOffset;
    }

    public int getTotalWordCount() {
        return totalWordCount;
    }

    public void setTotalWordCount(int totalWordCount) {
        this.totalWordCount = totalWordCount;
    }

    public int getChapterPageOffset() {
        return chapterPageOffset;
    }

    public void setChapterPageOffset(int chapterPageOffset) {
        this.chapterPageOffset = chapterPageOffset;
    }

    public int getBookPageCount() {
        return bookPageCount;
    }

    public void setBookPageCount(int bookPageCount) {
        this.bookPageCount = bookPageCount;
    }

    public void setBaseTextSize(float baseTextSize) {
        this.baseTextSize = baseTextSize;
    }

    public void setTextSizeLevel(int textSizeLevel) {
        this.textSizeLevel = textSizeLevel;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFontFace(Typeface fontFace) {
        this.fontFace = fontFace;
        if (pageCalculator != null && pageCalculator.getPaint() != null) {
            pageCalculator.getPaint().setTypeface(fontFace);
        }
    }

    public void setPageWidth(float pageWidth) {
        if (pageCalculator != null) {
            pageCalculator.setPageWidth(pageWidth);
        }
    }

    public void setPageHeight(float pageHeight) {
        if (pageCalculator != null) {
            pageCalculator.setPageHeight(pageHeight);
        }
    }

    public List<EbookNote> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<EbookNote> noteList) {
        this.noteList = noteList;
    }

    public synchronized List<Page> getPageList() {
        return pageList;
    }

    public synchronized void setPageList(List<Page> pageList) {
        this.pageList = pageList;
    }

    /**
     * Drops the pages; the paragraphs read from the file are kept.
     */
    public synchronized void clearPage() {
        pageList = new ArrayList<Page>();
    }

    /**
     * Drops pages and page counts, so everything is laid out again.
     */
    public synchronized void reset() {
        clearPage();
        chapterPageOffset = -1;
        bookPageCount = -1;
    }

    public synchronized boolean isChapterPageReady() {
        return pageList != null && !pageList.isEmpty();
    }

    /**
     * The chapter's title: the net-text chapter name, the matching table-of-contents label, or
     * the title found in the file; defaultValue when there is none.
     */
    public String getPageHead(String defaultValue) {
        if (spine != null && !TextUtils.isEmpty(spine.chapterName)) {
            return spine.chapterName;
        }
        if (tocList != null && spine != null && spine.href != null) {
            for (TOCItem item : tocList) {
                if (item.contentSrc != null && !TextUtils.isEmpty(item.navLabel)) {
                    String src = item.contentSrc;
                    int hash = src.indexOf('#');
                    if (hash >= 0) {
                        src = src.substring(0, hash);
                    }
                    if (spine.href.endsWith(src) || src.endsWith(spine.href)) {
                        return item.navLabel;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return defaultValue;
    }

    /**
     * Number of paragraphs of the chapter (reads the file when needed).
     */
    public int getBlockCount() {
        return loadBlocks().size();
    }

    public synchronized List<String> loadBlocks() {
        if (blockList == null) {
            blockList = readBlocks();
        }
        // A file that could not be read is not kept as an empty chapter: the next call reads it again.
        return blockList != null ? blockList : new ArrayList<String>();
    }

    /**
     * Lays the chapter out when it has no pages yet (or its file could not be read so far), then
     * answers a pending setObservable.
     */
    public void doPage() {
        List<Page> pages;
        Page page = null;
        int index = -1;
        synchronized (this) {
            if (!isChapterPageReady() || blockList == null) {
                float textSize = baseTextSize > 0 ? baseTextSize : 16;
                pageList = pageCalculator.calculate(this, loadBlocks(), textSize);
            }
            pages = pageList;
            if (observableIndex >= 0 && !pages.isEmpty()) {
                page = observableFirst ? pages.get(0) : pages.get(pages.size() - 1);
                index = observableIndex;
                observableIndex = -1;
            }
        }
        if (page != null) {
            setChanged();
            notifyObservers(new Object[]{String.valueOf(index), page});
        }
    }

    /**
     * Asks for the first (or last) page of this chapter to be sent to observers under the given
     * adapter position once it is laid out.
     */
    public synchronized void setObservable(int adapterIndex, boolean first) {
        this.observableIndex = adapterIndex;
        this.observableFirst = first;
    }

    public synchronized Page getFirstPage() {
        return pageList.isEmpty() ? null : pageList.get(0);
    }

    public synchronized Page getLastPage() {
        return pageList.isEmpty() ? null : pageList.get(pageList.size() - 1);
    }

    public synchronized boolean isFirstPage(Page page) {
        return !pageList.isEmpty() && pageList.get(0) == page;
    }

    public synchronized boolean isLastPage(Page page) {
        return !pageList.isEmpty() && pageList.get(pageList.size() - 1) == page;
    }

    public synchronized Page getPrevPage(Page page) {
        int index = pageList.indexOf(page);
        return index > 0 ? pageList.get(index - 1) : null;
    }

    public synchronized Page getNextPage(Page page) {
        int index = pageList.indexOf(page);
        return (index >= 0 && index + 1 < pageList.size()) ? pageList.get(index + 1) : null;
    }

    /**
     * The page's position in the whole book, or -1 while the page counts are not known.
     */
    public synchronized int getPageOffset(Page page) {
        int index = pageList.indexOf(page);
        if (index < 0 || chapterPageOffset < 0) {
            return -1;
        }
        return chapterPageOffset + index;
    }

    /**
     * The page holding the given paragraph and offset, or the first page.
     */
    public synchronized Page getPageByParaIndex(int paraIndex, int offsetInPara) {
        Page found = pageList.isEmpty() ? null : pageList.get(0);
        for (Page page : pageList) {
            if (page.getParaIndex() < paraIndex
                    || (page.getParaIndex() == paraIndex && page.getOffsetInPara() <= offsetInPara)) {
                found = page;
            } else {
                break;
            }
        }
        return found;
    }

    private List<String> readBlocks() {
        List<String> blocks = new ArrayList<String>();
        if (spine == null || spine.href == null) {
            return blocks;
        }
        File file = new File(spine.href);
        if (spine.href.toLowerCase().endsWith(".txt") && !file.exists()) {
            // A net-text chapter that is not cached yet is fetched (synchronously, paging runs in the
            // background) in the form NetTextBookManager uses: volumes first, chapters second.
            long id = Long.parseLong(spine.spineIdRef);
            if (spine.checkCurrentChapterIsNoBuy()) {
                // A paid chapter not bought yet: its price is asked instead, and its page offers it.
                NetTextContentLoader.loadNoBuyChapter(bookId, id, false, true, new NetTextContentLoader.ChapterNoBuyCallback() {
                    @Override
                    public void onSuccess(ChapterNoBuyEntity.DataBean model) {
                        noBuyChapter = model;
                    }

                    @Override
                    public void onFailed() {
                    }
                });
                blocks.add(getPageHead(""));
                blocks.add(noBuyChapter == null ? "本章为付费章节，购买后阅读。"
                        : "本章为付费章节，价格：" + PriceParser.toCents(noBuyChapter.getJdPrice()) + "阅豆，购买后阅读。");
                return blocks;
            }
            NetTextContentLoader.loadChapterContent(bookId, spine.netTextType == 0 ? new long[]{id} : null,
                    spine.netTextType == 0 ? null : new long[]{id}, null, true);
        }
        String text;
        try {
            text = readFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (spine.href.toLowerCase().endsWith(".txt")) {
            // A net-text chapter file holds the chapter as JSON (encrypted text and its key); the
            // loader decrypts it and gives the chapter as HTML.
            text = NetTextContentLoader.buildChapterHtml(spine.href, spine.chapterName);
            if (text == null) {
                return null;
            }
        }
        Matcher titleMatcher = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text);
        if (titleMatcher.find()) {
            title = decode(titleMatcher.group(1).replaceAll("<[^>]+>", "")).trim();
        }
        String body = text.replaceAll("(?is)<head[^>]*>.*?</head>", "")
                .replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
        Matcher heading = Pattern.compile("<h[1-3][^>]*>(.*?)</h[1-3]>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(body);
        if (TextUtils.isEmpty(title) && heading.find()) {
            title = decode(heading.group(1).replaceAll("<[^>]+>", "")).trim();
        }
        File dir = file.getParentFile();
        StringBuffer sb = new StringBuffer();
        Matcher img = Pattern.compile("<(?:img|image)\\b[^>]*?(?:src|xlink:href)\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE).matcher(body);
        while (img.find()) {
            String path = new File(dir, decodeUrl(img.group(1))).getAbsolutePath();
            img.appendReplacement(sb, Matcher.quoteReplacement("\n" + IMAGE_PREFIX + path + "\n"));
        }
        img.appendTail(sb);
        body = sb.toString()
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</(p|div|h[1-6]|li|tr|blockquote|section)>", "\n")
                .replaceAll("<[^>]+>", "");
        for (String line : body.split("\n")) {
            if (line.startsWith(IMAGE_PREFIX)) {
                blocks.add(line);
                continue;
            }
            line = decode(line).replaceAll("\\s+", " ").trim();
            if (line.length() > 0) {
                blocks.add(line);
            }
        }
        return blocks;
    }

    private static String decodeUrl(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String decode(String s) {
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int code = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        m.appendTail(sb);
        return sb.toString().replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String readFile(File file) throws java.io.IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
