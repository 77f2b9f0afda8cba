/*
 * Reflection helpers used by the mediation layer: test whether a class name resolves, create an
 * instance by name through its no-argument constructor, and read a declared field, private or not,
 * from an object.
 */
package com.garmedex.mediationlayer.providers.base.utils;

import java.lang.reflect.Field;

public class ReflectionMediation {

    private ReflectionMediation(){}

    static boolean checkForClass(String mediationClassObject){
        try {
            // Only Exception subclasses such as ClassNotFoundException are caught and turned into
            // false; Errors raised while loading propagate.
            Class.forName(mediationClassObject);
            return true;
        } catch (Exception ignore) { return false; }
    }

    public static <T> T getClass(String className) throws ClassCastException, ClassNotFoundException, IllegalAccessException, InstantiationException  {
        // The cast to T is unchecked, so a wrong type shows up as ClassCastException where the
        // caller assigns the result.
        return (T) Class.forName(className).newInstance();
    }

    public static Object getImp(Object classObject, String className, String valueName){
        // On any exception both overloads return this fresh plain Object rather than null; a field
        // that really holds null returns null.
        Object returnObj = new Object();
        try{
            Class clazz = Class.forName(className);
            Field valueF = clazz.getDeclaredField(valueName);
            valueF.setAccessible(true);
            returnObj = valueF.get(classObject);
        }catch (Exception ignore){}
        return returnObj;
    }

    public static Object getImp(Object classObject, Class clazz, String valueName){
        Object returnObj = new Object();
        try{
            Field valueF = clazz.getDeclaredField(valueName);
            valueF.setAccessible(true);
            returnObj = valueF.get(classObject);
        }catch (Exception ignore){}
        return returnObj;
    }

}
