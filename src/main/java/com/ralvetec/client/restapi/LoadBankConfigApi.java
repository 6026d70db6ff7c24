/*
 * Downloads the bank list from the configuration service, turns the JSON array into a
 * BankConfigsResponse of BankInfo objects, and can store the raw JSON in site preferences.
 * fetchBankConfigs sends the request with the API key as an authorization header and passes the
 * body to parseBankConfigs with caching on. parseBankConfigs can also be called on its own with
 * caching off.
 */
package com.ralvetec.client.restapi;

import com.ralvetec.client.commom.GlobalParams;
import com.ralvetec.client.http.HttpUrlConnection;
import com.ralvetec.client.model.BankConfigsResponse;
import com.ralvetec.client.model.BankInfo;
import com.ralvetec.client.tasks.model.SitePerferenceMgr;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBankConfigApi {

    /**
     * Returns null for null input or for any JSONException, including a non-array root, a
     * non-object element, or a key whose value getInt or getString cannot convert; one bad entry
     * therefore drops the whole list. Missing keys are skipped, leaving the BankInfo defaults.
     */
    public static BankConfigsResponse parseBankConfigs(String jsonString, boolean cache) {
        try {
            if (null != jsonString) {
                BankConfigsResponse bankConfigs = new BankConfigsResponse();
                ArrayList<BankInfo> bankInfos = new ArrayList<>();
                // An empty array "[]" yields a response with an empty list, which is still cached
                // when cache is true.
                JSONArray jsonRoot = new JSONArray(jsonString);
                for(int i = 0; i < jsonRoot.length(); i++){
                    JSONObject jsonBankConfig = jsonRoot.getJSONObject(i);
                    BankInfo bankInfo = new BankInfo();
                    if(jsonBankConfig.has("bankID")){
                        bankInfo.setBankId(jsonBankConfig.getInt("bankID"));
                    }
                    // Checked after "bankID", so when an entry has both spellings this value
                    // overwrites the other.
                    if(jsonBankConfig.has("bankId")){
                        bankInfo.setBankId(jsonBankConfig.getInt("bankId"));
                    }
                    if(jsonBankConfig.has("bankName")){
                        bankInfo.setBankName(jsonBankConfig.getString("bankName"));
                    }
                    if(jsonBankConfig.has("fullName")){
                        bankInfo.setFullName(jsonBankConfig.getString("fullName"));
                    }
                    if(jsonBankConfig.has("simpleName")){
                        bankInfo.setSimpleName(jsonBankConfig.getString("simpleName"));
                    }
                    if(jsonBankConfig.has("logo")){
                        bankInfo.setLogo(jsonBankConfig.getString("logo"));
                    }
                    if(jsonBankConfig.has("shortTel")){
                        bankInfo.setShortTel(jsonBankConfig.getString("shortTel"));
                    }
                    if(jsonBankConfig.has("longTel")){
                        bankInfo.setLongTel(jsonBankConfig.getString("longTel"));
                    }
                    if(jsonBankConfig.has("maxFreePeroid")){
                        bankInfo.setMaxFreePeroid(jsonBankConfig.getInt("maxFreePeroid"));
                    }
                    if(jsonBankConfig.has("bankType")){
                        bankInfo.setBankType(jsonBankConfig.getInt("bankType"));
                    }
                    if(jsonBankConfig.has("status")){
                        bankInfo.setStatus(jsonBankConfig.getInt("status"));
                    }
                    bankInfos.add(bankInfo);
                }
                bankConfigs.bankInfos =bankInfos;
                // The cache is written only after every entry has parsed, so a failed parse never
                // replaces a stored config.
                if(cache) {
                    //存储最新的银行配置信息
                    SitePerferenceMgr.putString("moxie_sdk_all_bank_config", jsonString);
                }
                return bankConfigs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void fetchBankConfigs() {
        HttpUrlConnection.getInstance();
        HashMap<String, String> urlHeaders = new HashMap<>();
        // The header value is the word apikey, a space, then the key held in the global
        // parameters.
        urlHeaders.put("Authorization", "apikey " + GlobalParams.getInstance().getParam().getApiKey());
        // The parsed response is discarded, so the only lasting effect is the cache write; a null
        // body just makes parseBankConfigs return null and leaves nothing cached.
        String configJson = HttpUrlConnection.getConfig("https://api.config-service.example/conf/api/v2/banks", urlHeaders );
        //解析银行配置并缓存
        parseBankConfigs(configJson, true);
    }

}
