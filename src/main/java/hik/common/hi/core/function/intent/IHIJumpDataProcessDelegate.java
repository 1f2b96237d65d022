/*
 * Contract for turning jump data into a JSON string and back.
 */
package hik.common.hi.core.function.intent;

import java.util.Map;

interface IHIJumpDataProcessDelegate {
    String jumpWithData(Map<String, Map<String, Object>> data);

    Map<String, Map<String, Object>> parseJumpData(String jsonData);
}
