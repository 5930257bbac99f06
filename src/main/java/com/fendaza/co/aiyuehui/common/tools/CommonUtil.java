package com.fendaza.co.aiyuehui.common.tools;

import java.util.Random;

public class CommonUtil {

    private static final Random sRandom = new Random();

    /**
     * @return a non-negative random int, used in generated file names
     */
    public static int getRandom() {
        return sRandom.nextInt(Integer.MAX_VALUE);
    }
}
