/*
 * Backs a single-type list of banks. Banks whose state is not "0" are greyed out and disabled, and
 * the bank matching the selected one gets a tick. setBanks replaces the list and refreshes it,
 * while setSelectedBank only stores the choice, so the tick moves on the next bind. getView builds
 * each BankItemView once and rebinds it through the holder kept in the view's tag.
 */
package com.zenbevio.secure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevio.secure.ui.BankItemView;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BankItem;

import java.util.List;

public class BankListAdapter extends BaseAdapter {

    public List<BankItem> banks;
    private Context context;
    public BankItem selectedBank;

    public BankListAdapter(Context context) {
        this.context = context;
    }

    private void bindBankView(BankViewHolder holder, int position) {
        BankItem bank = getBank(position);
        // Both branches set the mask and the root view's enabled flag, since a recycled row may
        // carry the other state.
        if (!isEnabled(position)) {
            holder.maskView.setVisibility(View.VISIBLE);
            holder.rootView.setEnabled(false);
        } else {
            holder.maskView.setVisibility(View.GONE);
            holder.rootView.setEnabled(true);
        }

        // A bank counts as selected only when both its bankcode and its cardtype equal the
        // selected bank's; the same bankcode with another cardtype shows no tick.
        if (selectedBank == null || !selectedBank.bankcode.equals(bank.bankcode)
                || !selectedBank.cardtype.equals(bank.cardtype)) {
            holder.selectedIcon.setVisibility(View.GONE);
        } else {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(bank.bankname);
    }

    public BankItem getBank(int position) {
        return banks.get(position);
    }

    public void setSelectedBank(BankItem selectedBank) {
        this.selectedBank = selectedBank;
    }

    public void setBanks(List<BankItem> banks) {
        this.banks = banks;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banks != null ? banks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBank(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankViewHolder holder;

        // There is one view type and every created view gets a BankViewHolder tag, so the cast on
        // reuse holds.
        if (convertView != null) {
            holder = (BankViewHolder) convertView.getTag();
        } else {
            BankItemView bankItemView = new BankItemView(context);
            holder = new BankViewHolder(bankItemView);
            convertView = bankItemView;
            convertView.setTag(holder);
        }

        bindBankView(holder, position);
        return convertView;
    }

    class BankViewHolder {
        TextView nameView;
        TextView maskView;
        ImageView selectedIcon;
        View rootView;

        public BankViewHolder(View view) {
            rootView = view;
            nameView = (TextView) view.findViewById(Res.Id.ITEM_NAME_TEXT);
            maskView = (TextView) view.findViewById(Res.Id.ITEM_MASK_TEXT);
            selectedIcon = (ImageView) view.findViewById(Res.Id.ITEM_SELECTED_ICON);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        BankItem item = getBank(position);
        // Only state "0" is enabled; any other value disables the row, and a null state throws.
        return item.state.equals("0");
    }

}
