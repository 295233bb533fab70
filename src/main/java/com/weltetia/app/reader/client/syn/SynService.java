/*
 * Started service that turns the intent's key extra into one SynManager call: 2 runs syn, 3 runs
 * synAll and 4 runs synBook for the id in key1; key2 goes to the listener and to the last two
 * calls.
 */
package com.weltetia.app.reader.client.syn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SynService
  extends Service
{
  SynListener syncTask = null;
  
  @Override
  public void onStart(Intent intent, int startId)
  {
    if (intent == null) {
      return;
    }
    int key = intent.getIntExtra("key", -1);
    long key1 = intent.getLongExtra("key1", -1L);
    boolean key2 = intent.getBooleanExtra("key2", true);
    // A new listener replaces the old one on each start, even when no case matches.
    this.syncTask = new ServiceSynListener(this, key2);
    if (key != -1) {
      switch (key)
      {
      case 2: 
        SynManager.syn(this.syncTask);
        break;
      case 3: 
        SynManager.synAll(key2, this.syncTask);
        break;
      case 4: 
        SynManager.synBook(key1, key2, this.syncTask);
      }
    }
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }
}
