package com.brinetor.mobilewlan.service;

interface IWlanService {
    boolean doLogin(String userName, String password);
    boolean doLogOff();
}
