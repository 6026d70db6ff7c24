/*
 * Runs the bank config download and cache step as an async task, printing any exception and always
 * returning null as its result.
 */
package com.ralvetec.client.tasks.task;

import com.ralvetec.client.commom.CommonAsyncTask;
import com.ralvetec.client.restapi.LoadBankConfigApi;

public class LoadBankConfigTask extends CommonAsyncTask {

    private static Void fetchBankConfigs() {
        try {
            LoadBankConfigApi.fetchBankConfigs();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objects) { return fetchBankConfigs(); }

}
