package com.brivovan.ngu.api.response;

import com.brivovan.ngu.data.CustomerData;

/**
 * Reply of the User/* calls: the result flag, the server's message and, on login, register and
 * profile update, the customer.
 */
public class LoginResponse {
    private boolean result;
    private String response;
    private CustomerData customerData;

    public boolean isResult() {
        return result;
    }

    public String getResponse() {
        return response;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }
}
