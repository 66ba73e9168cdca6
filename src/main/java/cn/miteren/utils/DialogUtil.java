/*
 * Two page actions. One opens the live room with its info passed as JSON. The other is a buy
 * prompt whose button adds a product to the cart through a GET request, then opens the buy list or
 * shows why the request failed.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.LivingActivity;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.LivingInfo;
import cn.miteren.gjszhuntiku.R;

import com.google.gson.Gson;

public class DialogUtil {

    /** Enters the live room of a live detail reply. */
    public static void startLive(LivingInfo livingInfo, Context context) {
        Intent intent = new Intent(context, LivingActivity.class);
        intent.putExtra(LivingActivity.EXTRA_LIVING_INFO, new Gson().toJson(livingInfo));
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The buy prompt of a class hour: its buy action adds the hour, or the whole product when the
     * hour can't be bought alone, to the cart and opens the buy list.
     */
    public static void showBuyDialog(final Activity host, String content, boolean isBuy, boolean isSupportSingleBuy,
                                     String priceText, String productName, String productsId, String classHourId) {
        final TipDialog dialog = new TipDialog(host, 2);
        // When single purchase is allowed, the class hour id is the product sent to the cart;
        // otherwise the whole product's id is sent.
        final String productId = isSupportSingleBuy ? classHourId : productsId;
        Button buy = (Button) dialog.getConfirmView();
        buy.setText("立即报名");
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String username = (String) PrefsHelper.get(AppHelper.getContext(), "username", "");
                String url = ApiConfig.baseUrl + "cart.ashx?t=add&productid=" + productId + "&username=" + username;
                // The Handler is created on the thread running onClick, the main thread, so
                // handleMessage runs there after HttpTask finishes.
                new HttpTask(host, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        CartMessBean bean = new Gson().fromJson((String) msg.obj, CartMessBean.class);
                        // A failed request gives a null body, which Gson turns into null, so null
                        // means a network failure; any State other than 1 shows the server's
                        // message.
                        if (bean != null && bean.State == 1) {
                            host.startActivity(new Intent(host, Activity_buy_list.class));
                        } else {
                            new ToastCallback(host).showToast(bean == null ? AppHelper.getString(R.string.check_net) : "" + bean.Message);
                        }
                    }
                }, url, 0).get();
            }
        });
        // The price line is added only for single purchase, the same case that sends the class
        // hour id.
        dialog.show(content + "\n" + productName + (isSupportSingleBuy ? "\n" + priceText : ""));
    }
}
