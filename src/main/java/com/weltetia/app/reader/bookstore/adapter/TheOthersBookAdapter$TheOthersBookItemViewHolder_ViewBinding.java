/*
 * Connects the six view fields of a TheOthersBookItemViewHolder to the views with matching ids in
 * an item layout, and clears them again on unbind. The constructor has to run before the holder's
 * fields are read. unbind may run only once per binding.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltetia.app.reader.R;

public class TheOthersBookAdapter$TheOthersBookItemViewHolder_ViewBinding<T extends TheOthersBookAdapter.TheOthersBookItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread public TheOthersBookAdapter$TheOthersBookItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type.
    target.mBookCover = Utils.findRequiredViewAsType(source, R.id.book_cover, "field 'mBookCover'", ImageView.class);
    target.mPageSign = Utils.findRequiredViewAsType(source, R.id.page_sign, "field 'mPageSign'", ImageView.class);
    target.mBookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'mBookName'", TextView.class);
    target.mBookAuthor = Utils.findRequiredViewAsType(source, R.id.book_author, "field 'mBookAuthor'", TextView.class);
    target.mBookIntro = Utils.findRequiredViewAsType(source, R.id.book_intro, "field 'mBookIntro'", TextView.class);
    target.mVpItem = Utils.findRequiredViewAsType(source, R.id.vp_item, "field 'mVpItem'", RelativeLayout.class);
  }

  @CallSuper @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBookCover = null;
    target.mPageSign = null;
    target.mBookName = null;
    target.mBookAuthor = null;
    target.mBookIntro = null;
    target.mVpItem = null;

    this.target = null;
  }
}
