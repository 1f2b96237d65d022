/*
 * Reports the fully qualified name of AppDelegate as a fixed string, which has to change if that
 * class is renamed or moved.
 */
package com.hikvision.isms.dolphin.pad;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

/**
 *
 *@Description : AppDelegate 代理类
 *              保持包名与原类完全一致
 */
public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
    @Override
    public String getCanonicalName() {
        return "com.hikvision.isms.dolphin.pad.AppDelegate";
    }
}
