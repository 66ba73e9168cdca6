/*
 * Asks the backend for the cart status and parses the JSON body with Gson on the main thread. It
 * reports either the item count or the server's message as a toast through the given view. A
 * failed request goes to AppHelper.onRequestError, which hides the loading indicator and shows the
 * network toast.
 */
package cn.miteren.retrofit;

import cn.miteren.bean.CartStatusBean;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppHelper;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** Fetches the user's cart status and reports it through the page's view. */
public class CartApi {

    public static Subscription loadCartStatus(final BaseView view, int type, int level) {
        view.showLoading();
        return ApiClient.getCartStatus(type, level)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        view.hideLoading();
                        CartStatusBean bean = new Gson().fromJson(result.response().body(), CartStatusBean.class);
                        // A ResultCode of 0 gives the count message; any other code shows the
                        // server's Message, and the empty-string concatenation turns a null
                        // Message into the text "null".
                        view.showToast(bean.ResultCode == 0 ? "购物车中共有" + bean.Count + "件商品" : "" + bean.Message);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppHelper.onRequestError(view);
                    }
                });
    }
}
