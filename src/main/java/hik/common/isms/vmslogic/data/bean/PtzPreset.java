/*
 * One PTZ preset point of a camera, which Gson binds from "presetPointName", "presetPointIndex"
 * and "cameraIndexCode". toString builds a debug string from the three fields.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PtzPreset {
    @SerializedName("presetPointName")
    private String presetPointName;
    /**
     * An int index, so a missing JSON value reads as 0.
     */
    @SerializedName("presetPointIndex")
    private int presetPointIndex;
    @SerializedName("cameraIndexCode")
    private String cameraIndexCode;

    public String getPresetPointName() {
        return presetPointName;
    }

    public void setPresetPointName(String presetPointName) {
        this.presetPointName = presetPointName;
    }

    public int getPresetPointIndex() {
        return presetPointIndex;
    }

    public void setPresetPointIndex(int presetPointIndex) {
        this.presetPointIndex = presetPointIndex;
    }

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }

    @Override
    public String toString() {
        // For name A, code c1 and index 3, the output is PtzPreset{presetPointName='A',
        // cameraIndex=c1', presetPointIndex='3'}; the label reads cameraIndex although the field
        // is cameraIndexCode.
        return "PtzPreset{"
                + "presetPointName='"+presetPointName+'\''
                +", cameraIndex="+cameraIndexCode
                +'\''+", presetPointIndex='"+ presetPointIndex+'\''
                + '}';
    }
}
