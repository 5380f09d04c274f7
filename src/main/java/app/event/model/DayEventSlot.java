/*
 * Pairs an EventItem with layout values for a day grid. The first constructor makes a timed slot
 * whose duration is the event clipped to a day range. The second makes a span slot that stores its
 * clipped, day-rounded span in column and leaves duration at zero. compareTo sorts timed slots by
 * start, longer duration first on ties, and sorts span slots by larger column first.
 */
package app.event.model;

import app.api.auth.BaseItem;
import app.format.DateTimeUtils;
import com.galtavel.app.data.model.item.EventItem;

public class DayEventSlot extends BaseItem implements Comparable<DayEventSlot>{

    public int column, duration, columnCount;

    public int leftOffset = 0;

    public int rightOffset = 0;

    public boolean hidden = false;

    public EventItem eventItem;

    // Layout state of the week view: whether the slot's view is placed yet, and where.
    public boolean placed;

    public int left, width, height;

    // Duration of the event, clipped to the given range.
    public DayEventSlot(EventItem eventItem, int dayStartTime, int dayEndTime){

        int rangeStart = eventItem.start.getTimeInSecond() >= dayStartTime ? (int) eventItem.start.getTimeInSecond() : dayStartTime;

        // Each end is clipped on its own. With a range of 1000 to 5000, an event from 500 to 2000
        // gives a duration of 1000, while an event from 6000 to 7000 gives 5000 minus 6000, which
        // is -1000.
        int rangeEnd = eventItem.end.getTimeInSecond() <= dayEndTime ? (int)eventItem.end.getTimeInSecond() : dayEndTime;

        this.duration = rangeEnd - rangeStart;
        this.eventItem = eventItem;
        column = 0;


    }


    // Span from the start of the first day to the end of the last day, clipped to the given range.
    public DayEventSlot(int dayStartTime,int dayEndTime, EventItem eventItem){

        int rangeStart = (int)DateTimeUtils.startOfDaySeconds(eventItem.start.getTimeInSecond());

        // Taking one second off keeps an end that lies exactly on a day's first second inside the
        // previous day.
        int rangeEnd = (int)DateTimeUtils.endOfDaySeconds(eventItem.end.getTimeInSecond()-1);

        this.column = (rangeEnd <= dayEndTime ? rangeEnd : dayEndTime) - (rangeStart >= dayStartTime ? rangeStart : dayStartTime) ;


        this.eventItem = eventItem;
        duration = 0;


    }



    @Override
    public int compareTo(DayEventSlot o) {
       if(this.column == 0 && o.column == 0) {
        if(this.eventItem.start.getTimeInSecond() > o.eventItem.start.getTimeInSecond()){
            return 1;
        }else if(this.eventItem.start.getTimeInSecond() == o.eventItem.start.getTimeInSecond()){
            if(this.duration > o.duration){
                return -1;
            }else if(this.duration == o.duration){
                return 0;
            }else{
                return 1;
            }
        }else return -1;
       } else if(this.duration == 0 && o.duration == 0){
           if(this.column > o.column){
               return -1;
           }else if(this.column == o.column){
                return 0;
           }else{
               return 1;
           }
       }

       // A timed slot compared with a span slot lands here and counts as equal.
       return 0;

    }


}
