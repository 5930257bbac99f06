/*
 * A generic varargs callback; each task fixes what it passes and in what order.
 */
package com.fendaza.co.aiyuehui.model.business.callback;

import java.io.Serializable;

public interface TaskOverCallback extends Serializable {
    public abstract <T> void onTaskOver(T ... obj);
}
