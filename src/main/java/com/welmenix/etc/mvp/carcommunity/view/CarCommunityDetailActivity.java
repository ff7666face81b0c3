/*
 * Shows one community post with its comment list. The post either arrives serialized in the
 * launching intent or, when opened from a message, is fetched by id through the presenter; in both
 * cases bindPostData inflates a header layout for the post type, fills it and starts the first
 * comment load. The presenter reports back through the CarCommentView callbacks, and the activity
 * keeps shared state in postBean, itemType, headerView, commentCount, replyCommentId and
 * deletePosition. Refresh, adding a comment and login set the presenter's page to 1 with
 * refreshing on, while load-more sets loadingMore instead; showComments reads those flags to
 * decide whether to append or replace. On back, or after deleting the post, postBean is returned
 * as the activity result with a "delete" flag.
 */
package com.welmenix.etc.mvp.carcommunity.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.CarCommentAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.ActionSheet;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.carcommunity.manager.FastScrollLinearLayoutManager;
import com.welmenix.etc.mvp.carcommunity.model.CarCommentItemBean;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityGreatRequest;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityParticularsRequest;
import com.welmenix.etc.mvp.carcommunity.poi.CarCommunityDetailPresenter;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.MyJz;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 汽车帖子详情页
 */
public class CarCommunityDetailActivity extends BaseActivity implements MyJz.FullScreenChangeListener, CarCommentView {

    /**
     * createItemView reads this field to choose the header layout. A value outside 1 to 7,
     * including the default 0 when the intent has no extra, matches no case, so createItemView
     * returns null.
     */
    private int itemType = 0;//帖子类型：1横图 2竖图 3两图 4三图 5横视频 6竖视频 7纯文字
    private TextView cancelReplyButton;
    private RecyclerView recyclerView;
    private CarCommentAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Together with sendIntervalMillis, the send button acts only when more than 1000 ms have
     * passed since the last accepted tap. For example, a tap at 5000 ms followed by one at 5800 ms
     * ignores the second, and a tap at 6100 ms is accepted.
     */
    private long lastSendTime = 0;
    private long sendIntervalMillis = 1000;
    private SensorManager sensorManager;
    private JZVideoPlayer.JZAutoFullscreenListener autoFullscreenListener;
    /**
     * This is the post currently shown. It is replaced by showCommunityDetail and
     * showCommunityUpdate, changed in place by like toggles and comment updates, and handed back
     * to the caller as "itemData" in both result paths.
     */
    private CarCommunityBean postBean;
    private String gotoComment, postId, fromWhere, longitude, latitude;
    /**
     * Holds the list position of the comment whose delete icon was tapped. onDeleteCommentSuccess
     * reads it later to remove that row and to decide whether the three-comment preview must be
     * rebuilt.
     */
    private int deletePosition;
    /**
     * Holds the id of the comment being answered and is passed to addComment. It is set to an
     * empty string to post a top-level comment instead of a reply.
     */
    private String replyCommentId;
    private AppCompatEditText commentInput;
    private TextView sendCommentButton;
    private LinearLayout commentInputLayout;
    /**
     * Stays null until bindPostData creates it. getLoginEvent checks for null, while showComments,
     * showCommunityUpdate and onDeleteCommentSuccess use it directly.
     */
    private View headerView;
    /**
     * Stays at -1 until showComments parses the server count. Deletions then decrement it locally,
     * and the header label is updated only while it is above -1.
     */
    private int commentCount = -1;
    /**
     * When true, initImmersionBar applies the white status bar that fits system windows.
     * enterFullScreen sets it to false, which switches to a transparent bar.
     */
    private boolean fullScreen = true;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // Delegates to the protected createDetailPresenter. Every presenter call in this class
        // casts the result to CarCommunityDetailPresenter.
        return createDetailPresenter();
    }

    //登录成功的推送消息
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getLoginEvent(LoginEvent event) {
        // Removes the sticky event so a later registration does not replay the same login. Comments
        // and details are reloaded by the intent's postId, on a page already showing its post (a page
        // opened after the login loads both itself).
        EventBus.getDefault().removeStickyEvent(event);
        // Runs only for a successful login once a header is bound. It swaps the login prompt for
        // the comment bar, then reloads page 1 of the comments and the post details. The detail
        // mode set here is set back to false in showCommunityUpdate.
        if (event.isLogin() && headerView != null) {//登录成功
            ((CarCommunityDetailPresenter) presenter).setDetailMode(true);
            findView(R.id.rl_bottom).setVisibility(View.VISIBLE);
            findView(R.id.tv_tologin).setVisibility(View.GONE);
            ((CarCommunityDetailPresenter) presenter).setPageNo(1);
            ((CarCommunityDetailPresenter) presenter).setRefreshing(true);
            ((CarCommunityDetailPresenter) presenter).setLoadingMore(false);
            //加载帖子评论
            ((CarCommunityDetailPresenter) presenter).loadDetail(this, postId, false);

            // Only the post id is sent here, whereas the message path in initLogic also sends
            // latitude and longitude.
            CarCommunityParticularsRequest request = new CarCommunityParticularsRequest();
            request.setPostid(postId);
            //加载帖子详情
            ((CarCommunityDetailPresenter) presenter).loadParticulars(this, request, true);
        }
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_carcommu_detail);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // String extras that are missing come back as null, and itemType falls back to 0. The
        // "itemData" extra is cast to CarCommunityBean, so any other serializable type there
        // throws a ClassCastException.
        if (getIntent() != null) {
            gotoComment = getIntent().getStringExtra("gotoComment");
            postId = getIntent().getStringExtra("postId");
            fromWhere = getIntent().getStringExtra("fromWhere");
            longitude = getIntent().getStringExtra("longitude");
            latitude = getIntent().getStringExtra("latitude");

            itemType = getIntent().getIntExtra("itemType", 0);
            postBean = (CarCommunityBean) getIntent().getSerializableExtra("itemData");
        }
    }

    @Override
    protected void initViews() {
        // This is paired with the unregister call in onDestroy. Because the subscriber is sticky,
        // a LoginEvent that was posted earlier is delivered during this call; if headerView is
        // still null at that point, getLoginEvent only removes the event.
        EventBus.getDefault().register(this);//注册事件

        findView(2131231528).setVisibility(View.VISIBLE);
        //已登录
        if (UserSession.INSTANCE.hasToken()) {
            findView(R.id.rl_bottom).setVisibility(View.VISIBLE);
            findView(R.id.tv_tologin).setVisibility(View.GONE);
        } else {
            findView(R.id.tv_tologin).setVisibility(View.VISIBLE);
            findView(R.id.rl_bottom).setVisibility(View.GONE);
        }

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        cancelReplyButton = (TextView) findView(R.id.tv_cancelButton);
        commentInputLayout = findViewById(R.id.layout_comment_input);
        commentInput = findViewById(R.id.commentInput);
        sendCommentButton = findViewById(R.id.sendCommentButton);

        getTitleBarView().setTitle("帖子详情");

    }

    @Override
    protected void initLogic() {
        //加载当前用户头像
        GlideUtils.getInstance().loadCircleImage(this, UserSession.INSTANCE.getPhoto(), (ImageView) findViewById(R.id.myheadimg),
                R.drawable.mine_head_default, R.drawable.mine_head_default);
        // Hides the comment input first so the keyboard closes. It then calls onBackPressed, which
        // always sets the result and finishes.
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                //输入状态--点击后退事件 = 隐藏输入框&&finish
                if (commentInputLayout.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                }

                onBackPressed();//无条件finish
            }
        });

        // The sensor manager and the auto-fullscreen listener are created here but are only
        // registered in onResume and unregistered in onPause.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        autoFullscreenListener = new JZVideoPlayer.JZAutoFullscreenListener();
        List<View> tmpInnerViews = new ArrayList<>();
        // The adapter is created here but is attached to the RecyclerView only in bindPostData,
        // after the header view has been added. If no post is ever bound, the list has no adapter.
        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(this));
        adapter = new CarCommentAdapter();

        //从消息过来的详情
        if (!TextUtils.isEmpty(fromWhere) && "fromMessage".equals(fromWhere)) {
            CarCommunityParticularsRequest request = new CarCommunityParticularsRequest();
            request.setLatitude(latitude);
            request.setLongitudo(longitude);
            request.setPostid(postId);

            //加载帖子详情
            ((CarCommunityDetailPresenter) presenter).loadParticulars(this, request, true);
        } else {
            if (postBean != null) {
                bindPostData();
            }
        }
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //重置无更多数据状态
                CarCommunityDetailActivity.this.refreshLayout.resetNoMoreData();

                ((CarCommunityDetailPresenter) presenter).setPageNo(1);
                ((CarCommunityDetailPresenter) presenter).setRefreshing(true);
                ((CarCommunityDetailPresenter) presenter).setLoadingMore(false);
                //加载帖子评论
                ((CarCommunityDetailPresenter) presenter).loadDetail(CarCommunityDetailActivity.this, postBean.getPostid(), false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                ((CarCommunityDetailPresenter) presenter).setRefreshing(false);
                // The presenter's last-page flag decides the outcome: on the last page no request
                // is sent, and the footer is closed in its no-more-data state.
                if (!((CarCommunityDetailPresenter) presenter).getLastPage()) {
                    ((CarCommunityDetailPresenter) presenter).setLoadingMore(true);
                    //加载帖子评论
                    ((CarCommunityDetailPresenter) presenter).loadDetail(CarCommunityDetailActivity.this, postBean.getPostid(), false);
                } else {//最后一页后不加载任何数据
                    CarCommunityDetailActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        sendCommentButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                //限制用户操作时间间隔
                if (System.currentTimeMillis() - lastSendTime > sendIntervalMillis) {
                    //输入框为空，不允许操作
                    if (TextUtils.isEmpty(commentInput.getText().toString())) {
                        ToastUtil.showToast(CarCommunityDetailActivity.this, "发布评论不能为空");
                    } else {//添加评论
                        ((CarCommunityDetailPresenter) presenter).addComment(CarCommunityDetailActivity.this, postBean.getPostid(), replyCommentId, commentInput.getText().toString());
                    }
                    lastSendTime = System.currentTimeMillis();
                }
            }
        });

        //取消回复
        cancelReplyButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Clears the reply target and its "@name" hint. showCommentInput does nothing if
                // the input is already visible, so the typed text and focus are kept.
                commentInput.setHint("");
                replyCommentId = "";
                showCommentInput();
            }
        });

        findViewById(2131232004).setOnClickListener(new ThrottleClickListener() {//点击动态列表空白区域隐藏键盘
            @Override
            protected void onValidClick(View v) {
                hideCommentInput();//隐藏输入框
            }
        });
        //点击回顶
        findViewById(R.id.iv_back_top).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Scrolls only when at least one comment is loaded. Position 0 is the header row,
                // that is, the post itself.
                if (recyclerView != null && adapter != null && adapter.getData().size() > 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });

        //评论列表项点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the input. A tap on another user's comment makes it the reply target with
                // an "@name" hint; a tap on a comment whose name matches the current nickname
                // resets to a top-level comment.
                CarCommentItemBean item = (CarCommentItemBean) adapter.getData().get(position);
                //唤起键盘、编辑框
                showCommentInput();
                if (!UserSession.INSTANCE.getNickname().equals(item.getPeoplename())) {
                    replyCommentId = item.getCommentid();
                    commentInput.setHint("@" + item.getPeoplename());//回复该评论
                } else {
                    replyCommentId = "";
                    commentInput.setHint("");
                }
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace is wiped straight away, so a comment cannot begin
                // with spaces alone. The setText call runs this method again with empty text,
                // which turns the button grey. For example, " " is cleared while "a " is kept and
                // turns the button blue.
                if (s.toString().length() > 0 && TextUtils.isEmpty(s.toString().trim())) {
                    commentInput.setText("");
                } else {
                    if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                        sendCommentButton.setTextColor(Color.parseColor("#597FFA"));
                    } else {
                        sendCommentButton.setTextColor(Color.parseColor("#CCCCCC"));
                    }
                }

            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                    final int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    final int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    System.out.println("--lastVisibleItem-- = " + lastVisibleItem);

                    int height = recyclerView.getHeight();

                    // Estimates how far the list has scrolled as the header height plus
                    // lastVisibleItem times the height of the second child, and shows the
                    // back-to-top button once that exceeds twice the list height. With a 600
                    // header, 200 rows and a 1000 list, lastVisibleItem 8 gives 2200, which shows
                    // the button; 7 gives 2000, which hides it. At least two children must be laid
                    // out.
                    if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(1) != null) {
                        int headerHeight = adapter.getHeaderLayout().getHeight();
                        int lastItemHeight = recyclerView.getChildAt(1).getHeight();

                        if (headerHeight + (lastVisibleItem * lastItemHeight) > height * 2) {
                            findViewById(R.id.iv_back_top).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.iv_back_top).setVisibility(View.GONE);
                        }
                    }

                }

            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon is handled. Its position is stored because the deletion
                // completes later, in onDeleteCommentSuccess.
                if (view.getId() == R.id.iv_comment_delete) {
                    deletePosition = position;
                    CarCommentItemBean item = (CarCommentItemBean) adapter.getData().get(position);
                    showDeleteCommentDialog(item.getCommentid());
                }

            }
        });

        findView(R.id.tv_tologin).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(CarCommunityDetailActivity.this, LoginActivity.class);
                intent.putExtra("from", "setting");
                startActivity(intent);
            }
        });
    }

    /**
     * Maps itemType 1 to 7 to a header layout, inflated without a parent view. The video types
     * also set the player aspect ratio: 384:216 (16:9) for type 5 and 192:256 (3:4) for type 6.
     * bindPostData sets the same ratios again.
     */
    private View createItemView() {
        View returnView = null;
        switch (itemType) {
            case 1:
                returnView = getLayoutInflater().inflate(R.layout.item_carcommu_detail1hor, null);
                break;
            case 2:
                returnView = getLayoutInflater().inflate(R.layout.item_carcommu_detail1ver, null);
                break;
            case 3:
                returnView = getLayoutInflater().inflate(R.layout.item_carcommu_detail2, null);
                break;
            case 4:
                returnView = getLayoutInflater().inflate(R.layout.item_carcommu_detail3, null);
                break;
            case 5:
                returnView = getLayoutInflater().inflate(R.layout.item_carcommu_detail_horvideo, null);
                MyJz jzStd = returnView.findViewById(R.id.jzStd);
                jzStd.widthRatio = 384;
                jzStd.heightRatio = 216;
                break;
            case 6:
                returnView = getLayoutInflater().inflate(R.layout.item_carcommu_detail_vervideo, null);
                MyJz jzStdVer = returnView.findViewById(R.id.jzStd);
                jzStdVer.widthRatio = 192;
                jzStdVer.heightRatio = 256;
                break;
            case 7:
                returnView = getLayoutInflater().inflate(R.layout.item_carcommu_detail_justcon, null);
                break;
        }
        return returnView;
    }

    protected CarCommunityDetailPresenter createDetailPresenter() {
        return new CarCommunityDetailPresenter();
    }

    @Override
    public void showComments(List<CarCommentItemBean> data, String commentcount) {
        // The server count string becomes commentCount, which later deletions decrement locally
        // instead of asking the server again.
        commentCount = Integer.valueOf(commentcount);

        final List<CarCommentItemBean> showData = data == null ? new ArrayList<CarCommentItemBean>() : data;
        // The presenter's loadingMore flag, set by each caller before loadDetail, chooses between
        // appending a page and replacing the list. The replace path also scrolls back to the
        // header and closes the refresh indicator.
        if (((CarCommunityDetailPresenter) presenter).getLoadingMore()) {//加载更多...
            adapter.addData(showData);
            refreshLayout.finishLoadMore();
        } else {//刷新...
            recyclerView.smoothScrollToPosition(0);
            adapter.replaceData(showData);
            refreshLayout.finishRefresh();
        }

        ((TextView) headerView.findViewById(R.id.comment_counts)).setText("(" + StringUtils.formatCount(commentcount, "10000") + ")");
        // Writing the count into postBean lets the result returned on back carry the new value.
        postBean.setCommentcount(commentcount);
        // An empty list turns off load-more. tv_nodata is only ever hidden here;
        // onDeleteCommentSuccess is the place that shows it.
        if (adapter.getData().size() == 0) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            findViewById(R.id.tv_nodata).setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);

            // The preview stored in postBean holds at most the first three items of showData, the
            // page just received. For example, 10 received comments give items 0 to 2, while 2
            // received give that same list object.
            List<CarCommentItemBean> list = new ArrayList<>(3);
            list.clear();
            if (showData.size() > 3) {//目前只传三条数据
                list.add(showData.get(0));
                list.add(showData.get(1));
                list.add(showData.get(2));
            } else {
                list = showData;
            }
            postBean.setCommentlist(list);//保存评论列表到分类列表
        }
    }

    @Override
    public void showCommentError(String errorMsg) {
        // An error containing "帖子不存在" or "被删除" means the post is gone. An empty layout is laid
        // over the root view and the method returns at once, leaving the refresh indicators as
        // they are.
        if (!TextUtils.isEmpty(errorMsg) && (errorMsg.contains("帖子不存在") || errorMsg.contains("被删除"))) {
            View empty = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
            empty.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((TextView) empty.findViewById(cn.jzvd.R.id.tv_empty)).setText("该帖已删除~");
            ((RelativeLayout) findView(R.id.rl_roots)).addView(empty);
            return;
        }
        // Closes whichever indicator is active. If no comments are loaded, the adapter's empty
        // view is shown and both refresh and load-more are disabled.
        if (((CarCommunityDetailPresenter) presenter).getLoadingMore()) {
            refreshLayout.finishLoadMore();
        } else if (((CarCommunityDetailPresenter) presenter).getRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (adapter.getData().size() == 0) {
            adapter.setEmptyView(R.layout.layout_empty, recyclerView);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeletePostSuccess() {
        ToastUtil.showToast(this, "删除成功");

        // "delete" = "1" tells the caller that the post was removed, unlike the "0" sent from
        // onBackPressed. The bean goes back with it in both cases.
        Intent intent = new Intent();
        intent.putExtra("delete", "1");
        intent.putExtra("itemData", postBean);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onDeletePostFailure(String result) {
        ToastUtil.showToast(this, "删除失败");
    }

    @Override
    public void onAddCommentSuccess() {
        // The input is cleared and hidden before page 1 is reloaded as a fresh refresh, so the new
        // comment appears in the replaced list.
        commentInput.setText("");
        hideCommentInput();
        ToastUtil.showToast(this, "评论成功");
        ((CarCommunityDetailPresenter) presenter).setPageNo(1);
        ((CarCommunityDetailPresenter) presenter).setRefreshing(true);
        ((CarCommunityDetailPresenter) presenter).setLoadingMore(false);
        ((CarCommunityDetailPresenter) presenter).loadDetail(CarCommunityDetailActivity.this, postBean.getPostid(), false);
    }

    @Override
    public void showCommunityDetail(CarCommunityBean data) {
        // Used on the message path. The server bean and its type are stored before bindPostData,
        // because createItemView reads the itemType field.
        postBean = data;
        itemType = data.getItemType();

        bindPostData();
    }

    @Override
    public void showCommunityUpdate(CarCommunityBean data) {
        ((CarCommunityDetailPresenter) presenter).setDetailMode(false);

        postBean = data;
        itemType = data.getItemType();
        if ("Y".equals(data.getIsgreat())) {
            GlideUtils.getInstance().loadResourceImage(this, R.drawable.icon_like, (ImageView) findView(R.id.iv_like));
        } else {
            GlideUtils.getInstance().loadResourceImage(this, R.drawable.icon_unlike, (ImageView) findView(R.id.iv_like));
        }
        //用户是发帖人
        if (!TextUtils.isEmpty(data.getIsown()) && "Y".equals(data.getIsown())) {
            headerView.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        }
    }

    @Override
    public void showPostDeleted(String errorMsg) {
        // Builds the same "deleted" overlay as the post-missing branch of showCommentError, but
        // without touching the refresh state.
        View empty = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        empty.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((TextView) empty.findViewById(cn.jzvd.R.id.tv_empty)).setText("该帖已删除~");
        ((RelativeLayout) findView(R.id.rl_roots)).addView(empty);
    }

    @Override
    public void onDeleteCommentSuccess() {
        ToastUtil.showToast(this, "评论已删除");

        // Removes the row at the stored position and decrements the local count, for example from
        // 5 to 4, then writes it into postBean for the caller.
        adapter.remove(deletePosition);
        commentCount--;
        //更新分类列表中当前item评论数
        postBean.setCommentcount("" + commentCount);//主要传给分类fragment

        // The guard skips the label when no server count was ever parsed, because -1 then drops to
        // -2. When the count reaches 0, the no-data hint is shown.
        if (commentCount > -1) {
            if (commentCount == 0) {
                findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_nodata).setVisibility(View.GONE);
            }
            ((TextView) headerView.findViewById(R.id.comment_counts)).setText("(" + StringUtils.formatCount((commentCount + ""), "10000") + ")");
        }

        // A deletion among the first three positions changes the preview. It is rebuilt from up to
        // three remaining items, and the loop stops early when fewer remain; for example, 2
        // remaining give 2 items.
        if (deletePosition < 3) {//目前只传输了三条
            List<CarCommentItemBean> list = new ArrayList<>(3);
            list.clear();
            if (adapter.getData() != null && adapter.getData().size() != 0) {
                for (int i = 0; i < 3; i++) {
                    if (i == adapter.getData().size()) {
                        break;
                    }
                    list.add(adapter.getData().get(i));
                }
            }
            postBean.setCommentlist(list);
        }
    }

    @Override
    public void onBackPressed() {
        // Every back navigation returns RESULT_OK with "delete" = "0" and the current bean, so the
        // caller gets the like and comment changes even when nothing was deleted.
        Intent intent = new Intent();
        intent.putExtra("delete", "0");
        intent.putExtra("itemData", postBean);
        setResult(RESULT_OK, intent);

        finish();
    }

    private void bindPostData() {
        //加载评论
        ((CarCommunityDetailPresenter) presenter).loadDetail(CarCommunityDetailActivity.this, postBean.getPostid(), true);
        headerView = createItemView();
        adapter.addHeaderView(headerView);

        recyclerView.setAdapter(adapter);
        GlideUtils.getInstance().loadCircleImage(this, postBean.getPhoto(), (ImageView) headerView.findViewById(R.id.iv_head), R.drawable.mine_head_default, R.drawable.mine_head_default);
        ((TextView) headerView.findViewById(R.id.user_name)).setText(postBean.getPeoplename());
        ((TextView) headerView.findViewById(R.id.publish_date)).setText(DateUtil.formatTimeRange(postBean.getCreatetime(), postBean.getSystemtime()));
        // The delete icon is shown only when isown is "Y". Its click handler is attached either
        // way.
        if (!TextUtils.isEmpty(postBean.getIsown()) && "Y".equals(postBean.getIsown())) {
            headerView.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        }
        headerView.findViewById(R.id.iv_delete).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                showDeletePostDialog(postBean.getPostid());
            }
        });

        // With both address and distance, both are shown. With only an address, the distance is
        // hidden. In every other case the whole road and distance row is hidden, so a distance
        // without an address is treated like having neither.
        if (!TextUtils.isEmpty(postBean.getDistance()) && !TextUtils.isEmpty(postBean.getAddress())) {
            ((TextView) headerView.findViewById(R.id.tv_road)).setText(postBean.getAddress());
            ((TextView) headerView.findViewById(R.id.tv_far)).setText("距您" + postBean.getDistance() + "公里");
        } else if (TextUtils.isEmpty(postBean.getDistance()) && !TextUtils.isEmpty(postBean.getAddress())) {
            headerView.findViewById(R.id.tv_far).setVisibility(View.GONE);
            ((TextView) headerView.findViewById(R.id.tv_road)).setText(postBean.getAddress());
        } else if (!TextUtils.isEmpty(postBean.getDistance()) && TextUtils.isEmpty(postBean.getAddress())) {
            headerView.findViewById(R.id.layout_roadfar).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.layout_roadfar).setVisibility(View.GONE);
        }
        ((TextView) headerView.findViewById(cn.jzvd.R.id.tv_content)).setText(postBean.getPostcontent());
        // Label codes "1" to "4" map to fixed tag texts. Any other value leaves the tag text from
        // the layout unchanged.
        if ("1".equals(postBean.getLable())) {
            ((TextView) headerView.findViewById(R.id.tv_tag)).setText("事故");
        } else if ("2".equals(postBean.getLable())) {
            ((TextView) headerView.findViewById(R.id.tv_tag)).setText("拥堵");
        } else if ("3".equals(postBean.getLable())) {
            ((TextView) headerView.findViewById(R.id.tv_tag)).setText("施工");
        } else if ("4".equals(postBean.getLable())) {
            ((TextView) headerView.findViewById(R.id.tv_tag)).setText("封路");
        }

        if ("Y".equals(postBean.getIsgreat())) {
            GlideUtils.getInstance().loadResourceImage(this, R.drawable.icon_like, (ImageView) findView(R.id.iv_like));
        } else {
            GlideUtils.getInstance().loadResourceImage(this, R.drawable.icon_unlike, (ImageView) findView(R.id.iv_like));
        }

        // The like count is set only when it is non-empty. The comment count is shown only when it
        // parses to zero or more, and the first setText is overwritten at once by the formatted
        // text in parentheses.
        if (!TextUtils.isEmpty(postBean.getPraisenumber())) {
            ((TextView) findView(R.id.tv_like_count)).setText(postBean.getPraisenumber());
        }
        if (!TextUtils.isEmpty(postBean.getCommentcount())) {
            if (Integer.valueOf(postBean.getCommentcount()) >= 0) {
                ((TextView) headerView.findViewById(R.id.comment_counts)).setText(postBean.getCommentcount());
                ((TextView) headerView.findViewById(R.id.comment_counts)).setText("(" + StringUtils.formatCount(postBean.getCommentcount(), "10000") + ")");
            }
        }

        findViewById(R.id.iv_like).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Only "Y" counts as liked and toggles to unliked; any other isgreat, null
                // included, toggles to liked. The UI and count change before the request is
                // sent. An empty praisenumber counts as 0. "0" means like and "1" means unlike.
                if (!"Y".equals(postBean.getIsgreat()) ) {
                    postBean.setIsgreat("Y");
                    GlideUtils.getInstance().loadResourceImage(CarCommunityDetailActivity.this, R.drawable.icon_like, (ImageView) findViewById(R.id.iv_like));
                    // For example, praisenumber "12" becomes "13" when liking.
                    postBean.setPraisenumber("" + ((TextUtils.isEmpty(postBean.getPraisenumber()) ? 0 : Integer.valueOf(postBean.getPraisenumber())) + 1));
                    ((TextView)findViewById(R.id.tv_like_count)).setText(postBean.getPraisenumber());
                    sendGreatRequest(postBean.getPostid(), "0");//点赞请求
                } else {
                    postBean.setIsgreat("N");
                    GlideUtils.getInstance().loadResourceImage(CarCommunityDetailActivity.this, R.drawable.icon_unlike, (ImageView) findViewById(R.id.iv_like));
                    // For example, praisenumber "13" becomes "12" when unliking.
                    postBean.setPraisenumber("" + ((TextUtils.isEmpty(postBean.getPraisenumber()) ? 0 : Integer.valueOf(postBean.getPraisenumber())) - 1));
                    ((TextView)findViewById(R.id.tv_like_count)).setText(postBean.getPraisenumber());
                    sendGreatRequest(postBean.getPostid(), "1");//取消点赞请求
                }
            }
        });

        // This switch uses the bean's own type, whereas createItemView used the itemType field.
        // The view ids looked up here, such as iv_img02 or jzStd, must exist in the layout that
        // was inflated.
        switch (postBean.getItemType()) {
            // Each image type shows thumbnails in the header. A tap opens the preview with the
            // full-size pictures and the tapped index; for type 4, tapping the third image opens
            // index 2 of [picture1, picture2, picture3].
            case 1:
                loadImage((ImageView) headerView.findViewById(R.id.iv_img01), postBean.getThumbnail1(), R.drawable.bg_hor_detail_default);
                headerView.findViewById(R.id.iv_img01).setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> data = new ArrayList<>();
                        data.add(postBean.getPicture1());
                        ActivityNavigator.INSTANCE.previewImages(CarCommunityDetailActivity.this, 0, data);
                    }
                });
                break;
            case 2:
                loadImage((ImageView) headerView.findViewById(R.id.iv_img01), postBean.getThumbnail1(), R.drawable.bg_ver_detail_default);
                headerView.findViewById(R.id.iv_img01).setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> data = new ArrayList<>();
                        data.add(postBean.getPicture1());
                        ActivityNavigator.INSTANCE.previewImages(CarCommunityDetailActivity.this, 0, data);
                    }
                });
                break;
            case 3:
                loadImage((ImageView) headerView.findViewById(R.id.iv_img01), postBean.getThumbnail1(), R.drawable.bg_small_default);
                headerView.findViewById(R.id.iv_img01).setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> data = new ArrayList<>();
                        data.add(postBean.getPicture1());
                        data.add(postBean.getPicture2());
                        ActivityNavigator.INSTANCE.previewImages(CarCommunityDetailActivity.this, 0, data);
                    }
                });

                loadImage((ImageView) headerView.findViewById(R.id.iv_img02), postBean.getThumbnail2(), R.drawable.bg_small_default);
                headerView.findViewById(R.id.iv_img02).setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> data = new ArrayList<>();
                        data.add(postBean.getPicture1());
                        data.add(postBean.getPicture2());
                        ActivityNavigator.INSTANCE.previewImages(CarCommunityDetailActivity.this, 1, data);
                    }
                });
                break;
            case 4:
                loadImage((ImageView) headerView.findViewById(R.id.iv_img01), postBean.getThumbnail1(), R.drawable.bg_small_default);
                headerView.findViewById(R.id.iv_img01).setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> data = new ArrayList<>();
                        data.add(postBean.getPicture1());
                        data.add(postBean.getPicture2());
                        data.add(postBean.getPicture3());
                        ActivityNavigator.INSTANCE.previewImages(CarCommunityDetailActivity.this, 0, data);
                    }
                });

                loadImage((ImageView) headerView.findViewById(R.id.iv_img02), postBean.getThumbnail2(), R.drawable.bg_small_default);
                headerView.findViewById(R.id.iv_img02).setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> data = new ArrayList<>();
                        data.add(postBean.getPicture1());
                        data.add(postBean.getPicture2());
                        data.add(postBean.getPicture3());
                        ActivityNavigator.INSTANCE.previewImages(CarCommunityDetailActivity.this, 1, data);
                    }
                });

                loadImage((ImageView) headerView.findViewById(R.id.iv_img03), postBean.getThumbnail3(), R.drawable.bg_small_default);
                headerView.findViewById(R.id.iv_img03).setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> data = new ArrayList<>();
                        data.add(postBean.getPicture1());
                        data.add(postBean.getPicture2());
                        data.add(postBean.getPicture3());
                        ActivityNavigator.INSTANCE.previewImages(CarCommunityDetailActivity.this, 2, data);
                    }
                });
                break;
            case 5:
                // For video types, the player gets the same ratio as in createItemView and the
                // video URL. The cover from getVideo1 is loaded without rounded corners, and both
                // video types use the same default background.
                MyJz jzStd = headerView.findViewById(R.id.jzStd);
                jzStd.widthRatio = 384;
                jzStd.heightRatio = 216;
                jzStd.setUp(postBean.getVideo(), 0, "");
                loadImage(jzStd.thumbImageView, postBean.getVideo1(), R.drawable.bg_hor_big_default, true);
                break;
            case 6:
                MyJz jzStdVer = headerView.findViewById(R.id.jzStd);
                jzStdVer.widthRatio = 192;
                jzStdVer.heightRatio = 256;
                jzStdVer.setUp(postBean.getVideo(), 0, "");
                loadImage(jzStdVer.thumbImageView, postBean.getVideo1(), R.drawable.bg_hor_big_default, true);
                break;
        }

        // When the intent asks for it with "1", the comment input opens 200 ms after binding,
        // through a Handler on the current thread's looper.
        if ("1".equals(gotoComment)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCommentInput();
                }
            }, 200);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When this callback fires, the status-bar styling for the current fullScreen state is
        // applied again.
        initImmersionBar();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // The true branch gives a white status bar with dark text where supported, fitting system
        // windows and adjusting for the keyboard. The false branch resets the bar to transparent.
        if (fullScreen) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont())
                    .statusBarColor(R.color.white)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .transparentStatusBar()
                    .init();
        }
    }

    @Override
    public void enterFullScreen() {
        // Setting the flag to false here is what makes initImmersionBar choose the transparent bar
        // while the player is full screen.
        fullScreen = false;
        initImmersionBar();
    }

    @Override
    public void exitFullScreen() {
        fullScreen = true;
        initImmersionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer listener is registered on resume and removed in onPause, so it only
        // receives readings while the activity is in the foreground.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(autoFullscreenListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(autoFullscreenListener);
    }

    /**
     * Deleting a post takes two steps: the action-sheet item opens a confirmation dialog, and only
     * its "删除" button calls deletePost. On success, onDeletePostSuccess finishes the activity.
     */
    private void showDeletePostDialog(final String deletePostId) {
        ActionSheet actionSheet = new ActionSheet(this).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        actionSheet.addItem("删除", ActionSheet.SheetColor.Red, new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int status) {
                //删除确认弹dialog
                final CommonHintDialog hintDialog = new CommonHintDialog(CarCommunityDetailActivity.this);
                hintDialog.setCancelable(true);
                hintDialog.setContent("确认删除此帖子？");
                hintDialog.setRightButton("删除", new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        hintDialog.dismiss();
                        ((CarCommunityDetailPresenter) presenter).deletePost(CarCommunityDetailActivity.this, deletePostId);
                    }
                });
                hintDialog.show();
            }
        });


        actionSheet.setCancelTextColor(getResources().getColor(R.color.color_597FFA));
        actionSheet.setCancelBold(false);
        actionSheet.show();
    }

    /**
     * Deleting a comment takes one step with no confirmation. On success, onDeleteCommentSuccess
     * removes the row at deletePosition.
     */
    private void showDeleteCommentDialog(final String commentId) {
        ActionSheet actionSheet = new ActionSheet(this).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        actionSheet.addItem("删除", ActionSheet.SheetColor.Red, new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int status) {
                ((CarCommunityDetailPresenter) presenter).deleteComment(CarCommunityDetailActivity.this, commentId);
            }
        });

        actionSheet.setCancelTextColor(getResources().getColor(R.color.color_597FFA));
        actionSheet.setCancelBold(false);
        actionSheet.show();

    }

    private void showCommentInput() {
        // Acts only while the input is hidden. The edit text is focused before showSoftInput,
        // since the input method attaches to the focused view.
        if (commentInputLayout.getVisibility() != View.VISIBLE) {
            commentInputLayout.setVisibility(View.VISIBLE);
            commentInput.requestFocus();

            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(commentInput, 0);
            }
        }
    }

    private void hideCommentInput() {
        // Focus moves to the container before it is hidden, so the edit text gives up focus; the
        // keyboard is then closed by hideSoftKeyboard.
        commentInputLayout.requestFocus();
        commentInputLayout.setVisibility(View.GONE);
        hideSoftKeyboard();
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView imageView, String imgUrl, int defaultImg) {
        loadImage(imageView, imgUrl, defaultImg, false);
    }

    /**
     * 加载图片
     *
     * @param isVideo 是否为视频封面，视频封面不做圆角处理
     */
    public void loadImage(ImageView imageView, String imgUrl, int defaultImg, boolean isVideo) {
        // Video covers are loaded as they are. Other images are center-cropped and then given
        // rounded corners with radius 8. In both cases the given default image serves as
        // placeholder and as error image.
        DrawableTypeRequest<String> drawableTypeRequest = Glide.with(this)
                .load(imgUrl);

        if (isVideo) {//视频封面不加round圆角
            drawableTypeRequest.placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        } else {
            drawableTypeRequest.transform(new BitmapTransformation[]{new CenterCrop(CarCommunityDetailActivity.this), GlideUtils.getInstance().new RoundedCornersTransform(this, 8)})
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        }
    }

    private void sendGreatRequest(String postId, String type) {
        // The caller sets type "0" for like and "1" for unlike. No callback is passed, so the icon
        // and count already changed by the click handler stay as they are whatever the server
        // answers.
        CarCommunityGreatRequest greatRequest = new CarCommunityGreatRequest();
        greatRequest.setPostid(postId);
        greatRequest.setType(type);
        EtcApi.praisePost(this, greatRequest, false, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews, so no further events, sticky or not, reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
