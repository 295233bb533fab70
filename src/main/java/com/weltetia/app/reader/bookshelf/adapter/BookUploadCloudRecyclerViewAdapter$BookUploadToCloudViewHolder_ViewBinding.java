/*
 * Connects the four status and label text views of an upload-list row holder to the views found by
 * id in the row, and clears them again on unbind. Each field is filled once, in the constructor,
 * and unbind releases the holder so that a second unbind fails instead of passing silently.
 */
package com.weltetia.app.reader.bookshelf.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltetia.app.reader.R;

public class BookUploadCloudRecyclerViewAdapter$BookUploadToCloudViewHolder_ViewBinding<T extends  BookUploadCloudRecyclerViewAdapter.BookUploadToCloudViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public BookUploadCloudRecyclerViewAdapter$BookUploadToCloudViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error if the id is missing or not a TextView, and
        // the quoted field name is used in that error message.
        target.mLocalBookName = Utils.findRequiredViewAsType(source, R.id.local_book_name, "field 'mLocalBookName'", TextView.class);
        target.mLocalBookState = Utils.findRequiredViewAsType(source, R.id.local_book_state, "field 'mLocalBookState'", TextView.class);
        target.mLocalBookSize = Utils.findRequiredViewAsType(source, R.id.local_book_size, "field 'mLocalBookSize'", TextView.class);
        target.mUploadingText = Utils.findRequiredViewAsType(source, R.id.uploading_text, "field 'mUploadingText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // After a successful unbind, target is null, so this check turns a repeated unbind into an
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLocalBookName = null;
        target.mLocalBookState=null;
        target.mLocalBookSize=null;
        target.mUploadingText=null;
        // Dropping the holder reference here is what arms the repeated-unbind check above.
        this.target = null;
    }
}
