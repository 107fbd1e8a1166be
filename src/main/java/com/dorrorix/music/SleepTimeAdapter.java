/*
 * Lists the sleep timer options as string resources and highlights the one whose index is saved in
 * default shared preferences. A tap saves the tapped index and redraws all rows, so the old
 * highlight clears and the new one appears.
 */
package com.dorrorix.music;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The sleep timer options, in the order of MainActivity.PosaljiAlarmIntentReceiveru's switch.
 * A tapped row stores its index under KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE and is drawn
 * as selected.
 */
public class SleepTimeAdapter extends BaseAdapter {

    /**
     * A stored index takes its meaning from this order, so reordering changes which timer a saved
     * selection picks.
     */
    int[] opcije = {R.string.one_minute, R.string.ten_minutes, R.string.thirty_minutes, R.string.one_hour, R.string.five_hours, R.string.ten_hours};
    MainActivity roditelj;

    public SleepTimeAdapter(MainActivity roditelj) {
        this.roditelj = roditelj;
    }

    @Override
    public int getCount() {
        // The count comes from Staticke, so it must not exceed the six entries of opcije, or
        // getView and getItem would index past the array.
        return Staticke.brojOpcijaZaSleepTimer;
    }

    @Override
    public Object getItem(int position) {
        return roditelj.getString(opcije[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            rowView = roditelj.getLayoutInflater().inflate(R.layout.sleep_timer_item, parent, false);
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(roditelj);
        ((TextView) rowView).setText(opcije[position]);
        // Default 0, so the first option shows as selected before any tap.
        if (prefs.getInt(Staticke.KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE, 0) == position) {
            rowView.setBackgroundColor(ContextCompat.getColor(roditelj, R.color.sleep_timer_selected));
        } else {
            rowView.setBackgroundColor(Color.TRANSPARENT);
        }
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putInt(Staticke.KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE, position).apply();
                notifyDataSetChanged();
            }
        });
        return rowView;
    }

}
