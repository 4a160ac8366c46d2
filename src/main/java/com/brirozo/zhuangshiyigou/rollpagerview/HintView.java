package com.brirozo.zhuangshiyigou.rollpagerview;

/**
 * Indicator contract: the item count and gravity, then the current index.
 */
public interface HintView {
    /**
     * initView
     *
     * @param length    数量
     * @param gravity   位置
     */
    void initView(int length, int gravity);

    void setCurrent(int current);

}
