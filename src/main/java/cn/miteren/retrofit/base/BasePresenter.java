/*
 * Presenter lifecycle: a view is attached, then later detached.
 */
package cn.miteren.retrofit.base;

public interface BasePresenter {
    void attachView(BaseView view);

    void detachView();
}
