/*
 * Loads the logged-in user's bookshelf list on a background thread and passes it to the listener
 * on the main thread. doInBackground calls loadBookShelf, which stores the list in the books field
 * and returns an empty string.
 */
package com.weltetia.app.reader.bookshelf;

import android.os.AsyncTask;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.utils.bookshelf.DataManager;

import java.util.ArrayList;
import java.util.List;

public class LoadBookShelfTask extends AsyncTask{
    private BookShelfDataListener listener=null;
    private List<BookShelfEntity> books=null;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBookShelf();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result string carries no data; the list reaches the listener through the books
        // field.
        deliverResult((String) result);
    }

    public LoadBookShelfTask(BookShelfDataListener listener){
        this.listener=listener;
        books=new ArrayList<BookShelfEntity>();
    }

    protected String loadBookShelf(String... params) {
        Long startTime=System.currentTimeMillis();
        books = DataManager.getBookShelfList(JDReadApplicationLike.getInstance().getApplication(), JDReadApplicationLike.getInstance().getLoginUserPin());
        Long endTime=System.currentTimeMillis();
        return "";
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // The listener receives whatever list loadBookShelf stored, or the empty list from the
        // constructor if no load ran.
        listener.setEntities(books);
    }
}
