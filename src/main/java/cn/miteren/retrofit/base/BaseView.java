/*
 * Callbacks a page offers to requests: loading indicator and toasts.
 */
package cn.miteren.retrofit.base;

public interface BaseView {
    void showLoading();

    void hideLoading();

    void showToast(String message);
}
