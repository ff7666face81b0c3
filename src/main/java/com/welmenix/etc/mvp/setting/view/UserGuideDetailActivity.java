/*
 * Shows one user-guide document at a time in a WebView, with a bottom bar for moving to the
 * previous or next guide. The guide list arrives as a JSON string in an intent extra, along with
 * the position that was clicked. Items of type "2" are removed, and the clicked item is found
 * again by title in the shorter list. The presenter holds the filtered list and the selected
 * index. initLogic, both click handlers and updateNavigation all read and change that shared
 * state. After every change of index, the selected item's link is loaded and the navigation bar is
 * redrawn.
 */
package com.welmenix.etc.mvp.setting.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.ProgressListener;
import com.welmenix.etc.mvp.setting.model.UserGuideResponse;
import com.welmenix.etc.mvp.setting.presenter.UserGuideSelectionPresenter;
import com.welmenix.etc.util.WebViewHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

/**
 * 用户指引详情页，UI实现
 */
public class UserGuideDetailActivity extends BaseActivity<Object, UserGuideSelectionPresenter<Object>> {

    private RelativeLayout bottomLayout;
    private LinearLayout previousLayout;
    private LinearLayout nextLayout;
    protected WebView webView;
    private TextView nextText, previousText;

    /**
     * Called by createPresenter; it gives the presenter type its generic argument.
     */
    protected UserGuideSelectionPresenter<Object> newPresenter() {
        return new UserGuideSelectionPresenter<>();
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // If the extra is missing, Gson returns null for a null string, and the filtering block
        // below is skipped.
        String guides = getIntent().getStringExtra("guide_user_url");
        Gson gson = new Gson();
        List<UserGuideResponse.Data.UserGuideItem> userGuide = gson.fromJson(guides, new TypeToken<List<UserGuideResponse.Data.UserGuideItem>>() {
        }.getType());
        // This index points into the unfiltered list; it defaults to 0 when no position was
        // passed.
        int position = getIntent().getIntExtra("guide_user_postion", 0);
        //获取当前点击的条目
        if (userGuide != null && userGuide.size() > 0) {
            // The clicked item is captured before filtering, because removing type "2" items
            // shifts indices. For example, clicked index 3 with one type "2" item at index 1
            // becomes index 2.
            UserGuideResponse.Data.UserGuideItem userGuideItem = userGuide.get(position);

            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing inside a for-each loop would throw.
            Iterator<UserGuideResponse.Data.UserGuideItem> iterator = userGuide.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getType().equals("2")) {
                    iterator.remove();
                }
            }

            // The index is remapped by matching the title, and the first match wins if titles
            // repeat. If nothing matches, for example because the clicked item was itself type
            // "2", the original position is kept.
            for (int i = 0; i < userGuide.size(); i++) {
                if (userGuide.get(i).getTitle().equals(userGuideItem.getTitle())) {
                    position = i;
                    break;
                }
            }
        }

        // The index is stored before the list; initLogic later reads both to pick the item to
        // load.
        presenter.setSelectedIndex(position);
        presenter.setGuideItems(userGuide);
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_user_guide_detail);
    }

    @Override
    protected void initViews() {
        // The title is set in code rather than from the layout.
        getTitleBarView().setTitle("畅行高速使用手册");
        webView = (WebView) findView(R.id.wv_login);
        bottomLayout = (RelativeLayout) findView(R.id.rl_bottom);
        previousLayout = (LinearLayout) findView(R.id.ll_previous);
        nextLayout = (LinearLayout) findView(R.id.ll_next);
        nextText = (TextView) findView(R.id.tv_next);
        previousText = (TextView) findView(R.id.tv_previous);

        // The progress callback is required by setupWebView, but its values are ignored here.
        WebViewHelper.setupWebView(webView, new ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // 加载进度无需处理
            }
        });
    }

    @Override
    protected void initLogic() {
        //加载当前条目的链接
        if (presenter.getGuideItems() != null && presenter.getGuideItems().size() > 0) {
            // The guard covers a null or empty list; the selected index comes from initIntentData.
            WebViewHelper.loadPdf(webView, presenter.getGuideItems().get(presenter.getSelectedIndex()).getClickurl());
        }
        //更新上一个。下一个文本
        updateNavigation();
        //点击下一个
        nextLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                //加载下一个
                int selectedIndex = presenter.getSelectedIndex() + 1;
                presenter.setSelectedIndex(selectedIndex);
                //加载当前条目的链接
                if (presenter.getGuideItems() != null && presenter.getGuideItems().size() > 0) {
                    WebViewHelper.loadPdf(webView, presenter.getGuideItems().get(presenter.getSelectedIndex()).getClickurl());
                }
                //更新上一个。下一个导航文本
                updateNavigation();
            }
        });
        //上一个
        previousLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                //加载上一个
                int selectedIndex = presenter.getSelectedIndex() - 1;
                presenter.setSelectedIndex(selectedIndex);
                //加载当前条目的链接
                if (presenter.getGuideItems() != null && presenter.getGuideItems().size() > 0) {
                    WebViewHelper.loadPdf(webView, presenter.getGuideItems().get(presenter.getSelectedIndex()).getClickurl());
                }
                //更新上一个。下一个导航文本
                updateNavigation();
            }
        });
    }

    @Override
    protected UserGuideSelectionPresenter<Object> createPresenter() {
        // The presenter is built through newPresenter.
        return newPresenter();
    }

    //更新页面数据
    private void updateNavigation() {
        if (presenter.getGuideItems().size() > 0) {
            //显示底部导航View
            bottomLayout.setVisibility(View.VISIBLE);

            if (presenter.getSelectedIndex() == 0) {
                // Index 0 with only one item is also the last item, so this else branch hides the
                // entire bar.
                if (presenter.getGuideItems().size() > 1) {
                    //第一页，隐藏上一个
                    previousLayout.setVisibility(View.GONE);
                    nextLayout.setVisibility(View.VISIBLE);
                    nextText.setText(presenter.getGuideItems().get(presenter.getSelectedIndex() + 1).getTitle());
                } else {
                    //仅有一页数据，上一个和下一个标签已经隐藏
                    previousLayout.setVisibility(View.GONE);
                    nextLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            } else if (presenter.getSelectedIndex() == (presenter.getGuideItems().size() - 1)) {
                // 最后一页，隐藏下一个
                if (presenter.getGuideItems().size() > 1) {
                    previousLayout.setVisibility(View.VISIBLE);
                    nextLayout.setVisibility(View.GONE);
                    previousText.setText(presenter.getGuideItems().get(presenter.getSelectedIndex() - 1).getTitle());
                } else {
                    //仅有一页数据，上一个和下一个标签已经隐藏
                    previousLayout.setVisibility(View.GONE);
                    nextLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                // 更具下标更顶文本内容
                nextText.setText(presenter.getGuideItems().get(presenter.getSelectedIndex() + 1).getTitle());
                previousText.setText(presenter.getGuideItems().get(presenter.getSelectedIndex() - 1).getTitle());

                previousLayout.setVisibility(View.VISIBLE);
                nextLayout.setVisibility(View.VISIBLE);

            }
        }


    }

}
