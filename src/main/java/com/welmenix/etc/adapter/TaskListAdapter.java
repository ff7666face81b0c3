/*
 * Binds the task list: a masked plate, a start-to-finish time range, a styled status tag in front
 * of the description, and an action button chosen by task state. State "0" shows the "领取任务"
 * button, "2" shows "完成任务", and "9" hides the button and greys the title. The title view's
 * original text colors are cached in its tag on the first bind so that later bindings can restore
 * them after a grey title. Button taps are forwarded to the adapter's item-child click listener.
 */
package com.welmenix.etc.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.officialtask.model.OfficialTaskResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 任务列表
 */
public class TaskListAdapter extends BaseQuickAdapter<OfficialTaskResponse.Data.TaskItem, BaseViewHolder> {
    public TaskListAdapter() {
        super(R.layout.item_task_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialTaskResponse.Data.TaskItem item) {
        Button tvOperateStatus = (Button) helper.getView(R.id.tv_operate_status);
        TextView tvPlatenumber = (TextView) helper.getView(R.id.tv_plate_number);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        // The first bind of each view stores its default ColorStateList under its own id; because
        // this check skips later binds, the cached value is never replaced by the grey set in
        // state "9".
        if (tvTitle.getTag(R.id.tv_title) == null) {
            tvTitle.setTag(R.id.tv_title, tvTitle.getTextColors());
        }

        if (StringUtils.isNotEmpty(item.getPlatenum())) {
            String plateNumStr = item.getPlatenum();
            // replace substitutes every occurrence of the fourth character, not just that
            // position; for example "ABCDEFG" becomes "ABC**EFG".
            plateNumStr = plateNumStr.replace(item.getPlatenum().substring(3, 4), "**");
            tvPlatenumber.setText(plateNumStr);
        } else {
            tvPlatenumber.setText("暂无车辆信息");
        }

        String startTime = "";

        // Dropping the first five characters and turning "-" into "." changes a value shaped like
        // "YYYY-MM-DD hh:mm" into "MM.DD hh:mm".
        if (StringUtils.isNotEmpty(item.getTaskDateTime()) && item.getTaskDateTime().length() > 5) {
            startTime = item.getTaskDateTime().substring(5, item.getTaskDateTime().length()).replace("-", ".");
            startTime += "  ";
        }

        // The finish time is appended with a dash separator only when present, so a task with only
        // a start time shows just the start.
        if (StringUtils.isNotEmpty(item.getFinishdatetime()) && item.getFinishdatetime().length() > 5) {
            startTime += (" -   " + item.getFinishdatetime().substring(5, item.getFinishdatetime().length()).replace("-", "."));
        }
        helper.setText(R.id.tv_time, startTime);

        //state 任务状态 0 已下发 2 已领取 9已完成
        String state = item.getState();
        if ("0".equals(state)) {
            tvOperateStatus.setVisibility(View.VISIBLE);
            final ForegroundColorSpan spanlea = new ForegroundColorSpan(Color.parseColor("#597FFA"));
            // The size span is in pixels, and the range 0 to 6 covers the five-character bracketed
            // tag plus the space after it.
            final AbsoluteSizeSpan spanSizea = new AbsoluteSizeSpan(46);
            int start = 0;
            int end = 6;
            String label = "[待领取] " + item.getDescription();
            final SpannableStringBuilder style = new SpannableStringBuilder(label);
            style.setSpan(spanlea, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(spanSizea, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(style);
            tvOperateStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pbc_common_bg_blue_btn_shape));
            tvOperateStatus.setText("领取任务");
            // Restoring the cached colors undoes the grey a recycled view may still hold from a
            // finished task.
            tvTitle.setTextColor((ColorStateList) tvTitle.getTag(R.id.tv_title));
        } else if ("2".equals(state)) {
            tvOperateStatus.setVisibility(View.VISIBLE);
            final ForegroundColorSpan spanlea = new ForegroundColorSpan(Color.parseColor("#FE6A3B"));
            final AbsoluteSizeSpan spanSizea = new AbsoluteSizeSpan(46);
            int start = 0;
            int end = 6;
            String label = "[进行中] " + item.getDescription();
            final SpannableStringBuilder style = new SpannableStringBuilder(label);
            style.setSpan(spanlea, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(spanSizea, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(style);
            tvOperateStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.common_bg_orige_btn_shape));
            tvOperateStatus.setText("完成任务");
            tvTitle.setTextColor((ColorStateList) tvTitle.getTag(R.id.tv_title));
        } else if ("9".equals(state)) {
            // The finished tag keeps only the size span, with no accent color, since the whole
            // title is then greyed.
            final AbsoluteSizeSpan spanSizea = new AbsoluteSizeSpan(46);
            int start = 0;
            int end = 6;
            String label = "[已结束] " + item.getDescription();
            final SpannableStringBuilder style = new SpannableStringBuilder(label);
            style.setSpan(spanSizea, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(style);
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_83888F));
            tvOperateStatus.setVisibility(View.GONE);
        }
        // The button listener is registered in every state, but in state "9" the button is hidden.
        helper.addOnClickListener(R.id.tv_operate_status);
    }
}
