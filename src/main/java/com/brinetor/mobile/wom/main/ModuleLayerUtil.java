/*
 * Fills the home-screen module grid and routes its taps to MainModuleFactory. initData asks the
 * server for the module list with the user's phone number and caches a successful raw response
 * under main_module_data. Then, on success or error alike, setModuleUI rebuilds the grid from that
 * cache, falling back to a bundled asset when the cache is missing or empty. On each rebuild the
 * list is padded to a multiple of three, and the stored plan module and job red dot are refreshed.
 */
package com.brinetor.mobile.wom.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AssetFileReader;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.adapter.ModuleListViewAdapter;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.bean.comm.ModuleListReqBean;
import com.brinetor.mobile.wom.bean.comm.ModuleListResBean;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.brinetor.mobile.wom.http.HttpTools;

import java.util.List;

public class ModuleLayerUtil {
    protected static final String TAG = ModuleLayerUtil.class.getSimpleName();
    MainActivity act;
    GridView moduleGridView;

    public ModuleLayerUtil(MainActivity act, GridView moduleGridView) {
        this.act = act;
        this.moduleGridView = moduleGridView;
        setListener();
    }

    /**
     * Set in the constructor, but the listener reads modulDataList, which exists only once
     * setModuleUI has run. Padding cells do not respond to taps.
     */
    private void setListener() {
        moduleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModuleData mod = modulDataList.get(position);
                if (!mod.isEmptyData)
                    MainModuleFactory.onPageJump(act, modulDataList.get(position));
            }
        });
    }

    public void initData() {

        String phoneNumber = act.userInfoShared.getPhoneNumber();
        // A user who is not logged in is sent as an empty phone number, even if a number is
        // stored.
        if (TextUtils.isEmpty(phoneNumber) || !act.userInfoShared.isLogin()) {
            phoneNumber = "";
        }
        ModuleListReqBean reqBean = new ModuleListReqBean();
        reqBean.setPhoneNum(phoneNumber);
        HttpTools.addRequest(act, reqBean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                MLog.d(TAG, response);
                ModuleListResBean m = new ModuleListResBean(response);
                // A failed or unsuccessful response leaves the previous cache in place, so the
                // grid shows the last good list or else the default.
                if (m.isSuccess())
                    DataMapUtils.putDataMap(act, "main_module_data", response);
                setModuleUI();
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                setModuleUI();
            }
        });

    }


    public ModuleData mealModuleData = null;
    private List<ModuleData> modulDataList = null;
    ModuleListViewAdapter adapter;
    /**
     * Holds the last value given to setShowJobRedFlag, so a later rebuild can apply it again.
     */
    public boolean jobRedFlag = false;

    public void setModuleUI() {
        DataMap data = DataMapUtils.getDataMap(act, "main_module_data");
        ModuleListResBean module = null;
        String moduleStr = null;
        if (data != null) {
            moduleStr = data.getValue();
            module = new ModuleListResBean(moduleStr);
        }
        // An empty cached list is treated like no cache at all and is replaced by
        // default_module_data.txt read from assets.
        if (module == null || module.getDataList().size() == 0) {
            byte[] bytes = AssetFileReader.read(act, "default_module_data.txt");
            moduleStr = new String(bytes);
            module = new ModuleListResBean(moduleStr);
        }

        modulDataList = module.getDataList();
        // The padding is appended to the list returned by module.getDataList, so its size is a
        // multiple of 3 from here on. For example, 7 modules give residue 1, the loop runs for i=1
        // and i=2 and adds two, for 9 in all, while 6 modules add none.
        addEmptyModuleData(modulDataList.size() % 3);
        adapter = new ModuleListViewAdapter(act, 0, modulDataList, act.imageLoader);
        moduleGridView.setAdapter(adapter);
        moduleGridView.setVisibility(View.VISIBLE);
        setMealModuleData(modulDataList);
        // Applies the stored red-dot state again, because each rebuild makes new module objects
        // from the parsed text.
        setShowJobRedFlag(jobRedFlag);

    }

    // 补齐空模块，使网格最后一行满3个
    private void addEmptyModuleData(int residue) {
        if (residue != 0) {
            for (int i = residue; i < 3; i++) {
                ModuleData mod = new ModuleData();
                mod.isEmptyData = true;
                modulDataList.add(mod);
            }
        }
    }

    private void setMealModuleData(List<ModuleData> modulDataList) {
        // Takes the first type 1 (plan) module, whose page the strip opens. If there is none,
        // mealModuleData keeps its earlier value.
        for (ModuleData md : modulDataList) {
            if (md.type == 1) {
                mealModuleData = md;
                break;
            }
        }
    }

    public void setShowJobRedFlag(boolean visible) {
        jobRedFlag = visible;
        // Before the first setModuleUI call only the flag is stored. Only the first type 4 module
        // is marked, and the adapter is refreshed only when such a module exists.
        if (modulDataList != null)
            for (ModuleData md : modulDataList) {
                if (md.type == 4) {
                    md.redFlag = visible;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
    }
}
