/*
 * Gives one shared access point to app settings stored through CoreSharePreference: hard decoding,
 * message push, the time-difference switch and custom key/value entries. Custom keys must pass
 * checkKeyIsValid before any read or write. Changing the time-difference switch both saves it and
 * sends the new state to the modules as a JSON message.
 */
package hik.common.hi.core.function.config;

import android.text.TextUtils;

import com.altelor.GLog;

import hik.common.hi.core.function.msg.entity.TimeDiffSwitch;
import hik.common.hi.core.function.sharepreference.CoreSharePreference;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HiConfig {
     private final static String TAG = "c-hi-function-hiconfig";

     /**
      * Used with matches(), so the whole key must be two non-empty slash-led segments: "/a/b"
      * passes, "/a/b/c" and "a/b" fail.
      */
     private static final String CALL_COMPONENT_API_PATTERN = "^/[^/]+/[^/]+";

     private static volatile HiConfig mSingleton = null;

     /**
      * 获取单例
      */
     public static HiConfig getInstance() {
          // The volatile field plus a second null check inside the lock lets concurrent first
          // callers create only one instance.
          if (mSingleton == null) {
               synchronized (HiConfig.class) {
                    if (mSingleton == null) {
                         mSingleton = new HiConfig();
                    }
               }
          }
          return mSingleton;
     }

     /**
      * 获取自定义信息
      * 
      * @param saveKey   自定义key
      * @return 返回自定义的值
      */
     public String getCustomInfo(String saveKey) {
          if (TextUtils.isEmpty(saveKey)) {
               GLog.e(TAG, "setCustomInfo :: param saveKey is null.");
               // Null returns for empty or malformed keys look the same to the caller as a key
               // with no stored value.
               return null;
          }

          if (!checkKeyIsValid(saveKey)) {
               GLog.e(TAG, "setCustomInfo :: param saveKey is not matches pattern /**/**.");
               return null;
          }

          return CoreSharePreference.getInstance().getCustomInfo(saveKey);
     }

     /**
      * 获取是否硬解码
      * 
      * @return 返回硬解码的值
      */
     public boolean isHardDecodeOn() {
          return CoreSharePreference.getInstance().getHardDecodeStatus();
     }

     /**
      * 获取是否开启Push
      * 
      * @return 返回Push的值
      */
     public boolean isMessagePushOn() {
          return CoreSharePreference.getInstance().getMessagePushStatus();
     }

     /**
      * 获取是否时差开关是否打开
      * 
      * @return 返回时差开关的值
      */
     public boolean isTimeDiffSwitchOn() {
          return CoreSharePreference.getInstance().getTimeDiffSwitch();
     }

     /**
      * 设置自定义信息
      * 
      * @param saveKey   自定义key
      * @param saveValue 自定义的值
      */
     public void setCustomInfo(String saveKey, String saveValue) {
          if (TextUtils.isEmpty(saveKey)) {
               GLog.e(TAG, "setCustomInfo :: param saveKey is null.");
               return;
          }

          if (!checkKeyIsValid(saveKey)) {
               GLog.e(TAG, "setCustomInfo :: param saveKey is not matches pattern /**/**.");
               // Rejected keys are only logged; nothing is stored and the caller is not told.
               return;
          }

          CoreSharePreference.getInstance().setCustomInfo(saveKey, saveValue);
     }

     /**
      * 设置是否使用硬解码
      * 
      * @param isHardDecode true/false
      */
     public void setHardDecodeOn(boolean isHardDecode) {
          CoreSharePreference.getInstance().saveHardDecodeStatus(isHardDecode);
     }

     /**
      * 设置是否接受Push消息
      * @param isMessagePushOn true/false
      */
     public void setMessagePushOn(boolean isMessagePushOn) {
          CoreSharePreference.getInstance().saveMessagePushStatus(isMessagePushOn);
     }

    /**
     * 设置是否时差开关
     *
     * @param statusOn true/false
     */
    public void setTimeDiffSwitchOn(boolean statusOn) {
        // Saved before the broadcast, so the stored value is already updated when the message goes
        // out.
        CoreSharePreference.getInstance().saveTimeDiffSwitch(statusOn);

        // 将时差开关状态分发给各模块
        TimeDiffSwitch tds = new TimeDiffSwitch();
        tds.statusOn = statusOn;

        JSONObject obj = new JSONObject();
        // TimeDiffSwitch fills the JSON object, and its string form is what the module manager
        // dispatches.
        tds.toJSON(obj);
        HiModuleManager.getInstance().dispathMsgToModules(obj.toString());
    }

     /**
      * 检查key是否合法
      * 
      * @param key key
      * @return true 合法 false 不合法
      */
     private boolean checkKeyIsValid(String key) {
          Pattern p = Pattern.compile(CALL_COMPONENT_API_PATTERN);
          Matcher m = p.matcher(key);
          return m.matches();
     }

}
