/*
 * Static wrappers over BigDecimal add, subtract and multiply. Results keep BigDecimal's exact
 * arithmetic, and a null argument throws NullPointerException.
 */
package com.jaldetor.mybase.utils;

import java.math.BigDecimal;

/**
 * 精确的金额运算
 */
public class MathUtils {

    public static BigDecimal add(BigDecimal v1, BigDecimal v2) {
        return v1.add(v2);
    }

    public static BigDecimal subtract(BigDecimal v1, BigDecimal v2) {
        return v1.subtract(v2);
    }

    public static BigDecimal multiply(BigDecimal v1, BigDecimal v2) {
        return v1.multiply(v2);
    }
}
