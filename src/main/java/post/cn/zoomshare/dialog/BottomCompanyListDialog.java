/*
 * Shows a full-width bottom-sheet picker of express companies, with a horizontal hot row above a
 * vertical full list, and hands the chosen id and name to a confirm callback. The constructor
 * snapshots the full list into expressList_copy. When the soft keyboard hides, that snapshot is
 * filtered by the search text into expressList in place. Taps in either list keep at most one
 * entry selected across both lists, and tv_sure reads the hot row first, then the full list. The
 * keyboard listener registered in initEvent is removed on the close button, on a confirmed pick
 * and in cancel.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.DialogExpressListdapter;
import post.cn.zoomshare.adapter.ExepressListAdapter;
import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomCompanyListDialog extends Dialog {

    /*-----------------参数变量-----------------*/
    private Context mContext;
    private ExepressListAdapter exepressListAdapter;
    /**
     * expressList is the list the vertical adapter is built from and is refilled in place by the
     * search; hotExpressList backs the horizontal row. Both fields hold the caller's own list
     * objects, so content changes and selection flags are visible to the caller too.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList,hotExpressList;
    private DialogExpressListdapter dialogExpressListdapter;
    /**
     * Snapshot of the full list taken in the constructor. Search always filters from here, so
     * narrowing and then clearing the text restores every entry. It holds the same bean objects as
     * expressList, so selection flags set through one are seen through the other.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList_copy = new ArrayList<>();
    /**
     * Scratch list, cleared on each search, that collects matches before they are copied into
     * expressList.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList_search = new ArrayList<>();
    private OnDialogSureClickListener listener;

    /*-----------------UI组件-----------------*/
    private LinearLayout ll_close;
    private TextView tv_sure;
    private RecyclerView recycleView_hot,recycleView;
    private EditText et_search;
    private RelativeLayout rl_search;
    private View view_line;
    private LinearLayout layout_empty;

    /*-----------------初始化-----------------*/
    public BottomCompanyListDialog(Context mContext, List<ExpressListBean.DataBean.FreightTemplateListBean> expressList,List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList){
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.expressList = expressList;
        this.hotExpressList = hotExpressList;
        // A null list leaves the snapshot empty, so every later search finds nothing.
        if (expressList!=null){
            expressList_copy.addAll(expressList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_company_list,null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces the root to the full screen width, and the bottom gravity below turns the dialog
        // into a bottom sheet. The params are read after setContentView, because adding the view
        // to the window is what gives it layout params.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        this.getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        layout_empty = view.findViewById(R.id.layout_empty);
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        recycleView_hot = (RecyclerView) view.findViewById(R.id.recycleView_hot);
        // The hot row scrolls horizontally using item_express2; the full list below is vertical
        // and uses item_express3.
        exepressListAdapter = new ExepressListAdapter(mContext,hotExpressList,R.layout.item_express2);
        recycleView_hot.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recycleView_hot.setAdapter(exepressListAdapter);
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        dialogExpressListdapter = new DialogExpressListdapter(mContext,expressList,R.layout.item_express3);
        recycleView.setAdapter(dialogExpressListdapter);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        et_search = (EditText) view.findViewById(R.id.et_search);
        view_line = view.findViewById(R.id.view_line);

        initEvent();
    }

    private void initEvent() {
        // The cast requires the dialog to be built with a BaseActivity context; any other Context
        // throws ClassCastException here.
        SoftKeyBoardListener.setListener(((BaseActivity)mContext), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Search runs only when the keyboard hides, not on each keystroke, because the
                // TextWatcher below is empty. Matching is a case-sensitive substring test on the
                // express name. For example, a snapshot of 5 entries with 2 names containing the
                // key leaves expressList with those 2, while 0 matches shows layout_empty in place
                // of the list.
                String key = et_search.getText().toString();
                if (!TextUtils.isEmpty(key)){
                    expressList_search.clear();
                    for (int i=0;i<expressList_copy.size();i++){
                        if (expressList_copy.get(i).getExpressName().contains(key)){
                            expressList_search.add(expressList_copy.get(i));
                        }
                    }
                    // expressList is refilled in place rather than replaced, then its adapter is
                    // told the contents changed.
                    expressList.clear();
                    expressList.addAll(expressList_search);
                    dialogExpressListdapter.notifyDataSetChanged();
                    if (expressList.size() == 0){
                        layout_empty.setVisibility(View.VISIBLE);
                        recycleView.setVisibility(View.GONE);
                    }else {
                        layout_empty.setVisibility(View.GONE);
                        recycleView.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Empty text restores the whole snapshot, so the empty view appears only when
                    // the snapshot itself is empty.
                    expressList.clear();
                    expressList.addAll(expressList_copy);
                    dialogExpressListdapter.notifyDataSetChanged();
                    if (expressList.size() == 0){
                        layout_empty.setVisibility(View.VISIBLE);
                        recycleView.setVisibility(View.GONE);
                    }else {
                        layout_empty.setVisibility(View.GONE);
                        recycleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftKeyBoardListener.removeGlobalOnLayoutListener();
                dismiss();
            }
        });

        dialogExpressListdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View holder2, int position) {
                // Clears flags across the whole snapshot, not just the visible filtered rows, so
                // an entry selected before a search and now hidden cannot stay selected alongside
                // the tapped one.
                for (int i=0;i<expressList_copy.size();i++){
                    expressList_copy.get(i).setSelect(false);
                }
                expressList.get(position).setSelect(true);
                dialogExpressListdapter.notifyDataSetChanged();

                // Deselects the hot row so that tv_sure, which checks hot entries first, picks up
                // this full-list choice.
                for (int i=0;i<hotExpressList.size();i++){
                    hotExpressList.get(i).setSelect(false);
                }
                exepressListAdapter.notifyDataSetChanged();
            }
        });

        exepressListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View holder2, int position) {
                for (int i=0;i<hotExpressList.size();i++){
                    hotExpressList.get(i).setSelect(false);
                }
                hotExpressList.get(position).setSelect(true);
                exepressListAdapter.notifyDataSetChanged();

                // Mirrors the hot choice into the full list by matching upExpressId. Only the
                // first visible match is marked, and if that company is filtered out of
                // expressList, no row is marked.
                String name = hotExpressList.get(position).getUpExpressId();
                for (int i=0;i<expressList.size();i++){
                    expressList.get(i).setSelect(false);
                }
                for (int i=0;i<expressList.size();i++){
                    ExpressListBean.DataBean.FreightTemplateListBean packListBean = expressList.get(i);
                    if (name.equals(packListBean.getUpExpressId())){
                        packListBean.setSelect(true);
                        break;
                    }
                }
                dialogExpressListdapter.notifyDataSetChanged();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hot selection wins: the full list is scanned only if no selected hot entry gave
                // a non-empty upExpressId.
                String leakExpressId = "";
                String expressName = "";
                for (int i=0;i<hotExpressList.size();i++){
                    ExpressListBean.DataBean.FreightTemplateListBean expressListBean = hotExpressList.get(i);
                    if (expressListBean.isSelect()){
                        leakExpressId = expressListBean.getUpExpressId();
                        expressName = expressListBean.getExpressName();
                        break;
                    }
                }
                if (TextUtils.isEmpty(leakExpressId)){
                    for (int i=0;i<expressList.size();i++){
                        ExpressListBean.DataBean.FreightTemplateListBean expressListBean = expressList.get(i);
                        if (expressListBean.isSelect()){
                            leakExpressId = expressListBean.getUpExpressId();
                            expressName = expressListBean.getExpressName();
                            break;
                        }
                    }
                }
                // With no usable selection, a toast asks the user to choose and the dialog stays
                // open.
                if (TextUtils.isEmpty(leakExpressId)){
                    Toast.makeText(mContext, "选择快递公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no callback registered, the dialog stays open after a valid pick, because
                // dismiss runs only inside this check.
                if (listener!=null){
                    listener.onSure(leakExpressId,expressName);
                    // Runs on a successful confirm, and also when closing with ll_close or back.
                    SoftKeyBoardListener.removeGlobalOnLayoutListener();
                    dismiss();
                }
            }
        });
    }

    @Override
    public void cancel() {
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
        super.cancel();
    }

    /*-----------------set接口方法-----------------*/
    public void setOnItemClickListener(OnDialogSureClickListener listener) {
        // Stores the confirm callback that tv_sure invokes.
        this.listener = listener;
    }

    public interface OnDialogSureClickListener {
        /**
         * Called once per successful confirm with the selected entry's non-empty upExpressId and
         * its express name.
         */
        void onSure(String leakExpressId,String expressName);
    }
}
