/*
 * Builds a grid of buttons, one for each payment amount, where one button is highlighted as
 * selected and its gold amount is reported through the IntCallback. A click resets the colours of
 * the previous selection, highlights the clicked button and reports its amount.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.PrepaidPaymentData;
import org.fendelix.game.lobby.callback2.Callbacks;

/**
 * 充值布局gridView适配器
 */
public class PrepaidGridAdapter extends BaseAdapter {

    private Context context;
    private Callbacks.IntCallback listener;
    //金额列表
    private List<PrepaidPaymentData> payments;
    /**
     * The last highlighted button; it is reset to white with black text when another button is
     * clicked.
     */
    private Button selectedButton;
    /**
     * Stays true until position 1 is bound. While it is true, each bound button is highlighted and
     * its amount reported.
     */
    private boolean defaultSelected = true;

    public PrepaidGridAdapter(Context context,
                              List<PrepaidPaymentData> payments,
                              Callbacks.IntCallback listener) {
        this.context = context;
        this.payments = payments;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the given view is never reused, so
        // selectedButton can refer to a button that is no longer shown.
        View gridView = LayoutInflater.from(context).inflate(R.layout.prepaid_grid_item, null);
        final Button button = (Button) gridView.findViewById(R.id.prepaid_grid_btn);
        button.setText(payments.get(i).getGold_num() + "金币");

        //默认选中第一个选项
        if (i == 1) {
            // Binding position 1 turns the default off for good. If position 0 is bound first,
            // only that button starts selected, and binding it again later does not highlight it.
            defaultSelected = false;
        }
        if (defaultSelected) {
            button.setBackgroundColor(0xFFFF6300);
            button.setTextColor(Color.WHITE);
            selectedButton = button;
            // The default selection reports its amount at bind time, so the listener hears the
            // first amount without any click.
            listener.onResult(payments.get(i).getGold_num());
        }


        //选中状态的改变
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedButton != null) {
                    selectedButton.setBackgroundColor(Color.WHITE);
                    selectedButton.setTextColor(Color.BLACK);
                }
                button.setBackgroundColor(0xFFFF6300);
                button.setTextColor(Color.WHITE);
                selectedButton = button;

                // i is captured as final, so each button reports its own entry's gold amount.
                listener.onResult(payments.get(i).getGold_num());
            }
        });
        return gridView;
    }
}
