/*
 * Loads a layout and, on creation, builds a log string from every unit stored through the database
 * helper, then discards the string.
 */
package com.brinetor.mobile.wom;

import android.app.Activity;
import android.os.Bundle;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.HbLog;
import com.brinetor.mobile.wom.hb.HbUnit;
import com.brinetor.mobile.wom.hebei.R;

import java.util.List;

public class TestActivity extends Activity {
    private static final String TAG = TestActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_age_upgrade);
        getNewHbStr();
    }

    /**
     * Returns null if any step throws; the helper is closed after the try in both outcomes, unless
     * getHelper itself failed.
     */
    private String getNewHbStr() {
        HbDataBaseHelper helper = null;
        String logStr = null;
        try {
            helper = HbDataBaseHelper.getHelper(this);
            List<HbUnit> hbUnits = helper.queryAllHbUnit();
            HbLog newHbLog = new HbLog(hbUnits);
            logStr = newHbLog.getLogString();
        } catch (Exception e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        }
        if (helper != null) {
            helper.close();
        }
        return logStr;
    }
}
