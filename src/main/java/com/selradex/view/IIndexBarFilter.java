package com.selradex.view;

/**
 * 点击索引的时候过滤部分list数据的接口
 */
public abstract interface IIndexBarFilter

{

    /**
     * 根据索引选中的项目过滤list数据
     */
    public abstract void filterList(float sy, int stateposition, String strFirstSlipper);

}
