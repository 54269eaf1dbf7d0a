// Stand-in for the AppsFlyer SDK's event parameter names.
package com.appsflyer;

public interface AFInAppEventParameterName {
    String REVENUE = "af_revenue";
    String CURRENCY = "af_currency";
    String LEVEL = "af_level";
    String SUCCESS = "af_success";
    String PARAM_1 = "af_param_1";
    String PARAM_2 = "af_param_2";
}
