/*
 * Renders tab titles, each sized to its measured text plus 30dp. The selected title is bold, shows
 * the subscript image and is scaled up by an animation. setSelectedPosition notifies the old and
 * new rows so that convert rebinds both. convert then enlarges the new title and records it in
 * lastSelectedTitle, and shrinks the recorded view when that view is rebound as unselected.
 */
package com.welmenix.etc.mvp.information.adapter;

import android.graphics.Paint;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * tab 适配器
 */

public class TabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  /**
   * Adapter index of the selected tab; the first tab starts selected.
   */
  private int selectedPosition = 0;

  /**
   * The view that last got the enlarge animation; deselecting shrinks it when it is the row being
   * bound.
   */
  private TextView lastSelectedTitle;

  public TabAdapter() {
    super(R.layout.item_tab);
  }

  /**
   * 设置选中位置
   */
  public void setSelectedPosition(int selectedPosition) {
    // Reselecting the same index returns early, so the selected title is not rebound or animated
    // again.
    if (this.selectedPosition == selectedPosition) {
      return;
    }

    // The field is updated after both notifies because the rebinds run on a later layout pass, and
    // by then convert compares against the new index.
    notifyItemChanged(this.selectedPosition);
    notifyItemChanged(selectedPosition);

    this.selectedPosition = selectedPosition;
  }

  @Override
  protected void convert(BaseViewHolder helper, String item) {
    TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
    tvTitle.setText(item);
    // For example, text measuring 48px with dp2px(30) giving 60px on a density-2 screen sets the
    // width to 108px.
    tvTitle.getLayoutParams().width = measureTextWidth(tvTitle.getPaint(), item) + DensityUtil
        .dp2px(30);
    if (helper.getAdapterPosition() == selectedPosition) {
      helper.setVisible(R.id.iv_subscript,true);
      tvTitle.getPaint().setFakeBoldText(true);
      animateSelected(tvTitle);
    } else {
      helper.setVisible(R.id.iv_subscript,false);
      tvTitle.getPaint().setFakeBoldText(false);
      // Shrinks this row's view if it was the one last enlarged; any other row (also a recycled
      // one) drops a scale left over from an earlier selection.
      if (tvTitle == lastSelectedTitle) {
        animateDeselected();
        lastSelectedTitle = null;
      } else {
        tvTitle.clearAnimation();
      }
    }
  }

  /**
   * 测量文字宽度
   */
  private static int measureTextWidth(Paint paint, String text) {
    // The 16dp size is set on the title's own paint before measuring, so the width matches that
    // size.
    paint.setTextSize(DensityUtil.dp2pxF(16.0F));
    if (text == null || text.length() <= 0) {
      return 0;
    }

    int length = text.length();
    float[] widths = new float[length];
    paint.getTextWidths(text, widths);
    int result = 0;
    for (int i = 0; i < length; i++) {
      // Each glyph is rounded up on its own, so two glyphs of 10.2px sum to 22 rather than 21,
      // leaving a little slack instead of clipping.
      result += (int) Math.ceil(widths[i]);
    }
    return result;
  }

  /**
   * 执行选中时候的动画效果
   */
  private void animateSelected(TextView tvTitle) {
    lastSelectedTitle = tvTitle;

    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scalebig);
    // fillAfter keeps the scale after the animation ends, which is why unselected rows call
    // clearAnimation to drop a leftover scale.
    animation.setFillAfter(true);
    tvTitle.startAnimation(animation);
  }

  /**
   * 执行取消选中的动画效果
   */
  private void animateDeselected() {
    if (lastSelectedTitle == null) {
      return;
    }

    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scalesmall);
    animation.setFillAfter(true);
    lastSelectedTitle.startAnimation(animation);
  }
}
