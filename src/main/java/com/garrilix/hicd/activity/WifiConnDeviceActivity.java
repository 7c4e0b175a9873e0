/*
 * Lists the devices on the connected Wi-Fi network, passed in as a JSON array in the "DeviceInfos"
 * extra. initView reads the gateway and local IPs and parses the list with Gson. It moves the
 * gateway entry to the front and inserts this phone at index 1, then hands the list to
 * showDevices. The adapter picks each row's icon and label by matching its IP against the gateway
 * and local IPs, and its name against the "unknown" string resource.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.binioter.guideview.DimenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.common.bean.walk.DeviceInfo;
import com.garrilix.common.utils.PopupDimens;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.garrilix.hicd.R;
import com.garrilix.hicd.utils.XLinearLayoutManager;
import com.garrilix.hicd.utils.NetworkUtils;

import java.util.Collections;
import java.util.List;

import unnamed.LogUtils;

/**
 * 连接成功的WIFI下的所有设备列表
 *
 */
public class WifiConnDeviceActivity extends BaseFragmentActivity {
    private RecyclerView deviceList;
    private CommonRecyclerAdapter<DeviceInfo> adapter;
    private String gatewayIp;
    private String localIp;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Does nothing for a null or empty list. The first call creates and attaches the adapter, and
     * later calls replace its contents.
     */
    private void showDevices(List<DeviceInfo> devices) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<DeviceInfo>(this, R.layout.item_wifi_conn, devices) {

                @Override
                public void onUpdate(BaseAdapterHelper helper, DeviceInfo item, int position) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.getView(R.id.itemViewLay).getLayoutParams();
                    // Only the first row gets an 8.5 dp top gap. Other rows are reset to 0 because
                    // recycled views may carry the first row's margin.
                    if (0 == position) {
                        lp.setMargins(0, DimenUtil.dp2px(WifiConnDeviceActivity.this, 8.5f), 0, 0);
                    } else {
                        lp.setMargins(0, 0, 0, 0);
                    }

                    ImageView iconIv = helper.getView(R.id.iconIv);
                    TextView titleTv = helper.getView(R.id.titleTv);
                    // Rows are checked in order gateway, this phone, then others, so a device
                    // matching the gateway IP always shows as the router with a fixed label.
                    if (TextUtils.equals(gatewayIp, item.mIp)) {
                        iconIv.setImageResource(R.mipmap.shebei_icon_lyq);
                        titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, "路由器", item.mIp)));
                    } else if (TextUtils.equals(localIp, item.mIp)) {
                        iconIv.setImageResource(R.mipmap.shebei_icon_phone);
                        titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, item.mDeviceName, item.mIp)));
                    } else {
                        // A device whose name equals the "unknown" resource gets the generic icon;
                        // any named device gets the PC icon.
                        if (TextUtils.equals(getString(R.string.unknown), item.mDeviceName)) {
                            iconIv.setImageResource(R.mipmap.shebei_icon_tongyong);
                            titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, item.mDeviceName, item.mIp)));
                        } else {
                            iconIv.setImageResource(R.mipmap.shebei_icon_pc);
                            titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, item.mDeviceName, item.mIp)));
                        }
                    }
                }
            };
            deviceList.setAdapter(adapter);
        } else {
            adapter.replaceAll(devices);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(view -> onBackClick(view));
        deviceList = findViewById(R.id.recyclerView);
        deviceList.setLayoutManager(new XLinearLayoutManager(this));
        // Both IPs are read once here and then compared against every row when it binds.
        gatewayIp = NetworkUtils.getGatewayIp(this);
        localIp = NetworkUtils.getLocalIp();
        if (null != getIntent()) {
            String deviceInfosJson = getIntent().getStringExtra("DeviceInfos");
            LogUtils.d("WifiConnDeviceActivity", deviceInfosJson);
            if (!TextUtils.isEmpty(deviceInfosJson)) {
                List<DeviceInfo> devices = new Gson().fromJson(deviceInfosJson, new TypeToken<List<DeviceInfo>>() {
                }.getType());

                // Swaps the first entry with the gateway entry, for example [A, B, G] becomes [G,
                // B, A]. Without a gateway match, the order stays as parsed.
                for (int i = 0; i < devices.size(); i++) {
                    DeviceInfo info = devices.get(i);
                    if (TextUtils.equals(gatewayIp, info.mIp)) {
                        Collections.swap(devices, i, 0);
                        break;
                    }
                }
                // This phone is added even if the parsed list already holds its IP, and it is
                // named after the device rather than the scanned name.
                DeviceInfo localDevice = new DeviceInfo(localIp, "");
                localDevice.mDeviceName = PopupDimens.getDeviceName();
                // The local device is inserted at index 1, right after the front entry. Example:
                // [G, B, A] becomes [G, L, B, A]; an empty list becomes [L].
                devices.add(Math.min(1, devices.size()), localDevice);
                showDevices(devices);
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the list is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_conn_device);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
