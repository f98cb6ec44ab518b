/*
 * Holds a single float Money value, 0 until set.
 */
package com.torravel.shanduo.data.response;

public class SendSuccessResponse {

    private float Money;

    public float getMoney() {
        return Money;
    }

    public void setMoney(float Money) {
        this.Money = Money;
    }
}
