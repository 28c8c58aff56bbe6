/*
 * Holds a video type, item number, description, string and int result, and logs them in one info
 * line.
 */
package com.unity3d.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoMessage
{
    public String videoType;
    public int videoItem;
    public String itemDesc;
    public String um_Str;
    public int result;

    /**
     * Unset strings print as null and unset ints as 0.
     */
    public void Print()
    {
        Logger log = LoggerFactory.getLogger("Metad");
        log.info("videoType:" + videoType +
                " videoItem:" + videoItem +
                " itemDesc:" + itemDesc +
                " um_Str:" + um_Str +
                " result:" + result
                );
    }
}
