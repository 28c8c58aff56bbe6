package com.unity3d.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purchase the game hands ShowPay as JSON, sent back to the game when it is paid.
 */
public class PayMessage
{
    public String goodsId;
    public double price;

    /**
     * Logs all fields on one info line under "Metad".
     */
    public void Print()
    {
        Logger log = LoggerFactory.getLogger("Metad");
        log.info("goodsId:" + goodsId +
                " price:" + price
                );
    }
}
