/*
 * Connects the upload activity's six view fields to views found by id in a source view, and clears
 * them again on unbind.
 */
package com.weltetia.app.reader.bookshelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltetia.app.reader.R;

public class BookUploadToCloudDiskActivity_ViewBinding<T extends BookUploadToCloudDiskActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BookUploadToCloudDiskActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name is used in
    // the error raised when it does not.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mToGetLocalBook = Utils.findRequiredViewAsType(source, R.id.toGetLocalBook, "field 'mToGetLocalBook'", TextView.class);
    target.mUploadMsgHeader = Utils.findRequiredViewAsType(source, R.id.upload_msg_header, "field 'mUploadMsgHeader'", TextView.class);
    target.mRefreshProgress = Utils.findRequiredViewAsType(source, R.id.refresh_progress, "field 'mRefreshProgress'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack = null;
    target.mToGetLocalBook = null;
    target.mUploadMsgHeader = null;
    target.mRefreshProgress = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;

    // Dropping the target reference lets the activity be collected and marks this binding as
    // cleared.
    this.target = null;
  }
}
