/*
 * Follows the bank task's pattern for the fund city list: the fetch runs in doInBackground, any
 * exception is printed and swallowed, and the result is always null.
 */
package com.ralvetec.client.tasks.task;

import com.ralvetec.client.commom.CommonAsyncTask;
import com.ralvetec.client.restapi.LoadFundConfigApi;

public class LoadFundConfigTask extends CommonAsyncTask {

    private static Void fetchFundConfigs() {
        try {
            LoadFundConfigApi.fetchFundConfigs();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objects) { return fetchFundConfigs(); }
}
