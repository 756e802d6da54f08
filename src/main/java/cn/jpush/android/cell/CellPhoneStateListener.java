package cn.jpush.android.cell;

import android.telephony.PhoneStateListener;

/** Keeps the collector's signal strength (in ASU) up to date. */
final class CellPhoneStateListener extends PhoneStateListener {
    private final CellInfoCollector collector;

    CellPhoneStateListener(CellInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onSignalStrengthChanged(int asu) {
        collector.signalStrength = asu;
    }
}
