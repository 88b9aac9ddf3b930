package com.lanraren.prepcellbio101.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The statistics totals that the General screen shows, with the score chart behind them.
 */
public class ChoiceStore {
    private Context context;

    /**
     * The two numbers are what the callers pass (0, 0 at first start, 1, 1 for a reset); the
     * store keeps no state of its own, so it does not use them.
     */
    public ChoiceStore(int first, int second, Context context) {
        this.context = context;
    }

    /**
     * First start: the totals begin at zero with an empty chart.
     */
    public void initialize() {
        reset();
    }

    public void reset() {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putInt("recentTimesPlayed", 0);
        ed.putFloat("tMinutesPlayed", 0);
        ed.putInt("tQuestionsAnswered", 0);
        ed.putInt("tRight", 0);
        ed.putInt("totalCardsShown", 0);
        // commit writes before it returns, so a caller that reads the totals next sees the zeros.
        ed.commit();
        // The chart is emptied too, so it matches the zeroed totals.
        new ChartDataSource(context).clear();
    }
}
