/*
 * Converts jump data, a map from string keys to maps of string to object, to and from JSON. It
 * uses one Gson instance built without HTML escaping. The two private helpers do the conversion in
 * each direction using the same generic type token.
 */
package hik.common.hi.core.function.intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class HIJumpDataProcessDataProcess implements IHIJumpDataProcessDelegate {

    private final static String TAG = "HIJumpDataProcessDataProcess";
    private Gson mGson = null;
    private static IHIJumpDataProcessDelegate mComponentJumpDelegate = null;

    public HIJumpDataProcessDataProcess() {
        mGson = new GsonBuilder().disableHtmlEscaping().create();
    }

    // === 解析Json数据为Map类型 ===
    private Map<String, Map<String, Object>> changeJsonToMapData(String jsonStr) {
        // A parse exception leaves this empty map in place, so malformed JSON yields an empty map,
        // while null input yields null.
        Map<String, Map<String, Object>> retMap = new HashMap<>();
        if (null == jsonStr) {
            return null;
        }

        try {
            Type type = new TypeToken<Map<String, Map<String, Object>>>() {
            }.getType();
            // Inner values declared as Object come back as Gson's default types. For example,
            // {"page":{"id":3}} gives id as the Double 3.0.
            retMap = mGson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;
    }

    // === 把map类型的跳转数据打包成Json串 ===
    private String dataMapToJson(Map<String, Map<String, Object>> dataMap) {
        // Passing the explicit type makes serialization use the declared generic map type rather
        // than the runtime classes.
        return mGson.toJson(dataMap, new TypeToken<Map<String, Map<String, Object>>>() {
        }.getType());
    }

    // === 获取单例 ===
    public static IHIJumpDataProcessDelegate getInstance() {
        return mComponentJumpDelegate;
    }

    @Override
    public String jumpWithData(Map<String, Map<String, Object>> data) {
        return "";
    }

    @Override
    public Map<String, Map<String, Object>> parseJumpData(String jsonData) {
        return null;
    }


}
