/*
 * Screen that takes a name and a phone number and hands them to a PlateBindPresenter, along with
 * the plate number and plate colour from the launching intent. initLogic copies the intent extras
 * "platenum" and "platecolor" into the presenter. The add button's handler checks that the name is
 * not empty and that PhoneValidator accepts the phone, and only then calls submitBinding.
 * onAddSuccess and showMessage are the AssociatedUserView callbacks that report the outcome to the
 * user.
 */
package com.welmenix.etc.mvp.etc.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.PhoneValidator;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.etc.order.PlateBindPresenter;

import kotlin.jvm.internal.Intrinsics;

/**
 * 新增关联用户
 */
public final class AddAssociatedUserActivity extends BaseActivity implements AssociatedUserView {
    /**
     * Set in initViews from R.id.et_name and null before that; the click handler checks for null
     * with throwNpe before each read.
     */
    private AppCompatEditText nameEdit;
    private AppCompatEditText phoneEdit;

    /**
     * These static accessors let the anonymous click listener read the private fields and the
     * presenter.
     */
    public static final AppCompatEditText getNameEdit(AddAssociatedUserActivity activity) {
        return activity.nameEdit;
    }

    public static final AppCompatEditText getPhoneEdit(AddAssociatedUserActivity activity) {
        return activity.phoneEdit;
    }

    /**
     * The cast holds because createPresenter always builds the presenter through newPresenter, which
     * returns a PlateBindPresenter.
     */
    public static final PlateBindPresenter getPresenter(AddAssociatedUserActivity activity) {
        return (PlateBindPresenter) activity.presenter;
    }

    /**
     * The casts in getPresenter and initLogic depend on newPresenter returning a
     * PlateBindPresenter.
     */
    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_add_associated_user);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("新增关联用户");
        View view = findViewById(R.id.et_name);
        // Each lookup is checked for null before the cast, so a missing id fails here during setup
        // and not later on a click.
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(id)");
        nameEdit = (AppCompatEditText) view;
        view = findViewById(R.id.et_phone);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(id)");
        phoneEdit = (AppCompatEditText) view;
        view = findViewById(R.id.btn_add);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(id)");
        ((Button) view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AppCompatEditText nameInput = getNameEdit(AddAssociatedUserActivity.this);
                if (nameInput == null) {
                    Intrinsics.throwNpe();
                }

                // An empty name shows a toast and stops, so nothing is submitted.
                if (StringUtils.isEmpty(String.valueOf(nameInput.getText()))) {
                    showToastMessage("请输入关联用户姓名");
                } else {

                    Context context = AddAssociatedUserActivity.this;
                    AppCompatEditText phoneInput = getPhoneEdit(AddAssociatedUserActivity.this);
                    if (phoneInput == null) {
                        Intrinsics.throwNpe();
                    }

                    // The binding is submitted only when the phone check passes; a failed check
                    // ends the click here.
                    if (PhoneValidator.checkMobile(context, String.valueOf(phoneInput.getText()))) {
                        PlateBindPresenter bindPresenter = getPresenter(AddAssociatedUserActivity.this);
                        Context submitContext = AddAssociatedUserActivity.this;
                        // Both fields are read again at submit time, so the name and phone sent
                        // are the ones on screen when the button is pressed.
                        nameInput = getNameEdit(AddAssociatedUserActivity.this);
                        if (nameInput == null) {
                            Intrinsics.throwNpe();
                        }

                        String name = String.valueOf(nameInput.getText());
                        phoneInput = getPhoneEdit(AddAssociatedUserActivity.this);
                        if (phoneInput == null) {
                            Intrinsics.throwNpe();
                        }

                        bindPresenter.submitBinding(submitContext, name, String.valueOf(phoneInput.getText()));
                    }
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        // getStringExtra returns null for an absent extra, and that null is passed on to the
        // presenter unchanged.
        String plateNum = this.getIntent().getStringExtra("platenum");
        String plateColor = this.getIntent().getStringExtra("platecolor");
        ((PlateBindPresenter) this.presenter).setPlatenum(plateNum);
        ((PlateBindPresenter) this.presenter).setPlatecolor(plateColor);
    }

    protected PlateBindPresenter newPresenter() {
        return new PlateBindPresenter();
    }

    @Override
    public void onAddSuccess() {
        this.showToastMessage("新增关联用户成功");
        // RESULT_OK tells the caller a user was added before this screen closes.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void showMessage(String msg) {
        // Messages coming from the presenter are shown as toasts.
        this.showToastMessage(msg);
    }
}
