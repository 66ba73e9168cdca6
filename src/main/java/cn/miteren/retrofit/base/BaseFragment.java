package cn.miteren.retrofit.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.TipDialog;

/**
 * A fragment that builds its view, binds it, reads its arguments, sets the view up and loads its
 * data, in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected LoadingDialog loadingDialog;
    protected TipDialog tipDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        tipDialog = new TipDialog(getActivity(), 1);
        View view = createView();
        ButterKnife.bind(this, view);
        initData(getArguments());
        initView(view);
        loadData();
        return view;
    }

    protected abstract View createView();

    protected abstract void initData(Bundle arguments);

    protected abstract void initView(View view);

    protected abstract void loadData();
}
