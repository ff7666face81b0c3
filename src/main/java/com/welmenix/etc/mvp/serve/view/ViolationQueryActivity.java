/*
 * Reads the four vehicle fields and, when a plate number is given, opens the result screen with
 * them. It has no presenter and makes no network calls itself. The layout must be bound before
 * initViews looks up the four edit fields, and the click listener set in initLogic reads those
 * fields only when the button is pressed.
 */
package com.welmenix.etc.mvp.serve.view;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.serve.model.ViolationRequest;
import com.welmenix.etc.util.ActivityNavigator;

/**
 * 违章查询: plate number, vehicle type, VIN and engine number go to the result screen, which asks for
 * the first page of 20.
 */
public final class ViolationQueryActivity extends BaseActivity {
    private AppCompatEditText plateNumEdit;
    private AppCompatEditText vehicleTypeEdit;
    private AppCompatEditText vinEdit;
    private AppCompatEditText engineNumEdit;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // This screen only checks input and navigates, so it hands the base class no presenter.
        return null;
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_violation_query);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("违章查询");
        plateNumEdit = (AppCompatEditText) findViewById(R.id.et_plate_num);
        vehicleTypeEdit = (AppCompatEditText) findViewById(R.id.et_vehicle_type);
        vinEdit = (AppCompatEditText) findViewById(R.id.et_vin);
        engineNumEdit = (AppCompatEditText) findViewById(R.id.et_engine_num);
    }

    @Override
    protected void initLogic() {
        findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before the empty check, so a plate made only of spaces is
                // rejected with the toast.
                String plateNum = String.valueOf(plateNumEdit.getText()).trim();
                if (StringUtils.isEmpty(plateNum)) {
                    showToastMessage("请输入车牌号");
                    return;
                }
                // Only the plate is checked, so the vehicle type, VIN and engine number may be
                // empty strings after trimming. The trailing "1" and "20" are the paging values,
                // passed as strings.
                ActivityNavigator.INSTANCE.openViolationResult(ViolationQueryActivity.this,
                        new ViolationRequest(plateNum, String.valueOf(vehicleTypeEdit.getText()).trim(),
                                String.valueOf(vinEdit.getText()).trim(), String.valueOf(engineNumEdit.getText()).trim(), "1", "20"));
            }
        });
    }
}
