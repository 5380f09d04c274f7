/*
 * Holds a date tab's views from construction and, on each click, forwards them with the clicked
 * view to GlobalUtils.selectDateTab, which does all the work; the listener keeps no other state.
 */
package app.format;

import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;

/**
 * Click listener that hands its fixed views and the clicked view to GlobalUtils.selectDateTab.
 */
public final class SelectDateTabListener implements View.OnClickListener
{
    /**
     * Public final references fixed at construction; every click passes the same set, so views
     * replaced later are not picked up.
     */
    public final View anchorView;
    public final TextView dateText;
    public final BaseActivity activity;
    public final View cancelView;
    public final TimePicker timePicker;
    public final TextView timeText;
    public final View confirmView;

    public SelectDateTabListener(View anchorView, TextView dateText, BaseActivity activity,
                                          View cancelView, TimePicker timePicker, TextView timeText,
                                          View confirmView)
    {
        this.anchorView = anchorView;
        this.dateText = dateText;
        this.activity = activity;
        this.cancelView = cancelView;
        this.timePicker = timePicker;
        this.timeText = timeText;
        this.confirmView = confirmView;
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view goes last, so one listener may serve several views and each click
        // reports which one fired.
        GlobalUtils.selectDateTab(anchorView, dateText, activity, cancelView, timePicker, timeText, confirmView, view);
    }
}
