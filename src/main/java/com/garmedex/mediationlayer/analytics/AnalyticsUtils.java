/*
 * Holds device information and the advertising id used by analytics. init builds DeviceInfo from
 * the mediation activity, then on a new thread fetches the advertising id and only after that
 * requests the waterfall for the given formats. Until that thread has set the id, getUserId
 * returns an empty string. The advertising id client is reached by reflection on its class name,
 * so no compile-time dependency on it is needed.
 */
package com.garmedex.mediationlayer.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.garmedex.mediationlayer.GarmeDexMediation;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.utils.DeviceInfo;

import java.lang.reflect.Method;
import java.util.List;

public enum AnalyticsUtils {
    @SuppressLint("StaticFieldLeak")
    INSTANCE;

    private DeviceInfo deviceInfo;
    private String advertisingId = "";

    private Object getAdvertisingIdInfoObject(Context context) throws Exception {
        return invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo", new Class[]{Context.class}, context);
    }

    /**
     * Any failure, including a class that cannot be loaded, gives the string "NO_GMS" instead of
     * an id.
     */
    private String internalGetAdvertisingId(Context context) {
        try {
            return (String) invokeInstanceMethod(getAdvertisingIdInfoObject(context), "getId", null);
        } catch (Throwable e) {
            return "NO_GMS";
        }
    }

    private Object invokeInstanceMethod(Object instance, String methodName, Class<?>[] argTypes, Object... args) throws Exception {
        return invokeMethod(instance.getClass(), methodName, instance, argTypes, args);
    }

    private Object invokeMethod(Class<?> cls, String methodName, Object instance, Class<?>[] argTypes, Object... args) throws Exception {
        // getMethod finds only public methods, and a missing method throws an exception that the
        // callers catch as Throwable.
        Method method = cls.getMethod(methodName, argTypes);
        if (method == null)
            return null;
        return method.invoke(instance, args);
    }

    private Object invokeStaticMethod(String className, String methodName, Class<?>[] argTypes, Object... args) throws Exception {
        return invokeMethod(Class.forName(className), methodName, null, argTypes, args);
    }

    public List<Pair<String, String>> getDeviceParams() {
        // deviceInfo is assigned only in init, so this and the two methods below need init to have
        // run first.
        return this.deviceInfo.getDeviceParams();
    }

    public List<Pair<String, String>> getDeviceRequestParams() {
        return this.deviceInfo.checkInfoDeviceChanged(this.deviceInfo.getDeviceParams(), GarmeDexMediationObject.INSTANCE.getMediationActivity());
    }

    public String getMediationUserId() {
        return this.deviceInfo.getUserId(GarmeDexMediationObject.INSTANCE.getMediationActivity());
    }

    public String getUserId() {
        return advertisingId;
    }

    @SuppressLint("HardwareIds")
    public void init(final Context context, final GarmeDexMediationObject garmeDexMediationObject, final GarmeDexMediation.AD_FORMAT... adFormats) {
        // DeviceInfo is built on the calling thread before the background work starts.
        deviceInfo = new DeviceInfo(GarmeDexMediationObject.INSTANCE.getMediationActivity());

        new Thread(new Runnable() {
            @Override
            public void run() {
                advertisingId = internalGetAdvertisingId(context);
                garmeDexMediationObject.requestWf(adFormats);
            }
        }).start();
    }

    public Boolean internalIsPlayTrackingEnabled(Context context) {
        try {
            Object result = invokeInstanceMethod(getAdvertisingIdInfoObject(context), "isLimitAdTrackingEnabled", null);
            // A null result or any failure reads as false.
            return result != null ? (Boolean) result : false;
        } catch (Throwable e) {
            return false;
        }
    }
}
