package com.brinetor.mobilewlan.service;

interface IWlanService {
    String doLogin(String userName, String password);
    boolean doLogOff();
}
