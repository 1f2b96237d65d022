/*
 * Holds the inputs of a record query: an array of record location strings, a position int and a
 * Calendar for the current date. It has no Gson bindings and is filled through setters.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import java.util.Calendar;

@Keep
public class RecordQueryCondition {
    private String[] recLocation;
    private int recordPos;
    private Calendar currCalendar;

    public String[] getRecLocation() {
        return recLocation;
    }

    public void setRecLocation(String[] recLocation) {
        this.recLocation = recLocation;
    }

    public int getRecordPos() {
        return recordPos;
    }

    public void setRecordPos(int recordPos) {
        this.recordPos = recordPos;
    }

    public Calendar getCurrCalendar() {
        return currCalendar;
    }

    /**
     * Keeps the Calendar reference rather than a copy, so later changes to that Calendar show
     * here.
     */
    public void setCurrCalendar(Calendar currCalendar) {
        this.currCalendar = currCalendar;
    }
}
