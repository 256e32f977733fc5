// Stand-in for the host framework's parsed answer of the order-id request.
package com.peltetra.framework;

public class GetOrderIdCallbackDataInfo {
    public String orderId;
}
