/*
 * Base holder for bookstore module views. It stores the context and item view, gives each holder
 * its own click throttle, and provides empty bindModule and reset methods for subclasses to
 * override.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;

public abstract class ModuleBaseView extends  RecyclerView.ViewHolder {
    public Context context;
    public View itemView;
    protected ICheckClickWithTime clickChecker;

    public ModuleBaseView(View view, Context context) {
        super(view);
        this.context = context;
        this.itemView = view;
        this.clickChecker = new CheckClickWithTimeImpl();
    }

    public void bindModule(BookStoreChildModule module) {
    }

    public void reset(){

    }

    protected int getDimensionPixel(int resId) {
        // Returns 0 when there is no context, so sizes built from it come out as zero instead of
        // failing.
        return context == null ? 0 : context.getResources().getDimensionPixelSize(resId);
    }
}
