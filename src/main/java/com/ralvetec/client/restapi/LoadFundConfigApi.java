/*
 * Fetches the fund city list from the configuration service with the API key header and parses
 * each JSON object into a FundInfo. Once parsing succeeds, it always caches the raw JSON under a
 * fixed preferences key; unlike the bank parser, there is no flag to skip caching.
 */
package com.ralvetec.client.restapi;

import com.ralvetec.client.commom.GlobalParams;
import com.ralvetec.client.http.HttpUrlConnection;
import com.ralvetec.client.model.FundConfigsResponse;
import com.ralvetec.client.model.FundInfo;
import com.ralvetec.client.tasks.model.SitePerferenceMgr;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadFundConfigApi {

    /**
     * Returns null for null input or on any JSONException; a single malformed entry discards the
     * whole list and leaves the cache unchanged.
     */
    public static FundConfigsResponse parseFundConfigs(String jsonString) {
        try {
            if (null != jsonString) {
                FundConfigsResponse fundConfigs = new FundConfigsResponse();
                ArrayList<FundInfo> fundInfos = new ArrayList<>();
                JSONArray jsonRoot = new JSONArray(jsonString);
                for(int i = 0; i < jsonRoot.length(); i++){
                    FundInfo fundInfo = new FundInfo();
                    JSONObject jsonCityInfo = jsonRoot.getJSONObject(i);
                    // Status is read before city_name because the name branch below depends on it.
                    if(jsonCityInfo.has("status")){
                        fundInfo.setStatus(jsonCityInfo.getInt("status"));
                    }
                    if(jsonCityInfo.has("tips")){
                        fundInfo.setTips(jsonCityInfo.getString("tips"));
                    }
                    if(jsonCityInfo.has("area_code")){
                        fundInfo.setAreaCode(jsonCityInfo.getString("area_code"));
                    }
                    if(jsonCityInfo.has("city_name")){
                        // When status is 1, a fixed suffix is appended to the city name; for any
                        // other status value the name is stored unchanged.
                        if(fundInfo.getStatus() != 1) {
                            fundInfo.setCityName(jsonCityInfo.getString("city_name"));
                        }else{
                            fundInfo.setCityName(jsonCityInfo.getString("city_name") + "(\u6b63\u5728\u7ef4\u62a4\u4e2d)");
                        }
                    }
                    // Sort letters start empty for every entry, so PinyinComparator treats them as
                    // equal until something else assigns them.
                    fundInfo.setSortLetters("");

                    fundInfos.add(fundInfo);
                }
                fundConfigs.fundInfos =fundInfos;
                //存储最新的公积金城市配置信息
                SitePerferenceMgr.putString("moxie_sdk_all_fund_config", jsonString);
                return fundConfigs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void fetchFundConfigs() {
        HttpUrlConnection.getInstance();
        HashMap<String, String> urlHeaders = new HashMap<>();
        urlHeaders.put("Authorization", "apikey " + GlobalParams.getInstance().getParam().getApiKey());
        String configJson = HttpUrlConnection.getConfig("https://api.config-service.example/fund/v1/fund/city-list", urlHeaders );
        //解析公积金城市配置并缓存
        parseFundConfigs(configJson);
    }

}
