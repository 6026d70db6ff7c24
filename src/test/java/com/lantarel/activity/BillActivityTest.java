/*
 * Checks the bill list using lends made directly in the stub. One test splits a lend into three
 * installments through the back end, marks the first one paid and reads the state of each row. The
 * other test opens a lend owned by a different mobile number and expects the server-error toast.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.lantarel.BackEnd;

import static org.junit.Assert.assertEquals;

public class BillActivityTest extends AppTestBase {

    @Test
    public void listsTheInstallmentBills() {
        BackEnd.Lend lend = backEnd.lend(mobile, "2", 3000, 30);
        // Installments are created through the same endpoint the app uses. The trailing 3 gives
        // the three bills counted below.
        post("/lantarel/mobile/lendinfo/installment/" + lend.lendId + "/3", new HashMap<>());
        // Only the first bill gets status "1", which the list shows as 已还清; the other bills show
        // 未还款.
        lend.bills.get(0).put("status", "1");
        BillActivity activity = Robolectric.buildActivity(BillActivity.class,
                new Intent().putExtra("lendId", lend.lendId)).setup().get();
        ListView list = activity.findViewById(R.id.bill_list);
        until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Calling getView with a null convertView inflates a fresh row, so the row text is read
        // straight from the adapter without scrolling.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_state);
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_state);
        assertEquals("已还清", first.getText().toString());
        assertEquals("未还款", second.getText().toString());
    }

    @Test
    public void anotherUsersLendIsAServerError() {
        // The lend belongs to a mobile number other than the logged-in user's, so the request for
        // its bills returns the error that shows as 服务器错误.
        BackEnd.Lend lend = backEnd.lend("13900000000", "1", 500, 7);
        Robolectric.buildActivity(BillActivity.class, new Intent().putExtra("lendId", lend.lendId)).setup();
        until(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
