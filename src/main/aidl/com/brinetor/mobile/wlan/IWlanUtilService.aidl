package com.brinetor.mobile.wlan;

interface IWlanUtilService {
    void loginControl(int type);
}
