/*
 * Holds two integer balances, coin and point, both 0 until set.
 */
package com.selvaren.inner.bean;

/**
 * 盒子余额：游币(coin)与积分(point)
 */
public class YouBiBalanceBean {
    private int coin;
    private int point;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
