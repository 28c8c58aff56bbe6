/*
 * Carries public string settings, a debug flag and a test id, and logs them all in one info line.
 * No field is validated or defaulted, so unset strings print as null and isDebug as false.
 */
package com.unity3d.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidMessage
{
    public String unityObject;
    public String unityMethodName;
    public String unityPayMethodName;
    public String unityGiftMethodName;
    public String unityRealName;
    public String TAG;
    public boolean isDebug;
    public String payTestId;

    /**
     * Reads the fields at call time, so call it after they are set.
     */
    public void Print()
    {
        Logger log = LoggerFactory.getLogger("Metad");
        log.info("unityObject:" + this.unityObject +
                "  unityMethodName:" + this.unityMethodName +
                "  unityPayMethodName:" + this.unityPayMethodName +
                " unityGiftMethodName:" + unityGiftMethodName +
                " unityRealName:" + unityRealName +
                "  TAG:" + this.TAG +
                " isDebug:" + this.isDebug +
                " payTestId:" + this.payTestId
                );
    }
}
