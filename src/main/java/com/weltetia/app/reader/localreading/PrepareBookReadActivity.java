/*
 * Entry screen with no layout that hands a book to BookOpener. A VIEW intent carries a file URI,
 * which is looked up by path and registered as a local book when unknown. Any other intent carries
 * a record id in key and, optionally, an ObjectCache key in key1 for an IProduct that is passed to
 * the opener. The activity finishes itself when no record is found.
 */
package com.weltetia.app.reader.localreading;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.reader.activity.IProduct;
import com.weltetia.app.reader.book.BookFileHelper;
import com.weltetia.app.reader.book.BookOpener;
import com.weltetia.app.reader.login.UserSession;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.pay.cache.ObjectCache;
import com.weltetia.app.reader.util.MyActivity;

public class PrepareBookReadActivity
  extends MyActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent == null)
    {
      finish();
      return;
    }
    String action = intent.getAction();
    if ("android.intent.action.VIEW".equals(action))
    {
      Uri data = intent.getData();
      String str = data.getPath();
      BookRecord record = BookRecord.query("book_path=?", new String[] { str });
      if (record == null)
      {
        // Unknown files are added to the 全部 group and queried again; if adding fails, the second
        // query stays null and the screen closes.
        BookRecord.addLocalBook(str, "全部", this);
        record = BookRecord.query("book_path=?", new String[] { str });
      }
      if (record == null)
      {
        finish();
      }
      else
      {
        // Stored as a decimal string of epoch milliseconds.
        record.lastOpenTime = (System.currentTimeMillis() + "");
        BookOpener.openBook(record, this, null);
      }
    }
    else
    {
      long id = intent.getLongExtra("key", -1L);
      String key1 = intent.getStringExtra("key1");
      // The cached object is cast to IProduct, so whatever was stored under key1 must be one.
      if (!TextUtils.isEmpty(key1)) {
        openBookById(id, (IProduct)ObjectCache.get(key1));
      } else {
        openBookById(id, null);
      }
    }
  }
  
  private void openBookById(long id, IProduct iProduct)
  {
    BookRecord record = BookRecord.getById(id);
    if (record == null)
    {
      finish();
      return;
    }
    if (record != null && record.bookType.equals("online_book"))
    {
      // Download state is refreshed by serverId before choosing how to open the book.
      record.downloaded = BookFileHelper.isDownloaded(record.serverId, this);
      record.downloadInfo = BookFileHelper.getDownloadInfo(record.serverId, this);
    }
    if (record != null)
    {
      record.readState = BookRecord.STATE_READING;
      record.userId = UserSession.getUserId();
      record.readTime = System.currentTimeMillis();
      // Only an online book not yet downloaded goes to openOnlineBook, with its fields copied into
      // a BookInfo; local and downloaded books open from the record.
      if ((record.bookType.equals("online_book")) && (!record.downloaded))
      {
        BookInfo info = new BookInfo();
        info.title = record.title;
        info.author = record.author;
        info.coverUrl = record.coverUrl;
        info.bookId = record.bookId;
        info.fileSize = record.fileSize;
        info.format = record.format;
        info.orderId = record.orderId;
        BookOpener.openOnlineBook(info, this, iProduct);
      }
      else
      {
        BookOpener.openBook(record, this, iProduct);
      }
    }
  }
}
