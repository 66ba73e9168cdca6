/*
 * Requests the saved user's cart with a GET and lists each item as its title and price. The reply
 * reaches handler, which parses it with Gson and fills the adapter, or shows a toast on failure.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.miteren.bean.CartBuyBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.PrefsHelper;
import cn.miteren.utils.ToastCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The cart. */
public class Activity_buy_list extends TitleActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_list, "购物车");
        adapter = new ArrayAdapter<>(this, R.layout.item_text);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        String username = (String) PrefsHelper.get(AppHelper.getContext(), "username", "");
        // When no username is saved, the request is still sent with an empty username.
        new HttpTask(this, handler, ApiConfig.baseUrl + "cart.ashx?t=gets&username=" + username, 1).get();
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CartBuyBean cart = new Gson().fromJson((String) msg.obj, CartBuyBean.class);
            // A null parse result, as from an empty reply, shows the check-network string. A State
            // other than 1 shows the server's Message.
            if (cart == null || cart.State != 1) {
                new ToastCallback(Activity_buy_list.this).showToast(cart == null ? AppHelper.getString(R.string.check_net) : "" + cart.Message);
                return;
            }
            List<String> rows = new ArrayList<>();
            for (CartBuyBean.Item item : cart.Data) {
                // An item titled "A" with Price 12.5 becomes the row "A  ¥12.5".
                rows.add(item.Title + "  ¥" + item.Price);
            }
            // Clearing before addAll replaces the rows, so they are not appended to earlier ones.
            adapter.clear();
            adapter.addAll(rows);
        }
    };
}
