/*
 * Carries one on/off flag and writes it into a caller-supplied JSON object under the key statusOn.
 */
package hik.common.hi.core.function.msg.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time difference switch message passed between modules (as JSON) and on the event bus.
 */
public class TimeDiffSwitch {
    public boolean statusOn;

    public void toJSON(JSONObject obj) {
        try {
            obj.put("statusOn", statusOn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
