package com.jaldetor.cloudsealandroid.inter;

/**
 * Gives the title and info strings for one item of type T.
 */
public interface AutoScrollData<T> {

    String getTextInfo(T data);

    String getTextTitle(T data);

}
