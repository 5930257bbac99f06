package com.fendaza.co.aiyuehui.controller.callback;

import java.io.Serializable;
import java.util.List;

public interface ListCallback extends Serializable {

    /**
     * 单触点击事件
     *
     * @param object
     * @param <T>
     */
    public <T> void onItemClick(T object);

    /**
     * 长按事件
     *
     * @param object
     * @param <T>
     */
    public <T> void onItemLongClick(T object);

    /**
     * Long-press overload that also hands mode, selectedCounts and isChecked to the receiver.
     */
    public <T> void onItemLongClick(T object, int mode, List<Integer> selectedCounts, boolean isChecked);
}
