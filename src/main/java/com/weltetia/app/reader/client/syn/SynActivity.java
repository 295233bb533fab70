/*
 * Runs one sync job chosen by the launching intent: key 3 starts FullSynThread, 4 starts
 * BookSynThread with the id from key1, and 5 starts PartialSynThread, while key2 sets whether the
 * back key may close the screen.
 */
package com.weltetia.app.reader.client.syn;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.util.MyActivity;

public class SynActivity
  extends MyActivity
{
  SynListener syncTask;
  
  /**
   * Overwritten in onCreate from extra key2, which defaults to true when the extra is absent.
   */
  boolean cancelable = true;
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // the back key is swallowed while the sync may not be cancelled
    if ((!this.cancelable) && (keyCode == 4)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_syn);
    this.syncTask = new ActivitySynListener(this);
    Intent intent = getIntent();
    int key = intent.getIntExtra("key", -1);
    long key1 = intent.getLongExtra("key1", -1L);
    this.cancelable = intent.getBooleanExtra("key2", true);
    // A missing key (-1) or any value other than 3, 4 or 5 starts no thread.
    if (key != -1) {
      switch (key)
      {
      case 3: 
        new FullSynThread(this).start();
        break;
      case 4: 
        new BookSynThread(this, key1).start();
        break;
      case 5: 
        new PartialSynThread(this).start();
        break;
      }
    }
  }
}
