/*
 * Collects the bank card for an ETC application, then sends the whole application with all five
 * document images attached. The request arrives as REQUESTDATA JSON whose image fields hold local
 * file paths. On next, validateInput checks the card fields and fills the signing fields, and
 * setImageData turns each path into Base64, compressing large files asynchronously. A count of
 * pending compressions plus a failure flag decide when submitIfReady may call applyEtc: every
 * image must be in and none may have failed. The card number can be typed or filled in from the
 * card scanner, and its length sets the card type shown.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.Base64FileUtils;
import com.welmenix.etc.base.util.DialogManager;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.compress.CompressFilter;
import com.welmenix.etc.base.util.compress.CompressListener;
import com.welmenix.etc.base.util.compress.ImageCompressor;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.EtcApplyRequest;
import com.welmenix.etc.mvp.presenter.EtcApplyPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.intsig.ccrengine.CCREngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * ETC办理绑定银行卡页
 */
public class EtcApplyBankCardActivity extends BaseActivity implements MessageView {
    private AppCompatEditText cardHolderEdit;
    private AppCompatEditText cardNumberEdit;
    private TextView bankNameView;
    private TextView cardTypeView;
    private ImageView cameraView;
    private Button nextButton;
    /**
     * Built from the REQUESTDATA JSON in initLogic and again on each tap of next, so its image
     * fields hold file paths. validateInput and setImageData fill it, then the whole object is
     * sent by applyEtc.
     */
    private EtcApplyRequest applyRequest;
    /**
     * Number of compressions still running, plus one held by the next handler while it walks the
     * five slots. Example with two large images: it is set to 1, raised to 3 by the two
     * compressions, dropped to 2 after the loop, then falls to 1 and 0 as each succeeds; only the
     * last success submits.
     */
    private int pendingCompressions;
    /**
     * Set when any image cannot be read or compressed; it blocks submitIfReady until the next tap
     * clears it.
     */
    private boolean imageFailed;

    @Override
    protected WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_etc_apply_bank_card);
    }

    @Override
    protected void initViews() {
        cardHolderEdit = (AppCompatEditText) findView(R.id.tv_card_name);
        cardNumberEdit = (AppCompatEditText) findView(R.id.tv_card_no);
        bankNameView = (TextView) findView(R.id.tv_card_bank);
        cardTypeView = (TextView) findView(R.id.tv_card_type);
        cameraView = (ImageView) findView(R.id.iv_camera);
        nextButton = (Button) findView(R.id.b_next);
        getTitleBarView().setTitle("绑卡");
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCardScan();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsed again on every tap because setImageData overwrites the image fields with
                // Base64; a fresh copy puts the file paths back before they are read.
                applyRequest = JsonUtils.fromJson(getIntent().getStringExtra("REQUESTDATA"), EtcApplyRequest.class);
                if (validateInput()) {
                    Logger.debug("aaa-->办理ETC的上传参数为", JsonUtils.toJson(applyRequest));
                            // Starts at 1 so that a compression finishing during the loop cannot
                            // bring the count to zero and submit before later slots are filled.
                            pendingCompressions = 1;
                            imageFailed = false;
                            // Slot numbers 0 to 4 choose the field to fill in setImageData and
                            // compressImage, so they must match both switches.
                            setImageData(applyRequest.getPicData(),0);
                            Logger.debug("aaa-->check为", "车头照片压缩成功");

                            setImageData(applyRequest.getPersonPicDataA(),1);
                            Logger.debug("aaa-->check为", "身份证A压缩成功");

                            setImageData(applyRequest.getPersonPicData(),2);
                            Logger.debug("aaa-->check为", "身份证B压缩成功");

                            setImageData(applyRequest.getVehiclePicDataA(),3);
                            Logger.debug("aaa-->check为", "行驶证A压缩成功");

                            setImageData(applyRequest.getVehiclePicDataB(),4);
                            Logger.debug("aaa-->check为", "行驶证B压缩成功");
                    // Releases the loop's hold; when no image needed compressing, the count
                    // reaches zero here and the request is sent at once.
                    pendingCompressions--;
                    submitIfReady();
                }
            }
        });

        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are ignored when judging the length. Above 15 digits, 16 means credit
                // card, 19 means debit card and any other length clears the type; at 15 digits or
                // fewer the label is left unchanged.
                String cardNumber = cardNumberEdit.getText().toString().replaceAll("\\s", "");
                if (cardNumber.length() > 15) {
                    //19位-借记卡 16位-信用卡
                    cardTypeView.setText(cardNumber.length() == 16 ? "信用卡" : cardNumber.length() == 19 ? "借记卡" : "");
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        String jsonString = getIntent().getStringExtra("REQUESTDATA");
        applyRequest = JsonUtils.fromJson(jsonString, EtcApplyRequest.class);
        Logger.debug("aaa-->initData--jsonString为", jsonString);
    }

    protected EtcApplyPresenter<MessageView> newPresenter() {
        return new EtcApplyPresenter<>();
    }


    /**
     * 启动银行卡扫描界面
     */
    private void startCardScan() {
        // Request code 100 is the one onActivityResult checks for the scan result.
        ActivityNavigator.INSTANCE.requestCardScan(this, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode != RESULT_OK)) {
            return;
        }
        if (requestCode == 100) {
            CCREngine.ResultData result = null;
            if (data != null) {
                // The scan result comes back under EXTRA_KEY_RESULT; a missing result or a code of
                // zero or less counts as a failure.
                result = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            }
            if (result == null || result.getCode() <= 0) {
                ToastUtil.showToast(this, "识别失败");
                return;
            }
            String cardNo = result.getCardNumber();
            cardNo.replaceAll(" ", "");
            // Whitespace is removed before filling the field, and the type is then set by the same
            // 16/19-digit rule the text watcher uses.
            cardNo = cardNo.replaceAll("\\s", "");
            cardNumberEdit.setText(cardNo);
            cardTypeView.setText(cardNo.length() == 16 ? "信用卡" : cardNo.length() == 19 ? "借记卡" : "");
        }
    }


    //检验输入内容
    private boolean validateInput() {
        // Checks run in this order and stop at the first failure with a long toast; signAccount is
        // written once the number passes, and signCardType only after every check has passed.
        if (cardHolderEdit.getText().length() == 0) {
            ToastUtil.showLongToast(this, "请输入持卡人姓名");
            return false;
        }
        if (cardNumberEdit.getText().length() == 0) {
            ToastUtil.showLongToast(this, "请输入银行卡号");
            return false;
        }
        String cardNo = cardNumberEdit.getText().toString();
        // Spaces are removed and written back into the field, so the length checks below and the
        // signed account both use the cleaned number.
        cardNumberEdit.setText(cardNo.replaceAll(" ", ""));
        // The number passes when it has at least 16 digits but not 17 or 18, so 16, 19 and 20
        // digits pass while 15, 17 and 18 are rejected.
        if (cardNumberEdit.getText().length() >= 16 &&
                (cardNumberEdit.getText().length() != 18 && cardNumberEdit.getText().length() != 17)) {

        } else {
            ToastUtil.showLongToast(this, "银行卡号错误，请重新确认");
            return false;
        }
        applyRequest.setSignAccount(cardNumberEdit.getText().toString());
        if (bankNameView.getText().length() == 0) {
            ToastUtil.showLongToast(this, "银行名称不能为空");
            return false;
        }
        // Only this exact bank name is accepted.
        if (!"中国银行".equals(bankNameView.getText().toString())) {
            ToastUtil.showLongToast(this, "请绑定中国银行卡");
            return false;
        }
        if (cardTypeView.getText().length() == 0) {
            ToastUtil.showLongToast(this, "银行卡类型不能为空");
            return false;
        }
        if ("信用卡".equals(cardTypeView.getText().toString()) || "借记卡".equals(cardTypeView.getText().toString())) {

        } else {
            ToastUtil.showLongToast(this, "请绑定信用卡或借记卡");
            return false;
        }
        // A credit card is sent as type 1 and a debit card as type 2; the check above ensures the
        // type is one of the two.
        if ("信用卡".equals(cardTypeView.getText().toString())) {
            applyRequest.setSignCardType("1");
        } else {
            applyRequest.setSignCardType("2");
        }
        return true;
    }

    /**
     * Reads a local image path for slot `type`. Files over 400*1024 = 409,600 bytes are compressed
     * asynchronously; others are stored as Base64 right away. If the file cannot be read, the
     * user is told and nothing is sent.
     */
    private void setImageData(String path,int type) {
        // Opening and closing a stream first makes a missing or unreadable file fail here, before
        // any size check or encoding.
        File file = new File(path);
        try {
            FileInputStream fis = new FileInputStream(file);
            long length = file.length();
            fis.close();
            Logger.debug("aaa-->imageFront--文件大小：", String.valueOf(length));
            Logger.debug("aaa-->imageFront--64位图片：", Base64FileUtils.readFileAsBase64(path));
            if (length > 400*1024) {
                Logger.debug("aaa-->imageFront--文件大小：", "去压缩");
                compressImage(file,type);
            } else {
                // A slot number outside 0 to 4 stores nothing and raises no error.
                switch (type){
                    case 0:
                        applyRequest.setPicData(Base64FileUtils.readFileAsBase64(path));
                        break;
                    case 1:
                        applyRequest.setPersonPicDataA(Base64FileUtils.readFileAsBase64(path));
                        break;
                    case 2:
                        applyRequest.setPersonPicData(Base64FileUtils.readFileAsBase64(path));
                        break;
                    case 3:
                        applyRequest.setVehiclePicDataA(Base64FileUtils.readFileAsBase64(path));
                        break;
                    case 4:
                        applyRequest.setVehiclePicDataB(Base64FileUtils.readFileAsBase64(path));
                        break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The failure blocks submission, but the caller still processes the remaining slots.
            imageFailed = true;
            ToastUtil.showToast(this, "证件图片读取失败，请重新拍摄!");
        } catch (IOException e) {
            e.printStackTrace();
            imageFailed = true;
            ToastUtil.showToast(this, "证件图片读取失败，请重新拍摄!");
        }
    }

    private void compressImage(File imageFile, final int type) {
        // Counted before launch, so submitIfReady cannot fire while this compression is still
        // running.
        pendingCompressions++;
        ImageCompressor.with(this)
                .load(imageFile)
                .ignoreBy(100)
                .setTargetDir(getImageSavePath())
                .setKeepAlpha(false)
                .filter(new CompressFilter() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                        DialogManager.showDialog(EtcApplyBankCardActivity.this, false, null);
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        Logger.info("luban--->", compressedFile.getAbsolutePath());
                        // The output is Base64-encoded into the slot's field without checking its
                        // size again.
                        switch (type){
                            case 0:
                                applyRequest.setPicData(Base64FileUtils.readFileAsBase64(compressedFile.getAbsolutePath()));
                                break;
                            case 1:
                                applyRequest.setPersonPicDataA(Base64FileUtils.readFileAsBase64(compressedFile.getAbsolutePath()));
                                break;
                            case 2:
                                applyRequest.setPersonPicData(Base64FileUtils.readFileAsBase64(compressedFile.getAbsolutePath()));
                                break;
                            case 3:
                                applyRequest.setVehiclePicDataA(Base64FileUtils.readFileAsBase64(compressedFile.getAbsolutePath()));
                                break;
                            case 4:
                                applyRequest.setVehiclePicDataB(Base64FileUtils.readFileAsBase64(compressedFile.getAbsolutePath()));
                                break;
                        }
                        DialogManager.dismissDialog();
                        // The last compression to finish is the one whose submitIfReady call sends
                        // the request.
                        pendingCompressions--;
                        submitIfReady();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(EtcApplyBankCardActivity.this, "证件图片大小不满足要求，请重试!");
                        DialogManager.dismissDialog();
                        // Marks the failure and releases the count without calling submitIfReady,
                        // so nothing is sent and the user has to tap next again.
                        imageFailed = true;
                        pendingCompressions--;
                    }
                }).launch();
    }

    private void submitIfReady() {
        // Sends only when nothing is pending and no image has failed.
        if (pendingCompressions == 0 && !imageFailed) {
            ((EtcApplyPresenter) presenter).applyEtc(this, applyRequest);
        }
    }

    private String getImageSavePath() {
        // mkdirs creates the compression output folder if needed; its result is ignored and the
        // path is returned either way.
        String savePath = Environment.getExternalStorageDirectory() + "/etc/image/";
        File saveFile = new File(savePath);
        if (saveFile.mkdirs()) {
            return savePath;
        } else {
            return savePath;
        }
    }

    @Override
    public void onApplySuccess() {
        Logger.debug("aaa--->申请成功","申请成功");
        // After a successful application the audit screen is opened; this screen is not finished,
        // so back returns here.
        startActivity(new Intent(this, AuditViewActivity.class));
    }

    @Override
    public void showError(String message) {
        ToastUtil.showLongToast(this, message);
    }
}
