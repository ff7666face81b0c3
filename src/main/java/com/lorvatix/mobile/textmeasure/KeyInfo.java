/*
 * Lets a shuffler exchange the contents of two keys through swap without knowing their concrete
 * type.
 */
package com.lorvatix.mobile.textmeasure;

/**
 * 可参与乱序的按键：交换两枚按键的内容，位置不变。
 */
public interface KeyInfo {
    void swap(KeyInfo other);
}
