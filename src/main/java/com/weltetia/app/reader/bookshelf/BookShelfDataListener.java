/*
 * Callback interface through which a replacement list of bookshelf entries is delivered.
 */
package com.weltetia.app.reader.bookshelf;

import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;

import java.util.List;

public interface BookShelfDataListener
{
  public void setEntities(List<BookShelfEntity> entities);
}
