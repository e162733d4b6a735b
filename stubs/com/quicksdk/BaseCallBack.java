// Stand-in for QuickSDK's BaseCallBack: ExtendAdapter only receives it and calls no member.
package com.quicksdk;

public interface BaseCallBack {
}
