/*
 * A result callback pair: success receives any object, failed receives an error message.
 */
package com.jaldetor.mybase.mvp;

public interface IView {

    void success(Object data);

    void failed(String error);
}
