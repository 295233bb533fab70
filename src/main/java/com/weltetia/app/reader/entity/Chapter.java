/*
 * Keeps the online reader's current chapter and position inside it, and stores them in one private
 * SharedPreferences file named onlineReading_which_chapter. saveChapter writes all fields except
 * chap_key, while saveChapterProgress and saveChapterPos overwrite only their own keys.
 * getCurrentChapter reads every key back into a new Chapter, with -1, 0 or empty defaults for keys
 * never written. The static checks compare that stored state with a requested book and look for
 * cached chapter files named bookId_chapId.xhtml under CACHE_PATH.
 */
package com.weltetia.app.reader.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

public class Chapter {

    public static final String CACHE_PATH = "/sdcard/readonline/";

    public long chapter_id;
    public int which_chapter;
    public int total_chapter;
    public long book_id;
    public String book_name;
    public String book_author;
    public String chapter_path;

    public String random;
    public String progress_title;
    public float progress_offset;
    public String chap_key;

    public int paragraph_index; // 第几段
    public int element_index; // 第几个element_index
    public int char_index; // 第几个字符
    public float progress_chap4book;//按章查看的进度


    /**
     * These defaults differ from the read defaults. Here which_chapter is 0, total_chapter 10 and
     * progress_chap4book 0.1f, whereas getCurrentChapter uses -1 for missing keys.
     */
    public Chapter() {
        which_chapter = 0;
        total_chapter = 10;
        random = "";
        progress_title = "";
        progress_offset = 0;
        chap_key = "";
        paragraph_index = 0;
        element_index = 0;
        char_index = 0;
        progress_chap4book = 0.1f;
    }

    /**
     * Always returns a new Chapter, even if nothing was ever saved. In that case book_id and
     * chapter_id are -1 and chapter_path is empty. chap_key is not stored, so it keeps the
     * constructor's empty value.
     */
    public static Chapter getCurrentChapter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("onlineReading_which_chapter", Context.MODE_PRIVATE);
        Chapter chapter = new Chapter();
        chapter.chapter_id = prefs.getLong("chapter_id", -1);
        chapter.book_id = prefs.getLong("book_id", -1);
        chapter.which_chapter = prefs.getInt("which_chapter", -1);
        chapter.total_chapter = prefs.getInt("total_chapter", -1);
        chapter.book_author = prefs.getString("book_author", "");
        chapter.book_name = prefs.getString("book_name", "");
        chapter.chapter_path = prefs.getString("chapter_path", "");
        chapter.random = prefs.getString("random", "");
        chapter.progress_offset = prefs.getFloat("progress_offset", 0);
        chapter.progress_title = prefs.getString("progress_title", "");
        chapter.paragraph_index = prefs.getInt("paragraph_index", -1);
        chapter.element_index = prefs.getInt("element_index", -1);
        chapter.char_index = prefs.getInt("char_index", -1);
        chapter.progress_chap4book = prefs.getFloat("progress_chap4book", (float) -1.0);//不存在时返回-1.0f

        return chapter;
    }


    /**
     * commit writes on the calling thread before returning. A null string field passed to
     * putString removes that key, so it reads back as the empty default.
     */
    public static void saveChapter(Chapter chapter, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("onlineReading_which_chapter", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("chapter_id", chapter.chapter_id);
        edit.putInt("which_chapter", chapter.which_chapter);
        edit.putInt("total_chapter", chapter.total_chapter);
        edit.putLong("book_id", chapter.book_id);
        edit.putString("book_name", chapter.book_name);
        edit.putString("book_author", chapter.book_author);
        edit.putString("chapter_path", chapter.chapter_path);
        edit.putString("random", chapter.random);

        edit.putString("progress_title", chapter.progress_title);
        edit.putFloat("progress_offset", chapter.progress_offset);
        edit.putInt("paragraph_index", chapter.paragraph_index);
        edit.putInt("element_index", chapter.element_index);
        edit.putInt("char_index", chapter.char_index);
        edit.putFloat("progress_chap4book", chapter.progress_chap4book);
        edit.commit();
    }

    /**
     * 保存当前章节的阅读进度标题和偏移
     *
     * @param chapter
     * @param context
     */
    public static void saveChapterProgress(Chapter chapter, Context context) {
        // Overwrites only the two progress keys and leaves the rest of the saved chapter
        // unchanged.
        SharedPreferences prefs = context.getSharedPreferences("onlineReading_which_chapter", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("progress_title", chapter.progress_title);
        edit.putFloat("progress_offset", chapter.progress_offset);
        edit.commit();
    }


    /**
     * Updates only the three position indexes; the other keys keep whatever saveChapter last
     * wrote.
     */
    public static void saveChapterPos(int paragraphIndex, int elementIndex, int charIndex, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("onlineReading_which_chapter", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("paragraph_index", paragraphIndex);
        edit.putInt("element_index", elementIndex);
        edit.putInt("char_index", charIndex);
        edit.commit();
    }



    /**
     * With nothing saved, the stored book_id is -1, so any bookId other than -1 gives false.
     */
    public static boolean isExistChap4Book(long bookId, Context context) {
        Chapter curchapter = getCurrentChapter(context);
        long curbookId = curchapter.book_id;
        boolean isExist = bookId == curbookId ? true : false;
        return isExist;
    }

    /**
     * With no saved path, chapter_path is empty and new File("") does not exist, so this returns
     * false.
     */
    public static boolean isExistPath4Chap(Context context) {
        Chapter curchapter = getCurrentChapter(context);
        String path = curchapter.chapter_path;
        File file = new File(path);
        return file.exists();
    }

    /**
     * 判断 xhtml的chapterPath是否有效
     *
     * @param bookId
     * @param context
     * @return
     */
    public static boolean isAvailable(long bookId, Context context) {
        // Both checks read the stored chapter separately, and both must pass.
        boolean bExistChap4Book = isExistChap4Book(bookId, context); //判断是否是同一本 图书
        boolean bExistPath4Chap = isExistPath4Chap(context);// 判断chapter_path路径  文件 是否存在
        return bExistChap4Book && bExistPath4Chap;
    }

    /**
     * 根据 chapId 和 书bookId 、xhtml的path路径来判断 path路径的正确性
     *
     * @param path
     * @return
     */
    public static boolean isCorrectPath(long bookId, long chapId, String path) {
        // Builds the expected path, e.g. book 12 and chapter 3 give /sdcard/readonline/12_3.xhtml.
        // It then needs an exact string match, so path must not be null.
        String correct_path = CACHE_PATH + String.valueOf(bookId)
                + "_" + String.valueOf(chapId) + ".xhtml";
        if (path.equals(correct_path))
            return true;
        return false;
    }

    /**
     * Returns the first file in floderPath whose full path equals the expected name. Returns an
     * empty string when floderPath is not a directory or no file matches.
     */
    public static String getPath(long bookId, long chapId, String floderPath) {
        File file = new File(floderPath);
        if (!file.isDirectory())
            return "";
        File[] files = file.listFiles();
        Iterator<File> its = Arrays.asList(files).iterator();
        while (its.hasNext()) {
            File fileInFloder = its.next();
            // Child paths are built from floderPath, so they match only when floderPath names
            // CACHE_PATH's directory in the same form.
            String path = fileInFloder.getPath();
            if (isCorrectPath(bookId, chapId, path))
                return path;
        }
        return "";
    }


    /**
     * 判断Xhtml缓存文件下下的 有bookId和chapId的路径的存在
     *
     * @param bookId
     * @param chapId
     * @param context
     * @return
     */
    public static boolean isExistPathinFloder(long bookId, long chapId, Context context) {
        // Searches the fixed cache folder; an empty result from getPath means no matching file.
        String floderPath = CACHE_PATH;
        String path = getPath(bookId, chapId, floderPath);
        if (path.equals(""))
            return false;
        return true;
    }


    /**
     * 获取本地保存的当前阅读的进度百分比
     *
     * @param context
     * @return
     */
    public static float getProgressChap4Book(Context context) {
        // Returns -1.0f when no progress was ever saved, since that is the read default.
        Chapter chapter = getCurrentChapter(context);
        return chapter.progress_chap4book;
    }

}
