package com.syneno.videoeditor.listener;

/**
 * One callback with three values, e.g. (applyForSameEffect, item, position).
 */
public interface SingleCallback<A, B, C> {
    void onSingleCallback(A a, B b, C c);
}
