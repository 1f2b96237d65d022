/*
 * One set of presets, read from the JSON keys "total" and "list". The accessors are named
 * presetCount and presets, while the fields keep the JSON names.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PtzPresets {

    @SerializedName("total")
    private int total;

    @SerializedName("list")
    private List<PtzPreset> list;

    /**
     * Returns the total sent by the server; it is not computed from the list, so it need not equal
     * the list size.
     */
    public int getPresetCount() {
        return total;
    }

    public void setPresetCount(int presetCount) {
        total = presetCount;
    }

    public List<PtzPreset> getPresets() {
        return list;
    }

    public void setPresets(List<PtzPreset> presets) {
        list = presets;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, so each entry appears in PtzPreset's format; a
        // null list prints as "null".
        return "PtzPresets{"
                + "presetCount="+total
                +", presets="+list+'}';
    }
}
