/*
 * Contract between the payment screen and its presenter: the view shows resolvable connection
 * errors, an H5 pay status dialog and a pay result.
 */
package cn.miteren.retrofit.huaweipay;

import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

import com.huawei.hms.support.api.client.Status;

public interface PayContract {

    interface PayView extends BaseView{
        void showResolvableError(int errorCode);

        void showPayStatus();

        void showPayResult(Status status);
    }


    interface PayPresenter extends BasePresenter {

    }
}
