/*
 * Shows a checkable list of props with a per-row quantity and keeps a running selection. `checked`
 * and `counts` are arrays indexed by row position, sized once at construction, so the list must
 * not change length afterwards. `selectedCount` and `totalPrice` are updated step by step by
 * checkbox and plus/minus clicks. `selectAll` recomputes them from scratch. Every change is
 * reported through the `BoolArrayCallback`: `onBatchResult` gets the arrays and the total, and
 * checkbox clicks also report through `onToggle` whether every row is checked.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.GamePropData;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;

public class GamePropAdapter extends BaseAdapter {
    /**
     * Quantity per row, starting at 1 and never lowered below 1 by the minus button. It is public,
     * so outside code can read the chosen amounts.
     */
    public int[] counts;
    private boolean[] checked;
    private Context context;
    private Callbacks.BoolArrayCallback listener;

    private ArrayList<GamePropData> props = new ArrayList<>();
    private int selectedCount;
    /**
     * Sum of cost times count over checked rows. It stays correct only while every change goes
     * through the listeners or `selectAll`.
     */
    private int totalPrice;

    public GamePropAdapter(Context c, Callbacks.BoolArrayCallback callback, ArrayList<GamePropData> items) {
        this.context = c;
        this.listener = callback;
        this.props = items;

        checked = new boolean[items.size()];
        counts = new int[items.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 1;
        }
    }

    @Override
    public int getCount() {
        return props.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GamePropHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.gameprop_item, null);
            holder = new GamePropHolder();
            holder.icon = (ImageView) view.findViewById(R.id.gameprop_item_ico);
            holder.nameText = (TextView) view.findViewById(R.id.gameprop_item_name);
            holder.costText = (TextView) view.findViewById(R.id.gameprop_item_cost);
            holder.introText = (TextView) view.findViewById(R.id.gameprop_item_intro);
            holder.checkBox = (CheckBox) view.findViewById(R.id.gameprop_item_radio);
            holder.numText = (TextView) view.findViewById(R.id.gameprop_item_num);
            holder.plusButton = (ImageView) view.findViewById(R.id.gameprop_item_plus);
            holder.minusButton = (ImageView) view.findViewById(R.id.gameprop_item_subtract);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GamePropHolder) view.getTag();
        }
        GamePropData item = props.get(position);
        ImageOptionsUtils.bindImage(holder.icon, props.get(position).getProp_ico(), 100);
        holder.nameText.setText(item.getProp_name());
        holder.costText.setText(item.getProp_cost() + "");
        holder.introText.setText("说明:" + item.getProp_intro());
        // A fresh listener per bind ties the buttons to this row's count text and position, so
        // recycled rows update the right entry.
        holder.plusButton.setOnClickListener(new QuantityClickListener(holder.numText, position));
        holder.minusButton.setOnClickListener(new QuantityClickListener(holder.numText, position));
        // A click listener, not a checked-change listener, so `setChecked` during rebinding does
        // not change the totals.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    checked[position] = true;
                    selectedCount++;
                    // Adds the row's full value. Cost 30 with count 2 adds 60, and unchecking
                    // later subtracts the same amount.
                    totalPrice += (props.get(position).getProp_cost() * counts[position]);
                } else {
                    checked[position] = false;
                    selectedCount--;
                    totalPrice -= (props.get(position).getProp_cost() * counts[position]);
                }
                // Reports `true` only when every row is checked, which lets a "select all" control
                // follow manual ticks.
                if (selectedCount == checked.length) {
                    listener.onToggle(true);
                } else {
                    listener.onToggle(false);
                }
                listener.onBatchResult(checked, counts, totalPrice);
            }
        });
        holder.numText.setText(counts[position] + "");
        // Restores the row's stored state, because a recycled checkbox may still show another
        // row's tick.
        holder.checkBox.setChecked(checked[position]);
        return view;
    }

    public void selectAll(boolean isSelect) {
        // Rebuilds the total from zero. With costs 10 and 30 and counts 2 and 1, selecting all
        // gives 50, and clearing gives 0.
        totalPrice = 0;
        for (int i = 0; i < checked.length; i++) {
            checked[i] = isSelect;
            if (isSelect) {
                totalPrice += (props.get(i).getProp_cost() * counts[i]);
            }
        }
        if (isSelect) {
            selectedCount = checked.length;
        } else {
            selectedCount = 0;
        }
        listener.onBatchResult(checked, counts, totalPrice);
        // Redraws the rows so every checkbox matches the new `checked` values.
        notifyDataSetChanged();
    }

    class QuantityClickListener implements View.OnClickListener {
        private TextView numText;
        private int position;

        public QuantityClickListener(TextView numText, int position) {
            this.numText = numText;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gameprop_item_plus:
                    // For a checked row the total rises by one unit's cost. For an unchecked row
                    // only the count changes, and the new count is priced when the row is checked.
                    counts[position] += 1;
                    if (checked[position]) {
                        totalPrice += props.get(position).getProp_cost();
                        listener.onBatchResult(checked, counts, totalPrice);
                    }
                    numText.setText(counts[position] + "");
                    break;
                case R.id.gameprop_item_subtract:
                    // Quantity stops at 1, and a press at 1 leaves both the count and the total
                    // unchanged.
                    if (counts[position] > 1) {
                        counts[position] -= 1;
                        if (checked[position]) {
                            totalPrice -= props.get(position).getProp_cost();
                            listener.onBatchResult(checked, counts, totalPrice);
                        }
                    }
                    numText.setText(counts[position] + "");
                    break;
                default:
                    break;
            }
        }

    }

    class GamePropHolder {
        ImageView icon;
        ImageView plusButton;
        ImageView minusButton;
        CheckBox checkBox;
        TextView nameText;
        TextView costText;
        TextView introText;
        TextView numText;
    }
}
