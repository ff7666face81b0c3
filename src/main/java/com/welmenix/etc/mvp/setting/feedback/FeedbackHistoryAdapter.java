/*
 * Binds past feedback entries into item_historyquestion rows, each with a bold label before a
 * plain value. A row shows the description and the submit time, which
 * DateUtil.formatRelativeMillis builds from the entry's time and nowtime. It also shows the
 * comma-separated type codes as Chinese category names, and a status icon and text chosen by the
 * status code. The detail text view is registered as a child click target, so the adapter's
 * child-click listener handles taps on it.
 */
package com.welmenix.etc.mvp.setting.feedback;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.mvp.setting.model.HistroyQuestionResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FeedbackHistoryAdapter extends BaseQuickAdapter<HistroyQuestionResponse.FdBean, BaseViewHolder> {

    public FeedbackHistoryAdapter() {
        super(R.layout.item_historyquestion);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistroyQuestionResponse.FdBean bean) {
        Intrinsics.checkParameterIsNotNull(helper, "p0");
        // A null entry throws a null pointer exception here, before any view is bound.
        if (bean == null) {
            Intrinsics.throwNpe();
        }
        helper.setText(R.id.tv_description, buildLabel("问题反馈：", bean.getDescription()));

        String timeCompareWithNew = DateUtil.formatRelativeMillis(bean.getTime(), bean.getNowtime());
        Intrinsics.checkExpressionValueIsNotNull(timeCompareWithNew, "TimeUtil.getTimeCompareY\u2026rNew(p1.time, p1.nowtime)");
        helper.setText(R.id.tv_time, buildLabel("提交日期：", timeCompareWithNew));

        // Splits on every comma with no limit; for example "2,4" gives the two codes "2" and "4".
        List<String> typeCodes = kotlin.text.StringsKt.split(bean.getType(), new String[]{","}, false, 0);
        StringBuilder sb = new StringBuilder();
        // Codes other than "1" to "4" are skipped. For example, "2,4" becomes "产品建议、其他问题", and the
        // duplicate "2,2" becomes "产品建议、产品建议".
        for (String code : typeCodes) {
            if (Intrinsics.areEqual(code, "1")) {
                sb.append("功能异常");
            } else if (Intrinsics.areEqual(code, "2")) {
                String categories = sb.toString();
                Intrinsics.checkExpressionValueIsNotNull(categories, "sb.toString()");


                // sb is turned into a string only to check whether a name is already there and the
                // separator is needed.
                if ((categories.length() > 0)) {
                    sb.append("、");
                }

                sb.append("产品建议");
            } else if (Intrinsics.areEqual(code, "3")) {
                String categories = sb.toString();
                Intrinsics.checkExpressionValueIsNotNull(categories, "sb.toString()");


                if ((categories.length() > 0)) {
                    sb.append("、");
                }
                sb.append("安全问题");
            } else if (Intrinsics.areEqual(code, "4")) {
                String categories = sb.toString();
                Intrinsics.checkExpressionValueIsNotNull(categories, "sb.toString()");


                if ((categories.length() > 0)) {
                    sb.append("、");
                }
                sb.append("其他问题");
            }
        }
        // An empty type string splits into one empty code, which matches nothing, so only the
        // label shows.
        String categories = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull(categories, "sb.toString()");
        helper.setText(R.id.tv_type, buildLabel("问题类型：", categories));
        // A null status throws NullPointerException in this switch. "2" and any other value clear
        // the status icon and text.
        switch (bean.getStatus()) {
            case "0":
                helper.setImageDrawable(R.id.iv_status, ContextCompat.getDrawable(mContext, R.drawable.issue_processing));

                helper.setText(R.id.tv_status, "处理中");
                break;
            case "1":
                helper.setImageDrawable(R.id.iv_status, ContextCompat.getDrawable(mContext, R.drawable.issue_wait));
                helper.setText(R.id.tv_status, "待处理");
                break;
            case "3":
                helper.setImageDrawable(R.id.iv_status, ContextCompat.getDrawable(mContext, R.drawable.issue_complete));
                helper.setText(R.id.tv_status, "已解决");
                break;
            default:
                helper.setImageDrawable(R.id.iv_status, null);
                helper.setText(R.id.tv_status, "");
                break;
        }
        helper.addOnClickListener(R.id.tv_detail);
    }

    /**
     * Bolds the label and sets the value to normal. For example, "问题类型：" is 5 characters, so bold
     * covers 0 to 5 and normal covers 5 to the end.
     */
    private final SpannableStringBuilder buildLabel(String label, String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text added at the end of the span is not bolded, so the
        // value appended next stays outside the bold span.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(value);
        // This normal span covers only the value; when the value is empty, the span has zero
        // length.
        builder.setSpan(new StyleSpan(Typeface.NORMAL), label.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
