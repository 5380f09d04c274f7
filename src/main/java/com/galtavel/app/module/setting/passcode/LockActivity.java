package com.galtavel.app.module.setting.passcode;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.util.Log;

import e.t.a.a;
import e.t.a.b_2;

public class LockActivity extends Activity implements a {

    public b_2 fingerprintHelper;

    @Override
    public void I3() {
        Log.e("Lock", "onBelowMarshmallow");
    }

    @Override
    public void K2(int errorCode, String errorMessage) {
        Log.e("Lock", "onAuthFailed " + errorCode + " " + errorMessage);
    }

    @Override public void R1(FingerprintManager.CryptoObject cryptoObject) {
        Log.e("Lock", "onAuthSuccess");
    }

    @Override
    public void T() {
        Log.e("Lock", "onNoFingerPrintHardwareFound");
    }

    @Override
    public void m1() {
        Log.e("Lock", "onNoFingerPrintRegistered");
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerprintHelper = b_2.f(this, this);
    }

    @Override public void onPause() {
        super.onPause();
        fingerprintHelper.h();
    }

    @Override
    public void onResume() {
        super.onResume();
        fingerprintHelper.g();
    }
}
