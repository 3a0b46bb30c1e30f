/*
 * Shows a full-width sheet at the bottom of the screen that loads a list of posts from the server
 * and lets the user pick one. The user's confirmed choice is passed to a registered callback as an
 * id and a name. onCreate builds the views and starts the first load, and initEvent wires up
 * closing, row selection, confirmation and a soft-keyboard listener. That listener reloads the
 * list with the search box text each time the keyboard hides. The hosting Context must be a
 * BaseActivity, because the code casts it for the loading dialog and for the keyboard listener.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.DialogPostListdapter;
import post.cn.zoomshare.bean.PostListBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomPostListDialog extends Dialog {
    private Context mContext;
    private DialogPostListdapter postListdapter;
    private RecyclerView recycleView;
    private OnDialogSureClickListener listener;
    private LinearLayout ll_close, layout_empty;
    private EditText et_search;

    private TextView tv_sure;
    /**
     * Backing list handed to the adapter in onCreate; it is only cleared and refilled, never
     * reassigned, and each row's select flag marks the current choice.
     */
    private List<PostListBean.DataBean.PostsBean> mListData = new ArrayList<>();
    private List<PostListBean.DataBean.PostsBean> mListData_copy = new ArrayList<>();
    private List<PostListBean.DataBean.PostsBean> mListData_search = new ArrayList<>();
    /**
     * Search filter sent with every query; it stays empty until the keyboard hides with text in
     * the search box.
     */
    private String keyWord = "";
    private String senderAddress;
    private String regionInfo;
    /**
     * When non-empty at load time, the post with this id is preselected instead of the first row.
     */
    private String toPostId;

    /**
     * The address and region are stored and forwarded unchanged with every list query.
     */
    public BottomPostListDialog(Context context, String address, String regionInfo) {
        super(context, R.style.dialog);
        mContext = context;
        senderAddress = address;
        this.regionInfo = regionInfo;
    }

    public void setToPostId(String postId){
        toPostId = postId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_post_list, null);
        setContentView(view);

        // Stretching the root view to the display width, together with bottom gravity, makes the
        // dialog span the screen like an action sheet.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);//添加动画
        this.ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        this.tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        this.et_search = (EditText) view.findViewById(R.id.et_search);
        layout_empty = view.findViewById(R.id.layout_empty);
        this.recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        postListdapter = new DialogPostListdapter(mContext, mListData, R.layout.item_dialog_post_list);
        recycleView.setAdapter(postListdapter);
        // The first load passes false, so no loading dialog appears while the sheet opens.
        Entrylist(false);
        initEvent();
    }

    private void initEvent() {
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        postListdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clearing every flag before setting the tapped one keeps at most one row
                // selected, and notifyDataSetChanged redraws the old row wherever it was.
                for (int j = 0; j < mListData.size(); j++) {
                    mListData.get(j).setSelect(false);
                }
                mListData.get(position).setSelect(true);
                postListdapter.notifyDataSetChanged();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no row is selected, the callback receives empty strings for both values.
                String postId = "";
                String postName = "";
                for (int i = 0; i < mListData.size(); i++) {
                    PostListBean.DataBean.PostsBean bean = mListData.get(i);
                    if (bean.isSelect()) {
                        postId = bean.getPostId();
                        postName = bean.getPostName();
                        break;
                    }
                }
                // Without a registered listener the confirm button neither reports nor dismisses.
                if (null != listener) {
                    listener.onSure(postId, postName);
                    SoftKeyBoardListener.removeGlobalOnLayoutListener();
                    dismiss();
                }
            }
        });
        SoftKeyBoardListener.setListener((BaseActivity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Example: typing "abc" and hiding the keyboard reloads with keyWord "abc" and a
                // loading dialog; clearing the box and hiding it again reloads the unfiltered
                // list.
                String str=et_search.getText().toString();
                if(TextUtils.isEmpty(str)){
                    keyWord="";
                }else {
                    keyWord=str;
                }
                Entrylist(true);
            }
        });
    }

    /**
     * Builds the request parameters from the stored userId, the fixed values "1" and "100", the
     * current keyword, and the sender address and region. It then posts them and rebuilds the list
     * from the JSON reply.
     */
    public void Entrylist(boolean shouldShowLoadingDialog) {
        if (shouldShowLoadingDialog){
            ((BaseActivity) mContext).showLoadingDialog("");
        }

        Map<String, String> queryLocalPostList = BaseApplication.gatService().queryLocalPostList(SpUtils.getString(mContext, "userId", null), "1", "100", keyWord, senderAddress,regionInfo);

        VolleyRequest.requestPost(mContext, IPAPI.QUERYLOCALPOSTLIST, "querylocalpostlist", queryLocalPostList, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        PostListBean postListBean = BaseApplication.mGson.fromJson(result, PostListBean.class);
                        if (postListBean.getCode() == 0) {
                            List<PostListBean.DataBean.PostsBean> posts = postListBean.getData().getPosts();
                            if (posts != null && posts.size() > 0) {
                                // Example: for posts [A, B, C] and toPostId equal to B's id, only
                                // B is selected; if no id matches, nothing is selected and
                                // confirming yields empty strings.
                                if (!TextUtils.isEmpty(toPostId)){
                                    for (int i = 0; i < posts.size(); i++) {
                                        if (posts.get(i).getPostId().equals(toPostId)){
                                            posts.get(i).setSelect(true);
                                            break;
                                        }
                                    }
                                }else {
                                    posts.get(0).setSelect(true);
                                }
                                // Replacing the contents in place keeps the adapter pointing at
                                // the same list while dropping any earlier selection.
                                mListData.clear();
                                mListData.addAll(posts);
                                postListdapter.notifyDataSetChanged();
                                layout_empty.setVisibility(View.GONE);
                                recycleView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty or missing post list swaps the RecyclerView for the
                                // empty-state layout.
                                mListData.clear();
                                postListdapter.notifyDataSetChanged();
                                layout_empty.setVisibility(View.VISIBLE);
                                recycleView.setVisibility(View.GONE);
                            }
                        } else {
                            // On a nonzero code the server message is shown, and rows from an
                            // earlier successful load stay visible. The empty layout appears only
                            // if nothing was ever loaded.
                            String message = postListBean.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            if (mListData.size() == 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                                recycleView.setVisibility(View.GONE);

                            } else {
                                layout_empty.setVisibility(View.GONE);
                                recycleView.setVisibility(View.VISIBLE);
                            }
                        }
                        ((BaseActivity) mContext).dismissLoadingDialog();
                    } catch (Exception e) {
                        // A parse failure is only logged; the loading dialog is closed and the
                        // current list is left as it was.
                        e.printStackTrace();
                        ((BaseActivity) mContext).dismissLoadingDialog();
                    }
                }
            }

            // Network failures leave the list untouched and show a message derived from the Volley
            // error.
            @Override
            public void onError(VolleyError error) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every close path, including the close button and confirmation, removes the global keyboard
     * listener, so hiding the keyboard no longer triggers reloads.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }

    /**
     * Receives the id and name of the post selected when the confirm button is pressed.
     */
    public interface OnDialogSureClickListener {
        void onSure(String postId, String postName);
    }

    /**
     * Despite its name, this sets the confirm callback, not a row-click handler.
     */
    public void setOnItemClickListener(OnDialogSureClickListener listener) {
        this.listener = listener;
    }
}
