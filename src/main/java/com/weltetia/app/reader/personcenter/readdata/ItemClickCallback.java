/*
 * Handles taps on a list of reading-data rows by opening the note detail screen for rows that hold
 * a note. onItemClick reads the tapped item and acts only on ReadingDataListEntity rows of type 1
 * that carry a note, then branches on the note's private flag. A private note is rebuilt locally
 * into a parcelable Entity, holding a Book for an e-book or a Document otherwise. A public note
 * passes only its id. Both branches add the note's reading position and start
 * TimelineTweetActivity for a result, through the activity given to the constructor.
 */
package com.weltetia.app.reader.personcenter.readdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookshelf.localdocument.UserInfo;
import com.weltetia.app.reader.entity.bookshelf.LocalBook.Book;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.entity.find.RenderBody;
import com.weltetia.app.reader.entity.personcenter.readingdata.ReadingDataEntity;
import com.weltetia.app.reader.find.detail.TimelineTweetActivity;
import com.weltetia.app.reader.personcenter.oldchangdu.Document;
import com.weltetia.app.reader.personcenter.readdata.readingdata.ReadingDataListEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Build this with the Activity constructor, because onItemClick starts the detail screen from
 * mActivity.
 */
public class ItemClickCallback implements AdapterView.OnItemClickListener {
    private Activity mActivity = null;

    public ItemClickCallback() {
        super();
    }

    public ItemClickCallback(Activity activity) {
        mActivity = activity;

    }

    //最近笔记详情的跳转
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items of any other class fall through with no action.
        if (parent.getItemAtPosition(position) instanceof ReadingDataListEntity) {
            ReadingDataListEntity entity = (ReadingDataListEntity) parent.getItemAtPosition(position);
            // Only type 1 rows with a note open the detail screen; a null entity, another type or
            // a missing note does nothing.
            if (entity != null && entity.getType() == 1 && entity.getNote() != null) {
                //笔记
                ReadingDataEntity.NotesBean noteBean = entity.getNote();
                RenderBody body = new RenderBody();
                // An isPrivate value of 1 selects the local rebuild; any other value takes the
                // public branch, which sends only ids and position extras.
                if (entity.getNote().getIsPrivate() == 1) {
                    //私密
                    Entity tmpEntity = new Entity();
                    // A nonzero e-book id marks an e-book, whose metadata goes into a Book set on
                    // the entity. With id 0 the title, cover and author go into a Document set on
                    // the render body instead.
                    if (entity.getBook().getEbookId() != 0) {
                        //电子书
                        ReadingDataEntity.BookBean tmpBookBean = entity.getBook();
                        Book tmpBook = new Book();
                        tmpBook.setTitle(tmpBookBean.getName());
                        tmpBook.setBookId(tmpBookBean.getEbookId());
                        tmpBook.setCover(tmpBookBean.getNewImageUrl());
                        tmpBook.setAuthorName(tmpBookBean.getAuthor());
                        tmpBook.setPublisher(tmpBookBean.getPublisher());
                        tmpBook.pass = tmpBookBean.isPass();
                        tmpBook.isAlreadyBuy = tmpBookBean.isIsAlreadyBuy();
                        tmpEntity.setBook(tmpBook);
                    } else {
                        //文档
                        Document tmpDocument = new Document();
                        tmpDocument.setTitle(entity.getBookName());
                        ReadingDataEntity.BookBean tmpBookBean = entity.getBook();
                        Book tmpBook = new Book();
                        tmpBook.setCover(tmpBookBean.getNewImageUrl());
                        tmpBook.setAuthorName(tmpBookBean.getAuthor());
                        tmpDocument.setBook(tmpBook);
                        body.setDocument(tmpDocument);
                    }

                    String noteContent = noteBean.getContent();
                    String noteQuote = noteBean.getQuoteText();
                    body.setContent(UiStaticMethod.formatListItem(noteContent));
                    body.setQuote(UiStaticMethod.formatListItem(noteQuote));
                    body.setPrivate(true);

                    // The pattern expects a space between date and time, so the 'T' separator in
                    // writtenAt is replaced first. getTime is in milliseconds, and dividing by
                    // 1000 stores seconds: 1234567 ms becomes 1234. If parsing fails, the trace is
                    // printed, the written time stays unset and navigation still goes ahead.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date d = format.parse(noteBean.getWrittenAt().replace("T", " "));
                        body.setWrittenTime(d.getTime() / 1000);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tmpEntity.setRenderBody(body);
                    tmpEntity.setRenderType(4);
                    tmpEntity.setId(noteBean.getId());
                    UserInfo userInfo = new UserInfo();
                    userInfo.setName(entity.getNickName());
                    tmpEntity.setUser(userInfo);
                    tmpEntity.setHasPrivate(true);
                    Intent intent = new Intent(view.getContext(), TimelineTweetActivity.class);
                    Bundle bundle = new Bundle();
                    // The entity travels as a Parcelable under entity_key, together with the
                    // private flag, the note's chapter reference, paragraph index, offset, and
                    // book and document ids.
                    bundle.putParcelable("entity_key", tmpEntity);
                    bundle.putBoolean("is_private_key", true);
                    bundle.putBoolean("is_from_notelist", true);
                    bundle.putBoolean("is_from_notelist", true);
                    bundle.putString("chapterItemRef", noteBean.getChapterItemref());
                    bundle.putInt("paraIndex", noteBean.getFromParaIndex());
                    bundle.putInt("offsetInPara", noteBean.getFromOffsetInPara());
                    bundle.putLong("EBookIdKey", noteBean.getBookId());
                    bundle.putLong("DocumentIdKey", noteBean.getDocumentId());
                    intent.putExtras(bundle);
                    // Both branches use request code 109, so the owning activity's result handling
                    // cannot tell them apart by code.
                    mActivity.startActivityForResult(intent, 109);
                } else {
                    //公开
                    Intent intent = new Intent(view.getContext(), TimelineTweetActivity.class);
                    // No entity is built here; the note id and the same position keys go as plain
                    // extras, with the ids boxed as Long.
                    intent.putExtra("noteId", Long.valueOf(noteBean.getId()));
                    intent.putExtra("is_from_notelist", true);
                    intent.putExtra("chapterItemRef", noteBean.getChapterItemref());
                    intent.putExtra("paraIndex", noteBean.getFromParaIndex());
                    intent.putExtra("offsetInPara", noteBean.getFromOffsetInPara());
                    intent.putExtra("EBookIdKey", Long.valueOf(noteBean.getBookId()));
                    intent.putExtra("DocumentIdKey", Long.valueOf(noteBean.getDocumentId()));
                    mActivity.startActivityForResult(intent, 109);
                }
            }
        }
    }
}
