/*
 * Shows the clock and the battery percentage as one line of text, kept current by a broadcast
 * receiver that exists only while the view is attached. Attaching registers for battery changes
 * and the per-minute time tick and draws once; detaching unregisters. Each broadcast rebuilds the
 * text through refresh, and setNightMode only swaps the text colour.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time and the battery level shown on the reading page ("12:30  80%"); dark text by day,
 * light text at night.
 */
public class BatteryAndTimerView extends TextView {
    /**
     * -1 means there is no usable battery reading yet, and refresh then shows the time alone.
     */
    private int batteryPercent = -1;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Integer percent: level 45 of scale 50 gives 90; a missing level (-1) or a zero
                // scale gives -1.
                batteryPercent = scale > 0 && level >= 0 ? level * 100 / scale : -1;
            }
            // Runs for time ticks too, so the clock advances each minute without any battery
            // change.
            refresh();
        }
    };

    public BatteryAndTimerView(Context context) {
        super(context);
    }

    public BatteryAndTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setNightMode(boolean night) {
        setTextColor(night ? Color.LTGRAY : Color.DKGRAY);
    }

    private void refresh() {
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        setText(batteryPercent >= 0 ? time + "  " + batteryPercent + "%" : time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        getContext().registerReceiver(receiver, filter);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
        // registered throws.
        getContext().unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }
}
