package com.zenvivo.ypd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * initSp must run before get, put or remove. Until then sp is null and every call throws a
 * NullPointerException.
 */
public class SpUtil {
    private static SharedPreferences sp;
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        // 如果不包含数据，直接返回
        if (!getSp().contains(key)) {
            return defValue;
        }
        // 获取存入数据的类型
        String simpleName = defValue.getClass().getSimpleName();
        // The runtime class of defValue picks the getter, so defValue must be non-null: 0 selects
        // getInt, 0L getLong, "" getString. SharedPreferences names it getInt, not getInteger,
        // hence the rename.
        if("Integer".equals(simpleName)){
            simpleName="Int";
        }

        Method[] methods = getSp().getClass().getMethods();
        for (Method m : methods) {
            String mName = m.getName();
            if (mName.startsWith("get")) {
                // These are skipped because they do not take (key, default).
                if(!"getClass".equals(mName) && !"getStringSet".equals(mName) && !"getAll".equals(mName)){
                    String localName = mName.substring(3);
                    if(localName.equals(simpleName)){
                        Object value = null;
                        try {
                            value = m.invoke(sp, key,defValue);
                        } catch (IllegalAccessException e) {
                            return defValue;
                        } catch (InvocationTargetException e) {
                            return defValue;
                        }
                        return (T) value;
                    }

                }
            }
        }
        // Types with no matching getter, such as Double, fall back to defValue.
        return defValue;
    }
    /**
     * value must be non-null. Only Int, Long, Float, Boolean and String have a putter; any other
     * type is not stored and no error is raised. apply() writes asynchronously.
     */
    public static  <T> void put(String key, T value) {

        String simpleName = value.getClass().getSimpleName();
        // 特殊处理
        if("Integer".equals(simpleName)){
            simpleName="Int";
        }

        SharedPreferences.Editor edit = getSp().edit();
        Method[] methods = edit.getClass().getMethods();
        for (Method m : methods) {
            String mName = m.getName();
            if (mName.startsWith("put")) {
                if(!"putStringSet".equals(mName)){
                    String localName = mName.substring(3);
                    if(localName.equals(simpleName)){
                        try {
                            edit = (SharedPreferences.Editor) m.invoke(edit, key,value);
                            edit.apply();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    private static SharedPreferences getSp(){
        return sp;
    }
    public static void initSp(Context context){
        sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

}
