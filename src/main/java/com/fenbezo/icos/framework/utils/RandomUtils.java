package com.fenbezo.icos.framework.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random sRandom = new Random();

    /**
     * @return [0, n) 之间的随机数，n <= 0 时返回 0
     */
    public static int nextInt(int n) {
        return n <= 0 ? 0 : sRandom.nextInt(n);
    }

    /**
     * @return [start, end) 之间的随机数，end <= start 时返回 start
     */
    public static int nextInt(int start, int end) {
        return start + nextInt(end - start);
    }

    public static boolean nextBoolean() {
        return sRandom.nextBoolean();
    }
}
