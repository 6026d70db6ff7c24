/*
 * Feeds bank cards into a list view as a debit section and a credit section, each headed by a
 * caption row. setCards rebuilds one flat list of CardItem entries. In that list a non-empty title
 * marks a caption and a non-null card marks a card row. getItemViewType, isEnabled and getView all
 * read that same list by position. Card rows show the bank name, a number built from the last four
 * characters, and a status label chosen with the PayInfo given at construction.
 */
package com.zenbevio.secure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbevio.secure.crypto.BankCardUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.ui.CardHeaderView;
import com.zenbevio.secure.ui.CardItemView;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BankCardAdapter extends BaseAdapter {

    /**
     * One row of the flat list: a caption row has a title and a null card, and a card row has an
     * empty title and a card.
     */
    public class CardItem {
        public String title = "";
        public BankCard card = null;

        public CardItem(String title, BankCard card) {
            this.title = title;
            this.card = card;
        }

    }

    /**
     * Two view types match the two values getItemViewType returns, so the list view keeps separate
     * recycling pools for captions and card rows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static final int TYPE_CAPTION = 0;
    private static final int TYPE_CARDITEM = 1;

    private Context context;
    private List<CardItem> items = new ArrayList<CardItem>();
    private PayInfo payInfo;

    public CardItem getEntry(int position) {
        return items.get(position);
    }

    public BankCardAdapter(Context context, PayInfo payInfo) {
        this.context = context;
        this.payInfo = payInfo;
    }

    /**
     * Rebuilds every row from scratch and refreshes the list. Example: cards of type "1", "0" and
     * "2" yield five rows: the debit caption, the "0" card, the "2" card, the credit caption and
     * the "1" card. A section with no cards gets no caption, and an empty list leaves no rows.
     */
    public void setCards(List<BankCard> cards) {
        items.clear();

        List<CardItem> debitItems = new ArrayList<CardItem>();
        List<CardItem> creditItems = new ArrayList<CardItem>();
        // categorize
        for (int i = 0; i < cards.size(); i++) {
            BankCard card = cards.get(i);
            // Only card type "1" counts as credit; every other value, including unknown ones, goes
            // to the debit section, and a null cardtype throws.
            if (card.cardtype.equals("1")) {
                creditItems.add(new CardItem("", card));
            } else {
                debitItems.add(new CardItem("", card));
            }
        }

        if (debitItems.size() != 0) {
            items.add(new CardItem(Res.Strings.DEBIT_SECTION_TITLE, null));
            items.addAll(debitItems);
        }

        if (creditItems.size() != 0) {
            items.add(new CardItem(Res.Strings.CREDIT_SECTION_TITLE, null));
            items.addAll(creditItems);
        }

        // Clearing the temporary lists does not empty items, because addAll already copied their
        // entries into it.
        debitItems.clear();
        creditItems.clear();

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty title alone makes a row a caption; setCards always gives card rows an empty
        // title.
        if (!TextUtils.isEmpty(getEntry(position).title)) {
            return TYPE_CAPTION;
        } else {
            return TYPE_CARDITEM;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Caption rows carry no card, so they cannot be selected or clicked.
        return getEntry(position).card != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardItem entry = getEntry(position);

        // Caption rows are drawn with CardHeaderView and card rows with CardItemView, and the
        // holder type in the tag decides whether a recycled view can be reused.
        if (!TextUtils.isEmpty(entry.title)) {
            CardHeaderView cardHeaderView;
            HeaderViewHolder holder = null;
            if (convertView == null || convertView.getTag() == null
                    || !(convertView.getTag() instanceof HeaderViewHolder)) {
                cardHeaderView = new CardHeaderView(context);
                holder = new HeaderViewHolder(cardHeaderView);
                convertView = cardHeaderView;
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            bindHeaderView(holder, entry);
        } else {
            CardItemView cardItemView;
            CardViewHolder holder = null;
            if (convertView == null || convertView.getTag() == null
                    || !(convertView.getTag() instanceof CardViewHolder)) {
                cardItemView = new CardItemView(context);
                holder = new CardViewHolder(cardItemView);
                convertView = cardItemView;
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }

            bindCardView(holder, entry);
        }

        return convertView;
    }

    class HeaderViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View view) {
            titleView = (TextView) view.findViewById(Res.Id.SECTION_TITLE_TEXT);
        }
    }

    class CardViewHolder {
        public TextView bankNameView;
        public TextView cardNoView;
        public TextView statusView;

        public CardViewHolder(View view) {
            this.bankNameView = (TextView) view.findViewById(Res.Id.BANK_NAME_TEXT);
            this.cardNoView = (TextView) view.findViewById(Res.Id.CARD_NUMBER_TEXT);
            this.statusView = (TextView) view.findViewById(Res.Id.CARD_STATUS_TEXT);
        }
    }

    private void bindHeaderView(HeaderViewHolder holder, CardItem item) {
        holder.titleView.setText(item.title);
    }

    /**
     * Status label priority: the preferred-card label wins, but it is checked only when payInfo is
     * present. Otherwise the notice label shows if the card has a notice, and the label is hidden
     * when neither applies.
     */
    private void bindCardView(CardViewHolder holder, CardItem item) {
        BankCard card = item.card;

        holder.bankNameView.setText(card.bankname);
        holder.cardNoView.setText(maskCardNumber(card));

        if (payInfo != null
                && BankCardUtils.isPreferredCard(payInfo.getBasicInfo(), card)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(Res.Strings.PREFERRED_CARD_LABEL);
        } else {

            if (!BankCardUtils.hasNotice(card)) {
                // Hiding the label on this branch clears a label that a recycled view may still
                // show from an earlier card.
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(Res.Strings.NOTICE_CARD_LABEL);
            }
        }
    }

    /**
     * Puts the last four characters returned by ResourceHelper into the card-number pattern,
     * formatted with the device locale.
     */
    private String maskCardNumber(BankCard card) {
        String cardNo = ResourceHelper.getLastFour(card.cardno);
        return String.format(Locale.getDefault(), Res.Strings.CARD_NUMBER_FORMAT, cardNo);
    }

}
