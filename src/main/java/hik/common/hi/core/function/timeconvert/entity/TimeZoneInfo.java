/*
 * Mutable holder for a time zone's bias, its daylight bias and the two SystemTime values marking
 * where daylight time starts and ends, exposed both as public fields and through getters and
 * setters.
 */
package hik.common.hi.core.function.timeconvert.entity;

public class TimeZoneInfo {
    public int bias;
    public int dayLightBias;
    public SystemTime dayLightEnd;
    public SystemTime dayLightStart;

    public int getBias() {
        return this.bias;
    }

    public int getDayLightBias() {
        return this.dayLightBias;
    }

    public SystemTime getDayLightEnd() {
        return this.dayLightEnd;
    }

    public SystemTime getDayLightStart() {
        return this.dayLightStart;
    }

    public void setBias(int bias) {
        this.bias = bias;
    }

    public void setDayLightBias(int dayLightBias) {
        this.dayLightBias = dayLightBias;
    }

    public void setDayLightEnd(SystemTime dayLightEnd) {
        this.dayLightEnd = dayLightEnd;
    }

    public void setDayLightStart(SystemTime dayLightStart) {
        this.dayLightStart = dayLightStart;
    }

    @Override
    public String toString() {
        // Calls toString on both SystemTime fields directly, so dayLightStart and dayLightEnd must
        // be set before this is used; a null one throws NullPointerException.
        return "TimeZoneInfo [bias=" + this.bias + ", dayLightBias=" + this.dayLightBias + ", dayLightStart=" + this.dayLightStart.toString() + ", dayLightEnd=" + this.dayLightEnd.toString() + "]";
    }
}
