// Stand-in for the analytics SDK's pay channel naming: the channel number as text.
package com.lanrenia.sdk.analy.api;

public class PayChannels {
    public static String getPayChannel(int channel) {
        return String.valueOf(channel);
    }
}
