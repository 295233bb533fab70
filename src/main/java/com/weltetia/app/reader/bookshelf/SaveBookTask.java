/*
 * Writes an Ebook, a Document or both to the database on AsyncTask's background thread. A null
 * argument is skipped; both use insert-or-update DAO calls.
 */
package com.weltetia.app.reader.bookshelf;

import android.os.AsyncTask;

import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;

public class SaveBookTask extends AsyncTask<String, String, String> {
    private Ebook ebook = null;
    private Document document = null;

    @Override
    protected String doInBackground(String... args) {
        // The execute arguments are forwarded but saveToDatabase never reads them.
        return saveToDatabase(args);
    }

    @Override
    protected void onPostExecute(String result) {
        finishSave(result);
    }

    public SaveBookTask(Ebook ebook,Document document){
        this.ebook = ebook;
        this.document = document;
    }



    protected String saveToDatabase(String... args){
        if(ebook!=null){
            CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
        }

        if(document!=null){
            CommonDaoManager.getDocumentDaoManager().insertOrUpdateObject(document);
        }

        // The returned value only travels to finishSave on the main thread.
        return "";
    }


    /**
     * Runs after the save completes. AsyncTask's own onPostExecute does nothing, so a subclass can
     * override this to react to the finished write.
     */
    protected void finishSave(String result){
        super.onPostExecute(result);
    }
}
